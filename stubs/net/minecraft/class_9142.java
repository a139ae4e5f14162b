// Stand-in for Minecraft's PacketEncoder (yarn name): buffer first, then value.
package net.minecraft;

@FunctionalInterface
public interface class_9142<O, T> {
    void encode(O buf, T value);
}
