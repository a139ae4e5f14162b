package com.galbedex.api;

import com.galbedex.net.NavPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;

import net.minecraft.class_3222;

/**
 * <h2>Pantallas propias de una app, sin partir la ruta a mano.</h2>
 *
 * <p>Un router es un {@link ScreenProvider} que despacha el argumento de la ruta —
 * {@code pantalla(...)} por destino, {@code accion(...)} por comando— y las rutas las arma por
 * ti con {@link NavUi#screen} / {@link NavUi#ask}.</p>
 *
 * <p>Una clave que acaba en {@code ":"} casa por prefijo, y lo que venga detrás llega a quien la
 * atiende; las demás casan por igualdad exacta. Si casan varias, gana la clave más larga.</p>
 *
 * <pre>{@code
 * ScreenProvider p = NavRouter.de(ID)
 *     .inicio(jugador -> ...)                                  // la pestaña, al entrar
 *     .pantalla("equipo:", (jugador, id) -> ...)               // un destino con su id
 *     .accion("crear", v -> ..., (jugador, arg) -> ...)        // hace, y deja donde toca ver
 *     .registra();
 * }</pre>
 */
public final class NavRouter implements ScreenProvider {

    private final String appId;
    private final List<Ruta> rutas = new ArrayList<>();
    private Function<class_3222, NavPayload.Screen> inicio;
    private Function<class_3222, NavPayload.Screen> bloqueo;

    private NavRouter(String appId) { this.appId = appId; }

    /** El id de la app. */
    public String appId() { return appId; }

    /** El router de una app, apuntado a su id — el id se da UNA vez, aquí. */
    public static NavRouter de(String appId) { return new NavRouter(appId); }

    /** La pantalla de cuando ninguna ruta casa. */
    public NavRouter inicio(Function<class_3222, NavPayload.Screen> pantalla) {
        this.inicio = pantalla; return this;
    }

    /**
     * El corte de la app: si vuelve una pantalla, sale esa en vez de cualquier ruta. Si vuelve null,
     * se sigue con las rutas.
     */
    public NavRouter bloqueo(Function<class_3222, NavPayload.Screen> corte) {
        this.bloqueo = corte; return this;
    }

    /**
     * Una pantalla: si la clave acaba en ':' casa por prefijo y lo que venga detrás te llega a
     * {@code hace}; si no, casa por igualdad y llega vacío.
     */
    public NavRouter pantalla(String clave, BiFunction<class_3222, String, NavPayload.Screen> hace) {
        rutas.add(new Ruta(clave, false, hace, null));
        return this;
    }

    /**
     * Una acción: {@code hace} la ejecuta y el jugador queda en la pantalla de {@code vuelta}.
     * La vuelta es obligatoria: también sale cuando la acción no se ejecuta.
     */
    public NavRouter accion(String clave,
                            Function<class_3222, NavPayload.Screen> vuelta,
                            BiConsumer<class_3222, String> hace) {
        // The wrapped action always returns null, so the return screen is always shown after it.
        return accionQueDecide(clave, vuelta, (v, a) -> { hace.accept(v, a); return null; });
    }

    /** El {@link #accion} que DECIDE la pantalla: la que devuelva {@code hace}, o la vuelta si devuelve null. */
    public NavRouter accionQueDecide(String clave,
                                     Function<class_3222, NavPayload.Screen> vuelta,
                                     BiFunction<class_3222, String, NavPayload.Screen> hace) {
        // The check has to run here, because the adapted lambda below would never be null.
        if (vuelta == null) throw new IllegalArgumentException(
                "la acción '" + clave + "' tiene que decir dónde deja al jugador");
        // The one-argument return screen ignores the rest of the route.
        return accionQueDecide(clave, (v, resto) -> vuelta.apply(v), hace);
    }

    /**
     * El {@link #accion} cuya vuelta lee el RESTO de la ruta.
     */
    public NavRouter accionSegunRuta(String clave,
                                     BiFunction<class_3222, String, NavPayload.Screen> vuelta,
                                     BiFunction<class_3222, String, NavPayload.Screen> hace) {
        return accionQueDecide(clave, vuelta, hace);
    }

    public NavRouter accionQueDecide(String clave,
                                     BiFunction<class_3222, String, NavPayload.Screen> vuelta,
                                     BiFunction<class_3222, String, NavPayload.Screen> hace) {
        if (vuelta == null) throw new IllegalArgumentException(
                "la acción '" + clave + "' tiene que decir dónde deja al jugador");
        rutas.add(new Ruta(clave, true, hace, vuelta));
        return this;
    }

    /**
     * Todas las pantallas del router salen anchas. De serie NO se pide.
     */

    public NavRouter ancho() { this.ancho = true; return this; }

    private boolean ancho = false;

    /** Si las acciones llevan un token de {@link Tokens} delante del resto. */
    private boolean conToken = false;

    /** Las acciones piden un token de un solo uso: la ruta llega como "token:dato". */
    public NavRouter conToken() { this.conToken = true; return this; }

    /** La misma acción del mismo jugador repetida antes de este tiempo sale por la vuelta. */
    private static final long REPETICION_MS = 3_000L;
    public NavRouter registra() { InfoPanelApi.registerScreen(appId, this); return this; }

    /** La ruta de pantalla de esta app hacia ese destino. */
    public String nav(String destino) { return NavUi.screen(appId, destino); }

    /** La ruta de pregunta de esta app para ese comando. */
    public String pregunta(String comando) { return NavUi.ask(appId, comando); }


    @Override
    public NavPayload.Screen build(class_3222 player, String arg) {
        // El corte de la app va antes de cualquier ruta.
        if (bloqueo != null) {
            // The block check runs before any matching. A blocked player sees its screen even for
            // an action route, and the action does not run.
            NavPayload.Screen corte = bloqueo.apply(player);
            if (corte != null) return corte;
        }

        String a = arg == null ? "" : arg;
        Ruta r = busca(a);
        // If no route matches and there is no start screen, the result is null: the app has no
        // screen for that route.
        if (r == null) return inicio == null ? null : marca(inicio.apply(player));

        // With key "equipo:" and route "equipo:42", the rest is "42". Exact keys always pass an
        // empty rest.
        String resto = r.prefijo() ? a.substring(r.clave.length()) : "";
        if (!r.accion) return marca(r.hace.apply(player, resto));

        String dato = resto;
        // Con token, el resto llega como "token:dato".
        String tok = "";
        if (conToken) {
            // The rest is split at the first ':'. "7f:42" gives token "7f" and data "42". Without
            // a colon the whole rest is the token and the data is empty.
            int dosPuntos = resto.indexOf(':');
            tok = dosPuntos < 0 ? resto : resto.substring(0, dosPuntos);
            dato = dosPuntos < 0 ? "" : resto.substring(dosPuntos + 1);
        }

        // Un refresco o una repetición reciente no vuelven a hacer la acción: sale la vuelta.
        if (InfoPanelApi.esRefresco()) return marca(r.vuelta.apply(player, dato));
        // The repeat check uses the full route, token included. With conToken, routes that carry
        // different tokens never count as repeats.
        if (esRepeticion(player, a)) return marca(r.vuelta.apply(player, dato));

        // Sin token válido no hay acción.
        if (conToken && !Tokens.consume(player, tok)) return marca(r.vuelta.apply(player, dato));

        // La pantalla que dé la acción, o la vuelta si no da ninguna.
        NavPayload.Screen suya = r.hace.apply(player, dato);
        return marca(suya != null ? suya : r.vuelta.apply(player, dato));
    }

    private NavPayload.Screen marca(NavPayload.Screen s) {
        // A null screen passes through without being widened.
        return s == null || !ancho ? s : NavUi.ancho(s);
    }

    /** La última ruta de acción de cada jugador y cuándo llegó. */
    private final Map<Object, Ultima> ultimas = new ConcurrentHashMap<>();

    /** La clave de cuando no hay jugador. */
    private static final Object SIN_JUGADOR = new Object();
    private record Ultima(String ruta, long cuando) {}

    private boolean esRepeticion(class_3222 player, String arg) {
        return esRepeticion(player == null ? SIN_JUGADOR : player.method_5667(), arg, System.currentTimeMillis());
    }
    // Paquete-visible y con el reloj como argumento, para poder probarla como función pura.
    boolean esRepeticion(Object clave, String arg, long ahora) {
        // Every call that gets this far is recorded. Even an attempt that the token check later
        // refuses becomes the last route.
        Ultima previa = ultimas.put(clave, new Ultima(arg, ahora));
        // Tope para que el mapa no crezca sin fin: pasado, se vacía entero.
        if (ultimas.size() > 512) ultimas.clear();
        // For example, the same route at 1000 ms and again at 3500 ms is a repeat (2500 < 3000).
        // At 4000 ms it is not.
        return previa != null && previa.ruta().equals(arg) && ahora - previa.cuando() < REPETICION_MS;
    }

    private Ruta busca(String a) {
        Ruta mejor = null;
        for (Ruta r : rutas) {
            boolean casa = r.prefijo() ? a.startsWith(r.clave) : a.equals(r.clave);
            if (!casa) continue;
            // El más específico, sea exacto o prefijo.
            if (mejor == null || r.clave.length() > mejor.clave.length()) mejor = r;
        }
        return mejor;
    }

    private record Ruta(String clave,
                        boolean accion,
                        BiFunction<class_3222, String, NavPayload.Screen> hace,
                        BiFunction<class_3222, String, NavPayload.Screen> vuelta) {
        boolean prefijo() { return clave.endsWith(":"); }
    }
}
