// Stand-in for GeckoLib's GeoItem: an item animated by GeckoLib; the client hands it its renderers.
package software.bernie.geckolib.animatable;

import java.util.function.Consumer;
import software.bernie.geckolib.animatable.client.GeoRenderProvider;

public interface GeoItem extends GeoAnimatable {
    /** Called on the client to collect this item's render provider. */
    default void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {}
}
