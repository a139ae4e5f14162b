// Stand-in for Minecraft's ArmorFeatureRenderer (yarn name): the vanilla armour layer (target of a mixin).
package net.minecraft;

public class class_970<T extends class_1309, M extends class_572<T>, A extends class_572<T>> extends class_3887<T, M> {
    private static final class_1304[] SLOTS = {
            class_1304.field_6174, class_1304.field_6166, class_1304.field_6172, class_1304.field_6169};
    private final A innerModel;
    private final A outerModel;

    public class_970(class_3883<T, M> context, A innerModel, A outerModel) {
        super(context);
        this.innerModel = innerModel;
        this.outerModel = outerModel;
    }

    @Override
    public void method_4199(class_4587 matrices, class_4597 vertexConsumers, int light, T entity,
                            float limbAngle, float limbDistance, float tickDelta,
                            float animationProgress, float headYaw, float headPitch) {
        for (class_1304 slot : SLOTS) {
            method_4169(matrices, vertexConsumers, entity, slot, light,
                    slot == class_1304.field_6172 ? innerModel : outerModel);
        }
    }

    /** renderArmor: stand-in entities carry no vanilla armour, so there is nothing to draw. */
    private void method_4169(class_4587 matrices, class_4597 vertexConsumers, T entity, class_1304 armorSlot,
                             int light, A model) {
    }
}
