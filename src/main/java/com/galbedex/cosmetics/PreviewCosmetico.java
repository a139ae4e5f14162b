package com.galbedex.cosmetics;

import com.galbedex.modelos.ArmaduraGeo;

import java.util.EnumMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5599;
import net.minecraft.class_5602;
import net.minecraft.class_572;
import net.minecraft.class_591;
import net.minecraft.class_742;

import software.bernie.geckolib.util.InternalUtil;

/**
 * Vista previa de cosméticos: dibuja las prendas que lleva el jugador más una
 * pieza de prueba, con unos cuerpos propios. Sin GeckoLib no se dibuja nada.
 */
@Environment(EnvType.CLIENT)
public final class PreviewCosmetico {

    private PreviewCosmetico() {}

    private static final class_1304[] HUECOS = {
            class_1304.field_6174, class_1304.field_6172,
            class_1304.field_6166, class_1304.field_6169};

    /**
     * These are created lazily on first draw and dropped by olvidaCuerpos.
     */
    private static class_572<class_742> interior;
    private static class_572<class_742> exterior;

    /** Suelta los cuerpos para que se vuelvan a crear. */
    public static void olvidaCuerpos() {
        // The next preparaCuerpos call rebuilds both.
        interior = null;
        exterior = null;
    }

    /**
     * Dibuja lo que lleva el jugador más la pieza de prueba, que sustituye a la
     * puesta en su mismo hueco. Devuelve si la prueba era una pieza de armadura.
     */
    public static boolean dibuja(class_4587 ms, class_4597 buffers, class_742 jugador,
                                 class_591<class_742> modeloJugador,
                                 class_1799 prueba) {
        // Without GeckoLib this returns false, even when the test item is an armour piece.
        if (!Cosmeticos.hayMotor()) return false;

        Map<class_1304, class_1799> puestos = new EnumMap<>(class_1304.class);
        for (class_1304 hueco : HUECOS) {
            class_1799 lleva = Cosmeticos.de(jugador, hueco);
            if (lleva != null) puestos.put(hueco, lleva);
        }
        // The test stack counts only when it is non-empty and its item is an ArmaduraGeo.
        boolean esPieza = prueba != null && !prueba.method_7960()
                && prueba.method_7909() instanceof ArmaduraGeo;
        // The EnumMap is keyed by slot, so the test piece replaces whatever is worn in that slot.
        if (esPieza) puestos.put(hueco((ArmaduraGeo) prueba.method_7909()), prueba);

        // Sin nada que pintar.
        if (puestos.isEmpty()) return esPieza;

        // Bodies are built only when something will be drawn.
        preparaCuerpos();
        for (class_1304 hueco : HUECOS) {
            class_1799 pila = puestos.get(hueco);
            if (pila == null) continue;

            class_572<class_742> base = hueco == class_1304.field_6172 ? interior : exterior;
            // A fixed light value and zero for tickDelta and every angle keep the drawing
            // independent of the player's movement.
            InternalUtil.tryRenderGeoArmorPiece(ms, buffers, jugador, pila, hueco,
                    modeloJugador, base, 0.0F, 0xF000F0, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F,
                    CapaCosmeticos::visibilidad);
        }
        return esPieza;
    }

    /** Los cuerpos se crean la primera vez que hacen falta. */
    private static void preparaCuerpos() {
        // Both fields are always set together, so checking exterior alone covers both.
        if (exterior != null) return;
        class_5599 loader = class_310.method_1551().method_31974();
        interior = new class_572<>(loader.method_32072(class_5602.field_27579));
        exterior = new class_572<>(loader.method_32072(class_5602.field_27580));
    }

    /**
     * This is the inverse of Cosmeticos.tipo. Any other armour type maps to the helmet slot.
     */
    private static class_1304 hueco(ArmaduraGeo pieza) {
        return switch (pieza.tipo()) {
            case field_41935 -> class_1304.field_6174;
            case field_41936 -> class_1304.field_6172;
            case field_41937 -> class_1304.field_6166;
            default -> class_1304.field_6169;
        };
    }
}
