// Stand-in for Minecraft's DrawContext (yarn name): records what is drawn, in order, in screen coordinates.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector4f;

public class class_332 {
    private final class_310 client;
    private final class_4587 matrices = new class_4587();
    private final Deque<int[]> scissors = new ArrayDeque<>();
    private class_4597.class_4598 vertexConsumers;
    /** Everything drawn, in order. */
    public final List<Op> ops = new ArrayList<>();

    public class_332(class_310 client) {
        this.client = client;
    }

    /** One thing drawn: kind is text, texture, fill, gradient, item or model; x,y,w,h in screen pixels (none for a model). */
    public static final class Op {
        public final String kind;
        public final int x, y, w, h;
        public final int color, color2;
        public final String text;       // text drawn, or the item's description
        public final class_2960 texture;
        public final boolean missing;   // a texture whose file is not in the resources
        public final float scale;
        public final int[] clip;        // scissor in force {x0,y0,x1,y1}, or null

        Op(String kind, int x, int y, int w, int h, int color, int color2, String text,
           class_2960 texture, boolean missing, float scale, int[] clip) {
            this.kind = kind;
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
            this.color = color;
            this.color2 = color2;
            this.text = text;
            this.texture = texture;
            this.missing = missing;
            this.scale = scale;
            this.clip = clip;
        }

        /** False when wholly outside the scissor in force, or of no size. */
        public boolean visible() {
            if (kind.equals("model")) return true;
            if (w <= 0 || h <= 0) return false;
            return clip == null || (x < clip[2] && x + w > clip[0] && y < clip[3] && y + h > clip[1]);
        }

        @Override
        public String toString() {
            String at = x + "," + y;
            String size = w + "x" + h;
            String sc = scale == 1f ? "" : " x" + trimFloat(scale);
            return switch (kind) {
                case "text" -> "text " + at + " " + colour(color) + " \"" + text + "\"" + sc;
                case "texture" -> "texture " + texture + " " + at + " " + size + (missing ? " (missing)" : "");
                case "fill" -> "fill " + at + " " + size + " " + argb(color);
                case "gradient" -> "gradient " + at + " " + size + " " + argb(color) + ">" + argb(color2);
                case "model" -> text;
                default -> kind + " " + text + " " + at + " " + size;
            };
        }
    }

    private static String colour(int c) {
        return (c >>> 24) == 0xFF ? String.format("#%06X", c & 0xFFFFFF) : argb(c);
    }

    private static String argb(int c) {
        return String.format("#%08X", c);
    }

    private static String trimFloat(float f) {
        return f == (int) f ? Integer.toString((int) f) : Float.toString(f);
    }

    /** What is drawn and visible, as lines like `text 12,30 #FFFFFF "Hola"`. */
    public List<String> dibujado() {
        List<String> out = new ArrayList<>();
        for (Op op : ops) if (op.visible()) out.add(op.toString());
        return out;
    }

    /** The visible texts, in order. */
    public List<String> textos() {
        List<String> out = new ArrayList<>();
        for (Op op : ops) if (op.visible() && op.kind.equals("text")) out.add(op.text);
        return out;
    }

    /** The first visible text containing part, or null. */
    public Op findText(String part) {
        for (Op op : ops)
            if (op.visible() && op.kind.equals("text") && op.text.contains(part)) return op;
        return null;
    }

    public void clear() {
        ops.clear();
    }

    // ── transforms ──

    private float[] at(float x, float y) {
        Vector4f v = new Vector4f(x, y, 0f, 1f);
        matrices.method_23760().method_23761().transform(v);
        return new float[]{v.x, v.y};
    }

    private float scaleNow() {
        Matrix4f m = matrices.method_23760().method_23761();
        return (float) Math.hypot(m.m00(), m.m01());
    }

    private void rect(String kind, float x1, float y1, float x2, float y2, int c1, int c2,
                      String text, class_2960 tex, boolean missing) {
        // Both corners go through the current matrix and are rounded, so a rotated or skewed
        // transform is kept as the rectangle's axis-aligned bounds. Minecraft draws the quad
        // itself through the matrix.
        float[] a = at(x1, y1), b = at(x2, y2);
        int x0 = Math.round(Math.min(a[0], b[0])), y0 = Math.round(Math.min(a[1], b[1]));
        int xe = Math.round(Math.max(a[0], b[0])), ye = Math.round(Math.max(a[1], b[1]));
        ops.add(new Op(kind, x0, y0, xe - x0, ye - y0, c1, c2, text, tex, missing, 1f, scissors.peek()));
    }

    // ── DrawContext API ──

    public int method_51421() { // getScaledWindowWidth
        return client.method_22683().method_4486();
    }

    public int method_51443() { // getScaledWindowHeight
        return client.method_22683().method_4502();
    }

    public class_4587 method_51448() { // getMatrices
        return matrices;
    }

    public class_4597.class_4598 method_51450() { // getVertexConsumers
        if (vertexConsumers == null) vertexConsumers = new class_4597.class_4598();
        return vertexConsumers;
    }

    /** draw: flushes the buffered vertices; each model batch drawn is kept as a "model" op. */
    public void method_51452() {
        if (vertexConsumers == null) return;
        vertexConsumers.method_22993();
        for (String line : vertexConsumers.drawn())
            ops.add(new Op("model", 0, 0, 0, 0, 0, 0, line, null, false, 1f, scissors.peek()));
        vertexConsumers.clearDrawn();
    }

    public void method_51741(Runnable drawCallback) { // draw(Runnable)
        drawCallback.run();
        method_51452();
    }

    /** enableScissor: clips what follows to the rectangle (in the current transform), inside any outer one. */
    public void method_44379(int x1, int y1, int x2, int y2) {
        float[] a = at(x1, y1), b = at(x2, y2);
        int[] r = {Math.round(Math.min(a[0], b[0])), Math.round(Math.min(a[1], b[1])),
                Math.round(Math.max(a[0], b[0])), Math.round(Math.max(a[1], b[1]))};
        int[] outer = scissors.peek();
        if (outer != null) {
            r = new int[]{Math.max(r[0], outer[0]), Math.max(r[1], outer[1]),
                    Math.min(r[2], outer[2]), Math.min(r[3], outer[3])};
            if (r[2] < r[0]) r[2] = r[0];
            if (r[3] < r[1]) r[3] = r[1];
        }
        scissors.push(r);
    }

    public void method_44380() { // disableScissor
        if (scissors.isEmpty()) throw new IllegalStateException("Scissor stack underflow");
        scissors.pop();
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) { // fill
        rect("fill", x1, y1, x2, y2, color, color, null, null, false);
    }

    public void method_25296(int startX, int startY, int endX, int endY, int colorStart, int colorEnd) { // fillGradient
        rect("gradient", startX, startY, endX, endY, colorStart, colorEnd, null, null, false);
    }

    /** drawTexture(id, x, y, u, v, width, height, textureWidth, textureHeight). */
    public void method_25290(class_2960 texture, int x, int y, float u, float v, int width, int height,
                             int textureWidth, int textureHeight) {
        // u, v and the texture sizes are ignored: only the target rectangle and whether the file
        // exists are recorded. Minecraft samples that region of the texture.
        rect("texture", x, y, x + width, y + height, 0, 0, null, texture, missing(texture));
    }

    /** drawTexture(id, x, y, width, height, u, v, regionWidth, regionHeight, textureWidth, textureHeight). */
    public void method_25293(class_2960 texture, int x, int y, int width, int height, float u, float v,
                             int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        rect("texture", x, y, x + width, y + height, 0, 0, null, texture, missing(texture));
    }

    private boolean missing(class_2960 texture) {
        if (client == null) return false;
        class_1060 tm = client.method_1531();
        tm.method_4619(texture);
        return !tm.exists(texture);
    }

    public void method_51427(class_1799 item, int x, int y) { // drawItem
        if (item == null || item.method_7960()) return;
        rect("item", x, y, x + 16, y + 16, 0, 0, String.valueOf(item), null, false);
    }

    public int method_51433(class_327 tr, String text, int x, int y, int color, boolean shadow) { // drawText
        return text(tr, text, x, y, color, shadow);
    }

    public int method_51439(class_327 tr, class_2561 text, int x, int y, int color, boolean shadow) { // drawText
        if (text == null) return 0;
        class_2583 style = text.getStyle();
        // Only the root style's colour is used, for the whole flattened string. Minecraft colours
        // each styled part of the text on its own.
        if (style != null && style.getColor() != null) color = (color & 0xFF000000) | style.getColor();
        return text(tr, text.getString(), x, y, color, shadow);
    }

    public int method_51430(class_327 tr, class_5481 text, int x, int y, int color, boolean shadow) { // drawText
        return text(tr, text == null ? null : text.asString(), x, y, color, shadow);
    }

    private int text(class_327 tr, String s, int x, int y, int color, boolean shadow) {
        if (s == null) return 0;
        if ((color & 0xFC000000) == 0) color |= 0xFF000000; // as Minecraft: no alpha means opaque
        int width = class_327.width(s);
        float[] a = at(x, y);
        // One scale is taken from the length of the matrix's first column and used for both width
        // and height. Under an uneven scale the recorded height differs from what Minecraft would
        // draw.
        float sc = scaleNow();
        ops.add(new Op("text", Math.round(a[0]), Math.round(a[1]), Math.round(width * sc), Math.round(9 * sc),
                color, color, s, null, false, sc, scissors.peek()));
        return x + width + (shadow ? 1 : 0);
    }
}
