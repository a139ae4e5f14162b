// Stand-in for GeckoLib's GeoRenderer: walks a baked bone tree and sends every cube's vertices to a buffer.
package software.bernie.geckolib.renderer;

import net.minecraft.class_4587;
import net.minecraft.class_4588;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.cache.object.GeoCube;
import software.bernie.geckolib.cache.object.GeoQuad;
import software.bernie.geckolib.cache.object.GeoVertex;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.util.RenderUtil;

public interface GeoRenderer<T> {
    GeoModel<T> getGeoModel();

    /** A hidden bone skips its cubes; its children are still drawn unless it hides them. */
    default void renderRecursively(class_4587 ms, GeoBone bone, class_4588 buffer) {
        ms.method_22903();
        RenderUtil.prepMatrixForBone(ms, bone);
        if (!bone.isHidden()) {
            for (GeoCube cube : bone.getCubes()) renderCube(ms, cube, buffer);
        }
        if (!bone.isHidingChildren()) {
            for (GeoBone child : bone.getChildBones()) renderRecursively(ms, child, buffer);
        }
        ms.method_22909();
    }

    default void renderCube(class_4587 ms, GeoCube cube, class_4588 buffer) {
        ms.method_22903();
        RenderUtil.translateToPivotPoint(ms, cube);
        RenderUtil.rotateMatrixAroundCube(ms, cube);
        RenderUtil.translateAwayFromPivotPoint(ms, cube);
        Matrix4f pose = ms.method_23760().method_23761();
        for (GeoQuad quad : cube.quads()) {
            for (GeoVertex v : quad.vertices()) {
                Vector3f p = pose.transformPosition(new Vector3f(v.position()));
                // This stub sends only vertex positions, whereas GeckoLib also writes each
                // vertex's colour, UV, overlay, light and normal.
                buffer.method_22912(p.x, p.y, p.z);
            }
        }
        ms.method_22909();
    }
}
