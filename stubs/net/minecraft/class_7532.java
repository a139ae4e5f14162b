// Stand-in for Minecraft's PlayerSkinDrawer (yarn name): draws a skin's face and hat layer.
package net.minecraft;

public final class class_7532 {
    private class_7532() {
    }

    public static void method_52722(class_332 context, class_8685 textures, int x, int y, int size) { // draw
        context.method_25293(textures.comp_1626(), x, y, size, size, 8.0f, 8.0f, 8, 8, 64, 64);
        context.method_25293(textures.comp_1626(), x, y, size, size, 40.0f, 8.0f, 8, 8, 64, 64);
    }
}
