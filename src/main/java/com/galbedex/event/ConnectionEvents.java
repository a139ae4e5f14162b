package com.galbedex.event;

import com.galbedex.InfoPanelServer;
import com.galbedex.api.InfoPanelApi;
import com.galbedex.api.Tokens;
import com.galbedex.config.NoticesConfig;
import com.galbedex.config.ServerConfig;
import com.galbedex.cosmetics.Vestuario;
import com.galbedex.economy.SaldoCacheado;
import com.galbedex.net.NavPayload;
import com.galbedex.store.NoticeStore;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Los eventos de conexión del servidor: cuando un jugador entra (el saludo y lo que le toca recibir),
 * cuando sale (limpiar lo suyo) y el reparto de los avisos por permiso a todos los conectados.
 */
public final class ConnectionEvents {

    private ConnectionEvents() {}

    /** Vida de los avisos de bienvenida: un día. */
    private static final long BIENVENIDA_MS = 24L * 3600 * 1000;

    /**
     * Reparte los avisos por PERMISO a todos los online. A quien ya recibió un id no se lo repite
     * ({@link NoticeStore#marcaPorPermiso}).
     */
    public static void repartePorPermiso(MinecraftServer server) {
        // This can run any number of times, because an id already marked for a player is skipped
        // for that player.
        for (class_3222 jugador : server.method_3760().method_14571()) {
            entregaAvisosPorPermiso(jugador);
        }
    }

    /**
     * Entrega a este jugador los avisos automáticos POR PERMISO que tenga y no haya recibido de esa forma
     * ({@link NoticeStore#yaRecibioPorPermiso}). Va al entrar y también desde {@link #repartePorPermiso}.
     */
    private static void entregaAvisosPorPermiso(class_3222 jugador) {
        for (NoticesConfig.Notice def : NoticesConfig.get().notices) {
            // Null entries and non-automatic notices are never delivered through this path.
            if (def == null || !def.automatico()) continue;
            if (NoticeStore.get().yaRecibioPorPermiso(jugador.method_5667(), def.id)) continue;
            // A player without the permission is not marked, so a later pass still reaches them
            // once they hold it.
            if (!InfoPanelApi.hasPermission(jugador, def.permiso)) continue;
            MinecraftServer srv = jugador.method_5682();
            InfoPanelApi.notify(jugador, InfoPanelServer.buildNotice(def, def.id, jugador,
                    srv.method_3760().method_14571().size(), srv.method_3760().method_14592()));
            // The mark is written only after the notify call, so a pass that skips the send never
            // marks the id.
            NoticeStore.get().marcaPorPermiso(jugador.method_5667(), def.id);
            InfoPanelServer.LOGGER.info("[InfoPanel] aviso '{}' entregado a {} por tener '{}'.",
                    def.id, jugador.method_7334().getName(), def.permiso);
        }
    }

    public static void register() {
        // Cada login: mandar prefs/textos/enlaces/plantilla/manifiesto, los avisos pendientes y la bienvenida.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            class_3222 jugador = handler.field_14140;
            // A null backend is only logged as the placeholder, and the join goes on regardless.
            String backend = SaldoCacheado.detected(jugador, ServerConfig.get().moneyCurrency);
            InfoPanelServer.LOGGER.info("[InfoPanel] economía para {}: {}",
                    jugador.method_7334().getName(), backend != null ? backend : "ninguna (placeholder)");
            InfoPanelServer.sendPrefs(jugador);
            InfoPanelServer.sendLang(jugador);
            InfoPanelServer.sendLinks(jugador);
            InfoPanelServer.sendTemplate(jugador);
            InfoPanelServer.sendImageManifest(jugador);
            Vestuario.sincroniza(jugador);
            NoticeStore.get().deliverOnJoin(jugador.method_5667());
            entregaAvisosPorPermiso(jugador);
            // The expiry is computed once, so the welcome and the bell tip share the same expiry,
            // one day after login.
            long caducan = System.currentTimeMillis() + BIENVENIDA_MS;
            InfoPanelApi.notify(jugador, new NavPayload.Notice("bienvenida",
                    "§e¡Bienvenido, " + jugador.method_7334().getName() + "!", "", "", "",
                    new NavPayload.NoticeExtra(List.of(), 0, caducan)));
            // …y en su primera vez, el truco de la campanita.
            if (NoticeStore.get().primeraVezCampanita(jugador.method_5667())) {
                InfoPanelApi.notify(jugador, new NavPayload.Notice("bienvenida.campanita",
                        "§7Pulsa la campanita para tus avisos.", "", "", "",
                        new NavPayload.NoticeExtra(List.of(), 0, caducan)));
            }
            // This runs last, after every notice sent during this join.
            InfoPanelServer.resendNav(jugador);
        });

        // Al salir se olvida todo lo que se guardaba en memoria de este jugador.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            // The UUID is read first because every cleanup below except the API clear is keyed by
            // it.
            java.util.UUID uuid = handler.field_14140.method_5667();
            com.galbedex.api.InfoPanelApi.clear(handler.field_14140);
            InfoPanelServer.onDisconnect(uuid);
            // This resets the C2S and image-byte windows, so a returning player starts with fresh
            // counts.
            NetworkReceivers.clearPlayer(uuid);
            SaldoCacheado.clearPlayer(uuid); // su saldo en memoria: al volver se mide de nuevo
            Tokens.olvida(uuid);
            Vestuario.olvida(uuid);
        });
    }
}
