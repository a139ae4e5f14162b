// Stand-in for Minecraft's SkinTextures (yarn name): the skin of a player (texture is comp_1626).
package net.minecraft;

public record class_8685(class_2960 comp_1626, boolean slim) {
}
