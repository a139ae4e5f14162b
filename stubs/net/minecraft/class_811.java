// Stand-in for Minecraft's ModelTransformationMode (yarn name): where an item is being shown.
package net.minecraft;

public enum class_811 {
    field_4316 // HEAD
}
