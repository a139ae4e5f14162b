// Stand-in for Minecraft's Uuids (yarn name): the UUID wire format (two longs, most significant first).
package net.minecraft;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

public final class class_4844 {
    private class_4844() {}

    /** PACKET_CODEC. */
    public static final class_9139<ByteBuf, UUID> field_48453 = class_9139.method_56437(
            (ByteBuf buf, UUID id) -> { buf.writeLong(id.getMostSignificantBits()); buf.writeLong(id.getLeastSignificantBits()); },
            buf -> new UUID(buf.readLong(), buf.readLong()));
}
