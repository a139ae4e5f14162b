package com.galbedex;

import com.galbedex.cosmetics.Cosmeticos;
import com.galbedex.hud.InfoPanelEditScreen;
import com.galbedex.hud.NotificationHud;
import com.galbedex.hud.PistaTabletHud;
import com.galbedex.hud.ScoreboardHud;
import com.galbedex.modelos.Modelos;
import com.galbedex.modelos.ModelosCliente;
import com.galbedex.nav.ImageStore;
import com.galbedex.nav.LangState;
import com.galbedex.nav.NavScreen;
import com.galbedex.nav.NoticeHistory;
import com.galbedex.net.ConfirmPayload;
import com.galbedex.net.CosmeticosPayload;
import com.galbedex.net.DynamicScreenState;
import com.galbedex.net.ImagePayloads;
import com.galbedex.net.InfoPanelNet;
import com.galbedex.net.LangPayload;
import com.galbedex.net.LinksPayload;
import com.galbedex.net.NavPayload;
import com.galbedex.net.NavState;
import com.galbedex.net.OpenNavPayload;
import com.galbedex.net.Prefs;
import com.galbedex.net.PrefsPayloads;
import com.galbedex.net.ScreenDataPayload;
import com.galbedex.net.TemplatePayload;
import com.galbedex.net.TemplateState;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public class InfoPanelClient implements ClientModInitializer {

    public static final Logger LOGGER = LoggerFactory.getLogger("InfoPanel");

    /** Se pone true por comando o tecla; se consume en el tick. */
    private static volatile boolean openEditorPending = false;
    private static volatile boolean openNavPending = false;

    /** Pide la apertura del editor en el próximo tick. */
    public static void requestOpenEditor() { openEditorPending = true; }

    /** Pide la apertura del nav en el próximo tick. */
    public static void requestOpenNav() { openNavPending = true; }

    private net.minecraft.class_304 editKey;
    private net.minecraft.class_304 navKey;

    @Override
    public void onInitializeClient() {
        // Retira configs locales viejas.
        PanelConfig.limpiarArchivosViejos();
        // Starts from the default Prefs, because nothing has come from the server yet. The Prefs
        // sync receiver copies the value again once the server sends it.
        ScoreboardHud.enabled = PanelConfig.get().hudEnabled;

        // ── Renderizado HUD ───────────────────────────────────────────────────────
        HudRenderCallback.EVENT.register(ScoreboardHud::render);
        // Comunicados/anuncios.
        HudRenderCallback.EVENT.register(NotificationHud::render);
        // Tablet de la pista.
        HudRenderCallback.EVENT.register(PistaTabletHud::render);

        // ── Red ───────────────────────────────────────────────────────────────────
        InfoPanelNet.registerType();

        // Every receiver hands its work to the client thread with execute, so this state is only
        // written on the thread where the tick and the HUD read it.
        ClientPlayNetworking.registerGlobalReceiver(TemplatePayload.ID, (payload, context) ->
                context.client().execute(() -> TemplateState.current = payload));

        ClientPlayNetworking.registerGlobalReceiver(NavPayload.ID, (payload, context) ->
                context.client().execute(() -> {
                    NavState.current = payload;
                    NotificationHud.onNavUpdate();
                }));

        ClientPlayNetworking.registerGlobalReceiver(ScreenDataPayload.ID, (payload, context) ->
                context.client().execute(() -> {
                    // The screen is cached before the open NavScreen is told, so that screen can
                    // read its own fields from the cache.
                    NavScreen.cacheScreen(payload.screen());
                    // Avisa a la pantalla abierta si fue la que pidió estos campos.
                    NavScreen.respuestaDePantalla(payload.screen());
                    // DynamicScreenState only takes a screen it accepts. Other screens are cached
                    // but do not replace the current one.
                    if (DynamicScreenState.accepts(payload.screen())) {
                        DynamicScreenState.current = payload.screen();
                    }
                }));

        ClientPlayNetworking.registerGlobalReceiver(LangPayload.ID, (payload, context) ->
                context.client().execute(() -> com.galbedex.nav.LangState.aplicar(payload.json())));

        // Enlaces configurados en el servidor.
        ClientPlayNetworking.registerGlobalReceiver(LinksPayload.ID, (payload, context) ->
                context.client().execute(() -> {
                    com.galbedex.nav.Enlaces.discord  = payload.discord();
                    com.galbedex.nav.Enlaces.confirmar = payload.confirmar();
                    com.galbedex.nav.Enlaces.tienda   = payload.tienda();
                    com.galbedex.nav.Enlaces.wiki     = payload.wiki();
                }));

        // Preferencias del usuario, guardadas en el SERVIDOR (no en su PC): llegan al entrar.
        ClientPlayNetworking.registerGlobalReceiver(PrefsPayloads.Sync.ID, (payload, context) ->
                context.client().execute(() -> {
                    PanelConfig.aplicar(payload.json());
                    // ScoreboardHud.enabled is a separate copy of hudEnabled. Without this line, a
                    // value sent by the server would not reach the HUD.
                    ScoreboardHud.enabled = PanelConfig.get().hudEnabled;
                }));

        // Imágenes del servidor: el manifiesto trae nombre+hash; pedimos solo las
        // que nos faltan, por tandas.
        ClientPlayNetworking.registerGlobalReceiver(ImagePayloads.Manifest.ID, (payload, context) ->
                context.client().execute(() -> {
                    // Each entry becomes {tipo, nombre, hash, cp as text}, the shape
                    // aplicarManifiesto takes. Only the images it returns as missing are
                    // requested.
                    java.util.List<String[]> entradas = payload.entradas().stream()
                            .map(e -> new String[]{e.tipo(), e.nombre(), e.hash(), String.valueOf(e.cp())})
                            .toList();
                    java.util.List<String[]> faltan = com.galbedex.nav.ImageStore.aplicarManifiesto(entradas);
                    if (!faltan.isEmpty()) com.galbedex.nav.ImageStore.pedirPorTandas(faltan);
                }));

        ClientPlayNetworking.registerGlobalReceiver(ImagePayloads.Data.ID, (payload, context) ->
                context.client().execute(() ->
                        com.galbedex.nav.ImageStore.guardarDelServidor(
                                payload.tipo(), payload.nombre(), payload.hash(), payload.datos())));

        // Cosméticos: el servidor manda las prendas y se aplican.
        ClientPlayNetworking.registerGlobalReceiver(CosmeticosPayload.Sync.ID, (payload, context) ->
                context.client().execute(() -> Cosmeticos.aplica(payload.prendas())));

        // ── Confirmación pedida por el servidor: solo si la pantalla abierta es el nav. ──
        ClientPlayNetworking.registerGlobalReceiver(ConfirmPayload.ID, (payload, context) ->
                context.client().execute(() -> {
                    // A confirmation that arrives while any screen other than NavScreen is open is
                    // dropped, not queued.
                    net.minecraft.class_437 pantalla = context.client().field_1755;
                    if (pantalla instanceof NavScreen nav) nav.confirmarDelServidor(payload.mensaje(), payload.ruta());
                }));

        // El servidor puede abrir directamente una pantalla concreta del nav.
        ClientPlayNetworking.registerGlobalReceiver(OpenNavPayload.ID, (payload, context) ->
                context.client().execute(() -> context.client().method_1507(new NavScreen(payload.path()))));

        // Al desconectarse (salir del servidor/mundo) se borra TODO el estado heredado, para que
        // un segundo servidor con el panel no pinte datos del primero.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            // Every holder of server-sent state is cleared here, so data from one server is never
            // shown on the next.
            TemplateState.reset();
            NavState.reset();
            DynamicScreenState.reset();
            NotificationHud.reset();
            // This also drops a preference change not yet sent, so it is never sent to the next
            // server.
            PanelConfig.reset();
            ScoreboardHud.enabled = PanelConfig.get().hudEnabled;
            NoticeHistory.reset();
            NavScreen.resetSession();
            ImageStore.resetDescarga();
            com.galbedex.nav.Enlaces.reset();
            LangState.reset();
            // Olvida los cosméticos recibidos.
            Cosmeticos.olvidaTodo();
        });

        // ── Tecla de edición de posición (por defecto: sin asignar) ───────────────
        editKey = KeyBindingHelper.registerKeyBinding(new net.minecraft.class_304(
                "key.infopanel.edit",
                net.minecraft.class_3675.class_307.field_1668,
                org.lwjgl.glfw.GLFW.GLFW_KEY_UNKNOWN, // el editor se abre con /infopanel move
                "key.categories.infopanel"
        ));

        // ── Tecla del nav (por defecto: I) ────────────────────────────────────────
        navKey = KeyBindingHelper.registerKeyBinding(new net.minecraft.class_304(
                "key.infopanel.nav",
                net.minecraft.class_3675.class_307.field_1668,
                org.lwjgl.glfw.GLFW.GLFW_KEY_I,
                "key.categories.infopanel"
        ));
        // La tablet de la pista usa la misma tecla.
        PistaTabletHud.tecla = navKey;

        // ── Comandos de cliente ────────────────────────────────────────────────────
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            // Los cambios se anotan con PanelConfig.save() y se envían al servidor.
            dispatcher.register(ClientCommandManager.literal("infopanel")
                .then(ClientCommandManager.literal("toggle")
                    .executes(ctx -> {
                        // The live flag is flipped first and then copied into the prefs. save()
                        // only marks the change, and the tick sends it.
                        ScoreboardHud.enabled = !ScoreboardHud.enabled;
                        PanelConfig.get().hudEnabled = ScoreboardHud.enabled;
                        PanelConfig.save();
                        ctx.getSource().sendFeedback(net.minecraft.class_2561.method_43470(
                                "[InfoPanel] panel " + (ScoreboardHud.enabled ? "activado" : "desactivado")));
                        // Brigadier treats a result of 1 as success.
                        return 1;
                    })
                )
                .then(ClientCommandManager.literal("move")
                    .executes(ctx -> {
                        ctx.getSource().sendFeedback(net.minecraft.class_2561.method_43470(
                                "[InfoPanel] abriendo editor de posición..."));
                        InfoPanelClient.requestOpenEditor();
                        return 1;
                    })
                )
                .then(ClientCommandManager.literal("servidores")
                    .executes(ctx -> {
                        // The list is reloaded before it is read, so the reply shows the current
                        // contents and not a stale copy.
                        com.galbedex.hud.ServidoresDeInfoPanel.recargar();
                        java.util.List<String> lista = com.galbedex.hud.ServidoresDeInfoPanel.lista();
                        ctx.getSource().sendFeedback(net.minecraft.class_2561.method_43470(
                                lista.isEmpty()
                                    ? "§7[InfoPanel] Sin lista: el panel se enseña en cualquier servidor que lo mande."
                                    : "§b[InfoPanel] El panel solo en: §f" + String.join(", ", lista)));
                        return 1;
                    })
                )
                .then(ClientCommandManager.literal("style")
                    .executes(ctx -> {
                        Prefs c = PanelConfig.get();
                        // Any value other than 1 becomes 1: 0 becomes 1, 1 becomes 0, and 2
                        // becomes 1.
                        c.style = (c.style == 1) ? 0 : 1; // alterna continuo ↔ tarjetas
                        PanelConfig.save();
                        ctx.getSource().sendFeedback(net.minecraft.class_2561.method_43470(
                                "[InfoPanel] estilo: " + (c.style == 1 ? "tarjetas separadas" : "panel continuo")));
                        return 1;
                    })
                )
            );

            // Un solo comando abre el nav.
            dispatcher.register(ClientCommandManager.literal("nav")
                .executes(ctx -> { InfoPanelClient.requestOpenNav(); return 1; }));
        });

        // ── Tick: envío de preferencias, teclas y pantallas pedidas ───────────────
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Runs every tick. PanelConfig itself limits how often anything is actually sent.
            PanelConfig.flushIfDirty(); // envía al servidor lo cambiado (agrupado, ver PanelConfig)
            com.galbedex.nav.ImageStore.tickDescarga(); // avanza la descarga de imágenes
            // Consume TODAS las pulsaciones encoladas de la tecla, no solo una por tick.
            while (editKey != null && editKey.method_1436()) { InfoPanelClient.requestOpenEditor(); }
            while (navKey  != null && navKey.method_1436())  { InfoPanelClient.requestOpenNav(); }

            // While field_1755 is not null or field_1687 is null, the flag stays set and the check
            // repeats every tick.
            if (openEditorPending && client.field_1755 == null && client.field_1687 != null) {
                openEditorPending = false;
                client.method_1507(new InfoPanelEditScreen());
            }
            if (openNavPending && client.field_1755 == null && client.field_1687 != null) {
                // The flag is cleared even when ServidoresDeInfoPanel.aqui() refuses. A refused
                // request is dropped, not replayed later.
                openNavPending = false;
                // Solo en los servidores donde el panel está permitido.
                if (com.galbedex.hud.ServidoresDeInfoPanel.aqui())
                    client.method_1507(new NavScreen());
            }
        });

        // Modelos: solo si GeckoLib está presente.
        if (Modelos.hayGeckoLib()) {
            // ModelosCliente is only touched when GeckoLib is present, so without GeckoLib none of
            // its code runs.
            ModelosCliente.registra();
        }

        LOGGER.info("[InfoPanel] cliente inicializado — panel de scoreboard activo.");
    }
}
