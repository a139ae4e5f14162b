package com.galbedex.net;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_4844;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Canal dedicado a los <b>cosméticos</b>: qué modelo lleva cada jugador en cada hueco.
 *
 * <ul>
 *   <li>S2C {@link Sync}: asignaciones jugador → modelo por hueco.</li>
 * </ul>
 */
public final class CosmeticosPayload {

    private CosmeticosPayload() { }

    public record Prenda(UUID jugador, String hueco, int modelo) {
        /**
         * Wire order is jugador, hueco, modelo. Changing it breaks decoding on the other side.
         */
        public static final class_9139<class_9129, Prenda> CODEC = class_9139.method_56436(
                class_4844.field_48453, Prenda::jugador,
                class_9135.field_48554, Prenda::hueco,
                class_9135.field_48550, Prenda::modelo, Prenda::new);
    }

    /** S2C · asignaciones de cosméticos por jugador y hueco. */
    public record Sync(List<Prenda> prendas) implements class_8710 {
        /**
         * Client and server must use the same id string. Renaming it on one side only breaks the
         * channel.
         */
        public static final class_8710.class_9154<Sync> ID =
                new class_8710.class_9154<>(class_2960.method_60655("infopanel", "cosmeticos"));
        /**
         * One packet carries the whole list, and every element is encoded with Prenda.CODEC.
         */
        public static final class_9139<class_9129, Sync> CODEC = class_9139.method_56434(
                Prenda.CODEC.method_56433(class_9135.method_56363()), Sync::prendas, Sync::new);

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
}
