package com.galbedex;

import com.google.gson.Gson;
import com.galbedex.api.InfoPanelApi;
import com.galbedex.api.NavUi;
import com.galbedex.api.ScreenProvider;
import com.galbedex.config.NoticesConfig;
import com.galbedex.config.ServerConfig;
import com.galbedex.economy.SaldoCacheado;
import com.galbedex.modelos.ComandoArmadura;
import com.galbedex.modelos.ComandoPikabus;
import com.galbedex.modelos.Modelos;
import com.galbedex.net.InfoPanelNet;
import com.galbedex.net.LangPayload;
import com.galbedex.net.LinksPayload;
import com.galbedex.net.NavPayload;
import com.galbedex.net.PanelRow;
import com.galbedex.net.PrefsPayloads;
import com.galbedex.net.ScreenDataPayload;
import com.galbedex.net.TemplatePayload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_2772;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InfoPanelServer implements ModInitializer {

    public static final Logger LOGGER = LoggerFactory.getLogger("InfoPanel");
    private static final Gson PREFS_GSON = new Gson();
    /**
     * This is a plain HashMap because only runSchedules uses it, and that runs on the server tick
     * thread.
     */
    private static final java.util.Map<String, Long> SCHEDULE_LAST = new HashMap<>();
    /** Última pantalla de la nube que abrió cada jugador (para el refrescar / rebuild). */
    private static final java.util.Map<UUID, String> LAST_SCREEN = new java.util.concurrent.ConcurrentHashMap<>();
    /** Última plantilla enviada a cada jugador, para no repetir paquetes idénticos. */
    private static final java.util.Map<UUID, TemplatePayload> LAST_TEMPLATE = new java.util.concurrent.ConcurrentHashMap<>();
    /** Último nav enviado a cada jugador, para no repetir paquetes idénticos. */
    private static final java.util.Map<UUID, NavPayload> LAST_NAV = new java.util.concurrent.ConcurrentHashMap<>();
    /** Valores que las apps del servidor ponen en la info del panel, por jugador. */
    private static final java.util.Map<UUID, java.util.Map<String, String>> PANEL_VALUES =
            new java.util.concurrent.ConcurrentHashMap<>();
    private static final int MAX_PANEL_KEYS = 24;
    private static final int MAX_PANEL_VALUE_LEN = 96;
    /** Servidor actual, para los envíos desde fuera de un tick. */
    private static volatile MinecraftServer SERVIDOR;

    /** Servidor en curso, o null si no hay ninguno levantado. */
    public static MinecraftServer servidor() { return SERVIDOR; }

    @Override
    public void onInitialize() {
        InfoPanelNet.registerType();
        com.galbedex.economy.MotorEconomia.instala();

        net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            SERVIDOR = server;
            ServerConfig.get(); // cargar (y escribir si no existe)
            com.galbedex.config.ServerNavConfig.get();
            // Validating the nav file is wrapped so that an error there cannot stop the remaining
            // configs from loading.
            try {
                for (String aviso : com.galbedex.config.ServerNavConfig.get().validate()) {
                    LOGGER.warn("[InfoPanel] nav-server.json: {}", aviso);
                }
            } catch (Throwable t) {
                LOGGER.warn("[InfoPanel] no se pudo repasar nav-server.json: {}", t.toString());
            }
            NoticesConfig.get();
            com.galbedex.config.MonedasConfig.todas();
            com.galbedex.store.NoticeStore.get();
            com.galbedex.config.GuideConfig.get();
            com.galbedex.config.LangConfig.reload();
            com.galbedex.config.LinksConfig.get();
            com.galbedex.store.PrefsStore.get();
            if (com.galbedex.config.LangConfig.size() > 0) {
                LOGGER.info("[InfoPanel] {} texto(s) cambiados en lang.json.", com.galbedex.config.LangConfig.size());
            }
            LOGGER.info("[InfoPanel] companion inicializado (título='{}', moneda='{}', esencias='{}', nav servidor={}).",
                    ServerConfig.get().title, ServerConfig.get().moneyCurrency,
                    ServerConfig.get().esenciasCurrency,
                    com.galbedex.config.ServerNavConfig.get().enabled ? "ON" : "OFF");
            java.util.List<String> avisadoras = com.galbedex.store.AvisosPrefs.get().todasLasApps();
            LOGGER.info("[InfoPanel] {} app(s) pueden avisar: {}", avisadoras.size(),
                    avisadoras.isEmpty() ? "ninguna" : String.join(", ", avisadoras));
        });

        // GeckoLib is optional. The 3D blocks and their commands are only registered when it is
        // present.
        if (Modelos.hayGeckoLib()) {
            com.galbedex.modelos.Modelos.registra();
            ComandoPikabus.registra();
            ComandoArmadura.registra();
            LOGGER.info("[InfoPanel] GeckoLib detectado — bloques 3D registrados.");
        }

        com.galbedex.event.ConnectionEvents.register();
        com.galbedex.event.NetworkReceivers.register();
        // Pantallas nativas (de fábrica).
        com.galbedex.screen.BuiltinScreens.register();
        // Comandos del servidor.
        com.galbedex.command.InfoPanelCommands.register();

        ServerTickEvents.END_SERVER_TICK.register(server -> {
            int ticks = server.method_3780();

            // El árbol de navegación se reparte en franjas: cada jugador lo recibe una
            // vez cada ~5 s, escalonado por su UUID, en vez de a todo el mundo en el
            // mismo tick. Las recargas del archivo se entregan aparte y al momento.
            if (ticks % 20 == 0) {
                // Players are spread over five one-second slots, so each one gets the nav once
                // every 100 ticks and no single tick sends to everyone. floorMod keeps the slot in
                // 0-4 even when the UUID hash is negative. At tick 140, for example, the slot is
                // (140 / 20) % 5 = 2, so only players whose hash mod 5 is 2 are sent the nav.
                int franja = (ticks / 20) % 5;
                for (class_3222 pl : server.method_3760().method_14571()) {
                    if (Math.floorMod(pl.method_5667().hashCode(), 5) == franja) {
                        sendNav(pl);
                    }
                }
            }

            // Recargas en caliente (cada 5 s).
            if (ticks % 100 == 0) {
                if (com.galbedex.config.ServerNavConfig.reloadIfChanged()) {
                    // A reload is pushed to everyone at once instead of waiting for their slot.
                    // sendNav still sends only to players whose payload actually changed.
                    for (class_3222 pl : server.method_3760().method_14571()) sendNav(pl);
                    LOGGER.info("[InfoPanel] nav del servidor recargado desde disco y reenviado.");
                }
                NoticesConfig.reloadIfChanged();
                com.galbedex.event.ConnectionEvents.repartePorPermiso(server);
                com.galbedex.config.LinksConfig.reloadIfChanged();
                if (com.galbedex.config.LangConfig.reloadIfChanged()) {
                    for (class_3222 pl : server.method_3760().method_14571()) sendLang(pl);
                    LOGGER.info("[InfoPanel] textos recargados y reenviados ({} sobreescritos).",
                            com.galbedex.config.LangConfig.size());
                }
                if (com.galbedex.config.PokemonActionsConfig.reloadIfChanged()) {
                    for (class_3222 pl : server.method_3760().method_14571()) sendNav(pl);
                    LOGGER.info("[InfoPanel] acciones de Pokémon recargadas y reenviadas.");
                }
                if (com.galbedex.config.ImagesConfig.reloadIfChanged()) {
                    for (class_3222 pl : server.method_3760().method_14571()) sendImageManifest(pl);
                    LOGGER.info("[InfoPanel] imágenes del servidor recargadas y catálogo reenviado.");
                }
            }

            // Caducidad de los anuncios de las apps (cada minuto).
            if (ticks % 1200 == 0) { com.galbedex.store.NoticeStore.get().purgeExpired(); }

            // Lo pendiente va a disco cada 3 s, sin tocar disco a cada cambio ni esperar
            // al cierre del servidor.
            if (ticks % 60 == 0) {
                com.galbedex.store.PrefsStore.get().flushIfDirty();
                com.galbedex.store.NoticeStore.get().flushIfDirty();
                com.galbedex.store.AvisosPrefs.get().flushIfDirty();
            }

            if (ticks % 40 == 0) { runSchedules(server); } // ~2 s

            ServerConfig cfg = ServerConfig.get();
            // Math.max keeps the modulo valid. An interval of 0 or less means the template is sent
            // on every tick.
            if (ticks % Math.max(1, cfg.updateIntervalTicks) != 0) return;

            for (class_3222 player : server.method_3760().method_14571()) {
                sendTemplate(player, cfg);
                sendTablist(player, cfg, server);
            }
        });

        // Al parar, se olvida el servidor.
        net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents.SERVER_STOPPED
                .register(server -> { SERVIDOR = null; });

        // Al apagar, lo aplazado va a disco antes de que se cierre el servidor.
        net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            // Pending changes are written here as well as every 3 s, so changes from the last few
            // seconds before shutdown are kept.
            com.galbedex.store.NoticeStore.get().flushIfDirty();
            com.galbedex.store.PrefsStore.get().flushIfDirty();
            com.galbedex.store.AvisosPrefs.get().flushIfDirty();
        });
    }

    /** Envía manualmente la plantilla de la izquierda a un jugador. */
    public static void sendTemplate(class_3222 player) {
        sendTemplate(player, ServerConfig.get());
    }

    /** Reenvía el árbol de navegación a un jugador. */
    public static void resendNav(class_3222 player) {
        sendNav(player);
    }

    /** Reenvía los textos del servidor a un jugador. */
    public static void sendLang(class_3222 player) {
        if (player == null) return;
        if (!ServerPlayNetworking.canSend(player, LangPayload.ID)) return;
        try {
            ServerPlayNetworking.send(player,
                    new LangPayload(com.galbedex.config.LangConfig.json()));
        } catch (Exception e) {
            LOGGER.warn("[InfoPanel] no se pudieron enviar los textos a {}: {}",
                    player.method_7334().getName(), e.toString());
        }
    }

    /** Envía los enlaces configurados a un jugador. */
    public static void sendLinks(class_3222 player) {
        if (player == null) return;
        if (!ServerPlayNetworking.canSend(player, LinksPayload.ID)) return;
        try {
            com.galbedex.config.LinksConfig c = com.galbedex.config.LinksConfig.get();
            ServerPlayNetworking.send(player,
                    new LinksPayload(c.discord, c.confirmar, c.tienda, c.wiki));
        } catch (Exception e) {
            LOGGER.warn("[InfoPanel] no se pudieron enviar los enlaces a {}: {}",
                    player.method_7334().getName(), e.toString());
        }
    }

    /** Manda las preferencias guardadas de un jugador. */
    public static void sendPrefs(class_3222 player) {
        if (player == null) return;
        if (!ServerPlayNetworking.canSend(player, PrefsPayloads.Sync.ID)) return;
        try {
            ServerPlayNetworking.send(player, new PrefsPayloads.Sync(
                    PREFS_GSON.toJson(com.galbedex.store.PrefsStore.get().of(player.method_5667()))));
        } catch (Exception e) {
            LOGGER.warn("[InfoPanel] no se pudieron enviar las preferencias a {}: {}",
                    player.method_7334().getName(), e.toString());
        }
    }

    /** Guarda las preferencias que manda el jugador. Acota el tamaño antes de parsear. */
    public static void savePrefs(class_3222 player, String json) {
        // The length is limited before parsing, so oversized input is never handed to Gson. A
        // parse that gives null stores nothing.
        if (player == null || json == null || json.length() > 64_000) return;
        try {
            com.galbedex.net.Prefs prefs = PREFS_GSON.fromJson(json, com.galbedex.net.Prefs.class);
            if (prefs != null) com.galbedex.store.PrefsStore.get().set(player.method_5667(), prefs);
        } catch (Exception e) {
            LOGGER.warn("[InfoPanel] preferencias inválidas de {}: {}",
                    player.method_7334().getName(), e.toString());
        }
    }

    /** Reenvía el catálogo de imágenes a un jugador. */
    public static void sendImageManifest(class_3222 player) {
        if (player == null) return;
        if (!ServerPlayNetworking.canSend(player, com.galbedex.net.ImagePayloads.Manifest.ID)) return;
        try {
            ServerPlayNetworking.send(player,
                    new com.galbedex.net.ImagePayloads.Manifest(com.galbedex.config.ImagesConfig.manifest()));
        } catch (Exception e) {
            LOGGER.warn("[InfoPanel] no se pudo enviar el catálogo de imágenes a {}: {}",
                    player.method_7334().getName(), e.toString());
        }
    }

    /**
     * Reconstruye y reenvía la pantalla de la nube que el jugador tenga abierta ahora mismo.
     * Sirve para refrescar los datos sin navegar fuera y volver a entrar.
     */
    public static void resendScreen(class_3222 player) {
        if (player == null) return;
        String path = LAST_SCREEN.get(player.method_5667());
        if (path == null || path.isEmpty()) return;
        // La construcción va en el hilo del servidor.
        player.method_5682().execute(() -> {
            // The refresh flag wraps only the build and is cleared in finally, so a failing
            // provider cannot leave it set for later builds.
            com.galbedex.api.InfoPanelApi.marcarRefresco(true);
            NavPayload.Screen s;
            try { s = buildDynamicScreen(player, path); }
            finally { com.galbedex.api.InfoPanelApi.marcarRefresco(false); }
            if (s != null && ServerPlayNetworking.canSend(player, ScreenDataPayload.ID)) {
                com.galbedex.net.WireMeter.apunta(player, s, true);
                ServerPlayNetworking.send(player, new ScreenDataPayload(s));
            }
        });
    }

    /** Olvida la última pantalla abierta del jugador. */
    public static void forgetScreen(class_3222 player) {
        if (player != null) LAST_SCREEN.remove(player.method_5667());
    }

    /**
     * Construye una pantalla de la nube (con los datos dentro) y se la envía al jugador,
     * para que el panel la pinte al instante.
     */
    public static void openDynamicScreen(class_3222 player, String path) {
        openDynamicScreen(player, path, true);
    }

    /**
     * {@code registrar} indica si la ruta se recuerda como la pantalla abierta del jugador
     * (para refrescarla después y para {@link #isScreenOpen}).
     */
    public static void openDynamicScreen(class_3222 player, String path, boolean registrar) {
        // Si el servidor no deja abrir esa app a este jugador, no se construye y el
        // jugador recibe el aviso estándar.
        String app = baseDe(path);
        // The permission check comes before the path is recorded. A denied app is never
        // remembered, so a refresh cannot rebuild it and isScreenOpen stays false for it.
        if (!com.galbedex.config.ServerNavConfig.get().puedeAbrirApp(player, app)) {
            if (!ServerPlayNetworking.canSend(player, ScreenDataPayload.ID)) return;
            ServerPlayNetworking.send(player, new ScreenDataPayload(
                    NavUi.unavailableScreen(path, NavUi.title("No disponible"),
                            "Esta app no está disponible para ti.")));
            return;
        }
        // The path is recorded before the build. If the build fails, the fallback screen is shown
        // and a later refresh still retries the same path.
        if (registrar) LAST_SCREEN.put(player.method_5667(), path);
        NavPayload.Screen s = buildDynamicScreen(player, path);
        if (!ServerPlayNetworking.canSend(player, ScreenDataPayload.ID)) return;
        if (s == null) {
            // La pantalla no se ha podido construir: se manda un aviso en vez de una
            // lista vacía.
            s = NavUi.unavailableScreen(path, NavUi.title("No disponible"),
                    "Esta pantalla no está disponible ahora mismo.");
        }
        revisar(s);
        com.galbedex.net.WireMeter.apunta(player, s, false);
        ServerPlayNetworking.send(player, new ScreenDataPayload(s));
    }

    private static final java.util.Set<String> REVISADAS =
            java.util.concurrent.ConcurrentHashMap.newKeySet();
    /** Tope de pantallas distintas revisadas, para que el conjunto no crezca sin límite. */
    private static final int MAX_REVISADAS = 512;

    /**
     * Avisa en el log, una sola vez por pantalla y número de filas, de los problemas que
     * {@link NavUi#validate} encuentre en ella.
     */
    private static void revisar(NavPayload.Screen s) {
        if (s == null || s.id() == null) return;
        // La clave incluye el número de filas: la misma pantalla cambia de tamaño cuando
        // cambian sus datos.
        String clave = baseDe(s.id()) + "#" + (s.rows() == null ? 0 : s.rows().size());
        // The cap is checked before the add. Once 512 keys exist, screens not yet seen are never
        // checked, while keys already in the set stay as they are. A key looks like "shop#12".
        if (REVISADAS.size() >= MAX_REVISADAS) return;
        if (!REVISADAS.add(clave)) return;
        for (String problema : NavUi.validate(s)) {
            LOGGER.warn("[InfoPanel] pantalla '{}': {}", s.id(), problema);
        }
    }

    /**
     * ¿Tiene ahora mismo la pantalla de esta app (o una suya) abierta?
     * La base es la parte antes de la primera {@code /} de la ruta de la pantalla.
     */
    public static boolean isScreenOpen(class_3222 player, String appId) {
        if (player == null || appId == null || appId.isEmpty()) return false;
        String path = LAST_SCREEN.get(player.method_5667());
        if (path == null || path.isEmpty()) return false;
        return baseDe(path).equals(appId);
    }

    /**
     * Examples: "shop/item/3" gives "shop", and "shop" gives "shop". Null gives "", which matches
     * no app id.
     */
    private static String baseDe(String path) {
        int slash = path == null ? -1 : path.indexOf('/');
        return slash < 0 ? (path == null ? "" : path) : path.substring(0, slash);
    }

    /** Se llama al desconectarse un jugador: limpia su estado por-jugador. */
    public static void onDisconnect(UUID uuid) {
        PANEL_VALUES.remove(uuid);
        LAST_SCREEN.remove(uuid);
        LAST_TEMPLATE.remove(uuid);
        LAST_NAV.remove(uuid);
    }

    /** Manda la plantilla a un jugador, y solo si cambió respecto al último envío. */
    private static void sendTemplate(class_3222 player, ServerConfig cfg) {
        try {
            if (!ServerPlayNetworking.canSend(player, TemplatePayload.ID)) return;
            TemplatePayload tp = buildTemplate(player, cfg);
            // The cache is updated before the send. If the send throws, the same template counts
            // as already sent and is not retried until it changes. With the default date pattern
            // the template changes at least once a minute.
            if (tp.equals(LAST_TEMPLATE.get(player.method_5667()))) return; // sin cambios → no reenviar
            LAST_TEMPLATE.put(player.method_5667(), tp);
            ServerPlayNetworking.send(player, tp);
        } catch (Throwable t) {
            // Un fallo aquí jamás debe tumbar el server.
            LOGGER.debug("[InfoPanel] no se pudo enviar la plantilla a {}: {}",
                    player.method_7334().getName(), t.toString());
        }
    }

    /**
     * Fija un valor de la info del panel para UN jugador. Se re-manda la plantilla
     * enseguida y no se espera al siguiente tick. {@code value} a vacío/null quita la
     * clave. Las claves y los valores se acotan.
     */
    public static void setPanelValue(class_3222 player, String key, String value) {
        if (player == null || key == null || key.isBlank()) return;
        String k = key.toLowerCase();
        // The key is lowercased before the check, so "Rank" is stored as "rank". substPanel also
        // lowercases placeholder names, which means %Rank% finds it.
        if (!k.matches("[a-z0-9_]{1,24}")) return;
        java.util.Map<String, String> m =
                PANEL_VALUES.computeIfAbsent(player.method_5667(), u -> new ConcurrentHashMap<>());
        if (value == null || value.isEmpty()) {
            m.remove(k);
        } else {
            // The per-player cap only blocks new keys. A key that is already present can still be
            // overwritten when the map is full.
            if (!m.containsKey(k) && m.size() >= MAX_PANEL_KEYS) return; // tope por jugador
            m.put(k, value.length() > MAX_PANEL_VALUE_LEN ? value.substring(0, MAX_PANEL_VALUE_LEN) : value);
        }
        // The template is sent now instead of waiting for the interval. If the values give the
        // same template as before, the dedupe still skips the send.
        sendTemplate(player, ServerConfig.get());
    }

    /** Manda el árbol de navegación del servidor a un jugador, y solo si cambió. */
    private static void sendNav(class_3222 player) {
        try {
            if (!ServerPlayNetworking.canSend(player, NavPayload.ID)) return;
            net.minecraft.server.MinecraftServer s = player.method_5682();
            // If there is no server, both counts fall back to 1, so %online%/%max% still render.
            int online = s == null ? 1 : s.method_3760().method_14571().size();
            int max = s == null ? 1 : s.method_3760().method_14592();
            NavPayload nav = com.galbedex.config.ServerNavConfig.get().toPayload(player, ServerConfig.get(), online, max);
            if (nav == null) return;
            // Sends are skipped when the payload equals the last one sent, so this relies on
            // NavPayload equality. A hot reload that changes nothing sends nothing, even though
            // every player is passed through here.
            if (nav.equals(LAST_NAV.get(player.method_5667()))) return;
            LAST_NAV.put(player.method_5667(), nav);
            ServerPlayNetworking.send(player, nav);
        } catch (Throwable t) {
            LOGGER.debug("[InfoPanel] no se pudo enviar el nav a {}: {}",
                    player.method_7334().getName(), t.toString());
        }
    }

    private static TemplatePayload buildTemplate(class_3222 player, ServerConfig cfg) {
        // Balances are read once per template and shared by every row that uses them.
        Long money = SaldoCacheado.balance(player, cfg.moneyCurrency);
        Long esencias = SaldoCacheado.balance(player, cfg.esenciasCurrency);
        Long coins = SaldoCacheado.balance(player, cfg.coinsCurrency);
        net.minecraft.server.MinecraftServer s = player.method_5682();
        int online = s == null ? 1 : s.method_3760().method_14571().size();
        int max = s == null ? 1 : s.method_3760().method_14592();

        List<PanelRow> rows = new ArrayList<>();
        for (ServerConfig.Row r : cfg.panelRows) {
            // Valor real: sustituye los placeholders (%money%, %saldo:id_moneda%, ...) por saldos y contadores.
            String value = substPanel(r.value, player, online, max, money, esencias, coins);
            rows.add(new PanelRow(r.icon == null ? "star" : r.icon,
                    r.label == null ? "" : r.label, value, panelColor(r.color),
                    barraDe(r.barra, player, online, max, money, esencias, coins),
                    substPanel(r.barraTexto, player, online, max, money, esencias, coins)));
        }
        return new TemplatePayload(cfg.title, cfg.footer,
                TemplatePayload.packFlags(true, cfg.themeIndex()), rows, cfg.logo,
                fechaDelServidor(cfg), colorDelPanel(cfg), cfg.panel.opacidadFondo,
                cfg.panel.tituloSeccion);
    }

    /** Detecta %token% con letras, números, _ o : (para encontrar %saldo:moneda%). */
    private static final java.util.regex.Pattern PLACEHOLDER =
            java.util.regex.Pattern.compile("%([A-Za-z0-9_:]+)%");
    /**
     * El formato se compila una vez y se reutiliza: se rehace solo si el formato o la
     * zona del archivo cambian.
     */
    private static java.time.format.DateTimeFormatter FMT_FECHA;
    private static String FMT_FECHA_DE;
    private static String FMT_ZONA_DE;

    /**
     * La fecha y hora reales del servidor, formateadas como pide el archivo y en la zona
     * indicada (o la del servidor si no hay ninguna). {@code ""} si el formateo falla.
     */
    private static String fechaDelServidor(ServerConfig cfg) {
        String f = cfg.dateFormat == null || cfg.dateFormat.isBlank()
                ? "dd/MM/yyyy | HH:mm"
                : cfg.dateFormat;
        String z = cfg.dateZone == null ? "" : cfg.dateZone.trim();
        // The cache is keyed on the raw pattern and zone strings. An invalid pattern is stored as
        // its key too, so its warning is logged once per change and not on every call.
        if (FMT_FECHA == null || !f.equals(FMT_FECHA_DE) || !z.equals(FMT_ZONA_DE)) {
            java.time.format.DateTimeFormatter nuevo;
            try {
                nuevo = java.time.format.DateTimeFormatter.ofPattern(f);
            } catch (Exception e) {
                LOGGER.warn("[InfoPanel] 'dateFormat' = \"{}\" no es un formato válido; se usa el de fábrica.", f);
                nuevo = java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy | HH:mm");
            }
            // Una zona inválida no tumba el formato: se avisa y se cae a la del servidor.
            java.time.ZoneId zona;
            try {
                zona = z.isEmpty() ? java.time.ZoneId.systemDefault() : java.time.ZoneId.of(z);
            } catch (Exception e) {
                LOGGER.warn("[InfoPanel] 'dateZone' = \"{}\" no es una zona horaria; se usa la del servidor.", z);
                zona = java.time.ZoneId.systemDefault();
            }
            FMT_FECHA = nuevo.withZone(zona);
            FMT_FECHA_DE = f;
            FMT_ZONA_DE = z;
        }
        try {
            // The current time is taken in the formatter's own zone. If formatting fails, the date
            // comes out empty and the template is still built.
            return FMT_FECHA.format(java.time.ZonedDateTime.now(FMT_FECHA.getZone()));
        } catch (Exception e) {
            return "";
        }
    }

    /** Un color mal escrito se avisa una vez, no una por jugador y por segundo. */
    private static boolean avisadoDelColor = false;

    /**
     * El color de acento del panel, de "#22D3EE" a {@code 0xFF22D3EE}. Si no es un
     * hexadecimal válido se usa el color de fábrica y se avisa una sola vez.
     */
    private static int colorDelPanel(ServerConfig cfg) {
        String hex = cfg.panel == null || cfg.panel.color == null
                ? "" : cfg.panel.color.trim().replace("#", "");
        try {
            // The alpha byte is forced to opaque, so "#22D3EE" gives 0xFF22D3EE. An empty value or
            // one that is not hex throws and falls back to the default colour. Values are used as
            // parsed and are not padded or expanded.
            return 0xFF000000 | Integer.parseInt(hex, 16);
        } catch (Exception e) {
            // This flag is never reset, so the warning appears once per process even if the config
            // is reloaded with another bad colour.
            if (!avisadoDelColor) {
                avisadoDelColor = true;
                LOGGER.warn("[InfoPanel] 'panel.color' = \"{}\" no es un hexadecimal de seis dígitos; se usa el azul de siempre.", hex);
            }
            return 0xFF0BBEFB;
        }
    }

    /**
     * La barra de una fila, 0-100 o {@code -1} si no dibuja ninguna. Se calcula después de
     * sustituir los placeholders. Un valor que no sea número deja la fila sin barra.
     */
    private static int barraDe(String plantilla, class_3222 player, int online, int max,
                               Long money, Long esencias, Long coins) {
        if (plantilla == null || plantilla.isBlank()) return PanelRow.SIN_BARRA;
        String bruto = substPanel(plantilla, player, online, max, money, esencias, coins).trim();
        // Se acepta "50", "50%", "50.5" o "50,5"; el resultado se acota a 0-100.
        String v = bruto.replace("%", "");
        try {
            // Examples: "50,5" becomes 50.5, which rounds to 51. "150%" gives 100 and "-3" gives
            // 0. Text that is not a number throws and the row has no bar.
            return Math.max(0, Math.min(100, (int) Math.round(Double.parseDouble(v.replace(',', '.')))));
        } catch (Exception e) {
            return PanelRow.SIN_BARRA;
        }
    }

    /**
     * Sustituye en una info del panel los placeholders por valores reales del jugador:
     *   %money% / %esencias% (%gems%) / %coins% → saldos de las monedas configuradas
     *   %saldo:moneda%                          → saldo de cualquier moneda
     *   %online% / %max%                        → jugadores conectados / máximo del servidor
     *   %player%                                → nombre del jugador
     *   %clave%                                 → valor que haya puesto una app, o "—"
     */
    private static String substPanel(String v, class_3222 player, int online, int max,
                                     Long money, Long esencias, Long coins) {
        if (v == null) return "";
        // Text with no '%' skips the matcher and the map lookup. Most rows are plain labels.
        if (v.indexOf('%') < 0) return v;               // sin placeholders, nada que resolver
        java.util.Map<String, String> custom = PANEL_VALUES.get(player.method_5667());
        java.util.regex.Matcher m = PLACEHOLDER.matcher(v);
        StringBuilder sb = new StringBuilder(v.length() + 16);
        while (m.find()) {
            String key = m.group(1).toLowerCase();
            String rep;
            switch (key) {
                case "player" -> rep = player.method_7334().getName();
                case "online" -> rep = Integer.toString(online);
                case "max" -> rep = Integer.toString(max);
                case "money" -> rep = money != null ? fmt(money) : "0";
                case "esencias", "gems" -> rep = esencias != null ? fmt(esencias) : "0";
                case "coins" -> rep = coins != null ? fmt(coins) : "0";
                default -> {
                    // The length check makes sure a currency id follows "saldo:". The id is
                    // already lowercased, so %saldo:Gold% asks for "gold".
                    if (key.startsWith("saldo:") && key.length() > 6) {
                        Long b = SaldoCacheado.balance(player, key.substring(6));
                        rep = b != null ? fmt(b) : "0";
                    } else {
                        // Lo que una app haya puesto. Si no ha puesto nada, sale "—" en vez
                        // del placeholder crudo.
                        rep = (custom != null && custom.get(key) != null)
                                ? custom.get(key) : "—";
                    }
                }
            }
            // quoteReplacement is needed because names and app-set values may contain '$' or '\',
            // which appendReplacement would otherwise treat as group references.
            m.appendReplacement(sb, java.util.regex.Matcher.quoteReplacement(rep));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** Nombre de color → índice del enum del cliente. Desconocido → valor. */
    private static int panelColor(String c) {
        return switch (c == null ? "" : c.toLowerCase()) {
            case "green", "verde" -> PanelRow.COL_GREEN;
            case "gold", "oro" -> PanelRow.COL_GOLD;
            case "orange", "naranja" -> PanelRow.COL_ORANGE;
            case "warn", "aviso" -> PanelRow.COL_WARN;
            case "accent", "acento" -> PanelRow.COL_ACCENT;
            case "muted", "gris" -> PanelRow.COL_MUTED;
            case "label" -> PanelRow.COL_LABEL;
            default -> PanelRow.COL_VALUE;
        };
    }

    private static void sendTablist(class_3222 player, ServerConfig cfg,
                                    net.minecraft.server.MinecraftServer server) {
        if ((cfg.tabHeader == null || cfg.tabHeader.isEmpty())
                && (cfg.tabFooter == null || cfg.tabFooter.isEmpty())) return;

        int online = server.method_3760().method_14571().size();
        int max = server.method_3760().method_14592();

        // The tab list only supports %player%, %online% and %max%. Balance and app placeholders
        // are not resolved here.
        class_2561 header = legacy(subst(cfg.tabHeader, player, online, max));
        class_2561 footer = legacy(subst(cfg.tabFooter, player, online, max));
        // The header and footer are sent on every interval with no dedupe, unlike the template.
        player.field_13987.method_14364(new class_2772(header, footer));
    }

    public static String subst(String s, class_3222 player, int online, int max) {
        if (s == null) return "";
        return s.replace("%player%", player != null ? player.method_7334().getName() : "jugador")
                .replace("%online%", Integer.toString(online))
                .replace("%max%", Integer.toString(max));
    }

    /** Construye el payload de una notificación a partir de su definición JSON + contexto. */
    public static NavPayload.Notice buildNotice(NoticesConfig.Notice def, String nid,
                                                class_3222 player, int online, int max) {
        List<NavPayload.NoticeAction> acts = new ArrayList<>();
        if (def.actions != null) {
            for (NoticesConfig.Action a : def.actions) {
                acts.add(new NavPayload.NoticeAction(subst(a.label, player, online, max),
                        subst(a.command, player, online, max)));
            }
        }
        // An expiry of 0 or less becomes 0. Otherwise it is an absolute time in milliseconds, so
        // 30 minutes adds 1_800_000. The long literal keeps the multiplication from overflowing an
        // int.
        long exp = def.expiresInMinutes > 0
                ? System.currentTimeMillis() + def.expiresInMinutes * 60_000L : 0L;
        return new NavPayload.Notice(nid, subst(def.title, player, online, max),
                subst(def.body, player, online, max), def.icon == null ? "bell" : def.icon,
                def.image == null ? "" : def.image, new NavPayload.NoticeExtra(acts, def.type, exp));
    }

    /**
     * Construye la pantalla dinámica para una ruta de navegación ("appId/arg"): la resuelve
     * contra el {@link ScreenProvider} registrado con la API pública. Devuelve {@code null}
     * si no hay proveedor, si este no devuelve pantalla o si falla.
     */
    private static NavPayload.Screen buildDynamicScreen(class_3222 player, String path) {
        if (path == null || path.isEmpty()) return null;
        int slash = path.indexOf('/');
        String baseId = slash < 0 ? path : path.substring(0, slash);
        String arg = slash < 0 ? "" : path.substring(slash + 1);
        ScreenProvider prov = com.galbedex.api.InfoPanelApi.screenProvider(baseId);
        if (prov == null) return null;
        try {
            // The provider gets only the part after the first '/', or "" if there is none. The
            // result is then given the full path as its id.
            NavPayload.Screen s = prov.build(player, arg);
            if (s == null) return null;
            return s.conId(path); // la id es la ruta completa
        } catch (Throwable t) {
            // Un proveedor que falla no debe tumbar el server: se registra y se devuelve null.
            LOGGER.error("[InfoPanel] error construyendo pantalla dinámica '{}': {}", path, t.toString());
            return null;
        }
    }

    /** Dispara las rutinas con horario (everyMinutes). Corre ~cada 2 s en el hilo del server. */
    private static void runSchedules(MinecraftServer server) {
        List<NoticesConfig.Schedule> schedules = NoticesConfig.get().schedules;
        if (schedules == null || schedules.isEmpty()) return;
        long now = System.currentTimeMillis();
        int online = server.method_3760().method_14571().size();
        int max = server.method_3760().method_14592();
        for (int i = 0; i < schedules.size(); i++) {
            NoticesConfig.Schedule sc = schedules.get(i);
            if (sc.everyMinutes <= 0 || sc.notice == null || sc.notice.isEmpty()) continue;
            // The key holds the list index, the notice id and the interval. Moving or editing an
            // entry gives it a fresh timer, and old keys stay in the map.
            String key = i + ":" + sc.notice + ":" + sc.everyMinutes;
            Long last = SCHEDULE_LAST.get(key);
            // The first time a schedule is seen, only its timestamp is recorded. It first fires
            // one full interval after the server starts or after the entry is edited, not straight
            // away.
            if (last == null) { SCHEDULE_LAST.put(key, now); continue; }
            // With everyMinutes = 15 the gap is 900_000 ms. Since this only runs every 40 ticks, a
            // notice can fire up to about 2 s late.
            if (now - last < sc.everyMinutes * 60_000L) continue;
            // The timestamp moves forward even when the notice id below does not resolve. An
            // unknown id is therefore looked up again only once per interval.
            SCHEDULE_LAST.put(key, now);
            NoticesConfig.Notice def = NoticesConfig.get().byId(sc.notice);
            if (def == null) continue;
            // Each firing gets its own id, made of the base id plus the timestamp. The previous
            // copy is removed by its base id first, so each player holds at most one copy of a
            // scheduled notice.
            String nid = def.id + "#" + now;
            for (class_3222 pl : server.method_3760().method_14571()) {
                // Reemplazo por id base (una sola copia, reemplazando la anterior).
                InfoPanelApi.removeNoticesByBase(pl, def.id);
                InfoPanelApi.notify(pl, buildNotice(def, nid, pl, online, max));
            }
        }
    }

    private static class_2561 legacy(String s) {
        return class_2561.method_43470(s == null ? "" : s);
    }

    private static String fmt(long n) {
        // Examples: 1_500_000 gives "1,5M" and 2_000_000_000 gives "2B". Below a million, dots
        // group the thousands, so 12345 gives "12.345". Negative numbers never reach the M and B
        // branches, so -2_000_000 gives "-2.000.000".
        if (n >= 1_000_000_000L) return trim(n / 1e9) + "B";
        if (n >= 1_000_000L) return trim(n / 1e6) + "M";
        String s = Long.toString(Math.abs(n));
        StringBuilder sb = new StringBuilder();
        int c = 0;
        for (int i = s.length() - 1; i >= 0; i--) {
            sb.append(s.charAt(i));
            c++;
            if (c % 3 == 0 && i > 0) sb.append('.');
        }
        String out = sb.reverse().toString();
        return n < 0 ? "-" + out : out;
    }

    private static String trim(double v) {
        // Locale.ROOT fixes '.' as the decimal point before it is swapped for ','. A trailing ",0"
        // is then dropped, so 2.0 becomes "2".
        String s = String.format(Locale.ROOT, "%.1f", v).replace('.', ',');
        return s.endsWith(",0") ? s.substring(0, s.length() - 2) : s;
    }
}
