// Stand-in for Minecraft's TextureManager (yarn name): textures by Identifier.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_1060 {
    private final Map<class_2960, class_1044> textures = new LinkedHashMap<>();
    private final class_3300 resources;

    public class_1060(class_3300 resources) {
        this.resources = resources;
    }

    /** registerTexture: a replaced texture is closed, as in Minecraft. */
    public void method_4616(class_2960 id, class_1044 texture) {
        class_1044 old = textures.put(id, texture);
        if (old != null && old != texture) old.close();
    }

    /** getTexture: an unknown id is loaded from the resources (a missing file gives a "missing" texture). */
    public class_1044 method_4619(class_2960 id) {
        class_1044 t = textures.get(id);
        if (t == null) {
            t = new Recurso(id, resources.method_14486(id).isPresent());
            if (!((Recurso) t).found) System.err.println("[texture] Failed to load texture: " + id);
            textures.put(id, t);
        }
        return t;
    }

    /** destroyTexture: closes and forgets it. */
    public void method_4615(class_2960 id) {
        class_1044 t = textures.remove(id);
        if (t != null) t.close();
    }

    /** Stand-in: the texture registered under id, without loading it. */
    public class_1044 peek(class_2960 id) {
        return textures.get(id);
    }

    /** Stand-in: false when the id names a resource texture whose file is not there. */
    public boolean exists(class_2960 id) {
        class_1044 t = textures.get(id);
        if (t == null) return resources.method_14486(id).isPresent();
        return !(t instanceof Recurso r) || r.found;
    }

    /** A texture read from assets/NS/PATH (only whether the file is there is kept). */
    public static final class Recurso extends class_1044 {
        final class_2960 id;
        final boolean found;

        Recurso(class_2960 id, boolean found) {
            this.id = id;
            this.found = found;
        }

        public boolean found() {
            return found;
        }
    }
}
