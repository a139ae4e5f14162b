// Stand-in for Minecraft's PacketByteBuf (yarn name): a ByteBuf over another one (shared bytes, own indices).
package net.minecraft;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.DuplicatedByteBuf;

@SuppressWarnings("deprecation")
public class class_2540 extends DuplicatedByteBuf {
    public class_2540(ByteBuf parent) {
        super(parent);
    }

    /** getBytes(index, dst) as WireMeter calls it: copies without moving the reader index. */
    public class_2540 method_52952(int index, byte[] dst) {
        getBytes(index, dst);
        return this;
    }
}
