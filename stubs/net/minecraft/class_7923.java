// Stand-in for Minecraft's Registries (yarn name): the block, item and block entity type registries.
package net.minecraft;

public final class class_7923 {
    private class_7923() {}

    /** BLOCK */
    public static final class_7922<class_2248> field_41175 =
            new class_7922<>("block", class_2960.method_60655("minecraft", "air"));
    /** ITEM */
    public static final class_7922<class_1792> field_41178 =
            new class_7922<>("item", class_2960.method_60655("minecraft", "air"));
    /** BLOCK_ENTITY_TYPE */
    public static final class_2378<class_2591<?>> field_41181 = new class_2378<>("block_entity_type");

    static {
        // The vanilla entries register themselves when their holder classes load; the registries are
        // assigned above, so these reads are safe even when a holder class triggered this one.
        Object blocks = class_2246.field_10161;
        Object items = class_1802.field_8162;
    }
}
