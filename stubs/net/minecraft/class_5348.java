// Stand-in for Minecraft's StringVisitable (yarn name): something that can be read as plain text.
package net.minecraft;

public interface class_5348 {
    /** The plain text, formatting codes (§) kept as they are. */
    String getString();
}
