package com.galbedex.modelos;

import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * La entidad de bloque de una pieza del pikabus. Lleva la caché de animación de
 * GeckoLib y sabe qué {@link #pieza() pieza} es por su bloque.
 */
public class EntidadPikabus extends class_2586 implements GeoBlockEntity {

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public EntidadPikabus(class_2338 pos, class_2680 state) {
        // Every instance uses the single type Modelos.PIKABUS_BE, whatever piece its block is.
        super(Modelos.PIKABUS_BE, pos, state);
    }

    /** La pieza de este bloque, o {@link PiezaPikabus#BLOQUE} si el bloque no es un pikabus. */
    public PiezaPikabus pieza() {
        // Read from the current block state on each call and never stored, so the entity has
        // nothing of its own to save for it.
        return this.method_11010().method_26204() instanceof BloquePikabus b ? b.pieza() : PiezaPikabus.BLOQUE;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar registrar) {}

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() { return cache; }
}
