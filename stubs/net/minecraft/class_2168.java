// Stand-in for Minecraft's ServerCommandSource (yarn name): who runs a command, with what level; replies are printed.
package net.minecraft;

import java.util.function.Supplier;
import net.minecraft.server.MinecraftServer;

public class class_2168 implements class_2172 {
    private final MinecraftServer server;
    private final class_1297 entity;
    private final String name;
    private final int level;
    private final boolean silent;

    /** {@code entity} is null for the console. */
    public class_2168(MinecraftServer server, class_1297 entity, String name, int level, boolean silent) {
        this.server = server;
        this.entity = entity;
        this.name = name;
        this.level = level;
        this.silent = silent;
    }

    /** hasPermissionLevel */
    @Override
    public boolean method_9259(int level) { return this.level >= level; }

    /** withLevel */
    public class_2168 method_9206(int level) {
        return level == this.level ? this : new class_2168(server, entity, name, level, silent);
    }

    /** withSilent: a copy that shows no feedback and no errors. */
    public class_2168 method_9217() {
        return silent ? this : new class_2168(server, entity, name, level, true);
    }

    /** getServer */
    public MinecraftServer method_9211() { return server; }

    /** getPlayer: the player behind this source, or null (console, other entities). */
    public class_3222 method_44023() { return entity instanceof class_3222 p ? p : null; }

    public class_1297 getEntity() { return entity; }

    public String getName() { return name; }

    public int getLevel() { return level; }

    public boolean isSilent() { return silent; }

    /**
     * sendFeedback: to the player's chat or, for the console, printed as {@code [console] text}.
     * With broadcastToOps the other operators see {@code [NAME: text]}, and the console logs it.
     */
    public void method_9226(Supplier<class_2561> feedbackSupplier, boolean broadcastToOps) {
        if (silent) return;
        class_2561 text = feedbackSupplier.get();
        send(text);
        if (broadcastToOps && server != null) {
            class_2561 toOps = class_2561.method_43470("§7§o[" + name + ": " + text.getString() + "]");
            for (class_3222 op : server.method_3760().method_14571()) {
                if (op != entity && op.method_5687(1)) op.method_7353(toOps, false);
            }
            if (entity != null) System.out.println("[console] " + toOps.getString());
        }
    }

    /** sendError: like feedback, in red (prefixed with §c). */
    public void method_9213(class_2561 message) {
        if (silent) return;
        send(class_2561.method_43470("§c" + message.getString()));
    }

    private void send(class_2561 text) {
        if (entity instanceof class_1657 player) {
            player.method_7353(text, false);
        } else if (entity == null) {
            System.out.println("[console] " + text.getString());
        }
        // Other entities have nowhere to show messages.
    }

    @Override
    public String toString() {
        return "CommandSource[" + name + ", level " + level + (silent ? ", silent" : "") + "]";
    }
}
