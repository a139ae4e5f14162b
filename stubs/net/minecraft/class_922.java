// Stand-in for Minecraft's LivingEntityRenderer (yarn name): a model plus its feature layers.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_922<T extends class_1309, M extends class_583<T>> extends class_897<T>
        implements class_3883<T, M> {
    protected M model;
    protected final List<class_3887<T, M>> features = new ArrayList<>();

    protected class_922(class_5617.class_5618 ctx, M model, float shadowRadius) {
        super(ctx);
        this.model = model;
    }

    @Override
    public M method_4038() {
        return model;
    }

    /** addFeature. */
    public final boolean method_4046(class_3887<T, M> feature) {
        return features.add(feature);
    }

    /** Stand-in: the feature layers, in drawing order. */
    public List<class_3887<T, M>> features() {
        return List.copyOf(features);
    }

    /** Stand-in (yarn render): poses and draws the model, then every feature layer. */
    public void render(T entity, float yaw, float tickDelta, class_4587 ms, class_4597 vcp, int light) {
        ms.method_22903();
        ms.method_22905(-1f, -1f, 1f);
        ms.method_46416(0f, -1.501f, 0f);
        float age = entity.field_6012 + tickDelta;
        model.method_17087(entity, 0f, 0f, age, 0f, 0f);
        model.method_2828(ms, vcp.getBuffer(class_1921.method_23578(getTexture(entity))), light,
                class_4608.field_21444, -1);
        for (class_3887<T, M> f : features) {
            f.method_4199(ms, vcp, light, entity, 0f, 0f, tickDelta, age, 0f, 0f);
        }
        ms.method_22909();
    }
}
