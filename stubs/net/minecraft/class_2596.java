// Stand-in for Minecraft's Packet (yarn name): a vanilla packet handed to a network handler.
package net.minecraft;

public interface class_2596 {
}
