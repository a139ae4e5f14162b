// Stand-in for Minecraft's BuiltinModelItemRenderer (yarn name): code-drawn items; vanilla ones draw nothing here.
package net.minecraft;

public class class_756 {
    public class_756() {}

    /** render(stack, mode, matrices, vertexConsumers, light, overlay). */
    public void method_3166(class_1799 stack, class_811 mode, class_4587 matrices, class_4597 vertexConsumers,
                            int light, int overlay) {
    }
}
