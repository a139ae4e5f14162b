/*
 * Draws through GeckoLib the cosmetic pieces that Cosmeticos records for each rendered player. For
 * each slot in HUECOS it fetches the stored stack and picks one of two bodies, and visibilidad
 * switches on only that slot's parts.
 */
package com.galbedex.cosmetics;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_3883;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5599;
import net.minecraft.class_5602;
import net.minecraft.class_572;
import net.minecraft.class_591;
import net.minecraft.class_742;

import software.bernie.geckolib.util.InternalUtil;

/**
 * Capa que pinta con GeckoLib los cosméticos que lleva el jugador: el cuerpo
 * interior para las grebas y el exterior para el resto.
 */
@Environment(EnvType.CLIENT)
public class CapaCosmeticos
        extends class_3887<class_742, class_591<class_742>> {

    /**
     * Slots are drawn in this order. Cosmeticos.hueco maps "helmet", "chestplate", "leggings" and
     * "boots" to field_6169, field_6174, field_6172 and field_6166.
     */
    private static final class_1304[] HUECOS = {
            class_1304.field_6174, class_1304.field_6172,
            class_1304.field_6166, class_1304.field_6169};

    /**
     * Used only for the leggings slot (field_6172). The other three slots use exterior.
     */
    private final class_572<class_742> interior;
    private final class_572<class_742> exterior;

    public CapaCosmeticos(class_3883<class_742, class_591<class_742>> contexto,
                          class_5599 modelos) {
        super(contexto);
        // Both bodies are baked once here, so each render call reuses them.
        this.interior = new class_572<>(modelos.method_32072(class_5602.field_27579));
        this.exterior = new class_572<>(modelos.method_32072(class_5602.field_27580));
    }

    @Override
    public void method_4199(class_4587 ms, class_4597 buffers, int luz,
                            class_742 jugador, float limbAngle, float limbDistance,
                            float tickDelta, float animationProgress,
                            float headYaw, float headPitch) {
        for (class_1304 hueco : HUECOS) {
            class_1799 prenda = Cosmeticos.de(jugador, hueco);
            // There is no stack when the player wears nothing in this slot, and also when the
            // entity is not a player.
            if (prenda == null) continue;

            class_572<class_742> base = hueco == class_1304.field_6172
                    ? interior : exterior;
            // Passes the parent's context model from method_17165(), the chosen body, and
            // visibilidad as the callback that selects the visible parts.
            InternalUtil.tryRenderGeoArmorPiece(ms, buffers, jugador, prenda, hueco,
                    method_17165(), base, tickDelta, luz,
                    limbAngle, limbDistance, animationProgress, headYaw, headPitch,
                    CapaCosmeticos::visibilidad);
        }
    }

    /** Deja el cuerpo a cero y solo pinta lo que cuelga del hueco pedido. */
    static void visibilidad(class_572<?> cuerpo, class_1304 hueco) {
        // Hides every part first, so parts turned on for an earlier slot do not carry over into
        // this one.
        cuerpo.method_2805(false);
        switch (hueco) {
            case field_6169 -> {
                cuerpo.field_3398.field_3665 = true;
                cuerpo.field_3394.field_3665 = true;
            }
            case field_6174 -> {
                cuerpo.field_3391.field_3665 = true;
                cuerpo.field_3401.field_3665 = true;
                cuerpo.field_27433.field_3665 = true;
            }
            case field_6172 -> {
                cuerpo.field_3391.field_3665 = true;
                cuerpo.field_3392.field_3665 = true;
                cuerpo.field_3397.field_3665 = true;
            }
            case field_6166 -> {
                cuerpo.field_3392.field_3665 = true;
                cuerpo.field_3397.field_3665 = true;
            }
            // Any other slot leaves the body fully hidden.
            default -> {}
        }
    }
}
