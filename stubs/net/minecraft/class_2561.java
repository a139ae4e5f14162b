// Stand-in for Minecraft's Text (yarn name): a piece of chat/UI text read back as a plain string.
package net.minecraft;

public interface class_2561 extends class_5348 {
    /** Text.literal(String). */
    static class_5250 method_43470(String string) {
        return new class_5250(string == null ? "" : string);
    }

    /** Text.empty(). */
    static class_5250 method_43473() {
        return new class_5250("");
    }

    /** Stand-in accessor: the style of this text (read by recorders that want the colour). */
    class_2583 getStyle();
}
