// Stand-in for Minecraft's EntityModelLayers (yarn name): the layers this project uses.
package net.minecraft;

public final class class_5602 {
    private class_5602() {}

    public static final class_5601 PLAYER = layer("player", "main");
    public static final class_5601 field_27579 = layer("player", "inner_armor"); // PLAYER_INNER_ARMOR
    public static final class_5601 field_27580 = layer("player", "outer_armor"); // PLAYER_OUTER_ARMOR

    private static class_5601 layer(String id, String name) {
        return new class_5601(class_2960.method_60655("minecraft", id), name);
    }
}
