// Stand-in for Minecraft's ModelTransform (yarn name): a part's pivot (pixels) and rotation (radians).
package net.minecraft;

public record class_5603(float pivotX, float pivotY, float pivotZ, float pitch, float yaw, float roll) {
    public static final class_5603 field_27701 = new class_5603(0f, 0f, 0f, 0f, 0f, 0f);

    public static class_5603 pivot(float x, float y, float z) {
        return new class_5603(x, y, z, 0f, 0f, 0f);
    }
}
