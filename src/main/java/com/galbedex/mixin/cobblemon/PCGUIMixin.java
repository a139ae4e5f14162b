package com.galbedex.mixin.cobblemon;

import com.cobblemon.mod.common.client.gui.pc.PCGUI;
import com.galbedex.cobblemon.PokemonActions;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Pinta los botones de acciones de pokémon sobre la vista de la PC de Cobblemon.
 */
@Environment(EnvType.CLIENT)
@Mixin(PCGUI.class)
public abstract class PCGUIMixin extends class_437 {

    /**
     * The fixed PC screen size, passed to PokemonActions.colocar together with field_22789 and
     * field_22790.
     */
    private static final int ANCHO = 349;
    private static final int ALTO = 205;

    /**
     * Mixin never calls this; it exists only so the class_437 superclass constructor is satisfied.
     */
    private PCGUIMixin(class_2561 title) {
        super(title);
    }

    /**
     * TAIL runs after the rest of the target method, so the buttons are added after whatever it
     * adds.
     */
    @Inject(method = "method_25426", at = @At("TAIL"), require = 0)
    private void infopanel$accionesDePokemon(CallbackInfo ci) {
        // require=0: si Cobblemon cambia el nombre del método, esto se apaga en vez
        // de tirar todo abajo.
        PCGUI self = (PCGUI) (Object) this;

        // Tamaño fijo de la pantalla de la PC.
        PokemonActions.colocar("pc", field_22789, field_22790, ANCHO, ALTO,
                self::getPreviewPokemon$common, boton -> method_37063(boton));
    }
}
