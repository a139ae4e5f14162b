package com.galbedex.nav;

import com.galbedex.net.DynamicScreenState;
import com.galbedex.net.NavPayload;
import com.galbedex.net.NavState;
import com.galbedex.net.OpenScreenPayload;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

@Environment(EnvType.CLIENT)
final class ScreenNav {

    private final NavScreen host;

    ScreenNav(NavScreen host) {
        this.host = host;
    }

    /** Pantalla dinámica actualmente mostrada, o "" si ninguna. */
    String currentScreenId = "";

    /** Pantalla lógica que el jugador ve ahora; es la que se apila al navegar a otra. */
    String currentLogicalId = "";

    /** Historial de pantallas para 'atrás', más recientes primero. */
    final Deque<String> screenStack = new ArrayDeque<>();
    private static final int MAX_PILA = 16;

    /** Caché LRU acotado de pantallas dinámicas ya recorridas, para repintado instantáneo al volver. */
    private static final int MAX_CACHE = 12;
    /**
     * Access order (true) means get also refreshes an entry, so the least recently used entry is
     * dropped once there are more than 12. The map is static, so it is shared by every instance
     * and cleared only by resetSession.
     */
    private static final Map<String, NavPayload.Screen> screenCache =
            new LinkedHashMap<String, NavPayload.Screen>(16, 0.75f, true) {
                @Override protected boolean removeEldestEntry(Map.Entry<String, NavPayload.Screen> eldest) {
                    return size() > MAX_CACHE;
                }
            };

    /** Borra el caché de pantallas dinámicas. */
    public static void resetSession() { screenCache.clear(); }

    /** Estado de la navegación en curso, a aplicar cuando el servidor responda. */
    int pendingPage = -1;
    boolean pendingForce = false;
    /** Título e imagen de la pantalla saliente. */
    String pendingTitle = null;
    String pendingImage = null;
    /** Id lógico a apilar cuando la nueva pantalla se muestre (null = no apila). */
    String pendingPushId = null;

    /** "app/pantalla" → "app". */
    static String appDe(String path) {
        // A null path gives "", and a path without '/' is returned whole.
        if (path == null) return "";
        int i = path.indexOf('/');
        return i < 0 ? path : path.substring(0, i);
    }

    /** ¿Esta pantalla es estática (viene en el NavPayload actual)? Las estáticas no se piden al servidor. */
    boolean isStaticScreen(String path) {
        NavPayload nav = NavState.current;
        if (nav != null && nav.screens() != null) {
            for (NavPayload.Screen screen : nav.screens()) {
                // path must not be null, since equals is called on it.
                if (path.equals(screen.id())) return true;
            }
        }
        return false;
    }

    // ======================================================================
    // ENTRADA — lleva a una pantalla y la pide al servidor.
    // ======================================================================
    void enterScreen(String path, boolean pushCurrent) { enterScreen(path, pushCurrent, false); }

    void enterScreen(String path, boolean pushCurrent, boolean keepPage) {
        // Entrar desde fuera del nivel de pantallas (8) arranca un historial nuevo.
        if (host.level != 8) { screenStack.clear(); currentLogicalId = ""; }
        // Misma app: se refresca el nivel en vez de volver a entrar.
        boolean mismaApp = host.level == 8
                && appDe(path).equals(appDe(currentScreenId));
        // The current logical id is pushed only from the screen level and only when it is
        // non-empty. Otherwise nothing is pushed.
        pendingPushId = (pushCurrent && host.level == 8 && !currentLogicalId.isEmpty())
                ? currentLogicalId : null;

        currentScreenId = path;
        // This is set before the request is sent, so an answer for the new path is not discarded
        // as unexpected.
        DynamicScreenState.expected = path; // solo se aceptan respuestas de esta pantalla

        // Se guardan la página y la cabecera de la pantalla saliente.
        NavPayload.Screen dejando = host.serverScreen.currentScreen;
        // The outgoing page and header are captured before the level change at the end of this
        // method.
        pendingPage = host.page;
        pendingForce = keepPage;
        pendingTitle = dejando != null ? dejando.title() : null;
        pendingImage = dejando != null ? dejando.image() : null;
        pedirAlServidor(path);

        if (mismaApp) host.refrescarNivel(8); else host.enterLevel(8);
        host.sndSelect();
    }

    /** Vuelve a la pantalla anterior del historial y la pide de nuevo al servidor. Sin sonido. */
    boolean goBack() {
        // This returns false outside the screen level or with an empty history, so the caller can
        // handle 'back' another way.
        if (host.level != 8 || screenStack.isEmpty()) return false;
        String prev = screenStack.pop();
        currentScreenId = prev;
        DynamicScreenState.expected = prev;
        currentLogicalId = prev; // ahora vemos ésta; al siguiente ir se apila desde aquí
        host.page = 0;
        // Clearing the pending state stops a navigation that was never answered from applying its
        // page or push to the screen being returned to.
        limpiarPendientes();
        pedirAlServidor(prev);
        return true;
    }

    /** Vuelve a abrir la pantalla dada conservando la página; nada si el id está vacío. */
    void reabre(String path) {
        if (path != null && !path.isEmpty()) { enterScreen(path, false, true); return; }
    }

    /** Sale de la navegación de pantallas y lo avisa al servidor con un id vacío. */
    void leave() {
        currentScreenId = "";
        DynamicScreenState.expected = "";
        // Ni el pedido en vuelo ni el encolado se reenvían ya.
        enVuelo = null;
        enCola = null;
        // Nothing is sent if the server does not accept this channel.
        if (ClientPlayNetworking.canSend(OpenScreenPayload.ID)) {
            ClientPlayNetworking.send(new OpenScreenPayload(""));
        }
    }

    // ======================================================================
    // HISTORIAL + CACHÉ
    // ======================================================================

    void cachear(NavPayload.Screen screen) { cachearEstatico(screen); }

    /** Cachea una pantalla con id no vacío; las volátiles no se cachean y se retiran si estaban. */
    static void cachearEstatico(NavPayload.Screen screen) {
        if (screen == null || screen.id() == null || screen.id().isEmpty()) return;
        // Volatile screens are removed, so an old copy is not shown on return.
        if (screen.volatil()) { screenCache.remove(screen.id()); return; }
        screenCache.put(screen.id(), screen);
    }

    /** Apila una pantalla para 'atrás', sin duplicar la cima y acotando el tamaño de la pila. */
    void apilar(String id) {
        if (id == null || id.isEmpty()) return;
        // Only a duplicate at the top is skipped; earlier repeats stay. removeLast drops the
        // oldest entries beyond 16.
        if (!id.equals(screenStack.peek())) screenStack.push(id);
        while (screenStack.size() > MAX_PILA) screenStack.removeLast();
    }

    /**
     * Si {@code id} ya está en el historial, desapila hasta él incluido (A→B→A no crece).
     * Devuelve si plegó algo.
     */
    boolean colapsarSiRevisita(String id) {
        // For example, with C, B, A from the top, revisiting B pops C and B and leaves A.
        if (id == null || id.isEmpty() || !screenStack.contains(id)) return false;
        while (!screenStack.isEmpty()) {
            if (screenStack.pop().equals(id)) break;
        }
        return true;
    }

    /** Descarta el estado pendiente de la navegación en curso. */
    void limpiarPendientes() {
        pendingPage = -1;
        pendingForce = false;
        pendingTitle = null;
        pendingImage = null;
        pendingPushId = null;
    }

    // ======================================================================
    // EL PEDIDO — un pedido en vuelo a la vez, con reintentos y una pantalla en cola.
    // ======================================================================
    /** Pedido de pantalla en vuelo: id, hora del envío y reintentos usados. */
    private String enVuelo = null;
    private long enVueloDesde = 0L;
    private int reintentos = 0;
    /** Pantalla que se quiso pedir con un pedido en vuelo: irá a continuación. */
    private String enCola = null;
    /** Espera del pedido en vuelo antes de reintentarlo. */
    private static final long ESPERA_MS = 1000;
    /** Reintentos antes de desistir. */
    private static final int MAX_REINTENTOS = 2;
    /** Pausa tras agotar los reintentos, antes de volver a intentarlo. */
    private static final long ESPERA_LARGA_MS = 3000;
    /** Marca de tiempo del próximo intento permitido tras agotar reintentos. */
    private long proximoIntento = 0;

    private void pedirAlServidor(String path) {
        // Static screens are never requested, and the shown dynamic screen is left untouched.
        if (isStaticScreen(path)) return;
        if (!ClientPlayNetworking.canSend(OpenScreenPayload.ID)) return;
        // Mientras llega la respuesta se muestra lo cacheado, si lo hay.
        DynamicScreenState.current = screenCache.get(path);
        // Con otro pedido en vuelo, éste queda en cola (solo el último).
        if (enVuelo != null && !enVuelo.equals(path)) { enCola = path; return; }
        envia(path);
    }

    /** Emite el pedido y arma el contador de espera-respuesta. */
    private void envia(String path) {
        enVuelo = path;
        enVueloDesde = System.currentTimeMillis();
        reintentos = 0;
        // A new send replaces whatever was queued.
        enCola = null;
        proximoIntento = 0;
        ClientPlayNetworking.send(new OpenScreenPayload(path));
    }

    /** Llegó la respuesta de una pantalla: si es la del pedido en vuelo, lo libera y envía lo encolado. */
    void respuestaRecibida(String path) {
        // Replies for any other path leave the request in flight.
        if (enVuelo == null || !enVuelo.equals(path)) return;
        enVuelo = null;
        if (enCola != null) envia(enCola);
    }

    /**
     * Reenvía el pedido en vuelo si se estancó, lo suelta al agotar los reintentos, envía lo encolado
     * y vuelve a pedir la pantalla actual si falta tras la pausa.
     */
    void tick(long now) {
        // Each retry comes more than 1000 ms after the previous send. After two retries, or if the
        // channel cannot send, the request is dropped and a 3000 ms pause begins.
        if (enVuelo != null && now - enVueloDesde > ESPERA_MS) {
            if (reintentos < MAX_REINTENTOS && ClientPlayNetworking.canSend(OpenScreenPayload.ID)) {
                reintentos++;
                enVueloDesde = now;
                ClientPlayNetworking.send(new OpenScreenPayload(enVuelo));
            } else {
                enVuelo = null;
                proximoIntento = now + ESPERA_LARGA_MS;
            }
        }
        // Sin pedido en vuelo, lo encolado sale en cuanto se pueda.
        if (enVuelo == null && enCola != null
                && ClientPlayNetworking.canSend(OpenScreenPayload.ID)) {
            envia(enCola);
            // At most one send is made per tick.
            return;
        }
        boolean candidata = enVuelo == null && enCola == null && !currentScreenId.isEmpty();
        if (candidata && now >= proximoIntento && !isStaticScreen(currentScreenId)
                && ClientPlayNetworking.canSend(OpenScreenPayload.ID)) {
            // Solo se pide si falta la pantalla que se está mostrando.
            NavPayload.Screen shown = DynamicScreenState.current;
            // The current screen is requested again only if the shown screen is missing or has
            // another id. envia resets proximoIntento to 0.
            if (shown == null || !currentScreenId.equals(shown.id())) {
                envia(currentScreenId);
            }
        }
    }
}
