// Stand-in for Minecraft's PacketCodecs (yarn name): the basic wire formats (VarInt, VarLong, UTF-8 strings, lists).
package net.minecraft;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class class_9135 {
    private class_9135() {}

    /** Longest string STRING accepts, in chars (Minecraft's default). */
    public static final int MAX_STRING_LENGTH = 32767;

    /** BOOL: one byte, 0 or 1. */
    public static final class_9139<ByteBuf, Boolean> field_48547 =
            class_9139.method_56437((ByteBuf buf, Boolean v) -> buf.writeBoolean(v), ByteBuf::readBoolean);

    /** VAR_INT: 7 bits per byte, high bit = more follows; negatives take 5 bytes. */
    public static final class_9139<ByteBuf, Integer> field_48550 =
            class_9139.method_56437((ByteBuf buf, Integer v) -> writeVarInt(buf, v), class_9135::readVarInt);

    /** VAR_LONG: as VAR_INT, up to 10 bytes. */
    public static final class_9139<ByteBuf, Long> field_48551 =
            class_9139.method_56437((ByteBuf buf, Long v) -> writeVarLong(buf, v), class_9135::readVarLong);

    /** STRING: VarInt byte length + UTF-8, at most 32767 chars. */
    public static final class_9139<ByteBuf, String> field_48554 =
            class_9139.method_56437((ByteBuf buf, String v) -> writeString(buf, v, MAX_STRING_LENGTH),
                    buf -> readString(buf, MAX_STRING_LENGTH));

    /** BYTE_ARRAY: VarInt length + raw bytes. */
    public static final class_9139<ByteBuf, byte[]> field_48987 = class_9139.method_56437(
            (ByteBuf buf, byte[] v) -> { writeVarInt(buf, v.length); buf.writeBytes(v); },
            buf -> {
                int n = readVarInt(buf);
                // Throws IllegalStateException in this stub, where Minecraft throws Netty's
                // DecoderException, so a handler that catches DecoderException will not catch this
                // error.
                if (n < 0 || n > buf.readableBytes())
                    throw new IllegalStateException("ByteArray with size " + n + " is bigger than allowed " + buf.readableBytes());
                byte[] out = new byte[n];
                buf.readBytes(out);
                return out;
            });

    /** toList(): VarInt count, then each element. */
    public static <B extends ByteBuf, V> class_9139.class_9140<B, V, List<V>> method_56363() {
        return method_58000(Integer.MAX_VALUE);
    }

    /** toList(max): as toList(), refusing lists longer than max on both sides. */
    public static <B extends ByteBuf, V> class_9139.class_9140<B, V, List<V>> method_58000(int max) {
        return codec -> class_9139.method_56437(
                (B buf, List<V> list) -> {
                    // An over-long list raises IllegalArgumentException in this stub, unlike
                    // Minecraft, which raises Netty's EncoderException.
                    if (list.size() > max) throw new IllegalArgumentException(list.size() + " elements exceeded max size of: " + max);
                    writeVarInt(buf, list.size());
                    for (V v : list) codec.encode(buf, v);
                },
                (B buf) -> {
                    int n = readVarInt(buf);
                    // Minecraft raises Netty's DecoderException here; this stub raises
                    // IllegalStateException.
                    if (n < 0 || n > max) throw new IllegalStateException(n + " elements exceeded max size of: " + max);
                    List<V> out = new ArrayList<>(Math.min(n, 65536));
                    for (int i = 0; i < n; i++) out.add(codec.decode(buf));
                    return out;
                });
    }

    // ---- helpers shared by the codecs above ----

    static void writeVarInt(ByteBuf buf, int value) {
        while ((value & ~0x7F) != 0) {
            buf.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buf.writeByte(value);
    }

    static int readVarInt(ByteBuf buf) {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = buf.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
        throw new IllegalStateException("VarInt too big");
    }

    static void writeVarLong(ByteBuf buf, long value) {
        while ((value & ~0x7FL) != 0) {
            buf.writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buf.writeByte((int) value);
    }

    static long readVarLong(ByteBuf buf) {
        long value = 0;
        for (int shift = 0; shift < 70; shift += 7) {
            byte b = buf.readByte();
            value |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
        throw new IllegalStateException("VarLong too big");
    }

    static void writeString(ByteBuf buf, String s, int maxChars) {
        // Minecraft raises Netty's EncoderException for both size checks; this stub raises
        // IllegalArgumentException.
        if (s.length() > maxChars)
            throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + maxChars + ")");
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > maxChars * 3)
            throw new IllegalArgumentException("String too big (was " + bytes.length + " bytes encoded, max " + maxChars * 3 + ")");
        writeVarInt(buf, bytes.length);
        buf.writeBytes(bytes);
    }

    static String readString(ByteBuf buf, int maxChars) {
        int n = readVarInt(buf);
        // Each failed check in this read raises IllegalStateException in this stub, where
        // Minecraft raises Netty's DecoderException.
        if (n > maxChars * 3)
            throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed (" + n + " > " + maxChars * 3 + ")");
        if (n < 0) throw new IllegalStateException("The received encoded string buffer length is less than zero! Weird string!");
        if (n > buf.readableBytes())
            throw new IllegalStateException("Not enough bytes in buffer, expected " + n + ", but got " + buf.readableBytes());
        String s = buf.toString(buf.readerIndex(), n, StandardCharsets.UTF_8);
        buf.skipBytes(n);
        if (s.length() > maxChars)
            throw new IllegalStateException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxChars + ")");
        return s;
    }
}
