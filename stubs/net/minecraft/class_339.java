// Stand-in for Minecraft's ClickableWidget (yarn name): a rectangle with a message that reacts to left clicks.
package net.minecraft;

public abstract class class_339 implements class_4068, class_364 {
    private int x;
    private int y;
    protected int width;
    protected int height;
    protected class_2561 message;
    public boolean active = true;
    public boolean visible = true;
    private class_7919 tooltip;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void method_47400(class_7919 tooltip) { // setTooltip
        this.tooltip = tooltip;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (!visible) return;
        renderWidget(context, mouseX, mouseY, delta);
        // The tooltip is drawn at once as one text line, 12 pixels right of and above the mouse.
        // Minecraft hands the tooltip to the screen, which places it and draws it later.
        if (tooltip != null && isMouseOver(mouseX, mouseY)) {
            class_327 tr = class_310.method_1551().field_1772;
            context.method_51439(tr, tooltip.getContent(), mouseX + 12, mouseY - 12, 0xFFFFFFFF, true);
        }
    }

    /** Draws the widget itself. */
    protected abstract void renderWidget(class_332 context, int mouseX, int mouseY, float delta);

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (!active || !visible || button != 0 || !isMouseOver(mouseX, mouseY)) return false;
        class_310 mc = class_310.method_1551();
        mc.method_1483().method_4873(new class_1109(class_2960.method_60655("minecraft", "ui.button.click"), 1.0f, 0.25f));
        onClick(mouseX, mouseY);
        return true;
    }

    /** Called on a left click inside the widget. */
    public void onClick(double mouseX, double mouseY) {
    }

    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        return active && visible && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public class_2561 getMessage() {
        return message;
    }

    public class_7919 getTooltip() {
        return tooltip;
    }
}
