// Stand-in for GeckoLib's AnimationProcessor: knows the active model's bones by name (no animations run).
package software.bernie.geckolib.animation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;

/**
 * Indexes the active model's bones by name; unlike GeckoLib's processor, this stub runs no
 * animations.
 */
public class AnimationProcessor<T> {
    private final Map<String, GeoBone> bones = new HashMap<>();
    private BakedGeoModel activeModel;

    public void setActiveModel(BakedGeoModel model) {
        activeModel = model;
        bones.clear();
        if (model != null) collect(model.topLevelBones());
    }

    public BakedGeoModel getActiveModel() {
        return activeModel;
    }

    public GeoBone getBone(String name) {
        return bones.get(name);
    }

    private void collect(List<GeoBone> list) {
        for (GeoBone b : list) {
            bones.put(b.getName(), b);
            collect(b.getChildBones());
        }
    }
}
