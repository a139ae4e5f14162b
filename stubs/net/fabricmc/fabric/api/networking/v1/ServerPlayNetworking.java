// Stand-in for Fabric's ServerPlayNetworking: server receivers and sending to players, over the stand-in Wire.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.impl.networking.Wire;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;

public final class ServerPlayNetworking {
    private ServerPlayNetworking() {}

    /** Registers the receiver of a C2S payload type; false if one was already registered. */
    @SuppressWarnings("unchecked")
    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        class_2960 id = type.id();
        if (PayloadTypeRegistry.playC2S().codec(id) == null)
            throw new IllegalArgumentException("Cannot register handler as no payload type has been registered with name \"" + id + "\" for C2S");
        return Wire.SERVER_HANDLERS.putIfAbsent(id, (payload, player) -> handler.receive((T) payload, () -> player)) == null;
    }

    /** True when this player's client has a receiver for the type. */
    public static boolean canSend(class_3222 player, class_8710.class_9154<?> type) {
        return player != null && Wire.isClientPlayer(player) && Wire.clientAccepts(type.id());
    }

    public static void send(class_3222 player, class_8710 payload) {
        Wire.sendToClient(player, payload);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    @FunctionalInterface
    public interface Context {
        class_3222 player();
    }
}
