// Stand-in for Minecraft's PistonBehavior (yarn name): how pistons treat a block.
package net.minecraft;

public enum class_3619 {
    NORMAL,
    /** The behaviour the code gives the Pikabus blocks (the mapping table does not name it). */
    field_15972
}
