// Stand-in for Minecraft's FontManager (yarn name): holds the font storages; rebuilds them on demand.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class class_378 {
    /** The storages by font id; "minecraft:default" is there from the start. */
    private final Map<class_2960, class_377> storages = new LinkedHashMap<>();
    /** The providers each font is built from (the real ones come from resource packs: none here). */
    private final Map<class_2960, List<class_390.class_9241>> providers = new LinkedHashMap<>();
    private int rebuilds;

    public class_378() {
        class_2960 def = class_2960.method_60655("minecraft", "default");
        storages.put(def, new class_377(def));
        providers.put(def, new ArrayList<>());
    }

    /** setActiveFilters: rebuilds every storage from its providers, as Minecraft does when options change. */
    public void method_57024(class_315 options) {
        rebuilds++;
        for (Map.Entry<class_2960, class_377> e : storages.entrySet())
            e.getValue().method_2004(new ArrayList<>(providers.get(e.getKey())), Set.of());
    }

    /** Stand-in: the storage of a font id, or null. */
    public class_377 storage(class_2960 id) {
        return storages.get(id);
    }

    /** Stand-in: how many times the fonts were rebuilt. */
    public int rebuilds() {
        return rebuilds;
    }
}
