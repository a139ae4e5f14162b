// Stand-in for Minecraft's DataComponentTypes (yarn name): the component types the code uses.
package net.minecraft;

public final class class_9334 {
    private class_9334() {}

    /** CUSTOM_MODEL_DATA */
    public static final class_9331<class_9280> field_49637 = new class_9331<>("minecraft:custom_model_data");
}
