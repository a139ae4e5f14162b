// Stand-in for Minecraft's Registry (yarn name): entries by Identifier, in registration order.
package net.minecraft;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class class_2378<T> implements Iterable<T> {
    private final String name;
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new IdentityHashMap<>();

    public class_2378(String name) {
        this.name = name;
    }

    /** register: adds the entry under this id; an id already taken is refused. */
    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
        // This registry never freezes, while Minecraft refuses registration once its registries
        // are frozen at startup.
        registry.add(id, entry);
        return entry;
    }

    private synchronized void add(class_2960 id, T entry) {
        if (id == null || entry == null) throw new NullPointerException("id and entry are required");
        if (byId.containsKey(id)) throw new IllegalStateException("Adding duplicate key '" + id + "' to registry " + name);
        if (ids.containsKey(entry)) throw new IllegalStateException("Adding duplicate value '" + entry + "' to registry " + name);
        byId.put(id, entry);
        ids.put(entry, id);
    }

    /** get: the entry, or null. */
    public synchronized T method_10223(class_2960 id) {
        // Unknown ids give null even for the block and item registries, which in Minecraft are
        // defaulted and give air.
        return byId.get(id);
    }

    public synchronized class_2960 getId(T entry) {
        return ids.get(entry);
    }

    public synchronized boolean containsId(class_2960 id) {
        return byId.containsKey(id);
    }

    public synchronized Set<class_2960> getIds() {
        return Set.copyOf(byId.keySet());
    }

    @Override
    public synchronized Iterator<T> iterator() {
        return List.copyOf(byId.values()).iterator();
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "Registry[" + name + "]";
    }
}
