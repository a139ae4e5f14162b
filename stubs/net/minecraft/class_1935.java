// Stand-in for Minecraft's ItemConvertible (yarn name): anything that stands for an item (items, blocks).
package net.minecraft;

public interface class_1935 {
    class_1792 asItem();
}
