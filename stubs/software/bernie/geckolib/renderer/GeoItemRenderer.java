// Stand-in for GeckoLib's GeoItemRenderer: draws an item's geo model (a Fabric builtin item renderer).
package software.bernie.geckolib.renderer;

import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_756;
import net.minecraft.class_811;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.model.GeoModel;

public class GeoItemRenderer<T> extends class_756 implements GeoRenderer<T> {
    protected final GeoModel<T> model;
    protected class_1799 currentItemStack;
    protected class_811 renderPerspective;

    public GeoItemRenderer(GeoModel<T> model) {
        this.model = model;
    }

    @Override
    public GeoModel<T> getGeoModel() {
        return model;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void method_3166(class_1799 stack, class_811 mode, class_4587 ms, class_4597 vertexConsumers,
                            int light, int overlay) {
        // This stub skips GeckoLib's animation pass and its separate GUI drawing path. It draws
        // the baked bones straight away for every display mode.
        T animatable = (T) stack.method_7909();
        currentItemStack = stack;
        renderPerspective = mode;
        BakedGeoModel baked = model.getBakedModel(model.getModelResource(animatable));
        class_4588 buffer = vertexConsumers.getBuffer(class_1921.method_23578(model.getTextureResource(animatable)));
        ms.method_22903();
        preRender(ms, animatable, baked, vertexConsumers, buffer, false, 0f, light, overlay, -1);
        for (GeoBone bone : baked.topLevelBones()) renderRecursively(ms, bone, buffer);
        ms.method_22909();
    }

    /** Centres the model in the item's block space unless this is a re-render. */
    public void preRender(class_4587 ms, T animatable, BakedGeoModel model, class_4597 bufferSource,
                          class_4588 buffer, boolean isReRender, float partialTick, int packedLight,
                          int packedOverlay, int colour) {
        if (!isReRender) ms.method_46416(0.5f, 0.51f, 0.5f);
    }
}
