// Stand-in for Minecraft's NativeImage (yarn name): pixels in memory (ABGR ints, as Minecraft keeps them).
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class class_1011 implements AutoCloseable {
    private final class_1012 format;
    private final int width;
    private final int height;
    private int[] pixels;

    public class_1011(class_1012 format, int width, int height, boolean useStb) {
        if (width <= 0 || height <= 0) throw new IllegalArgumentException("Invalid texture size: " + width + "x" + height);
        this.format = format;
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public class_1011(int width, int height, boolean useStb) {
        this(class_1012.field_4997, width, height, useStb);
    }

    /** read: decodes a PNG (any image ImageIO reads) into an RGBA image. */
    public static class_1011 method_4309(InputStream in) throws IOException {
        BufferedImage img = ImageIO.read(in);
        if (img == null) throw new IOException("Bad PNG: not an image ImageIO can read");
        class_1011 out = new class_1011(class_1012.field_4997, img.getWidth(), img.getHeight(), false);
        for (int y = 0; y < img.getHeight(); y++)
            for (int x = 0; x < img.getWidth(); x++) {
                int argb = img.getRGB(x, y);
                out.pixels[y * out.width + x] = (argb & 0xFF00FF00) | ((argb >> 16) & 0xFF) | ((argb & 0xFF) << 16);
            }
        return out;
    }

    public int method_4307() { // getWidth
        return width;
    }

    public int method_4323() { // getHeight
        return height;
    }

    public class_1012 method_4318() { // getFormat
        return format;
    }

    /** getColor: the pixel as ABGR (alpha in the top byte). */
    public int method_4315(int x, int y) {
        return pixels()[index(x, y)];
    }

    /** Stand-in (setColor): sets a pixel as ABGR. */
    public void setColor(int x, int y, int abgr) {
        pixels()[index(x, y)] = abgr;
    }

    /** setLuminance: only on an image whose format has a luminance channel, as in Minecraft. */
    public void method_35621(int x, int y, byte luminance) {
        if (!format.luminance)
            throw new IllegalArgumentException("setPixelLuminance only works on image with luminance; have " + format);
        pixels()[index(x, y)] = luminance & 0xFF;
    }

    /** upload: nothing to send to a GPU here; closes the image when asked to, as Minecraft does. */
    public void method_4312(int level, int offsetX, int offsetY, int unpackSkipPixels, int unpackSkipRows,
                            int width, int height, boolean mipmap, boolean close) {
        pixels();
        if (close) close();
    }

    /** Stand-in: whether close() was called. */
    public boolean isClosed() {
        return pixels == null;
    }

    @Override
    public void close() {
        pixels = null;
    }

    private int[] pixels() {
        if (pixels == null) throw new IllegalStateException("Image is not allocated.");
        return pixels;
    }

    private int index(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height)
            throw new IllegalArgumentException("(" + x + ", " + y + ") outside of image bounds (" + width + ", " + height + ")");
        return y * width + x;
    }

    /** Format: RGBA (field_4997) and LUMINANCE (field_4998, one byte per pixel). */
    public enum class_1012 {
        field_4997(4, false),
        field_4998(1, true);

        private final int channelCount;
        private final boolean luminance;

        class_1012(int channelCount, boolean luminance) {
            this.channelCount = channelCount;
            this.luminance = luminance;
        }

        /** Stand-in: bytes per pixel. */
        public int channelCount() {
            return channelCount;
        }
    }
}
