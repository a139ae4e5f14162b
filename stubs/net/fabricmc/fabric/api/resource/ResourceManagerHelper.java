// Stand-in for Fabric's ResourceManagerHelper: keeps the reload listeners per resource type; reload() runs them.
package net.fabricmc.fabric.api.resource;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_3264;
import net.minecraft.class_3300;
import net.minecraft.class_4013;

public final class ResourceManagerHelper {
    private static final Map<class_3264, ResourceManagerHelper> BY_TYPE = new EnumMap<>(class_3264.class);

    private final List<IdentifiableResourceReloadListener> listeners = new CopyOnWriteArrayList<>();

    private ResourceManagerHelper() {
    }

    public static synchronized ResourceManagerHelper get(class_3264 type) {
        return BY_TYPE.computeIfAbsent(type, t -> new ResourceManagerHelper());
    }

    public void registerReloadListener(IdentifiableResourceReloadListener listener) {
        for (IdentifiableResourceReloadListener l : listeners)
            if (l.getFabricId().equals(listener.getFabricId()))
                throw new IllegalStateException("Tried to register resource reload listener " + listener.getFabricId() + " twice!");
        listeners.add(listener);
    }

    /** Stand-in: the registered listeners, in order. */
    public List<IdentifiableResourceReloadListener> listeners() {
        return List.copyOf(listeners);
    }

    /** Stand-in: a resource reload (F3+T): every synchronous listener reloads from manager, in order. */
    public void reload(class_3300 manager) {
        for (IdentifiableResourceReloadListener l : listeners)
            if (l instanceof class_4013 s) s.method_14491(manager);
    }
}
