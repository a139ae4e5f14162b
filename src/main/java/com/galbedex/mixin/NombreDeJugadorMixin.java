package com.galbedex.mixin;

import com.galbedex.api.NombreEnChat;

import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Le pone la ropa al nombre del jugador.
 *
 * <p>Inyecta al final de {@code method_5476} y, si hay algún trozo de
 * {@link NombreEnChat}, cambia el nombre por el vestido. Si la decoración devuelve
 * el mismo objeto, no se toca el valor de retorno.
 */
@Mixin(class_1657.class)
public abstract class NombreDeJugadorMixin {

    /** {@code method_5476}: el nombre que se muestra del jugador. */
    @Inject(method = "method_5476", at = @At("RETURN"), cancellable = true)
    private void infopanel$vísteleElNombre(CallbackInfoReturnable<class_2561> cir) {
        // Early exit before any cast or call when nothing decorates, since this runs on every call
        // of method_5476.
        if (!NombreEnChat.hayTrozos()) return;     // nadie decora
        class_1657 yo = (class_1657) (Object) this;
        // Solo jugadores del servidor.
        if (!(yo instanceof class_3222 jugador)) return;

        class_2561 base = cir.getReturnValue();
        // A null name is passed through as it is and never decorated.
        if (base == null) return;

        // The identity comparison below, not equals, decides whether the return value is replaced.
        class_2561 vestido = NombreEnChat.decora(jugador, base);
        // Si nadie pintó trozo, mismo objeto: no piso el retorno por no hacer nada.
        if (vestido != base) cir.setReturnValue(vestido);
    }
}
