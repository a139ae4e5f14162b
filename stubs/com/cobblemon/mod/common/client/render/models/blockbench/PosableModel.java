// Stand-in for Cobblemon's PosableModel: a ModelPart tree that stays in its default pose.
package com.cobblemon.mod.common.client.render.models.blockbench;

import com.cobblemon.mod.common.client.render.models.blockbench.repository.RenderContext;

import net.minecraft.class_1297;
import net.minecraft.class_630;

public class PosableModel {
    private final class_630 rootPart;
    private RenderContext context;

    public PosableModel(class_630 rootPart) {
        this.rootPart = rootPart;
    }

    public class_630 getRootPart() {
        return rootPart;
    }

    public RenderContext getContext() {
        return context;
    }

    public void setContext(RenderContext context) {
        this.context = context;
    }

    /** No animations in the stand-in: the parts keep the pose they have. */
    public void applyAnimations(class_1297 entity, PosableState state, float limbSwing, float limbSwingAmount,
                                float ageInTicks, float headYaw, float headPitch) {
    }

    /** Puts every part back in the pose it was built with. */
    public void setDefault() {
        rootPart.resetTransform();
    }
}
