// Stand-in for Minecraft's BlockEntityRenderer (yarn name).
package net.minecraft;

public interface class_827<T extends class_2586> {
    /** Stand-in (yarn render). */
    void render(T entity, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light, int overlay);
}
