// Stand-in for Minecraft's EntityModel (yarn name): a model posed from an entity.
package net.minecraft;

public abstract class class_583<T extends class_1297> extends class_3879 {
    public float field_3447;      // handSwingProgress
    public boolean field_3449;    // riding
    public boolean field_3448;    // child

    /** setAngles(entity, limbAngle, limbDistance, animationProgress, headYaw, headPitch); angles in degrees. */
    public abstract void method_17087(T entity, float limbAngle, float limbDistance, float animationProgress,
                                      float headYaw, float headPitch);
}
