// Stand-in for Minecraft's RenderTickCounter (yarn name): the frame's timing, passed to HUD callbacks.
package net.minecraft;

public class class_9779 {
    private final float tickDelta;

    public class_9779(float tickDelta) {
        this.tickDelta = tickDelta;
    }

    /** Stand-in: the partial tick of this frame. */
    public float tickDelta() {
        return tickDelta;
    }
}
