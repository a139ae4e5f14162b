/*
 * Carries a message and a route from server to client, so the client can ask for confirmation
 * before that route runs; InfoPanelNet registers its id and codec on the S2C side.
 */
package com.galbedex.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * S2C: pide al cliente confirmar {@code mensaje} antes de ejecutar {@code ruta}.
 */
public record ConfirmPayload(String mensaje, String ruta) implements class_8710 {

    public static final class_8710.class_9154<ConfirmPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("infopanel", "confirmar"));

    /**
     * Writes mensaje then ruta, the same order as the record's constructor arguments.
     */
    public static final class_9139<class_9129, ConfirmPayload> CODEC =
            class_9139.method_56435(class_9135.field_48554, ConfirmPayload::mensaje,
                    class_9135.field_48554, ConfirmPayload::ruta, ConfirmPayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
