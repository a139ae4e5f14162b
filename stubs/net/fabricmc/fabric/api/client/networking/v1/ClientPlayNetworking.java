// Stand-in for Fabric's ClientPlayNetworking: client receivers and sending to the server, over the stand-in Wire.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.impl.networking.Wire;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_746;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
    private ClientPlayNetworking() {
    }

    /** Registers the handler of an S2C payload type; false if one was already registered. */
    @SuppressWarnings("unchecked")
    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        class_2960 id = type.id();
        if (PayloadTypeRegistry.playS2C().codec(id) == null)
            throw new IllegalArgumentException("Cannot register handler as no payload type has been registered with name \"" + id + "\" for S2C");
        Context ctx = new Context() {
            @Override
            public class_310 client() {
                return class_310.method_1551();
            }

            @Override
            public class_746 player() {
                return class_310.method_1551().field_1724;
            }
        };
        return Wire.CLIENT_HANDLERS.putIfAbsent(id, payload -> handler.receive((T) payload, ctx)) == null;
    }

    /** True when connected and the server has a receiver for the type. */
    public static boolean canSend(class_8710.class_9154<?> type) {
        return Wire.serverAccepts(type.id());
    }

    public static void send(class_8710 payload) {
        Wire.sendToServer(payload);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public interface Context {
        class_310 client();

        class_746 player();
    }
}
