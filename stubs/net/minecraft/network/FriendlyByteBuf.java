// Stand-in for Minecraft's FriendlyByteBuf: a byte buffer written at its end and read from its start.
package net.minecraft.network;

import java.io.ByteArrayOutputStream;

public class FriendlyByteBuf {
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private byte[] readable = new byte[0];
    private int readerIndex;

    public FriendlyByteBuf writeByte(int value) {
        written.write(value);
        return this;
    }

    public byte readByte() {
        if (readerIndex >= readable.length) {
            readable = written.toByteArray();
        }
        if (readerIndex >= readable.length) {
            throw new IndexOutOfBoundsException("readerIndex " + readerIndex + " past the written bytes");
        }
        return readable[readerIndex++];
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        return writeByte(value ? 1 : 0);
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    /** Seven bits per byte, low bits first; the top bit says another byte follows. */
    public FriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        return writeByte(value);
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalArgumentException("VarInt too big");
    }

    public FriendlyByteBuf writeVarLong(long value) {
        while ((value & ~0x7FL) != 0) {
            writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        return writeByte((int) value);
    }

    public long readVarLong() {
        long value = 0;
        for (int shift = 0; shift < 70; shift += 7) {
            byte b = readByte();
            value |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalArgumentException("VarLong too big");
    }

    /** A UTF-8 string after its byte length. */
    public FriendlyByteBuf writeUtf(String value) {
        // No length limit is checked here or in readUtf; the game's writeUtf and readUtf refuse
        // strings longer than 32767 characters.
        byte[] bytes = value.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        written.write(bytes, 0, bytes.length);
        return this;
    }

    public String readUtf() {
        int length = readVarInt();
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = readByte();
        }
        return new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
    }

    public short readUnsignedByte() {
        return (short) (readByte() & 0xFF);
    }
}
