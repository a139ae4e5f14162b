package com.galbedex.api;

import com.galbedex.net.NavPayload;
import com.galbedex.store.AvisosPrefs;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <h2>API pública de InfoPanel</h2>
 *
 * <p>La fachada que otros mods usan para integrar su app en el panel: la tarjeta de portada con sus
 * <b>notificaciones</b>, <b>insignias</b> (badges) y <b>subtítulo vivo</b>.</p>
 *
 * <h3>Ejemplo (app en el servidor)</h3>
 * <pre>{@code
 * InfoPanelApi.setBadge(player, "tienda", 3);
 * InfoPanelApi.setSubtitle(player, "amigos", "2 nuevas");
 * InfoPanelApi.notify(player, "Te han enviado 5 diamantes");
 * }</pre>
 */
public final class InfoPanelApi {

    private InfoPanelApi() {}

    /** Insignias por jugador: appId → contador. */
    private static final Map<UUID, Map<String, Integer>> BADGES = new ConcurrentHashMap<>();
    /** Subtítulos por jugador: appId → texto. */
    private static final Map<UUID, Map<String, String>> SUBS = new ConcurrentHashMap<>();

    // ── Registro de pantallas ──

    /** Las pantallas registradas: appId → quien la construye. */
    private static final java.util.Map<String, ScreenProvider> SCREENS = new java.util.concurrent.ConcurrentHashMap<>();

    public static final String SUFIJO_TINTE = "_tinte";

    /**
     * Registra la pantalla de una app en el panel. Sin id o sin proveedor, no hace nada.
     */
    public static void registerScreen(String appId, ScreenProvider provider) {
        if (appId == null || provider == null) return;
        // A second registration with the same id replaces the first provider.
        SCREENS.put(appId, provider);
    }

    /**
     * El texto del glifo con ese nombre; vacío si falla.
     */
    public static String glifo(String nombre) {
        // This catches Throwable, not just Exception, so even a class that fails to load in the
        // config falls back to the empty text.
        try { return com.galbedex.config.GlifosRegistro.texto(nombre); }
        catch (Throwable ignored) { return ""; }
    }

    /**
     * Los glifos bajo un prefijo, sólo los que de verdad tienen imagen; vacío si falla.
     */
    public static java.util.List<String> glifosCon(String prefijo) {
        try {
            java.util.List<String> vivos = new java.util.ArrayList<>();
            for (String n : com.galbedex.config.GlifosRegistro.nombresCon(prefijo))
                if (com.galbedex.config.ImagesConfig.imagen("glifos", n + ".png") != null) vivos.add(n);
            return vivos;
        } catch (Throwable ignored) { return List.of(); }
    }

    /** Un texto del lang, o el de serie si falla. */
    public static String text(String clave, String porDefecto) {
        try { return com.galbedex.config.LangConfig.text(clave, porDefecto); }
        catch (Throwable ignored) { return porDefecto; }
    }

    /** El icono con que se pinta una moneda; "money" si falla. */
    public static String iconoMoneda(String moneda) {
        try { return com.galbedex.config.MonedasConfig.icono(moneda); }
        catch (Throwable ignored) { return "money"; }
    }

    /** La etiqueta de una moneda del panel; vacía si falla. */
    public static String etiquetaMoneda(String moneda) {
        try { return com.galbedex.config.MonedasConfig.de(moneda).etiqueta; }
        catch (Throwable ignored) { return ""; }
    }

    /** El nombre de una moneda: nombre si lo tiene, la etiqueta si no. */
    public static String nombreMoneda(String moneda) {
        try {
            com.galbedex.config.MonedasConfig.Moneda m = com.galbedex.config.MonedasConfig.de(moneda);
            return m.nombre == null || m.nombre.isBlank() ? m.etiqueta : m.nombre;
        } catch (Throwable ignored) { return ""; }
    }

    /** Si el jugador lleva un permiso; false si falla. */
    public static boolean hasPermission(net.minecraft.class_3222 player, String node) {
        try { return com.galbedex.perm.Perms.has(player, node); }
        catch (Throwable ignored) { return false; }
    }

    /**
     * La versión de la API, como un número solo: menor×100 + parche de la versión del mod.
     */
    public static int apiVersion() { return API_VERSION; }

    /**
     * Le dice al panel que esta app manda avisos.
     */
    public static void avisaDe(String appId) {
        com.galbedex.store.AvisosPrefs.get().declara(appId);
    }

    /**
     * La versión de la API, leída de la del mod; 0 si no se puede leer.
     */
    private static final int API_VERSION = leerVersion();

    private static int leerVersion() {
        try {
            String v = net.fabricmc.loader.api.FabricLoader.getInstance().getModContainer("infopanel")
                    .orElseThrow().getMetadata().getVersion().getFriendlyString();
            // Splitting on '.', '+' and '-' drops build suffixes. "1.4.2+build" gives parts 1, 4,
            // 2, and the result is 4×100 + 2 = 402. A version with fewer than three parts, or a
            // non-numeric one, throws and yields 0.
            String[] p = v.split("[.+-]");
            return Integer.parseInt(p[1]) * 100 + Integer.parseInt(p[2]);
        } catch (Throwable t) { return 0; }
    }

    /** Los ids de las pantallas registradas, ordenados. */
    public static java.util.List<String> pantallasRegistradas() {
        // This is a sorted copy of the keys, so callers get a stable order and cannot change the
        // registry through it.
        return SCREENS.keySet().stream().sorted().toList();
    }

    /** Quien atiende la pantalla de esa app; null si no hay. */
    public static ScreenProvider screenProvider(String appId) {
        return appId == null ? null : SCREENS.get(appId);
    }

    /**
     * ¿Se está repintando la pantalla en este hilo? En un refresco las acciones no se repiten.
     */
    private static final ThreadLocal<Boolean> REFRESCO = new ThreadLocal<>();

    /**
     * Compared by identity with Boolean.TRUE. Only that instance is ever stored, and an unset
     * thread reads null, which counts as no refresh.
     */
    public static boolean esRefresco() { return REFRESCO.get() == Boolean.TRUE; }

    /** Marca o desmarca el refresco en este hilo. */
    public static void marcarRefresco(boolean si) {
        // Clearing removes the entry instead of storing false. The flag stays on the thread until
        // removed, so each true must be paired with a false on the same thread.
        if (si) REFRESCO.set(Boolean.TRUE); else REFRESCO.remove();
    }

    /**
     * Abre en el cliente del jugador la pantalla de esa ruta, si tiene el panel.
     */
    public static void openScreen(net.minecraft.class_3222 player, String path) {
        if (player == null) return;
        // Only clients that registered the channel get the packet. For any other client the call
        // does nothing.
        if (net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking.canSend(player,
                com.galbedex.net.OpenNavPayload.ID))
            net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking.send(player,
                    new com.galbedex.net.OpenNavPayload(path == null ? "" : path));
    }

    /**
     * Vuelve a mandarle al jugador su pantalla.
     */
    public static void refreshScreen(net.minecraft.class_3222 player) {
        com.galbedex.InfoPanelServer.resendScreen(player);
    }

    /**
     * ¿Tiene el jugador abierta la pantalla de esa app?
     */
    public static boolean isScreenOpen(net.minecraft.class_3222 player, String appId) {
        return com.galbedex.InfoPanelServer.isScreenOpen(player, appId);
    }

    /**
     * Le pone una pieza al jugador en ese hueco; devuelve si sale bien.
     */
    public static boolean vestir(net.minecraft.class_3222 player, String hueco, int modelo) {
        return com.galbedex.cosmetics.Vestuario.pone(player, hueco, modelo);
    }

    /** Lo que lleva puesto el jugador ahora: hueco → modelo. */
    public static java.util.Map<String, Integer> vestido(net.minecraft.class_3222 player) {
        return player == null ? java.util.Map.of() : com.galbedex.cosmetics.Vestuario.de(player.method_5667());
    }

    /**
     * Le pide un sí o un no al jugador; la respuesta va a esa ruta. Sin ruta, o si el cliente no
     * tiene el panel, no hay cartel.
     */
    public static void confirmar(net.minecraft.class_3222 player, String texto, String ruta) {
        // The answer goes to the route, so with a blank route no prompt is sent at all.
        if (player == null || ruta == null || ruta.isBlank()) return;
        if (!net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking.canSend(player,
                com.galbedex.net.ConfirmPayload.ID)) return;
        net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking.send(player,
                new com.galbedex.net.ConfirmPayload(texto == null ? "" : texto, ruta));
    }

    /**
     * ¿Tiene el panel este jugador?
     */
    public static boolean hasClient(net.minecraft.class_3222 player) {
        return player != null && net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking.canSend(
                player, com.galbedex.net.OpenNavPayload.ID);
    }

    /**
     * Empuja un texto suelto a las notas del jugador. Si quieres id o categoría propios, manda la nota
     * entera con el método de abajo.
     */
    public static void notify(net.minecraft.class_3222 player, String text) {
        if (text == null || text.isEmpty()) return;
        // Un id estable por texto.
        notify(player, new com.galbedex.net.NavPayload.Notice(
                "txt:" + Integer.toHexString(text.hashCode()), text, "", "", "",
                com.galbedex.net.NavPayload.NoticeExtra.EMPTY));
    }

    /**
     * Empuja una nota ya armada a las del jugador, si sus preferencias la dejan pasar, y le repinta el panel.
     */
    public static void notify(net.minecraft.class_3222 player, NavPayload.Notice notice) {
        if (player == null || notice == null) return;
        UUID uuid = player.method_5667();
        // Filtered before storing, so a rejected note is neither kept nor resent.
        if (!dejaPasar(uuid, notice)) return;
        com.galbedex.store.NoticeStore.get().add(uuid, notice);
        com.galbedex.InfoPanelServer.resendNav(player);
    }

    /**
     * Si el jugador quiere los avisos de la app de esta nota. Las notas sin app y las de tipo 2
     * pasan siempre.
     */
    private static boolean dejaPasar(UUID uuid, NavPayload.Notice notice) {
        String app = AvisosPrefs.appDe(notice.id());
        // Notes whose id maps to no app pass untouched and teach the preferences nothing.
        if (app.isEmpty()) return true;
        // The app is learned before the type check, so forced type-2 notes still make the app
        // known to the preferences.
        AvisosPrefs.get().aprende(app);
        if (notice.type() == 2) return true;
        return AvisosPrefs.get().quiere(uuid, app);
    }

    /**
     * Guarda una nota para un jugador por su uuid, esté o no conectado, sin repintar nada.
     */
    public static void notify(java.util.UUID uuid, NavPayload.Notice notice) {
        if (uuid == null || notice == null) return;
        // This uses the same preference filter as the player variant but sends no repaint, so it
        // also works for offline players.
        if (!dejaPasar(uuid, notice)) return;
        com.galbedex.store.NoticeStore.get().add(uuid, notice);
    }

    /**
     * Guarda la nota como aviso para todos y se la manda a cada uno de los conectados.
     */
    public static void broadcast(Iterable<net.minecraft.class_3222> online, NavPayload.Notice notice) {
        if (notice == null) return;
        // The note is stored as a broadcast before online is checked for null, so it is kept even
        // when nobody receives it now. This stored copy is not filtered by preferences.
        com.galbedex.store.NoticeStore.get().addBroadcast(notice);
        if (online == null) return;
        // Cada jugador pasa por su propio filtro de preferencias.
        for (net.minecraft.class_3222 p : online) notify(p, notice);
    }

    /**
     * Borra las notas del jugador y le repinta el panel.
     */
    public static void clearNotes(net.minecraft.class_3222 player) {
        if (player == null) return;
        com.galbedex.store.NoticeStore.get().clear(player.method_5667());
        com.galbedex.InfoPanelServer.resendNav(player);
    }

    /**
     * Quita UNA nota por su id; las demás del jugador se quedan. true si estaba, y entonces el panel
     * se repinta.
     */
    public static boolean removeNotice(net.minecraft.class_3222 player, String id) {
        if (player == null || id == null) return false;
        boolean borrada = com.galbedex.store.NoticeStore.get().remove(player.method_5667(), id);
        // The panel is resent only when something was removed.
        if (borrada) com.galbedex.InfoPanelServer.resendNav(player);
        return borrada;
    }

    /**
     * Quita todas las notas del jugador que nacieron de una misma base de id.
     */
    public static void removeNoticesByBase(net.minecraft.class_3222 player, String base) {
        if (player == null || base == null) return;
        // Unlike removeNotice, this sends no repaint to the player.
        com.galbedex.store.NoticeStore.get().removeByBase(player.method_5667(), base);
    }

    /**
     * Fija el contador de notificaciones del icono de una app. 0 o menos borra el aviso.
     */
    public static void setBadge(net.minecraft.class_3222 player, String appId, int count) {
        if (player == null || appId == null) return;
        Map<String, Integer> m = BADGES.computeIfAbsent(player.method_5667(), k -> new ConcurrentHashMap<>());
        // A count of zero or less removes the entry, so badge() then returns its fallback. The
        // panel is resent either way, even when nothing changed.
        if (count > 0) m.put(appId, count); else m.remove(appId);
        com.galbedex.InfoPanelServer.resendNav(player);
    }

    /**
     * Pone el texto que la app muestra bajo su icono. Vacío o null lo quita.
     */
    public static void setSubtitle(net.minecraft.class_3222 player, String appId, String subtitle) {
        if (player == null || appId == null) return;
        Map<String, String> m = SUBS.computeIfAbsent(player.method_5667(), k -> new ConcurrentHashMap<>());
        // An empty or null subtitle removes the entry, so subtitle() then returns its fallback. An
        // empty string is never stored.
        if (subtitle != null && !subtitle.isEmpty()) m.put(appId, subtitle); else m.remove(appId);
        com.galbedex.InfoPanelServer.resendNav(player);
    }

    /**
     * Pone el valor de una casilla del panel del jugador.
     */
    public static void setPanelValue(net.minecraft.class_3222 player, String key, String value) {
        com.galbedex.InfoPanelServer.setPanelValue(player, key, value);
    }

    /** Quita insignias y subtítulos de un jugador. */
    public static void clear(net.minecraft.class_3222 player) {
        if (player == null) return;
        // Both maps are dropped for the player, but nothing is resent.
        BADGES.remove(player.method_5667());
        SUBS.remove(player.method_5667());
    }

    // ── Lectura ──

    public static int badge(UUID uuid, String appId, int fallback) {
        // A missing player or app gives the fallback. A stored value is always positive, since
        // setBadge removes anything else.
        Map<String, Integer> m = BADGES.get(uuid);
        Integer v = m == null ? null : m.get(appId);
        return v != null ? v : fallback;
    }

    public static String subtitle(UUID uuid, String appId, String fallback) {
        Map<String, String> m = SUBS.get(uuid);
        String v = m == null ? null : m.get(appId);
        return v != null ? v : fallback;
    }

    /** Las notas guardadas del jugador. */
    public static java.util.List<NavPayload.Notice> notices(UUID uuid) {
        return com.galbedex.store.NoticeStore.get().notices(uuid);
    }
}
