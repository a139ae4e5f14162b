// Stand-in for GeckoLib's GeoRenderProvider: supplies the renderers of a GeoItem on the client.
package software.bernie.geckolib.animatable.client;

import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_572;

public interface GeoRenderProvider {
    /** The armour model to draw for this stack in this slot, or null for the vanilla one. */
    default <T extends class_1309> class_572<?> getGeoArmorRenderer(T livingEntity, class_1799 itemStack,
            class_1304 equipmentSlot, class_572<T> original) {
        return null;
    }
}
