// Stand-in for Minecraft's Screen (yarn name): a full-screen GUI with child widgets that get the input.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class class_437 implements class_364, class_4068 {
    private static final int KEY_ESCAPE = 256;

    protected final class_2561 title;
    public class_310 field_22787;    // client
    public int field_22789;          // width
    public int field_22790;          // height
    public class_327 field_22793;    // textRenderer
    private final List<class_364> children = new ArrayList<>();
    private final List<class_4068> drawables = new ArrayList<>();
    private class_364 focused;
    private boolean dragging;

    protected class_437(class_2561 title) {
        this.title = title;
    }

    /** init(client, width, height): what setScreen and a resize call; clears the widgets, then init(). */
    public final void init(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        children.clear();
        drawables.clear();
        focused = null;
        dragging = false;
        method_25426();
    }

    protected void method_25426() { // init
    }

    public class_2561 getTitle() {
        return title;
    }

    /** addDrawableChild: the widget is drawn by render() and gets the input over it. */
    public <T extends class_364 & class_4068> T method_37063(T child) {
        drawables.add(child);
        children.add(child);
        return child;
    }

    /** Stand-in (children). */
    public List<class_364> children() {
        return Collections.unmodifiableList(children);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) { // render
        method_25420(context, mouseX, mouseY, delta);
        for (class_4068 d : new ArrayList<>(drawables)) d.method_25394(context, mouseX, mouseY, delta);
    }

    /** renderBackground: the dark in-game backdrop over the whole screen. */
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25296(0, 0, field_22789, field_22790, 0xC0101010, 0xD0101010);
    }

    public boolean method_25421() { // shouldPause
        return true;
    }

    public void method_25432() { // removed
    }

    /** Stand-in (close): back to no screen. */
    public void close() {
        field_22787.method_1507(null);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) { // mouseClicked
        for (class_364 child : new ArrayList<>(children)) {
            if (child.method_25402(mouseX, mouseY, button)) {
                focused = child;
                if (button == 0) dragging = true;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) { // mouseReleased
        // When no drag is in progress, this stub returns false. Minecraft's screens instead pass
        // the release to the element under the mouse.
        if (button == 0 && dragging) {
            dragging = false;
            if (focused != null) return focused.method_25406(mouseX, mouseY, button);
        }
        return false;
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) { // mouseDragged
        if (focused != null && dragging && button == 0)
            return focused.method_25403(mouseX, mouseY, button, deltaX, deltaY);
        return false;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) { // mouseScrolled
        for (class_364 child : new ArrayList<>(children))
            if (child.isMouseOver(mouseX, mouseY))
                return child.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
        return false;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) { // keyPressed: Escape closes
        // Escape always closes the screen, and no key moves the focus. Minecraft's screens first
        // ask shouldCloseOnEsc and use Tab and the arrow keys to move focus between widgets.
        if (keyCode == KEY_ESCAPE) {
            close();
            return true;
        }
        return focused != null && focused.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25400(char chr, int modifiers) { // charTyped
        return focused != null && focused.method_25400(chr, modifiers);
    }
}
