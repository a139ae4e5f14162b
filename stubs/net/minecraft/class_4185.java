// Stand-in for Minecraft's ButtonWidget (yarn name): a clickable button that runs its press action.
package net.minecraft;

public class class_4185 extends class_339 {
    private final class_4241 onPress;

    protected class_4185(int x, int y, int width, int height, class_2561 message, class_4241 onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static class_7840 method_46430(class_2561 message, class_4241 onPress) { // builder
        return new class_7840(message, onPress);
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        onPress.onPress(this);
    }

    @Override
    protected void renderWidget(class_332 context, int mouseX, int mouseY, float delta) {
        boolean hover = isMouseOver(mouseX, mouseY);
        // The stub draws a flat rectangle with centred text, lighter grey while hovered. Minecraft
        // draws the button from its sprite textures instead.
        context.method_25294(getX(), getY(), getX() + width, getY() + height, hover ? 0xFF8080A0 : 0xFF6F6F6F);
        class_327 tr = class_310.method_1551().field_1772;
        int tw = tr.method_27525(message);
        context.method_51439(tr, message, getX() + (width - tw) / 2, getY() + (height - 8) / 2,
                active ? 0xFFFFFFFF : 0xFFA0A0A0, true);
    }

    /** PressAction. */
    @FunctionalInterface
    public interface class_4241 {
        void onPress(class_4185 button);
    }

    /** Builder. */
    public static class class_7840 {
        private final class_2561 message;
        private final class_4241 onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        class_7840(class_2561 message, class_4241 onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public class_7840 method_46434(int x, int y, int width, int height) { // dimensions
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public class_4185 method_46431() { // build
            return new class_4185(x, y, width, height, message, onPress);
        }
    }
}
