// Stand-in for Minecraft's DefaultedRegistry (yarn name): a registry whose lookups fall back to a default entry.
package net.minecraft;

public class class_7922<T> extends class_2378<T> {
    private final class_2960 defaultId;

    public class_7922(String name, class_2960 defaultId) {
        super(name);
        this.defaultId = defaultId;
    }

    /** get: the entry, or the default one (e.g. air) when the id is unknown. */
    @Override
    public T method_10223(class_2960 id) {
        T found = id == null ? null : super.method_10223(id);
        return found != null ? found : super.method_10223(defaultId);
    }

    public class_2960 getDefaultId() {
        return defaultId;
    }
}
