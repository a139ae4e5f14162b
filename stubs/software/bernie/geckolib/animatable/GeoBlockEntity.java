// Stand-in for GeckoLib's GeoBlockEntity: a block entity animated by GeckoLib.
package software.bernie.geckolib.animatable;

public interface GeoBlockEntity extends GeoAnimatable {
}
