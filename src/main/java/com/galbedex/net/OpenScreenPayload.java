/*
 * Asks for the screen at a path with a prefetch flag; CODEC writes path and then prefetch, and
 * reads them back in that order.
 */
package com.galbedex.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Pide la pantalla de path, con la bandera prefetch.
 */
public record OpenScreenPayload(String path, boolean prefetch) implements class_8710 {
    public static final class_8710.class_9154<OpenScreenPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("infopanel", "open_screen"));
    /**
     * The one-argument form sets prefetch to false, so callers that pass only a path get a plain
     * request.
     */
    public OpenScreenPayload(String path) { this(path, false); }
    public static final class_9139<class_9129, OpenScreenPayload> CODEC = class_9139.method_56435(
            class_9135.field_48554, OpenScreenPayload::path,
            class_9135.field_48547, OpenScreenPayload::prefetch,
            OpenScreenPayload::new
    );
    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
