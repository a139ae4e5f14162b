// Stand-in for GeckoLib's InternalUtil: draws a GeckoLib armour piece in place of a vanilla one.
package software.bernie.geckolib.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_572;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.client.GeoRenderProvider;
import software.bernie.geckolib.renderer.GeoArmorRenderer;

public final class InternalUtil {
    private static final Map<GeoItem, GeoRenderProvider> PROVIDERS = new ConcurrentHashMap<>();

    private InternalUtil() {}

    /**
     * Draws the stack with its item's GeckoLib armour renderer, posed like {@code parentModel}; the visibility
     * setter picks the parts to show. False when the stack has no GeckoLib armour renderer.
     */
    public static <T extends class_1309> boolean tryRenderGeoArmorPiece(
            class_4587 ms, class_4597 vertexConsumers, T entity, class_1799 stack, class_1304 slot,
            class_572<T> parentModel, class_572<T> baseModel, float partialTick, int light,
            float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch,
            BiConsumer<class_572<?>, class_1304> partVisibilitySetter) {
        if (stack == null || stack.method_7960() || !(stack.method_7909() instanceof GeoItem item)) return false;
        GeoRenderProvider provider = providerOf(item);
        if (provider == null) return false;
        class_572<?> model = provider.getGeoArmorRenderer(entity, stack, slot, baseModel);
        if (!(model instanceof GeoArmorRenderer<?> renderer)) return false;
        renderer.prepForRender(entity, stack, slot, baseModel, vertexConsumers, partialTick,
                limbSwing, limbSwingAmount, netHeadYaw, headPitch);
        parentModel.copyBipedStateTo(renderer);
        partVisibilitySetter.accept(renderer, slot);
        renderer.method_2828(ms, null, light, class_4608.field_21444, -1);
        return true;
    }

    /** The item's render provider; asked again until the item gives one (clients wire it late). */
    private static GeoRenderProvider providerOf(GeoItem item) {
        GeoRenderProvider known = PROVIDERS.get(item);
        if (known != null) return known;
        GeoRenderProvider[] got = new GeoRenderProvider[1];
        item.createGeoRenderer(p -> got[0] = p);
        if (got[0] != null) PROVIDERS.put(item, got[0]);
        return got[0];
    }
}
