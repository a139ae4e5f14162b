// Stand-in for GeckoLib's AnimatableManager: holds the controllers an animatable registered.
package software.bernie.geckolib.animation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import software.bernie.geckolib.animatable.GeoAnimatable;

/**
 * Controllers are kept as a plain unmodifiable list in registration order, whereas GeckoLib's
 * manager keys its controllers by name.
 */
public class AnimatableManager<T extends GeoAnimatable> {
    private final List<Object> controllers;

    public AnimatableManager(GeoAnimatable animatable) {
        ControllerRegistrar registrar = new ControllerRegistrar(new ArrayList<>());
        animatable.registerControllers(registrar);
        this.controllers = Collections.unmodifiableList(registrar.controllers);
    }

    public List<Object> getControllers() {
        return controllers;
    }

    /** What registerControllers receives: controllers added here belong to the manager. */
    public static final class ControllerRegistrar {
        private final List<Object> controllers;

        public ControllerRegistrar(List<Object> controllers) {
            this.controllers = controllers;
        }

        public ControllerRegistrar add(Object... controllers) {
            Collections.addAll(this.controllers, controllers);
            return this;
        }

        public List<Object> controllers() {
            return controllers;
        }
    }
}
