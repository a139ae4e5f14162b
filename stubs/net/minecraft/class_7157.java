// Stand-in for Minecraft's CommandRegistryAccess (yarn name): handed to command registration; nothing reads it here.
package net.minecraft;

public interface class_7157 {
}
