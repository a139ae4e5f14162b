// Stand-in for Minecraft's SynchronousResourceReloader (yarn name): reloads at once from a ResourceManager.
package net.minecraft;

public interface class_4013 {
    void method_14491(class_3300 manager); // reload
}
