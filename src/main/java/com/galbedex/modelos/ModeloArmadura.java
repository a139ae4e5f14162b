package com.galbedex.modelos;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_9280;
import net.minecraft.class_9334;

import software.bernie.geckolib.model.GeoModel;

/**
 * Resuelve la textura y el modelo del <b>rostro friki</b> de la armadura, según la pila que se
 * esté pintando.
 *
 * <p>Cada pieza sigue el patrón:
 * {@code assets/infopanel/geo/armadura/<nombre>/<hueco>.geo.json} y {@code .../textures/armadura/<nombre>/<hueco>.png}.
 * Las piezas que no existan para un rostro se toman de la carpeta {@code vacio}.
 *
 * <p>{@link #getAnimationResource} resuelve al {@code pikabus.animation.json} compartido.
 */
@Environment(EnvType.CLIENT)
public class ModeloArmadura extends GeoModel<ArmaduraGeo> {

    /** Carpeta de recursos para piezas que falten en un rostro. */
    private static final String RESPALDO = "vacio";

    /** Pila que se está renderizando, para leer su rostro.
     * Se reemplaza justo antes de pintarla. */
    private class_1799 pilaActual = class_1799.field_8037;


    /**
     * Null is stored as class_1799.field_8037, so armadura() and nombreHueco() can read pilaActual
     * without a null check. This model instance is reused for other stacks, so this must be called
     * before each render.
     */
    void usa(class_1799 pila) {
        this.pilaActual = pila == null ? class_1799.field_8037 : pila;
    }

    /** Variante con hueco; el hueco se ignora, se deduce del ítem de la pila. */
    void usa(class_1799 pila, class_1304 hueco) {
        usa(pila);
    }

    @Override
    public class_2960 getModelResource(ArmaduraGeo pieza) {
        // The pieza argument is not used. The path comes from pilaActual, so usa must have run
        // first.
        return existente("geo/armadura/%s/%s.geo.json");
    }

    @Override
    public class_2960 getTextureResource(ArmaduraGeo pieza) {
        return existente("textures/armadura/%s/%s.png");
    }

    /** Animación compartida con el Pikabus, igual para todos los rostros. */
    @Override
    public class_2960 getAnimationResource(ArmaduraGeo pieza) {
        return class_2960.method_60655("infopanel", "animations/pikabus.animation.json");
    }

    /**
     * Ruta del rostro concreto, con respaldo a la carpeta {@code vacio} si el gestor de recursos
     * del cliente no encuentra la pieza para él.
     */
    private class_2960 existente(String patron) {
        // The slot name is computed once, so the face path and the fallback path always share the
        // same file name.
        String hueco = nombreHueco();
        class_2960 id = class_2960.method_60655("infopanel", String.format(patron, armadura(), hueco));
        class_310 mc = class_310.method_1551();
        // Only the face path is checked. The vacio path is returned unchecked. If mc is null, the
        // face path is returned without a check.
        if (mc != null && mc.method_1478().method_14486(id).isEmpty()) {
            id = class_2960.method_60655("infopanel", String.format(patron, RESPALDO, hueco));
        }
        return id;
    }

    /**
     * Carpeta del rostro concreto, según el dato de modelo personalizado de la pila, traducido por
     * {@link CatalogoArmaduras}. Sin él, {@code prueba}.
     */
    private String armadura() {
        class_9280 cmd = pilaActual.method_57824(class_9334.field_49637);
        return cmd == null ? CatalogoArmaduras.DEFECTO : CatalogoArmaduras.nombre(cmd.comp_2382());
    }

    /** Nombre de archivo del hueco ({@code helmet} | {@code chestplate} | {@code leggings} | {@code boots}). */
    private String nombreHueco() {
        // A stack whose item is not an ArmaduraGeo, and any tipo other than the three listed,
        // resolves to helmet.
        if (pilaActual.method_7909() instanceof ArmaduraGeo geo) {
            return switch (geo.tipo()) {
                case field_41935 -> "chestplate";
                case field_41936 -> "leggings";
                case field_41937 -> "boots";
                default -> "helmet";
            };
        }
        return "helmet";
    }
}
