// Stand-in for Minecraft's RegistryByteBuf (yarn name): a PacketByteBuf that also carries the registries.
package net.minecraft;

import io.netty.buffer.ByteBuf;

public class class_9129 extends class_2540 {
    private final class_5455 registries;

    public class_9129(ByteBuf buf, class_5455 registries) {
        super(buf);
        this.registries = registries;
    }

    /** Stand-in accessor: the registries given at construction (may be null in the stand-in). */
    public class_5455 registries() { return registries; }
}
