package com.galbedex;

import com.google.gson.Gson;
import com.galbedex.net.Prefs;
import com.galbedex.net.PrefsPayloads;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

/**
 * Preferencias del usuario (estilo del panel, HUD activo...).
 *
 * El cliente SOLO APLICA lo que el servidor le envía (por la RED, no por archivo, para que
 * viaje con tu cuenta). Cada cambio se anota vía {@link #save()}, y acá agrupamos y mandamos
 * el conjunto al servidor. Al conectarte, el servidor te lo devuelve y
 * {@link #aplicar(String)} lo readopta todo.
 */
@Environment(EnvType.CLIENT)
public final class PanelConfig {

    private static final Gson GSON = new Gson();

    private static Prefs actual = new Prefs();

    private PanelConfig() {}

    /** Lo que tengas ahora (recibido del servidor o el default). */
    public static Prefs get() { return actual; }

    /** Sustituye el estado actual con lo enviado por el servidor (al entrar / si lo reenvía). */
    public static void aplicar(String json) {
        try {
            Prefs p = GSON.fromJson(json, Prefs.class);
            // A null parse result and a parse error both fall back to defaults, so actual is never
            // null.
            actual = (p != null) ? p.sanear() : new Prefs(); // sanea lo que llegue
        } catch (Exception ignored) {
            actual = new Prefs();
        }
    }

    /**
     * Al salir de un servidor las preferencias de ese servidor nunca se arrastran a otro.
     * Limpia el estado y olvida un envío pendiente.
     */
    public static void reset() {
        actual = new Prefs();
        // Without this line, a pending change from the previous server would be sent on the next
        // one.
        sucio = false;
    }

    // ── Agrupación de envíos ────────────────────────────────────────────────
    //   · save()       solo MARCA que cambió algo (no manda nada: puede llamarse
    //                  muchas veces por segundo).
    //   · flushIfDirty() lo llama el tick y, con límite de tasa, empaqueta UNA sola vez.

    private static boolean sucio = false;
    /**
     * Because this starts at 0, the first flush after start sends at once.
     */
    private static long ultimoEnvio = 0L;
    private static final long AGRUPAR_MS = 250L;

    /** Anota que las preferencias cambiaron (barato: no manda nada). */
    public static void save() {
        sucio = true;
    }

    /** Manda el conjunto si hay algo pendiente (agrupado + con límite de tasa). */
    public static void flushIfDirty() {
        if (!sucio) return;
        long now = System.currentTimeMillis();
        // Example: after a send at time T, saves at T+50, T+100 and T+200 ms produce one send at
        // the first tick at or after T+250. That send carries the latest state. sucio stays true
        // while waiting.
        if (now - ultimoEnvio < AGRUPAR_MS) return; // agrupa los cambios
        // The flag is cleared before sending. If canSend is false or the send throws, the change
        // is not retried until the next save().
        sucio = false;
        ultimoEnvio = now;
        try {
            if (ClientPlayNetworking.canSend(PrefsPayloads.Update.ID)) {
                ClientPlayNetworking.send(new PrefsPayloads.Update(GSON.toJson(actual)));
            }
        } catch (Exception ignored) {
            // Sin conexión al servidor: el cambio igual se ve en la sesión.
        }
    }

    /**
     * Renombra a {@code .bak} los archivos locales antiguos ({@code client.json},
     * {@code nav.json}, {@code notices-seen.json}) de la carpeta única
     * {@code config/infopanel/}; las preferencias ya viajan por la red.
     *
     * <p><b>Se invoca al arrancar el cliente.</b>
     */
    public static void limpiarArchivosViejos() {
        // REPLACE_EXISTING overwrites an earlier .bak, so only the latest copy of each file is
        // kept.
        for (String viejo : new String[]{"client.json", "nav.json", "notices-seen.json"}) {
            try {
                // A null legacy name means no migration from the config root, only the folder
                // path.
                var origen = InfoPanelPaths.config(viejo, null);
                if (java.nio.file.Files.exists(origen)) {
                    var guardado = InfoPanelPaths.config(viejo + ".bak", null);
                    java.nio.file.Files.move(
                            origen, guardado,
                            java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                }
            } catch (Exception ignored) {}
        }
    }
}
