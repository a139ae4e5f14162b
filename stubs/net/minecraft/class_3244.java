// Stand-in for Minecraft's ServerPlayNetworkHandler (yarn name): vanilla packets to a player are printed.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_3244 {
    private final MinecraftServer server;
    /** player */
    public class_3222 field_14140;
    private volatile class_2772 lastTablist;

    public class_3244(MinecraftServer server, class_3222 player) {
        this.server = server;
        this.field_14140 = player;
    }

    public MinecraftServer getServer() { return server; }

    /** sendPacket: the tab list prints {@code [tablist NAME] header | footer}; other packets print their type. */
    public void method_14364(class_2596 packet) {
        String name = field_14140.method_7334().getName();
        if (packet instanceof class_2772 tab) {
            lastTablist = tab;
            System.out.println("[tablist " + name + "] " + text(tab.header()) + " | " + text(tab.footer()));
        } else if (packet != null) {
            System.out.println("[packet " + name + "] " + packet.getClass().getSimpleName());
        }
    }

    /** The last tab list header/footer sent to this player, or null. */
    public class_2772 lastTablist() { return lastTablist; }

    private static String text(class_2561 t) {
        return t == null ? "" : t.getString();
    }
}
