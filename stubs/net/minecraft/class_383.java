// Stand-in for Minecraft's RenderableGlyph (yarn name): the bitmap side of a glyph.
package net.minecraft;

public interface class_383 {
    int method_2031();          // getWidth

    int method_2032();          // getHeight

    float method_2035();        // getOversample

    float method_56130();       // getAscent

    boolean method_2033();      // hasColor

    void method_2030(int x, int y); // upload
}
