// Stand-in for Minecraft's DiffuseLighting (yarn name): lighting setup, nothing to do without a GPU.
package net.minecraft;

public final class class_308 {
    private class_308() {}

    /** enableGuiDepthLighting. */
    public static void method_24211() {}
}
