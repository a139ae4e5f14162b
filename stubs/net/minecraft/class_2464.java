// Stand-in for Minecraft's BlockRenderType (yarn name): how a block is drawn.
package net.minecraft;

public enum class_2464 {
    INVISIBLE,
    /** ENTITYBLOCK_ANIMATED: drawn by its block entity's renderer */
    field_11456,
    MODEL
}
