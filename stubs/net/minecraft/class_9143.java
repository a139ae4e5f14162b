// Stand-in for Minecraft's ValueFirstEncoder (yarn name): value first, then buffer.
package net.minecraft;

@FunctionalInterface
public interface class_9143<O, T> {
    void encode(T value, O buf);
}
