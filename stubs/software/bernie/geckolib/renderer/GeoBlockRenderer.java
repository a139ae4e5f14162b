// Stand-in for GeckoLib's GeoBlockRenderer: draws a block entity's geo model.
package software.bernie.geckolib.renderer;

import net.minecraft.class_1921;
import net.minecraft.class_2586;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_827;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.model.GeoModel;

public class GeoBlockRenderer<T extends class_2586> implements class_827<T>, GeoRenderer<T> {
    protected final GeoModel<T> model;

    public GeoBlockRenderer(GeoModel<T> model) {
        this.model = model;
    }

    @Override
    public GeoModel<T> getGeoModel() {
        return model;
    }

    @Override
    public void render(T entity, float tickDelta, class_4587 ms, class_4597 vertexConsumers, int light, int overlay) {
        // GeckoLib runs the model's animations and turns the model to the block's facing before
        // drawing, but this stub draws the baked bones unanimated and unrotated.
        BakedGeoModel baked = model.getBakedModel(model.getModelResource(entity));
        class_4588 buffer = vertexConsumers.getBuffer(class_1921.method_23578(model.getTextureResource(entity)));
        ms.method_22903();
        ms.method_46416(0.5f, 0f, 0.5f);
        for (GeoBone bone : baked.topLevelBones()) renderRecursively(ms, bone, buffer);
        ms.method_22909();
    }
}
