// Stand-in for Minecraft's VertexConsumer (yarn name): receives the vertices of what is drawn.
package net.minecraft;

public interface class_4588 {
    /** vertex(x, y, z), already in the stack's space. */
    class_4588 method_22912(float x, float y, float z);
}
