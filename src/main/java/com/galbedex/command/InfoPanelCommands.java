package com.galbedex.command;

import com.galbedex.InfoPanelServer;
import com.galbedex.api.InfoPanelApi;
import com.galbedex.api.Verbo;
import com.galbedex.config.GuideConfig;
import com.galbedex.config.ImagesConfig;
import com.galbedex.config.LangConfig;
import com.galbedex.config.LinksConfig;
import com.galbedex.config.NoticesConfig;
import com.galbedex.config.PokemonActionsConfig;
import com.galbedex.config.ServerConfig;
import com.galbedex.config.ServerNavConfig;
import com.galbedex.net.NavPayload;
import com.galbedex.net.WireMeter;
import com.galbedex.store.AvisosPrefs;
import com.galbedex.store.NoticeStore;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Comandos operativos:
 *   /ipnotify text  <jugadores> <mensaje...>
 *   /ipnotify file  <jugadores> <aviso> [repetir]
 *   /ipnotify remove <jugadores> <id>
 *   /ipnotify clear  <jugadores>
 *   /ipnotify broadcast <aviso> [repetir]   // a TODOS los online (incl. quien entre después)
 *   /ipnotify reload                        // recarga todos los configs + reenvía a online, valida el nav
 */
public final class InfoPanelCommands {

    private InfoPanelCommands() {}

    public static void register() {
        // /ipnotify  (nivel 2: operadores)
        CommandRegistrationCallback.EVENT.register((dispatcher, access, env) -> dispatcher.register(class_2170.method_9247("ipnotify")
            .requires(src -> src.method_9259(2))

            .then(class_2170.method_9247("text")
                .then(class_2170.method_9244("jugadores", class_2186.method_9308())
                    .then(class_2170.method_9244("mensaje", StringArgumentType.greedyString())
                        .executes(ctx -> {
                            Collection<class_3222> targets = class_2186.method_9312(ctx, "jugadores");
                            // Every '&' becomes '§', including one meant literally in the text.
                            String msg = StringArgumentType.getString(ctx, "mensaje").replace('&', '§');
                            for (class_3222 pl : targets) InfoPanelApi.notify(pl, msg);
                            int n = targets.size();
                            ctx.getSource().method_9226(() -> class_2561.method_43470("[InfoPanel] aviso enviado a " + n + " jugador(es)."), true);
                            return n;
                        }))))

            .then(class_2170.method_9247("file")
                .then(class_2170.method_9244("jugadores", class_2186.method_9308())
                    .then(class_2170.method_9244("aviso", StringArgumentType.word())
                        .suggests((c, b) -> class_2172.method_9264(
                            NoticesConfig.get().notices.stream().map(n -> n.id), b))
                        .executes(ctx -> sendJsonNotice(
                            ctx.getSource(),
                            class_2186.method_9312(ctx, "jugadores"),
                            StringArgumentType.getString(ctx, "aviso"),
                            false))
                        .then(class_2170.method_9244("repetir", BoolArgumentType.bool())
                            .executes(ctx -> sendJsonNotice(
                                ctx.getSource(),
                                class_2186.method_9312(ctx, "jugadores"),
                                StringArgumentType.getString(ctx, "aviso"),
                                BoolArgumentType.getBool(ctx, "repetir")))))))

            .then(class_2170.method_9247("remove")
                .then(class_2170.method_9244("jugadores", class_2186.method_9308())
                    .then(class_2170.method_9244("id", StringArgumentType.word())
                        .executes(ctx -> {
                            Collection<class_3222> targets = class_2186.method_9312(ctx, "jugadores");
                            String id = StringArgumentType.getString(ctx, "id");
                            int removed = 0;
                            for (class_3222 pl : targets) {
                                if (InfoPanelApi.removeNotice(pl, id)) removed++;
                            }
                            // The count is copied into an effectively final local so the feedback
                            // lambda can capture it.
                            int r = removed;
                            ctx.getSource().method_9226(() -> class_2561.method_43470(
                                "[InfoPanel] aviso '" + id + "' quitado de " + r + " jugador(es)."), true);
                            // The return counts only players from whom the notice was actually
                            // removed, not all targets.
                            return removed;
                        }))))

            .then(class_2170.method_9247("clear")
                .then(class_2170.method_9244("jugadores", class_2186.method_9308())
                    .executes(ctx -> {
                        Collection<class_3222> targets = class_2186.method_9312(ctx, "jugadores");
                        for (class_3222 pl : targets) InfoPanelApi.clearNotes(pl);
                        int n = targets.size();
                        ctx.getSource().method_9226(() -> class_2561.method_43470(
                            "[InfoPanel] avisos borrados a " + n + " jugador(es)."), true);
                        return n;
                    })))

            /* Broadcast a TODOS los online (incl. quien entre después, al unirse). */
            .then(class_2170.method_9247("broadcast")
                .then(class_2170.method_9244("aviso", StringArgumentType.word())
                    .suggests((c, b) -> class_2172.method_9264(
                        NoticesConfig.get().notices.stream().map(n -> n.id), b))
                    .executes(ctx -> broadcastNotice(
                        ctx.getSource(),
                        StringArgumentType.getString(ctx, "aviso"),
                        false))
                    .then(class_2170.method_9244("repetir", BoolArgumentType.bool())
                        .executes(ctx -> broadcastNotice(
                            ctx.getSource(),
                            StringArgumentType.getString(ctx, "aviso"),
                            BoolArgumentType.getBool(ctx, "repetir"))))))

            /* Vuelca el documento de todas las claves de idioma a config/infopanel/lang.ejemplo.json. */
            .then(class_2170.method_9247("lang")
                .requires(src -> src.method_9259(2))
                .executes(ctx -> {
                    // The return is the number of keys written to the example file.
                    int n = LangConfig.volcarEjemplo();
                    ctx.getSource().method_9226(() -> class_2561.method_43470("§a[InfoPanel] " + n + " clave(s) volcadas a config/infopanel/lang.ejemplo.json. §7Copia a lang.json solo las que quieras cambiar."), true);
                    return n;
                }))

            /* Recarga TODOS los configs JSON (template, guide, nav, notices, links,
               lang, pokemonActions, images) + reenvía a jugadores online + valida el nav.
               Thin wrapper sobre reloadAll. */
            .then(class_2170.method_9247("reload")
                .executes(ctx -> reloadAll(ctx.getSource())))
            /* Repaso de rutas: comprueba que cada entrada con DESTINO del nav llegue
               a algo que exista — pantallas, verbos/rutas por su forma, comandos
               propios del servidor contra el árbol de Brigadier. */
            .then(class_2170.method_9247("rutas")
                .executes(ctx -> repasaRutas(ctx.getSource())))
        ));

        /* /ipavisos <app> <on|off> — por jugador, activa o silencia los avisos de
           una app del panel. */
        CommandRegistrationCallback.EVENT.register((dispatcher, access, env) -> dispatcher.register(
            class_2170.method_9247("ipavisos")
                .then(class_2170.method_9244("app", StringArgumentType.word())
                    .suggests((ctx, b) -> class_2172.method_9265(
                        AvisosPrefs.get().todasLasApps(), b))
                    .then(class_2170.method_9244("estado", StringArgumentType.word())
                        .suggests((ctx, b) -> class_2172.method_9265(
                            List.of("on", "off"), b))
                        .executes(ctx -> {
                            class_3222 p = ctx.getSource().method_44023();
                            // A source without a player does nothing and returns 0, with no
                            // message.
                            if (p == null) return 0;
                            String app = StringArgumentType.getString(ctx, "app");
                            // Only apps listed by AvisosPrefs are accepted, which is the same list
                            // used for suggestions. Unknown names never reach the stored
                            // preferences.
                            if (!AvisosPrefs.get().todasLasApps().contains(app)) {
                                ctx.getSource().method_9213(class_2561.method_43470(
                                    "[InfoPanel] '" + app + "' no manda avisos."));
                                return 0;
                            }
                            // Only "off", in any case, silences the app. Any other word, such as
                            // "no", turns it on.
                            boolean quiere = !"off".equalsIgnoreCase(
                                StringArgumentType.getString(ctx, "estado"));
                            AvisosPrefs.get().pon(p.method_5667(), app, quiere);
                            /* al instante: se reenvía el nav al jugador. */
                            InfoPanelServer.resendNav(p);
                            return 1;
                        })))));

        /* /ipwire — medidor de tráfico: sin argumento muestra el informe; on lo
           enciende (contador a cero) y off lo para. */
        CommandRegistrationCallback.EVENT.register((dispatcher, access, env) -> {
            dispatcher.register(class_2170.method_9247("ipwire")
                .requires(src -> src.method_9259(2))
                .executes(ctx -> {
                    for (String linea : WireMeter.informe()) {
                        ctx.getSource().method_9226(() -> class_2561.method_43470(linea), false);
                    }
                    return 1;
                })
                .then(class_2170.method_9247("on").executes(ctx -> {
                    WireMeter.enciende(true);
                    ctx.getSource().method_9226(() -> class_2561.method_43470(
                        "§a[wire] midiendo (contador a cero)"), false);
                    return 1;
                }))
                .then(class_2170.method_9247("off").executes(ctx -> {
                    WireMeter.enciende(false);
                    ctx.getSource().method_9226(() -> class_2561.method_43470(
                        "§7[wire] parado"), false);
                    return 1;
                })));

            /* /ippanel — fija (set) o quita (clear) un valor %clave% en el panel de
               los jugadores indicados. */
            dispatcher.register(class_2170.method_9247("ippanel")
                .requires(src -> src.method_9259(2))
                .then(class_2170.method_9247("set")
                    .then(class_2170.method_9244("jugadores", class_2186.method_9308())
                        .then(class_2170.method_9244("clave", StringArgumentType.word())
                            .then(class_2170.method_9244("valor", StringArgumentType.greedyString())
                                .executes(ctx -> {
                                    Collection<class_3222> targets = class_2186.method_9312(ctx, "jugadores");
                                    String key = StringArgumentType.getString(ctx, "clave");
                                    // As with /ipnotify text, every '&' in the value is turned
                                    // into '§'.
                                    String val = StringArgumentType.getString(ctx, "valor").replace('&', '§');
                                    for (class_3222 pl : targets) InfoPanelServer.setPanelValue(pl, key, val);
                                    int n = targets.size();
                                    ctx.getSource().method_9226(() -> class_2561.method_43470(
                                        "[InfoPanel] %" + key + "% = '" + val + "' en " + n + " jugador(es)."), true);
                                    return n;
                                })))))
                .then(class_2170.method_9247("clear")
                    .then(class_2170.method_9244("jugadores", class_2186.method_9308())
                        .then(class_2170.method_9244("clave", StringArgumentType.word())
                            .executes(ctx -> {
                                Collection<class_3222> targets = class_2186.method_9312(ctx, "jugadores");
                                String key = StringArgumentType.getString(ctx, "clave");
                                // Clearing a key is done by setting it to the empty string, with
                                // no separate removal path.
                                for (class_3222 pl : targets) InfoPanelServer.setPanelValue(pl, key, "");
                                int n = targets.size();
                                ctx.getSource().method_9226(() -> class_2561.method_43470(
                                    "[InfoPanel] %" + key + "% quitado de " + n + " jugador(es)."), true);
                                return n;
                            }))))
            );
        });
    }

    /* ------------------------------------------------------------------ */
    /*  Repaso de rutas (/ipnotify rutas)                                  */
    /* ------------------------------------------------------------------ */

    /** Recorre el nav y avisa de las entradas con destino que no llevan a nada
     *  que exista: pantallas (servidas por un mod o definidas en el config),
     *  verbo/ruta por su FORMA, y comandos propios contra el árbol de Brigadier de
     *  este servidor. Los enlaces http no se comprueban. Devuelve el nº de rotas. */
    private static int repasaRutas(class_2168 src) {
        // The nav, the screens registered by mods, and the command tree are each read once, before
        // the loop starts.
        ServerNavConfig nav = ServerNavConfig.get();
        List<String> registradas = InfoPanelApi.pantallasRegistradas();
        RootCommandNode<class_2168> raiz =
            src.method_9211().method_3734().method_9235().getRoot();

        List<String> rotas = new ArrayList<>();
        Set<String> usadas = new HashSet<>();
        // The count lives in a one-slot array because it is incremented in the loop but read
        // inside the feedback lambda. A plain local int could not be captured there.
        int[] entradas = {0};
        for (ServerNavConfig.Category c : nav.categories) {
            if (c == null || c.entries == null) continue;
            for (ServerNavConfig.Entry e : c.entries) {
                // Entries with no command, or only whitespace, are skipped and not counted as
                // entries with a destination.
                if (e == null || e.command == null || e.command.isBlank()) continue;
                entradas[0]++;
                String donde = (c.label == null ? "?" : c.label) + " / "
                    + (e.label == null ? "?" : e.label);
                String cmd = e.command.trim();
                // Destinations are handled in order: panel screens, then route-shaped commands,
                // then server commands. Anything starting with "http" is skipped, including any
                // command whose text happens to begin with those letters.
                if (cmd.startsWith("infopanel:screen:")) {
                    // Only the part before the first '/' names the screen, so
                    // "infopanel:screen:tienda/ofertas" checks "tienda". The rest of the path is
                    // not validated.
                    String app = cmd.substring("infopanel:screen:".length()).split("/")[0];
                    usadas.add(app);
                    /* ¿hay destino para ella? Un mod o una pantalla del config. */
                    if (InfoPanelApi.screenProvider(app) == null && !nav.definesScreen(app))
                        rotas.add(donde + " → la pantalla '" + app
                            + "' no la sirve ni un mod ni el config");
                } else if (Verbo.esRuta(cmd)) {
                    // Route-shaped commands are checked by shape only. A non-null result from
                    // Verbo.problema is the reason text shown to the operator.
                    String pega = Verbo.problema(cmd);
                    if (pega != null) rotas.add(donde + " → " + pega);
                } else if (!cmd.startsWith("http")) {
                    /* comando propio del servidor: su raíz tiene que estar en el árbol */
                    String raizCmd = cmd.startsWith("/") ? cmd.substring(1) : cmd;
                    raizCmd = raizCmd.split(" ")[0];
                    if (raiz.getChild(raizCmd) == null)
                        rotas.add(donde + " → el comando /" + raizCmd
                            + " no existe en este servidor");
                }
            }
        }

        /* pantallas conocidas (de mod o del config) que ninguna entrada usa */
        List<String> todas = new ArrayList<>(registradas);
        // The registered list is copied so it is not modified. Config screens are then added
        // without duplicating ids a mod already serves.
        for (ServerNavConfig.ScreenDef sd : nav.screens)
            if (sd != null && sd.id != null && !sd.id.isBlank() && !todas.contains(sd.id))
                todas.add(sd.id);
        Collections.sort(todas);
        // Orphan screens are only listed as information. They never count toward the returned
        // number.
        List<String> huerfanas = todas.stream().filter(r -> !usadas.contains(r)).toList();

        src.method_9226(() -> class_2561.method_43470("§b[InfoPanel] Rutas — "
            + "§f" + registradas.size() + "§b de mod + §f" + nav.screens.size()
            + "§b del config, §f" + nav.categories.size() + "§b categoría(s), §f"
            + entradas[0] + "§b entrada(s) con destino."), false);
        if (rotas.isEmpty()) {
            src.method_9226(() -> class_2561.method_43470("§a  Todas las entradas llevan a algo que existe."), false);
        } else {
            for (String r : rotas)
                src.method_9226(() -> class_2561.method_43470("§c  ROTA  §f" + r), false);
        }
        if (!huerfanas.isEmpty()) {
            src.method_9226(() -> class_2561.method_43470(
                "§7  Sin entrada en el launcher (puede ser a propósito): §f"
                + String.join(", ", huerfanas)), false);
        }
        // The return is the number of broken entries, so 0 means every destination resolved.
        return rotas.size();
    }

    /* ------------------------------------------------------------------ */
    /*  Lógica común de /ipnotify reload                                  */
    /* ------------------------------------------------------------------ */

    /**
     * Recarga todos los configs, reenvía a cada jugador online el estado de
     * configuración del cliente, y devuelve nº online.
     * Notifica (feedback al emisor + log) los problemas detectados por la validación
     * del nav.
     */
    private static int reloadAll(class_2168 src) {
        ServerConfig.reload();
        GuideConfig.reload();
        ServerNavConfig.forceReload();
        NoticesConfig.forceReload();
        LinksConfig.forceReload();
        LangConfig.reload();
        PokemonActionsConfig.forceReload();
        ImagesConfig.forceReload();
        NoticeStore.get();
        // The nav is fetched after forceReload, so validation and counts reflect the freshly read
        // file.
        ServerNavConfig nav = ServerNavConfig.get();

        /* Reenvía el estado de configuración a cada jugador online: así no hace falta relog. */
        MinecraftServer server = src.method_9211();
        int online = 0;
        // With no server, nothing is resent and online stays 0. Validation and feedback still run.
        if (server != null) {
            // Each online player gets the template, nav, lang, links and image manifest again.
            // Whoever is connected sees the reloaded configs without logging out and back in.
            for (class_3222 p : server.method_3760().method_14571()) {
                InfoPanelServer.sendTemplate(p);
                InfoPanelServer.resendNav(p);
                InfoPanelServer.sendLang(p);
                InfoPanelServer.sendLinks(p);
                InfoPanelServer.sendImageManifest(p);
                online++;
            }
        }

        final int fOnline = online;
        // Validation runs after the resend. Warnings never stop the new configs from reaching
        // players.
        List<String> warns = nav.validate();
        // These null checks keep the summary line from failing when a list is missing in the
        // reloaded config.
        int cats     = nav.categories == null ? 0 : nav.categories.size();
        int screens  = nav.screens    == null ? 0 : nav.screens.size();
        int notices  = NoticesConfig.get().notices == null ? 0 : NoticesConfig.get().notices.size();
        src.method_9226(() -> class_2561.method_43470("§a[InfoPanel] Configs recargados "
            + "§7— nav " + (nav.enabled ? "ON" : "OFF")
            + " · " + cats + " cat · " + screens + " pantallas"
            + " · " + notices + " avisos · reenviado a " + fOnline + " online."), true);

        if (warns.isEmpty()) {
            src.method_9226(() -> class_2561.method_43470("§7[InfoPanel] Validación: sin problemas."), false);
        } else {
            src.method_9226(() -> class_2561.method_43470("§e[InfoPanel] Validación: " + warns.size() + " aviso(s):"), false);
            for (String wn : warns)
                src.method_9226(() -> class_2561.method_43470("§7  • " + wn), false);
            // Warnings also go to the server log, so they stay visible when the reload came from
            // the console or the chat has scrolled away.
            InfoPanelServer.LOGGER.warn("[InfoPanel] /ipnotify reload — {} avisos de validación del nav:", warns.size());
            for (String wn : warns)
                InfoPanelServer.LOGGER.warn("[InfoPanel]   • {}", wn);
        }
        // The return is the number of players the configs were resent to, not the number of
        // warnings.
        return online;
    }

    /* ------------------------------------------------------------------ */
    /*  Lógica común de envío de avisos a jugadores                       */
    /* ------------------------------------------------------------------ */

    /** Envía el aviso JSON a todos los jugadores seleccionados, con los online/max
     *  del servidor. repeat=true usa un id nuevo (id#tiempo) y quita antes los
     *  avisos con la misma base. */
    private static int sendJsonNotice(class_2168 src, Collection<class_3222> targets,
                                      String id, boolean repeat) {
        NoticesConfig.Notice def = NoticesConfig.get().byId(id);
        if (def == null) {
            src.method_9213(class_2561.method_43470("[InfoPanel] no existe el aviso '" + id + "'."));
            return 0;
        }
        MinecraftServer s = src.method_9211();
        // Online and max are read once per command. Every notice built in the loop gets the same
        // numbers.
        int online = s.method_3760().method_14571().size();
        int max    = s.method_3760().method_14592();

        // With repeat, the id gets a millisecond suffix, so "evento" becomes something like
        // "evento#12345". Without repeat, the plain id is reused, so sending the same notice again
        // carries the same id as before.
        String nid = repeat ? (def.id + "#" + System.currentTimeMillis()) : def.id;
        for (class_3222 pl : targets) {
            // The old notices with this base are removed before the new one is sent, and always by
            // def.id. The fresh notice is added after they are gone, so the player is left with
            // one copy rather than a pile.
            if (repeat) InfoPanelApi.removeNoticesByBase(pl, def.id);
            // The notice is built once per target, because this player is passed in. All targets
            // share the same nid and the same online/max snapshot.
            NavPayload.Notice n = InfoPanelServer.buildNotice(def, nid, pl, online, max);
            InfoPanelApi.notify(pl, n);
        }

        // The return counts every selected target, whether or not notify changed anything for it.
        int n = targets.size();
        src.method_9226(() -> class_2561.method_43470("[InfoPanel] aviso '" + id + "' enviado a "
            + n + " jugador(es)" + (repeat ? " (repetido)" : "") + "."), true);
        return n;
    }

    /* ------------------------------------------------------------------ */
    /*  Broadcast a TODOS los online (incl. quien entre después)          */
    /* ------------------------------------------------------------------ */

    /**
     * Emite el aviso JSON a TODOS los jugadores online como broadcast, que llega
     * también a quien entre después.
     *
     * repeat=true: id nuevo, y el broadcast VIEJO se retira de NoticeStore y de los
     * online → un solo aviso, no una pila.
     */
    private static int broadcastNotice(class_2168 src, String id, boolean repeat) {
        NoticesConfig.Notice def = NoticesConfig.get().byId(id);
        if (def == null) {
            src.method_9213(class_2561.method_43470("[InfoPanel] no existe el aviso '" + id + "'."));
            return 0;
        }
        MinecraftServer s = src.method_9211();
        int online = s.method_3760().method_14571().size();
        int max    = s.method_3760().method_14592();

        /* Repeat: retira el broadcast VIEJO (persistido + en todos los online)
           antes de emitir, para que quede uno solo (el nuevo). */
        if (repeat) {
            // This runs before the broadcast is built and emitted. At this point only the old
            // broadcast carries this base, both in the persisted store and on the players online
            // now.
            NoticeStore.get().removeBroadcastByBase(def.id);
            for (class_3222 pl : s.method_3760().method_14571())
                InfoPanelApi.removeNoticesByBase(pl, def.id);
        }

        // This uses the same suffix scheme as sendJsonNotice. The base before '#' stays def.id, so
        // the next repeat can find this notice by base.
        String nid = repeat ? (def.id + "#" + System.currentTimeMillis()) : def.id;
        /* Aviso (no error): %player% en el comando de un broadcast no tiene destinatario. */
        if (def.actions != null) for (NoticesConfig.Action a : def.actions) {
            if (a != null && a.command != null && a.command.contains("%player%")) {
                src.method_9226(() -> class_2561.method_43470("§e[InfoPanel] '" + id + "' tiene una acción con "
                    + "%player% en el comando; en un broadcast no hay a quién sustituir. Usa §f@s§e."), false);
                break;
            }
        }
        // A null player is passed because a broadcast has no single recipient. The online and max
        // counts are taken once, before any removal.
        NavPayload.Notice n = InfoPanelServer.buildNotice(def, nid, null, online, max);
        InfoPanelApi.broadcast(s.method_3760().method_14571(), n);
        src.method_9226(() -> class_2561.method_43470("[InfoPanel] '" + id + "' emitido a TODOS"
            + (repeat ? " (repetido)" : "") + " (incl. quien entre después)."), true);
        // The return counts the players online at emission. Anyone who joins later is not
        // included.
        return online;
    }
}
