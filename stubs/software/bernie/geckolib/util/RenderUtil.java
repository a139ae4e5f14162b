// Stand-in for GeckoLib's RenderUtil: matrix steps for bones and cubes (pivots in pixels, rotations in radians).
package software.bernie.geckolib.util;

import net.minecraft.class_4587;

import org.joml.Quaternionf;
import org.joml.Vector3f;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.cache.object.GeoCube;

public final class RenderUtil {
    private RenderUtil() {}

    /** Rotates the stack around the bone's pivot. */
    public static void prepMatrixForBone(class_4587 ms, GeoBone bone) {
        // GeckoLib also applies the bone's position offset and scale here, but this stub only
        // rotates about the pivot.
        ms.method_46416(bone.getPivotX() / 16f, bone.getPivotY() / 16f, bone.getPivotZ() / 16f);
        rotate(ms, bone.getRotX(), bone.getRotY(), bone.getRotZ());
        ms.method_46416(-bone.getPivotX() / 16f, -bone.getPivotY() / 16f, -bone.getPivotZ() / 16f);
    }

    public static void translateToPivotPoint(class_4587 ms, GeoCube cube) {
        Vector3f p = cube.pivot();
        ms.method_46416(p.x / 16f, p.y / 16f, p.z / 16f);
    }

    public static void rotateMatrixAroundCube(class_4587 ms, GeoCube cube) {
        Vector3f r = cube.rotation();
        rotate(ms, r.x, r.y, r.z);
    }

    public static void translateAwayFromPivotPoint(class_4587 ms, GeoCube cube) {
        Vector3f p = cube.pivot();
        ms.method_46416(-p.x / 16f, -p.y / 16f, -p.z / 16f);
    }

    private static void rotate(class_4587 ms, float x, float y, float z) {
        if (x != 0f || y != 0f || z != 0f) ms.method_22907(new Quaternionf().rotationZYX(z, y, x));
    }
}
