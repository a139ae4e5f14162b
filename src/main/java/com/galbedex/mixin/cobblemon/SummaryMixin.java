/*
 * Adds the pokémon action buttons to Cobblemon's party summary screen once its method_25426 step
 * ends. It hands PokemonActions.colocar the key "party", the current screen size, the fixed
 * 331×161 panel size and the selected-pokémon supplier, and adds each button it gets back through
 * method_37063.
 */
package com.galbedex.mixin.cobblemon;

import com.cobblemon.mod.common.client.gui.summary.Summary;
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
 * Lo mismo, sobre el resumen de un pokémon del equipo.
 */
@Environment(EnvType.CLIENT)
@Mixin(Summary.class)
public abstract class SummaryMixin extends class_437 {

    private static final int ANCHO = 331;
    private static final int ALTO = 161;

    private SummaryMixin(class_2561 title) {
        super(title);
    }

    /**
     * With require = 0, a Summary class that lacks a matching method skips this hook and the game
     * keeps loading.
     */
    @Inject(method = "method_25426", at = @At("TAIL"), require = 0)
    private void infopanel$accionesDePokemon(CallbackInfo ci) {
        Summary self = (Summary) (Object) this;

        // Tamaño fijo de la pantalla de resumen.
        PokemonActions.colocar("party", field_22789, field_22790, ANCHO, ALTO,
                self::getSelectedPokemon$common, boton -> method_37063(boton));
    }
}
