// Stand-in for Minecraft's BlockRotation (yarn name): a quarter-turn rotation about the vertical axis.
package net.minecraft;

public enum class_2470 {
    NONE(0),
    CLOCKWISE_90(1),
    CLOCKWISE_180(2),
    COUNTERCLOCKWISE_90(3);

    private final int quarterTurns;

    class_2470(int quarterTurns) {
        this.quarterTurns = quarterTurns;
    }

    /** rotate: vertical directions stay as they are. */
    public class_2350 method_10503(class_2350 direction) {
        if (!direction.isHorizontal()) return direction;
        class_2350 d = direction;
        for (int i = 0; i < quarterTurns; i++) d = d.rotateYClockwise();
        return d;
    }
}
