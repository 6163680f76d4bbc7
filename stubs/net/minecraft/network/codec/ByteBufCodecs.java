package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for the host's ByteBufCodecs: the basic stream codecs, encoding for real. */
public final class ByteBufCodecs {
    /** Default longest string, in characters. */
    private static final int MAX_STRING = 32767;

    public static final StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    public static final StreamCodec<ByteBuf, Integer> INT = StreamCodec.of(ByteBuf::writeInt, ByteBuf::readInt);
    public static final StreamCodec<ByteBuf, Integer> VAR_INT =
            StreamCodec.of((buf, v) -> writeVarLong(buf, v & 0xFFFFFFFFL), buf -> (int) readVarLong(buf, 5));
    public static final StreamCodec<ByteBuf, Long> VAR_LONG =
            StreamCodec.of(ByteBufCodecs::writeVarLong, buf -> readVarLong(buf, 10));
    public static final StreamCodec<ByteBuf, String> STRING_UTF8 = stringUtf8(MAX_STRING);

    private ByteBufCodecs() {
    }

    /** UTF-8 string with a VarInt byte length; a string longer than {@code maxLength} characters fails both ways. */
    public static StreamCodec<ByteBuf, String> stringUtf8(int maxLength) {
        return StreamCodec.of((buf, s) -> {
            if (s.length() > maxLength) {
                // Failures throw IllegalArgumentException here, where the game's string codec
                // throws netty's EncoderException and DecoderException.
                throw new IllegalArgumentException("String too long (" + s.length() + " > " + maxLength + ")");
            }
            byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
            VAR_INT.encode(buf, bytes.length);
            buf.writeBytes(bytes);
        }, buf -> {
            int size = VAR_INT.decode(buf);
            if (size < 0 || size > maxLength * 3 || size > buf.readableBytes()) {
                throw new IllegalArgumentException("Bad string length " + size);
            }
            byte[] bytes = new byte[size];
            buf.readBytes(bytes);
            String s = new String(bytes, StandardCharsets.UTF_8);
            if (s.length() > maxLength) {
                throw new IllegalArgumentException("String too long (" + s.length() + " > " + maxLength + ")");
            }
            return s;
        });
    }

    /** Lists: a VarInt count, then each element. */
    public static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return codec -> StreamCodec.of((buf, values) -> {
            VAR_INT.encode(buf, values.size());
            for (V value : values) codec.encode(buf, value);
        }, buf -> {
            int count = VAR_INT.decode(buf);
            if (count < 0 || count > buf.readableBytes()) throw new IllegalArgumentException("Bad list size " + count);
            List<V> out = new ArrayList<>(count);
            for (int i = 0; i < count; i++) out.add(codec.decode(buf));
            return out;
        });
    }

    /** Seven bits per byte, low bits first, high bit set while more follow. */
    private static void writeVarLong(ByteBuf buf, long value) {
        while ((value & ~0x7FL) != 0) {
            buf.writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buf.writeByte((int) value);
    }

    private static long readVarLong(ByteBuf buf, int maxBytes) {
        long value = 0;
        for (int i = 0; i < maxBytes; i++) {
            byte b = buf.readByte();
            value |= (long) (b & 0x7F) << (7 * i);
            if ((b & 0x80) == 0) return value;
        }
        throw new IllegalArgumentException("VarInt too big");
    }
}
