/*
 * Registers every InfoPanel payload id with its codec in Fabric's payload type registry, split by
 * direction: eleven server-to-client types and five client-to-server types. registerType is
 * synchronized and guarded by a flag, so calls after a successful first one return without
 * touching the registry.
 */
package com.galbedex.net;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

/** Registro centralizado de los payloads de InfoPanel y su dirección. */
public final class InfoPanelNet {

    private InfoPanelNet() { }

    /**
     * Set only after every register call has returned; if one of them throws, the flag stays false
     * and a later call runs the whole sequence again.
     */
    private static boolean registered = false;

    /** Registra todos los payloads una sola vez. */
    public static synchronized void registerType() {
        // Keeps a repeat call from registering the same ids a second time.
        if (registered) return;
        // S2C (servidor -> cliente)
        PayloadTypeRegistry.playS2C().register(TemplatePayload.ID, TemplatePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(NavPayload.ID, NavPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(ScreenDataPayload.ID, ScreenDataPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(OpenNavPayload.ID, OpenNavPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(LangPayload.ID, LangPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(LinksPayload.ID, LinksPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(ImagePayloads.Manifest.ID, ImagePayloads.Manifest.CODEC);
        PayloadTypeRegistry.playS2C().register(ImagePayloads.Data.ID, ImagePayloads.Data.CODEC);
        PayloadTypeRegistry.playS2C().register(PrefsPayloads.Sync.ID, PrefsPayloads.Sync.CODEC);
        PayloadTypeRegistry.playS2C().register(CosmeticosPayload.Sync.ID, CosmeticosPayload.Sync.CODEC);
        PayloadTypeRegistry.playS2C().register(ConfirmPayload.ID, ConfirmPayload.CODEC);
        // C2S (cliente -> servidor)
        PayloadTypeRegistry.playC2S().register(PrefsPayloads.Update.ID, PrefsPayloads.Update.CODEC);
        PayloadTypeRegistry.playC2S().register(NoticeC2SPayload.ID, NoticeC2SPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(RunNavPayload.ID, RunNavPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(OpenScreenPayload.ID, OpenScreenPayload.CODEC);
        // The image Request is the only ImagePayloads type sent client-to-server; Manifest and
        // Data above go the other way.
        PayloadTypeRegistry.playC2S().register(ImagePayloads.Request.ID, ImagePayloads.Request.CODEC);
        registered = true;
    }
}
