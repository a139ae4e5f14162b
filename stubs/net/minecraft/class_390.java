// Stand-in for Minecraft's Font (yarn name): a glyph provider of a font storage.
package net.minecraft;

import it.unimi.dsi.fastutil.ints.IntSet;

public interface class_390 extends AutoCloseable {
    class_379 method_2040(int codePoint);   // getGlyph, null when not provided

    IntSet method_27442();                  // getProvidedGlyphs

    @Override
    default void close() {
    }

    /** FontFilterPair: a provider with the filters it needs. */
    record class_9241(class_390 provider, class_9243.class_9244 filter) {
    }
}
