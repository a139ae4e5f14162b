/*
 * Wraps a single path string in a payload whose CODEC writes and reads only that string, tagged
 * with ID.
 */
package com.galbedex.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Pide abrir el navegador en la ruta path. */
public record OpenNavPayload(String path) implements class_8710 {
    public static final class_8710.class_9154<OpenNavPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("infopanel", "open_nav"));
    public static final class_9139<class_9129, OpenNavPayload> CODEC =
            class_9139.method_56434(class_9135.field_48554, OpenNavPayload::path, OpenNavPayload::new);
    /**
     * Returns the static ID, so every instance reports the "open_nav" identifier in the
     * "infopanel" namespace.
     */
    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
