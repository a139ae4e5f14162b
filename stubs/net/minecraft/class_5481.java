// Stand-in for Minecraft's OrderedText (yarn name): one line of text ready to draw, kept as its plain string.
package net.minecraft;

public interface class_5481 {
    /** Stand-in accessor: the characters of this line. */
    String asString();

    /** Stand-in factory, for TextRenderer stand-ins that cut text into lines. */
    static class_5481 of(String line) {
        String s = line == null ? "" : line;
        return new class_5481() {
            @Override public String asString() { return s; }
            @Override public String toString() { return s; }
        };
    }
}
