package com.galbedex.mixin.cosmetics;

import com.galbedex.cosmetics.CosmeticArmor;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_572;
import net.minecraft.class_970;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Esconde la armadura de un hueco si ese hueco lleva un cosmético.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_970.class)
public abstract class ArmorFeatureRendererMixin {

    /**
     * Se engancha al principio de {@code method_4169}, que pinta una pieza. Si la firma
     * cambiase, el {@code require=0} lo calla en vez de tumbar el arranque.
     */
    @Inject(method = "method_4169", at = @At("HEAD"), cancellable = true, require = 0)
    private void infopanel$ocultarBajoCosmetico(
            class_4587 matrices,
            class_4597 vertexConsumers,
            class_1309 entity,
            class_1304 slot,
            int light,
            class_572<?> model,
            CallbackInfo ci) {
        // Cancelling at HEAD skips only the slot given in this call. If the injection does not
        // apply, with require=0, armour is always drawn.
        if (CosmeticArmor.oculta(entity, slot)) ci.cancel();
    }
}
