// Stand-in for Minecraft's EntityType (yarn name): only the player type is needed here.
package net.minecraft;

public final class class_1299<T extends class_1297> {
    public static final class_1299<class_1657> PLAYER = new class_1299<>(class_2960.method_60655("minecraft", "player"));

    private final class_2960 id;

    private class_1299(class_2960 id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
