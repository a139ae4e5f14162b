// Stand-in for Minecraft's FontStorage (yarn name): the providers of one font, first match wins.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class class_377 {
    private final class_2960 id;
    private List<class_390.class_9241> fonts = List.of();

    public class_377(class_2960 id) {
        this.id = id;
    }

    public class_2960 method_57034() { // getId
        return id;
    }

    /** setFonts: keeps the providers in order (the real one also builds glyph caches). */
    public void method_2004(List<class_390.class_9241> allFonts, Set<class_9243> activeFilters) {
        this.fonts = List.copyOf(allFonts);
    }

    /** Stand-in: the providers now in use, in order. */
    public List<class_390.class_9241> fonts() {
        return fonts;
    }

    /** Stand-in: the glyph of the first provider that has it, or null. */
    public class_379 glyph(int codePoint) {
        for (class_390.class_9241 f : new ArrayList<>(fonts)) {
            class_379 g = f.provider().method_2040(codePoint);
            if (g != null) return g;
        }
        return null;
    }
}
