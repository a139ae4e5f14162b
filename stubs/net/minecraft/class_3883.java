// Stand-in for Minecraft's FeatureRendererContext (yarn name): what a feature renderer is attached to.
package net.minecraft;

public interface class_3883<T extends class_1297, M extends class_583<T>> {
    /** getModel. */
    M method_4038();
}
