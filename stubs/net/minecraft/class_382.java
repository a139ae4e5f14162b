// Stand-in for Minecraft's GlyphRenderer (yarn name): a baked glyph; nothing is really drawn.
package net.minecraft;

public class class_382 {
}
