package com.galbedex.mixin;

import com.galbedex.InfoPanelClient;
import com.galbedex.nav.GlifosFont;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_377;
import net.minecraft.class_390;
import net.minecraft.class_9243;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Añade al principio de la cadena de proveedores de la fuente {@code default} el
 * proveedor de glifos propio.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_377.class)
public abstract class FontStorageMixin {

    /**
     * Compared against the storage's own identifier, so only the storage with exactly this id gets
     * the glyph provider.
     */
    private static final class_2960 DEFECTO = class_2960.method_60655("minecraft", "default");

    /** Sustituye la lista de proveedores que recibe {@code method_2004} por una copia con los glifos delante. */
    @ModifyVariable(method = "method_2004", at = @At("HEAD"), argsOnly = true, index = 1)
    private List<class_390.class_9241> infopanel$añadeLosGlifos(List<class_390.class_9241> fuentes) {
        try {
            class_377 yo = (class_377) (Object) this;
            // Solo se toca la fuente por defecto; el resto se queda como viene.
            if (!DEFECTO.equals(yo.method_57034())) return fuentes;

            // A copy, so the list passed in is never changed.
            List<class_390.class_9241> copia = new ArrayList<>(fuentes);
            // Index 0 places the glyphs ahead of every provider already in the list.
            copia.add(0, new class_390.class_9241(GlifosFont.INSTANCIA, class_9243.class_9244.field_49118));
            InfoPanelClient.LOGGER.debug("[InfoPanel] proveedor de glifos metido en '{}'.", yo.method_57034());
            return copia;
        } catch (Throwable t) {
            // Any Throwable, errors included, returns the original list, so loading goes on
            // without the glyphs.
            return fuentes; // la fuente no es esencial, que no caiga todo por esto
        }
    }
}
