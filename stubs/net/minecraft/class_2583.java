// Stand-in for Minecraft's Style (yarn name): immutable; only the colour is kept.
package net.minecraft;

import java.util.Objects;

public final class class_2583 {
    /** Stand-in constant: no colour set. */
    public static final class_2583 EMPTY = new class_2583(null);

    private final Integer color;

    private class_2583(Integer color) { this.color = color; }

    /** withColor(int rgb). */
    public class_2583 method_36139(int rgbColor) {
        return new class_2583(rgbColor & 0xFFFFFF);
    }

    /** Stand-in accessor: the RGB colour, or null when none was set. */
    public Integer getColor() { return color; }

    @Override public boolean equals(Object o) { return o instanceof class_2583 s && Objects.equals(color, s.color); }
    @Override public int hashCode() { return Objects.hashCode(color); }
    @Override public String toString() { return color == null ? "Style{}" : String.format("Style{color=#%06X}", color); }
}
