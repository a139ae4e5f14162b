// Stand-in for Minecraft's Model (yarn name): something that can be drawn into a vertex consumer.
package net.minecraft;

public abstract class class_3879 {
    /** render(matrices, vertices, light, overlay, color). */
    public abstract void method_2828(class_4587 matrices, class_4588 vertices, int light, int overlay, int color);
}
