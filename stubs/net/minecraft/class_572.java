// Stand-in for Minecraft's BipedEntityModel (yarn name): the humanoid model an armour renderer draws.
package net.minecraft;

public class class_572<T extends class_1309> extends class_583<T> {
    public final class_630 field_3398;  // head
    public final class_630 field_3394;  // hat
    public final class_630 field_3391;  // body
    public final class_630 field_3401;  // rightArm
    public final class_630 field_27433; // leftArm
    public final class_630 field_3392;  // rightLeg
    public final class_630 field_3397;  // leftLeg
    public class_573 field_3399 = class_573.field_3409; // leftArmPose
    public class_573 field_3395 = class_573.field_3409; // rightArmPose
    public boolean field_3400;          // sneaking

    /** Takes the parts head, hat, body, right_arm, left_arm, right_leg, left_leg of {@code root}. */
    public class_572(class_630 root) {
        field_3398 = root.method_32086("head");
        field_3394 = root.method_32086("hat");
        field_3391 = root.method_32086("body");
        field_3401 = root.method_32086("right_arm");
        field_27433 = root.method_32086("left_arm");
        field_3392 = root.method_32086("right_leg");
        field_3397 = root.method_32086("left_leg");
    }

    private class_630[] parts() {
        return new class_630[] {field_3398, field_3394, field_3391, field_3401, field_27433, field_3392, field_3397};
    }

    /** setVisible: every part at once. */
    public void method_2805(boolean visible) {
        for (class_630 p : parts()) p.field_3665 = visible;
    }

    /** setAngles: head follows headYaw/headPitch (degrees); arms and legs swing with the walk. */
    @Override
    public void method_17087(T entity, float limbAngle, float limbDistance, float animationProgress,
                             float headYaw, float headPitch) {
        float swing = (float) Math.cos(limbAngle * 0.6662f) * limbDistance;
        field_3398.yaw = headYaw * ((float) Math.PI / 180f);
        field_3398.pitch = headPitch * ((float) Math.PI / 180f);
        field_3401.pitch = -swing;
        field_27433.pitch = swing;
        field_3392.pitch = swing * 1.4f;
        field_3397.pitch = -swing * 1.4f;
        field_3391.pitch = field_3400 ? 0.5f : 0f;
        field_3394.copyTransform(field_3398);
    }

    /** render: every part into the consumer. */
    @Override
    public void method_2828(class_4587 matrices, class_4588 vertices, int light, int overlay, int color) {
        for (class_630 p : parts()) p.method_22698(matrices, vertices, light, overlay);
    }

    /** Stand-in (yarn copyBipedStateTo): gives another biped model this one's pose. */
    public void copyBipedStateTo(class_572<?> model) {
        model.field_3447 = field_3447;
        model.field_3449 = field_3449;
        model.field_3448 = field_3448;
        model.field_3399 = field_3399;
        model.field_3395 = field_3395;
        model.field_3400 = field_3400;
        class_630[] mine = parts(), theirs = model.parts();
        for (int i = 0; i < mine.length; i++) theirs[i].copyTransform(mine[i]);
    }

    /** ArmPose. */
    public enum class_573 {
        field_3409 // EMPTY
    }
}
