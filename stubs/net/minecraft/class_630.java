// Stand-in for Minecraft's ModelPart (yarn name): a tree of boxes with a pivot and a rotation.
package net.minecraft;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector4f;

public final class class_630 {
    // Public here; the real mod opens them with an access widener.
    public final List<class_628> field_3663;
    public final Map<String, class_630> field_3661;
    public boolean field_3665 = true;
    public boolean field_38456;

    // Pose (stand-in only; readable names): pivot in pixels, angles in radians.
    public float pivotX, pivotY, pivotZ, pitch, yaw, roll;
    public float xScale = 1f, yScale = 1f, zScale = 1f;
    private class_5603 defaultTransform = class_5603.field_27701;

    public class_630(List<class_628> cuboids, Map<String, class_630> children) {
        this.field_3663 = cuboids;
        this.field_3661 = children;
    }

    public class_630 method_32086(String name) {
        class_630 child = field_3661.get(name);
        if (child == null) throw new NoSuchElementException("Can't find part " + name);
        return child;
    }

    public void setTransform(class_5603 t) {
        pivotX = t.pivotX(); pivotY = t.pivotY(); pivotZ = t.pivotZ();
        pitch = t.pitch(); yaw = t.yaw(); roll = t.roll();
    }

    public void setDefaultTransform(class_5603 t) { defaultTransform = t; }

    /** Back to the pose it was built with (whole subtree). */
    public void resetTransform() {
        setTransform(defaultTransform);
        xScale = yScale = zScale = 1f;
        for (class_630 c : field_3661.values()) c.resetTransform();
    }

    public void copyTransform(class_630 other) {
        pivotX = other.pivotX; pivotY = other.pivotY; pivotZ = other.pivotZ;
        pitch = other.pitch; yaw = other.yaw; roll = other.roll;
        xScale = other.xScale; yScale = other.yScale; zScale = other.zScale;
    }

    /** Applies this part's pivot, rotation and scale to the stack (pixels → blocks /16). */
    public void method_22703(class_4587 ms) {
        ms.method_46416(pivotX / 16f, pivotY / 16f, pivotZ / 16f);
        if (pitch != 0f || yaw != 0f || roll != 0f) {
            ms.method_22907(new Quaternionf().rotationZYX(roll, yaw, pitch));
        }
        if (xScale != 1f || yScale != 1f || zScale != 1f) ms.method_22905(xScale, yScale, zScale);
    }

    /** Sends the corners of every visible box, transformed, to the consumer (6 faces × 4 vertices).
     *  An invisible part hides its children too; a hidden one only its own boxes. */
    public void method_22698(class_4587 ms, class_4588 vertices, int light, int overlay) {
        if (!field_3665) return;
        ms.method_22903();
        method_22703(ms);
        Matrix4f m = ms.method_23760().method_23761();
        if (!field_38456) for (class_628 c : field_3663) c.emit(m, vertices);
        for (class_630 child : field_3661.values()) child.method_22698(ms, vertices, light, overlay);
        ms.method_22909();
    }

    /** A box, in pixels. */
    public static final class class_628 {
        public final float field_3645, field_3644, field_3643; // minX, minY, minZ
        public final float field_3648, field_3647, field_3646; // maxX, maxY, maxZ
        private final float grow;

        public class_628(float x, float y, float z, float sizeX, float sizeY, float sizeZ, float grow) {
            field_3645 = x; field_3644 = y; field_3643 = z;
            field_3648 = x + sizeX; field_3647 = y + sizeY; field_3646 = z + sizeZ;
            this.grow = grow;
        }

        private static final int[][] FACES = {
                {0, 1, 3, 2}, {4, 6, 7, 5}, {0, 4, 5, 1}, {2, 3, 7, 6}, {0, 2, 6, 4}, {1, 5, 7, 3}};

        void emit(Matrix4f m, class_4588 out) {
            float x0 = (field_3645 - grow) / 16f, y0 = (field_3644 - grow) / 16f, z0 = (field_3643 - grow) / 16f;
            float x1 = (field_3648 + grow) / 16f, y1 = (field_3647 + grow) / 16f, z1 = (field_3646 + grow) / 16f;
            for (int[] face : FACES) {
                for (int i : face) {
                    Vector4f v = m.transform(new Vector4f((i & 1) == 0 ? x0 : x1,
                            (i & 2) == 0 ? y0 : y1, (i & 4) == 0 ? z0 : z1, 1f));
                    out.method_22912(v.x, v.y, v.z);
                }
            }
        }
    }
}
