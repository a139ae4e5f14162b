// Stand-in for Minecraft's Window (yarn name): a framebuffer size and a GUI scale, giving the scaled size.
package net.minecraft;

public class class_1041 {
    private int framebufferWidth;
    private int framebufferHeight;
    private double scaleFactor = 1.0;
    private int scaledWidth;
    private int scaledHeight;

    public class_1041(int framebufferWidth, int framebufferHeight) {
        this.framebufferWidth = framebufferWidth;
        this.framebufferHeight = framebufferHeight;
        method_15997(1.0);
    }

    /** calculateScaleFactor: the biggest scale up to guiScale (0 = auto) that leaves at least 320x240. */
    public int method_4476(int guiScale, boolean forceUnicodeFont) {
        int i = 1;
        while (i != guiScale && i < framebufferWidth && i < framebufferHeight
                && framebufferWidth / (i + 1) >= 320 && framebufferHeight / (i + 1) >= 240) {
            i++;
        }
        if (forceUnicodeFont && i % 2 != 0) i++;
        return i;
    }

    public void method_15997(double scaleFactor) { // setScaleFactor
        this.scaleFactor = scaleFactor;
        this.scaledWidth = scaled(framebufferWidth, scaleFactor);
        this.scaledHeight = scaled(framebufferHeight, scaleFactor);
    }

    private static int scaled(int size, double scale) {
        int i = (int) (size / scale);
        return size / scale > i ? i + 1 : i;
    }

    public double method_4495() { // getScaleFactor
        return scaleFactor;
    }

    public int method_4486() { // getScaledWidth
        return scaledWidth;
    }

    public int method_4502() { // getScaledHeight
        return scaledHeight;
    }

    public int getFramebufferWidth() {
        return framebufferWidth;
    }

    public int getFramebufferHeight() {
        return framebufferHeight;
    }

    /** Stand-in: the window was resized (the scale factor is kept; the client re-inits the screen). */
    public void setFramebufferSize(int width, int height) {
        this.framebufferWidth = width;
        this.framebufferHeight = height;
        method_15997(scaleFactor);
    }
}
