// Stand-in for Minecraft's PlayerListHeaderS2CPacket (yarn name): the tab list header and footer.
package net.minecraft;

public record class_2772(class_2561 header, class_2561 footer) implements class_2596 {
}
