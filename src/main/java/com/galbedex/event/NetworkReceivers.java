package com.galbedex.event;

import com.galbedex.InfoPanelServer;
import com.galbedex.api.InfoPanelApi;
import com.galbedex.api.Verbo;
import com.galbedex.config.ImagesConfig;
import com.galbedex.config.NoticesConfig;
import com.galbedex.config.ServerNavConfig;
import com.galbedex.net.ImagePayloads;
import com.galbedex.net.NoticeC2SPayload;
import com.galbedex.net.OpenScreenPayload;
import com.galbedex.net.PrefsPayloads;
import com.galbedex.net.RunNavPayload;
import com.galbedex.store.NoticeStore;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Los receptores C2S de los payloads, con su freno común ({@link #rateLimited}, 12 paquetes por
 * segundo y jugador) y el despacho a la API de notificaciones. Todo lo que entra se filtra antes de
 * pasarlo al hilo del servidor; las acciones sólo se ejecutan con nivel 4 si la configuración lo indica.
 */
public final class NetworkReceivers {

    /** Paquetes C2S por segundo y jugador; pasado el tope, no se atienden. */
    private static final int MAX_C2S_PER_SEC = 12;
    /** Tope de avisos que descarta un solo «dismissMany». */
    private static final int MAX_DESCARTES = 64;

    /** Tope de imágenes distintas que se atienden por petición. */
    private static final int MAX_IMAGENES_POR_PETICION = 128;

    /**
     * Tope de bytes de imagen por petición y, por jugador, por segundo. Lo que no cabe en una tanda
     * no se envía.
     */
    private static final int MAX_BYTES_POR_PETICION = 2 * 1024 * 1024;
    /**
     * This is the same size as the per-request cap, so one full request can use up a player's
     * whole second.
     */
    private static final int MAX_BYTES_POR_SEGUNDO = 2 * 1024 * 1024;

    /**
     * Each player maps to {window start, packets counted in it}, and the array is locked while it
     * is read or updated.
     */
    private static final java.util.Map<java.util.UUID, long[]> C2S_RATE = new java.util.concurrent.ConcurrentHashMap<>();
    /** {inicio de la ventana, bytes ya servidos en ella} por jugador, aparte del rate de C2S. */
    private static final java.util.Map<java.util.UUID, long[]> BYTES_RATE = new java.util.concurrent.ConcurrentHashMap<>();

    private NetworkReceivers() {}

    /** Cuántos bytes le quedan a este jugador en la ventana actual. */
    private static int presupuestoImagenes(java.util.UUID id) {
        long now = System.currentTimeMillis();
        // The window starts at the player's first request, not on clock-second boundaries.
        long[] ventana = BYTES_RATE.computeIfAbsent(id, k -> new long[]{now, 0});
        synchronized (ventana) {
            // For example, 1.5 MiB (1,572,864 bytes) served 400 ms ago leaves 524,288 bytes, and
            // after 1000 ms the window restarts at the full 2,097,152.
            if (now - ventana[0] >= 1000) { ventana[0] = now; ventana[1] = 0; }
            return (int) Math.max(0, MAX_BYTES_POR_SEGUNDO - ventana[1]);
        }
    }

    /** Apunta lo que se ha servido de verdad, para que la siguiente petición encuentre el presupuesto descontado. */
    private static void gastaImagenes(java.util.UUID id, int bytes) {
        long[] ventana = BYTES_RATE.get(id);
        // Without a window (never opened, or already cleared) the bytes are not counted.
        if (ventana == null) return;
        synchronized (ventana) { ventana[1] += bytes; }
    }

    /** ¿Ha pasado este jugador del ritmo razonable? Pasado el tope, el paquete no se atiende. */
    private static boolean rateLimited(java.util.UUID id) {
        long now = System.currentTimeMillis();
        long[] ventana = C2S_RATE.computeIfAbsent(id, k -> new long[]{now, 0});
        synchronized (ventana) {
            // The 13th packet inside one window returns true, and the count keeps rising, so every
            // later packet in that window is refused too.
            if (now - ventana[0] >= 1000) { ventana[0] = now; ventana[1] = 0; }
            ventana[1]++;
            return ventana[1] > MAX_C2S_PER_SEC;
        }
    }

    /** Suelta la cuenta de ritmo al salir: al volver, cada jugador arranca en cero. */
    public static void clearPlayer(java.util.UUID uuid) { C2S_RATE.remove(uuid); BYTES_RATE.remove(uuid); }

    public static void register() {
        // Avisos: vaciar todos, descartar uno o descartar varios.
        ServerPlayNetworking.registerGlobalReceiver(NoticeC2SPayload.ID, (payload, context) -> {
            class_3222 jugador = context.player();
            // The limit is applied on the network thread, before anything is queued on the server
            // thread.
            if (rateLimited(jugador.method_5667())) return;
            String accion = payload.action();
            // Unknown actions are dropped here, without scheduling any task.
            if (!"clear".equals(accion) && !"dismiss".equals(accion) && !"dismissMany".equals(accion)) return;

            jugador.method_5682().execute(() -> {
                if ("clear".equals(accion)) {
                    InfoPanelApi.clearNotes(jugador);
                } else if ("dismissMany".equals(accion)) {
                    // Ids separados por comas, uno a uno; el nav se reenvía una vez al final.
                    String ids = payload.id();
                    if (ids == null || ids.isEmpty()) return;
                    int n = 0;
                    boolean alguna = false;
                    for (String id : ids.split(",")) {
                        // Empty segments, such as the middle of "a,,b", are skipped and do not
                        // count toward the cap.
                        if (id.isEmpty()) continue;
                        alguna |= NoticeStore.get().remove(jugador.method_5667(), id);
                        // At most 64 removals happen per packet, and any ids past that are
                        // ignored.
                        if (++n >= MAX_DESCARTES) break;
                    }
                    if (alguna) InfoPanelServer.resendNav(jugador);
                } else {
                    InfoPanelApi.removeNotice(jugador, payload.id());
                }
            });
        });

        // El cliente pide abrir (o precargar) una pantalla.
        ServerPlayNetworking.registerGlobalReceiver(OpenScreenPayload.ID, (payload, context) -> {
            class_3222 jugador = context.player();
            if (rateLimited(jugador.method_5667())) return;
            String path = payload.path();
            // A null path or one over 128 characters is dropped without any reply.
            if (path == null || path.length() > 128) return;
            // Vacío = el cliente cierra su ventana: se olvida la pantalla que se le servía.
            if (path.isEmpty()) {
                jugador.method_5682().execute(() -> InfoPanelServer.forgetScreen(jugador));
                return;
            }

            boolean prefetch = payload.prefetch();
            jugador.method_5682().execute(() -> {
                // Throwable is caught, so a failing screen only gets logged and does not propagate
                // out of the server task.
                try {
                    InfoPanelServer.openDynamicScreen(jugador, path, !prefetch);
                } catch (Throwable t) {
                    InfoPanelServer.LOGGER.error("[InfoPanel] la pantalla '{}' pedida por {} ha reventado; se ignora para no tumbar el servidor",
                            path, jugador.method_7334().getName(), t);
                }
            });
        });

        // Preferencias de usuario: el cliente manda el JSON y lo guardamos.
        ServerPlayNetworking.registerGlobalReceiver(PrefsPayloads.Update.ID, (payload, context) -> {
            class_3222 jugador = context.player();
            if (rateLimited(jugador.method_5667())) return;
            String json = payload.json();
            jugador.method_5682().execute(() -> InfoPanelServer.savePrefs(jugador, json));
        });

        // Imágenes por demanda: se sirven las que el cliente pide, dentro del presupuesto de bytes.
        ServerPlayNetworking.registerGlobalReceiver(ImagePayloads.Request.ID, (payload, context) -> {
            class_3222 jugador = context.player();
            if (rateLimited(jugador.method_5667())) return;
            java.util.List<ImagePayloads.Entrada> pedidas = payload.pedidas();
            if (pedidas == null || pedidas.isEmpty()) return;

            // Sin repetidos (por tipo/nombre) y con tope de cantidad.
            java.util.LinkedHashSet<String> claves = new java.util.LinkedHashSet<>();
            java.util.List<ImagePayloads.Entrada> unicas = new java.util.ArrayList<>();
            for (ImagePayloads.Entrada e : pedidas) {
                if (e == null || e.tipo() == null || e.nombre() == null) continue;
                // The key is type + "/" + name, and the first occurrence wins and keeps its
                // position.
                if (claves.add(e.tipo() + "/" + e.nombre())) unicas.add(e);
                // The cap counts unique entries only, and the loop stops once 128 are collected.
                if (unicas.size() >= MAX_IMAGENES_POR_PETICION) break;
            }
            // This check also catches null entries and duplicates, not only requests over the cap.
            if (unicas.size() < pedidas.size()) {
                InfoPanelServer.LOGGER.warn("[InfoPanel] {} pidió {} imágenes y se sirven {} (repetidas o por encima del tope); el resto se pedirá en la siguiente tanda.",
                        jugador.method_7334().getName(), pedidas.size(), unicas.size());
            }

            jugador.method_5682().execute(() -> {
                // Se envía en orden hasta agotar el presupuesto del jugador; lo que no cabe no se envía.
                int presupuesto = Math.min(MAX_BYTES_POR_PETICION, presupuestoImagenes(jugador.method_5667()));
                int gastado = 0;
                for (ImagePayloads.Entrada entrada : unicas) {
                    ImagesConfig.Imagen img = ImagesConfig.imagen(entrada.tipo(), entrada.nombre());
                    // Unknown images are skipped without spending any budget.
                    if (img == null) continue;
                    // Sending stops at the first image that does not fit, so later, smaller ones
                    // are not sent either and the request order is kept.
                    if (img.bytes() > presupuesto) break;
                    byte[] datos = ImagesConfig.datos(img);
                    if (datos == null) continue;
                    presupuesto -= datos.length;
                    gastado += datos.length;
                    ServerPlayNetworking.send(jugador,
                            new ImagePayloads.Data(img.tipo(), img.nombre(), img.hash(), datos));
                }
                // Only the bytes actually sent are charged to the window.
                gastaImagenes(jugador.method_5667(), gastado);
            });
        });

        // Acción de un botón de la tablet: un comando, ejecutado como el jugador o, si la configuración
        // lo marca como de consola, con nivel 4 y sin salida.
        ServerPlayNetworking.registerGlobalReceiver(RunNavPayload.ID, (payload, context) -> {
            class_3222 jugador = context.player();
            if (rateLimited(jugador.method_5667())) return;
            String cmd = payload.command();
            // A null or blank command, or one over 256 characters, is dropped.
            if (cmd == null || cmd.isBlank() || cmd.length() > 256) return;

            // Una ruta de la tablet no es un comando de Minecraft: se avisa en consola y no se ejecuta.
            if (Verbo.esRuta(cmd)) {
                String porque = Verbo.problema(cmd);
                InfoPanelServer.LOGGER.warn("[InfoPanel] '{}' es una orden de la tablet y ha llegado al servidor como si fuera un comando: algún widget no sabe leerla. {}",
                        cmd, porque != null ? porque : "Revísalo con /ipnotify rutas.");
                return;
            }

            // The slash is stripped only for execution, while the config and notice-store lookups
            // below use cmd exactly as received.
            String comando = cmd.startsWith("/") ? cmd.substring(1) : cmd;
            jugador.method_5682().execute(() -> {
                // A notice action is elevated only if the config lists it as a console command and
                // the player still holds it unused.
                boolean deAviso = NoticesConfig.get().isConsoleCommand(cmd)
                        && NoticeStore.get().tieneAccionSinUsar(jugador.method_5667(), cmd);
                boolean elevate = ServerNavConfig.get().isConsoleCommand(jugador, cmd) || deAviso;
                class_2168 src = elevate
                        ? jugador.method_5671().method_9206(4).method_9217()
                        : jugador.method_5671();

                // La acción de un aviso sólo se consume si el comando se ejecutó.
                boolean fue = false;
                try {
                    jugador.method_5682().method_3734().method_9235().execute(comando, src);
                    // This flag is set only after execute returns without throwing.
                    fue = true;
                } catch (com.mojang.brigadier.exceptions.CommandSyntaxException e) {
                    InfoPanelServer.LOGGER.warn("[InfoPanel] la acción '{}' de {} no se pudo ejecutar: {}",
                            comando, jugador.method_7334().getName(), e.getMessage());
                    // Mensaje llano en vez del error de Brigadier; el detalle queda en el registro.
                    jugador.method_7353(class_2561.method_43470(
                            "§cEso no se ha podido hacer. §7Avisa a un admin — no has perdido nada."), false);
                } catch (Exception e) {
                    // Any other exception is caught as well, so one bad command does not escape
                    // the server task, and the player sees the same plain message.
                    InfoPanelServer.LOGGER.error("[InfoPanel] error ejecutando la acción '{}'", comando, e);
                    jugador.method_7353(class_2561.method_43470(
                            "§cEso no se ha podido hacer. §7Avisa a un admin — no has perdido nada."), false);
                }
                // A failed command leaves the notice action unused, so it stays available for
                // another try.
                if (fue && deAviso) NoticeStore.get().consumeActionCommand(jugador.method_5667(), cmd);
            });
        });
    }
}
