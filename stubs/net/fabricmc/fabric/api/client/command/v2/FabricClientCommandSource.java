// Stand-in for Fabric's FabricClientCommandSource: who runs a client command; replies go to the client's chat.
package net.fabricmc.fabric.api.client.command.v2;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_746;

public class FabricClientCommandSource {
    private final class_310 client;

    public FabricClientCommandSource(class_310 client) {
        this.client = client;
    }

    /** Prints {@code [chat] text}. */
    public void sendFeedback(class_2561 message) {
        client.addChatLine("[chat] " + message.getString());
    }

    /** Prints {@code [chat] §c text} (red, as Minecraft shows errors). */
    public void sendError(class_2561 message) {
        client.addChatLine("[chat] §c" + message.getString());
    }

    public class_310 getClient() {
        return client;
    }

    public class_746 getPlayer() {
        return client.field_1724;
    }
}
