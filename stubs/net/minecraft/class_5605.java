// Stand-in for Minecraft's Dilation (yarn name): how much a box grows on each side, in pixels.
package net.minecraft;

public record class_5605(float radius) {
    public static final class_5605 NONE = new class_5605(0f);
}
