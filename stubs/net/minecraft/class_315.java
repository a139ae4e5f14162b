// Stand-in for Minecraft's GameOptions (yarn name): the options the code reads.
package net.minecraft;

public class class_315 {
    public boolean field_1842; // hudHidden (F1)
    private final class_7172<Integer> guiScale = new class_7172<>(0); // 0 = auto
    private final class_7172<Boolean> forceUnicodeFont = new class_7172<>(false);

    public class_7172<Integer> method_42474() { // getGuiScale
        return guiScale;
    }

    public class_7172<Boolean> method_42437() { // getForceUnicodeFont
        return forceUnicodeFont;
    }
}
