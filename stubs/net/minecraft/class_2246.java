// Stand-in for Minecraft's Blocks (yarn name): the vanilla blocks the code names.
package net.minecraft;

public final class class_2246 {
    private class_2246() {}

    /** AIR: what the block registry gives for an unknown id. */
    public static final class_2248 AIR = register("air", class_4970.class_2251.create().method_22488());

    /** An oak-planks-like block whose settings the Pikabus blocks copy. */
    public static final class_2248 field_10161 = register("oak_planks",
            class_4970.class_2251.create().method_9626(class_2498.field_11547));

    private static class_2248 register(String path, class_4970.class_2251 settings) {
        return class_2378.method_10230(class_7923.field_41175, class_2960.method_60655("minecraft", path),
                new class_2248(settings));
    }
}
