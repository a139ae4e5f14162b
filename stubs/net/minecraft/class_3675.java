// Stand-in for Minecraft's InputUtil (yarn name): only the key type the code names.
package net.minecraft;

public final class class_3675 {
    private class_3675() {
    }

    /** Type: KEYSYM (field_1668). */
    public enum class_307 {
        field_1668
    }
}
