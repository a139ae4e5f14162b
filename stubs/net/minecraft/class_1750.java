// Stand-in for Minecraft's ItemPlacementContext (yarn name): who places a block, and which way they face.
package net.minecraft;

public class class_1750 {
    private final class_1657 player;
    private final class_2350 playerFacing;
    private final class_2338 pos;

    public class_1750(class_1657 player, class_2350 playerFacing, class_2338 pos) {
        if (!playerFacing.isHorizontal()) throw new IllegalArgumentException("Facing must be horizontal: " + playerFacing);
        this.player = player;
        this.playerFacing = playerFacing;
        this.pos = pos;
    }

    public class_1657 getPlayer() { return player; }

    public class_2338 getBlockPos() { return pos; }

    /** getHorizontalPlayerFacing */
    public class_2350 method_8042() { return playerFacing; }
}
