// Stand-in for Minecraft's Element (yarn name): a GUI element taking mouse and keyboard input.
package net.minecraft;

public interface class_364 {
    default boolean method_25402(double mouseX, double mouseY, int button) { // mouseClicked
        return false;
    }

    default boolean method_25406(double mouseX, double mouseY, int button) { // mouseReleased
        return false;
    }

    default boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) { // mouseDragged
        return false;
    }

    default boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) { // mouseScrolled
        return false;
    }

    default boolean method_25404(int keyCode, int scanCode, int modifiers) { // keyPressed
        return false;
    }

    default boolean method_25400(char chr, int modifiers) { // charTyped
        return false;
    }

    /** Stand-in (isMouseOver). */
    default boolean isMouseOver(double mouseX, double mouseY) {
        return false;
    }
}
