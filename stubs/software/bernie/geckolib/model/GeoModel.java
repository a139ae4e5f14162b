// Stand-in for GeckoLib's GeoModel: names the geo/texture/animation files and serves baked models.
// Baked models are loaded lazily from the client's resource manager and cached by id; a missing file throws.
package software.bernie.geckolib.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2960;
import net.minecraft.class_310;

import software.bernie.geckolib.animation.AnimationProcessor;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.loading.FileLoader;
import software.bernie.geckolib.loading.object.BakedModelFactory;
import software.bernie.geckolib.loading.object.GeometryTree;

public abstract class GeoModel<T> {
    /**
     * Shared by every GeoModel and never cleared, so a resource reload does not rebake a model
     * here, unlike GeckoLib, which rebuilds its cache on reload.
     */
    private static final Map<class_2960, BakedGeoModel> BAKED = new ConcurrentHashMap<>();
    private final AnimationProcessor<T> processor = new AnimationProcessor<>();

    public abstract class_2960 getModelResource(T animatable);

    public abstract class_2960 getTextureResource(T animatable);

    public abstract class_2960 getAnimationResource(T animatable);

    public BakedGeoModel getBakedModel(class_2960 location) {
        BakedGeoModel model = BAKED.computeIfAbsent(location, GeoModel::load);
        if (processor.getActiveModel() != model) processor.setActiveModel(model);
        return model;
    }

    public AnimationProcessor<T> getAnimationProcessor() {
        return processor;
    }

    private static BakedGeoModel load(class_2960 location) {
        return BakedModelFactory.getForNamespace(location.method_12836()).constructGeoModel(
                GeometryTree.fromModel(FileLoader.loadModelFile(location, class_310.method_1551().method_1478())));
    }
}
