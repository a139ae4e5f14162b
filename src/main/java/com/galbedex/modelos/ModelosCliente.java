package com.galbedex.modelos;

import com.galbedex.cosmetics.CapaCosmeticos;

import java.util.EnumMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback;
import net.minecraft.class_1007;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_5614;
import net.minecraft.class_572;

import software.bernie.geckolib.animatable.client.GeoRenderProvider;
import software.bernie.geckolib.renderer.GeoArmorRenderer;
import software.bernie.geckolib.renderer.GeoBlockRenderer;

/**
 * Renderizado del modelo 3D, en el cliente. Si el contenido de {@link Modelos} no se registró, no
 * hace nada.
 */
@Environment(EnvType.CLIENT)
public final class ModelosCliente {

    private ModelosCliente() {}

    /**
     * Registra el renderizado del Pikabus, el de la armadura friki (puesta y como ítem) y la capa
     * de cosméticos del jugador.
     */
    public static void registra() {
        // Without registration, PIKABUS_BE is null and there are no armour items, so nothing here
        // can be wired.
        if (!Modelos.disponible())
            return;

        BlockEntityRendererRegistry.register(Modelos.PIKABUS_BE, Render::new);

        // Cosmético equipable: el rostro friki, pintado con un GeoArmorRenderer por hueco.
        ArmaduraGeo.fabricaRender = consumer -> consumer.accept(new ProveedorArmadura());

        CatalogoArmaduras.registra();

        // Capa de cosméticos en los renderers de jugador.
        LivingEntityFeatureRendererRegistrationCallback.EVENT.register((tipo, renderizador, ayudante, ctx) -> {
            // Only renderers that are a class_1007 get the cosmetics layer.
            if (renderizador instanceof class_1007 jugador) {
                ayudante.register(new CapaCosmeticos(jugador, ctx.method_32170()));
            }
        });

        ClientPlayConnectionEvents.JOIN.register((h, sender, mc) -> { });

        // Ítems 3D de la armadura: un único render compartido por las cuatro piezas.
        RenderItemArmadura render = new RenderItemArmadura();
        // All four pieces share one renderer and therefore one model. Each call sets the stack on
        // that model before drawing.
        for (ArmaduraGeo pieza : Modelos.armadura()) {
            BuiltinItemRendererRegistry.INSTANCE.register(pieza, (pila, modo, ms, buffers, luz, overlay) ->
                    render.method_3166(pila, modo, ms, buffers, luz, overlay));
        }
    }

    // Proveedor de GeckoLib para la armadura puesta: un render y su modelo por hueco, creados
    // la primera vez que se piden.
    @Environment(EnvType.CLIENT)
    private static class ProveedorArmadura implements GeoRenderProvider {
        /** Render y modelo de cada hueco. */
        private final Map<class_1304, Pareja> porHueco = new EnumMap<>(class_1304.class);

        @Environment(EnvType.CLIENT)
        private record Pareja(GeoArmorRenderer<ArmaduraGeo> render, ModeloArmadura modelo) {}

        @Override
        public <T extends class_1309> class_572<?>
                getGeoArmorRenderer(T entidad, class_1799 pila, class_1304 hueco, class_572<T> base) {
            // One renderer and model per slot, created on first request and kept for later calls.
            Pareja p = porHueco.computeIfAbsent(hueco, h -> {
                ModeloArmadura m = new ModeloArmadura();
                return new Pareja(new GeoArmorRenderer<>(m), m);
            });
            // The same model serves every entity wearing this slot, so the stack is set on every
            // request before the renderer is returned.
            p.modelo().usa(pila, hueco);
            return p.render();
        }
    }

    /**
     * Renderizado del bloque del Pikabus con {@link ModeloPikabus}.
     */
    @Environment(EnvType.CLIENT)
    public static class Render extends GeoBlockRenderer<EntidadPikabus> {
        /**
         * ctx is not used; the renderer only needs a new ModeloPikabus.
         */
        public Render(class_5614.class_5615 ctx) {
            super(new ModeloPikabus());
        }
    }
}
