// Stand-in for Minecraft's network byte buffer (intermediary class_2540): Minecraft's encodings over a netty buffer.
package net.minecraft;

import java.nio.charset.StandardCharsets;

import io.netty.buffer.ByteBuf;

/**
 * Wraps a netty buffer rather than extending ByteBuf as Minecraft's class does, so only the reads
 * and writes declared here are available, and each of them works directly on the wrapped buffer.
 */
public class class_2540 {
    private final ByteBuf source;

    public class_2540(ByteBuf source) {
        this.source = source;
    }

    /** Writes a VarInt: 7 bits per byte, low bits first, high bit set while more bytes follow. */
    public class_2540 method_10804(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    public int method_10816() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) {
                throw new IllegalStateException("VarInt too big");
            }
            byte b = source.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
    }

    /** A block position packed in one long. */
    public class_2540 method_10807(class_2338 pos) {
        source.writeLong(pos.method_10063());
        return this;
    }

    public class_2338 method_10811() {
        return class_2338.method_10092(source.readLong());
    }

    /** UTF-8 string with a VarInt byte length; refuses strings longer than {@code maxLength} characters. */
    public class_2540 method_10788(String text, int maxLength) {
        if (text.length() > maxLength) {
            throw new IllegalArgumentException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        method_10804(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    public String method_10800(int maxLength) {
        int length = method_10816();
        if (length > maxLength * 3 || length < 0) {
            throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed (" + length + " > " + maxLength * 3 + ")");
        }
        byte[] bytes = new byte[length];
        source.readBytes(bytes);
        String text = new String(bytes, StandardCharsets.UTF_8);
        if (text.length() > maxLength) {
            throw new IllegalStateException("The received string length is longer than maximum allowed (" + text.length() + " > " + maxLength + ")");
        }
        return text;
    }

    /** Byte array with a VarInt length. */
    public class_2540 method_10813(byte[] bytes) {
        method_10804(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    public byte[] method_10795() {
        int length = method_10816();
        if (length < 0 || length > source.readableBytes()) {
            throw new IllegalStateException("ByteArray with size " + length + " is bigger than the readable bytes " + source.readableBytes());
        }
        byte[] bytes = new byte[length];
        source.readBytes(bytes);
        return bytes;
    }

    /** Reads exactly {@code dst.length} raw bytes. */
    public class_2540 method_52979(byte[] dst) {
        source.readBytes(dst);
        return this;
    }

    public class_2540 method_52997(int value) {
        source.writeByte(value);
        return this;
    }

    public short readUnsignedByte() {
        return source.readUnsignedByte();
    }

    public int readableBytes() {
        return source.readableBytes();
    }
}
