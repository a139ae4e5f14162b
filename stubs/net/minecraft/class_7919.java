// Stand-in for Minecraft's Tooltip (yarn name): the text shown when hovering a widget.
package net.minecraft;

public final class class_7919 {
    private final class_2561 content;

    private class_7919(class_2561 content) {
        this.content = content;
    }

    public static class_7919 method_47407(class_2561 content) { // of
        return new class_7919(content);
    }

    /** Stand-in: the tooltip's text. */
    public class_2561 getContent() {
        return content;
    }
}
