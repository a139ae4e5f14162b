// Stand-in for GeckoLib's GeoArmorRenderer: a biped model whose armour bones follow its parts.
// Bones named armorHead/armorBody/armorRightArm/... take the pose and visibility of the matching part.
package software.bernie.geckolib.renderer;

import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_5599;
import net.minecraft.class_572;
import net.minecraft.class_630;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.cache.object.GeoCube;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.util.RenderUtil;

public class GeoArmorRenderer<T> extends class_572<class_1309> implements GeoRenderer<T> {
    protected final GeoModel<T> model;
    protected class_1309 currentEntity;
    protected class_1799 currentStack;
    protected class_1304 currentSlot;
    protected class_4597 bufferSource;

    public GeoArmorRenderer(GeoModel<T> model) {
        super(class_5599.biped(0f).method_32109());
        this.model = model;
    }

    @Override
    public GeoModel<T> getGeoModel() {
        return model;
    }

    public void prepForRender(class_1309 entity, class_1799 stack, class_1304 slot, class_572<?> baseModel,
                              class_4597 bufferSource, float partialTick, float limbSwing,
                              float limbSwingAmount, float netHeadYaw, float headPitch) {
        // baseModel is dropped here, while GeckoLib's renderer keeps it to pose its bones.
        this.currentEntity = entity;
        this.currentStack = stack;
        this.currentSlot = slot;
        this.bufferSource = bufferSource;
    }

    /** render: draws the stack's geo model; a null consumer means "use the prepared buffer source". */
    @Override
    @SuppressWarnings("unchecked")
    public void method_2828(class_4587 ms, class_4588 vertices, int light, int overlay, int color) {
        if (currentStack == null) return;
        T animatable = (T) currentStack.method_7909();
        BakedGeoModel baked = model.getBakedModel(model.getModelResource(animatable));
        class_4588 buffer = vertices != null ? vertices
                : bufferSource.getBuffer(class_1921.method_23578(model.getTextureResource(animatable)));
        // Every top-level bone is drawn whatever currentSlot is, with visibility coming only from
        // the matching vanilla part; GeckoLib also hides the armour bones that do not belong to
        // the current slot.
        for (GeoBone bone : baked.topLevelBones()) renderArmorBone(ms, bone, buffer);
    }

    private void renderArmorBone(class_4587 ms, GeoBone bone, class_4588 buffer) {
        class_630 part = partFor(bone.getName());
        if (part != null && (!part.field_3665 || part.field_38456)) return;
        ms.method_22903();
        if (part != null) part.method_22703(ms);
        RenderUtil.prepMatrixForBone(ms, bone);
        if (!bone.isHidden()) {
            for (GeoCube cube : bone.getCubes()) renderCube(ms, cube, buffer);
        }
        if (!bone.isHidingChildren()) {
            for (GeoBone child : bone.getChildBones()) renderArmorBone(ms, child, buffer);
        }
        ms.method_22909();
    }

    private class_630 partFor(String bone) {
        return switch (bone) {
            case "armorHead" -> field_3398;
            case "armorBody" -> field_3391;
            case "armorRightArm" -> field_3401;
            case "armorLeftArm" -> field_27433;
            case "armorRightLeg", "armorRightBoot" -> field_3392;
            case "armorLeftLeg", "armorLeftBoot" -> field_3397;
            default -> null;
        };
    }
}
