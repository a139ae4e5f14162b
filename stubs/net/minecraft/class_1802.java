// Stand-in for Minecraft's Items (yarn name): the vanilla items the code names.
package net.minecraft;

public final class class_1802 {
    private class_1802() {}

    /** AIR: what the item registry gives for an unknown id. */
    public static final class_1792 field_8162 = class_2378.method_10230(class_7923.field_41178,
            class_2960.method_60655("minecraft", "air"), new class_1792(new class_1792.class_1793()));
}
