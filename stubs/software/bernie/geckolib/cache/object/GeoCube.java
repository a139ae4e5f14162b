// Stand-in for GeckoLib's GeoCube: six quads plus the pivot (pixels) and rotation (radians) of the cube.
package software.bernie.geckolib.cache.object;

import org.joml.Vector3f;

public record GeoCube(GeoQuad[] quads, Vector3f pivot, Vector3f rotation, Vector3f size, float inflate) {
}
