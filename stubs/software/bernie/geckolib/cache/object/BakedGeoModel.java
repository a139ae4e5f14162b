// Stand-in for GeckoLib's BakedGeoModel: the baked bone tree of one .geo.json.
package software.bernie.geckolib.cache.object;

import java.util.List;

public record BakedGeoModel(List<GeoBone> topLevelBones) {
}
