// Stand-in for Minecraft's Glyph (yarn name): a glyph a font provides.
package net.minecraft;

public interface class_379 {
}
