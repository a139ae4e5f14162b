// Stand-in for the network connection between the one client and the server: payloads really travel as bytes.
package net.fabricmc.fabric.impl.networking;

import io.netty.buffer.Unpooled;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class Wire {
    private Wire() {}

    /** The server player who is at this client; null while the client is not connected. */
    public static volatile class_3222 clientPlayer;

    /** Client-side handlers by payload id, filled by ClientPlayNetworking.registerGlobalReceiver. */
    public static final Map<class_2960, Consumer<class_8710>> CLIENT_HANDLERS = new ConcurrentHashMap<>();

    /** Server-side receivers by payload id (payload, sending player), filled by ServerPlayNetworking.registerGlobalReceiver. */
    public static final Map<class_2960, BiConsumer<class_8710, class_3222>> SERVER_HANDLERS = new ConcurrentHashMap<>();

    /** One packet in flight: its direction, id and encoded bytes. */
    private record Packet(boolean toClient, class_2960 id, byte[] bytes) {}

    private static final Queue<Packet> QUEUE = new ConcurrentLinkedQueue<>();

    /** Server side: to the client's player it is queued (encoded now); to other players it is encoded and dropped. */
    public static void sendToClient(class_3222 player, class_8710 payload) {
        class_2960 id = payload.method_56479().id();
        byte[] bytes = encode(PayloadTypeRegistry.playS2C(), id, payload);
        if (player != null && isClientPlayer(player)) QUEUE.add(new Packet(true, id, bytes));
    }

    /** Client side: queued for the server, encoded with the C2S codec. */
    public static void sendToServer(class_8710 payload) {
        if (clientPlayer == null) throw new IllegalStateException("Cannot send packets when not in game!");
        class_2960 id = payload.method_56479().id();
        QUEUE.add(new Packet(false, id, encode(PayloadTypeRegistry.playC2S(), id, payload)));
    }

    /** True when the server registered a receiver for this id and a client is connected. */
    public static boolean serverAccepts(class_2960 id) {
        return clientPlayer != null && SERVER_HANDLERS.containsKey(id);
    }

    /** True when the client registered a handler for this id. */
    public static boolean clientAccepts(class_2960 id) {
        return CLIENT_HANDLERS.containsKey(id);
    }

    /** True when this server player is the one at the client. */
    public static boolean isClientPlayer(class_3222 player) {
        class_3222 c = clientPlayer;
        return c != null && player != null && (c == player || c.method_5667().equals(player.method_5667()));
    }

    /**
     * Drains what is queued now, in send order: decodes each packet and calls the server receiver
     * (with clientPlayer) or the client handler. Packets queued meanwhile wait for the next call.
     * Returns how many reached a handler.
     */
    public static int deliver() {
        int n = QUEUE.size();
        int delivered = 0;
        for (int i = 0; i < n; i++) {
            Packet p = QUEUE.poll();
            if (p == null) break;
            class_3222 player = clientPlayer;
            if (player == null) continue;
            class_8710 payload = decode(p.toClient() ? PayloadTypeRegistry.playS2C() : PayloadTypeRegistry.playC2S(), p);
            if (p.toClient()) {
                Consumer<class_8710> h = CLIENT_HANDLERS.get(p.id());
                if (h == null) continue;
                h.accept(payload);
            } else {
                BiConsumer<class_8710, class_3222> h = SERVER_HANDLERS.get(p.id());
                if (h == null) continue;
                h.accept(payload, player);
            }
            delivered++;
        }
        return delivered;
    }

    /** Drops everything queued (on disconnect). */
    public static void clear() {
        QUEUE.clear();
    }

    /** Stand-in helper: how many packets wait for deliver(). */
    public static int pending() {
        return QUEUE.size();
    }

    @SuppressWarnings("unchecked")
    private static byte[] encode(PayloadTypeRegistry<class_9129> registry, class_2960 id, class_8710 payload) {
        class_9139<? super class_9129, ? extends class_8710> codec = registry.codec(id);
        if (codec == null) throw new IllegalArgumentException("Unknown custom packet identifier: " + id);
        class_9129 buf = new class_9129(Unpooled.buffer(), null);
        try {
            ((class_9139<? super class_9129, class_8710>) codec).encode(buf, payload);
            byte[] out = new byte[buf.readableBytes()];
            buf.getBytes(buf.readerIndex(), out);
            return out;
        } finally {
            buf.release();
        }
    }

    private static class_8710 decode(PayloadTypeRegistry<class_9129> registry, Packet p) {
        class_9139<? super class_9129, ? extends class_8710> codec = registry.codec(p.id());
        if (codec == null) throw new IllegalArgumentException("Unknown custom packet identifier: " + p.id());
        class_9129 buf = new class_9129(Unpooled.wrappedBuffer(p.bytes()), null);
        try {
            class_8710 payload = codec.decode(buf);
            if (buf.readableBytes() > 0)
                throw new IllegalStateException("Packet " + p.id() + " was larger than I expected, found " + buf.readableBytes() + " bytes extra");
            return payload;
        } finally {
            buf.release();
        }
    }
}
