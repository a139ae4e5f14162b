package com.galbedex.modelos;

import java.util.function.Consumer;

import net.minecraft.class_1738;
import net.minecraft.class_1740;
import net.minecraft.class_1792;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.client.GeoRenderProvider;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Una pieza de armadura de GeckoLib. Todas las piezas son esta misma clase; el
 * {@link #tipo()} dice a qué hueco va.
 */
public class ArmaduraGeo extends class_1738 implements GeoItem {

    /**
     * Fábrica del renderizador, conectada desde el cliente. Mientras sea {@code null}
     * no se entrega ningún renderizador.
     */
    public static Consumer<Consumer<GeoRenderProvider>> fabricaRender = null;

    /** El tipo de esta pieza, guardado a mano. */
    private final class_1738.class_8051 tipo;

    public class_1738.class_8051 tipo() { return tipo; }

    public ArmaduraGeo(class_1738.class_8051 tipo, class_1792.class_1793 settings) {
        // Every piece shares the material field_7892, and only tipo differs between them. The same
        // value is also kept in the tipo field.
        super(class_1740.field_7892, tipo, settings);
        this.tipo = tipo;
    }

    @Override
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
        // If the client has not set fabricaRender when GeckoLib asks, the piece never gets a
        // renderer from this call.
        if (fabricaRender != null) fabricaRender.accept(consumer);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar registrar) {}

    /**
     * One cache per item instance, created when the instance is constructed.
     */
    private final AnimatableInstanceCache cache
            = GeckoLibUtil.createInstanceCache(this);

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() { return cache; }
}
