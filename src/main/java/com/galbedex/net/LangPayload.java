/*
 * Sends the active language bundle from server to client as one JSON string; the codec reads and
 * writes only that string, and InfoPanelNet registers it on the S2C side.
 */
package com.galbedex.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * S2C con el bundle de idioma activo en JSON.
 */
public record LangPayload(String json) implements class_8710 {

    public static final class_8710.class_9154<LangPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("infopanel", "lang"));

    public static final class_9139<class_9129, LangPayload> CODEC =
            class_9139.method_56434(class_9135.field_48554, LangPayload::json, LangPayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
