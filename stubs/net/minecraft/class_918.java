// Stand-in for Minecraft's ItemRenderer (yarn name): only items with a Fabric builtin renderer draw anything.
package net.minecraft;

import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry;

public class class_918 {
    public class_918() {}

    /** renderItem(entity, stack, mode, leftHanded, matrices, vertexConsumers, world, light, overlay, seed). */
    public void method_23177(class_1309 entity, class_1799 item, class_811 renderMode, boolean leftHanded,
                             class_4587 matrices, class_4597 vertexConsumers, class_1937 world,
                             int light, int overlay, int seed) {
        if (item == null || item.method_7960()) return;
        BuiltinItemRendererRegistry.DynamicItemRenderer r = BuiltinItemRendererRegistry.INSTANCE.get(item.method_7909());
        if (r == null) return; // no baked item models in the stand-in
        matrices.method_22903();
        matrices.method_46416(-0.5f, -0.5f, -0.5f);
        r.render(item, renderMode, matrices, vertexConsumers, light, overlay);
        matrices.method_22909();
    }
}
