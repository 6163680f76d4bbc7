package com.zenrarix.swarmminer.network;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.core.GlobalPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Map data for a station: the area of the given chunk radius around the origin, with ore entries,
 * a block palette, drone entries and the silo value.
 */
public record MapPayload(GlobalPos station, int radius, int originX, int originZ,
                         List<Integer> ores, List<String> palette, List<Integer> drones,
                         int silo) implements CustomPacketPayload {

    public static final Type<MapPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("swarmminer", "map"));

    /**
     * Field order is the wire order. Origins go as fixed four-byte ints and radius as a VarInt,
     * and each list is sent with a length prefix.
     */
    public static final StreamCodec<ByteBuf, MapPayload> STREAM_CODEC = StreamCodec.composite(
            GlobalPos.STREAM_CODEC, MapPayload::station,
            ByteBufCodecs.VAR_INT, MapPayload::radius,
            ByteBufCodecs.INT, MapPayload::originX,
            ByteBufCodecs.INT, MapPayload::originZ,
            ByteBufCodecs.INT.apply(ByteBufCodecs.list()), MapPayload::ores,
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), MapPayload::palette,
            ByteBufCodecs.INT.apply(ByteBufCodecs.list()), MapPayload::drones,
            ByteBufCodecs.INT, MapPayload::silo,
            MapPayload::new);

    /** Side length in blocks of the square the map covers. */
    public int side() {
        // The radius counts chunks on each side of the centre chunk: radius 0 gives 16 blocks, and
        // radius 2 gives 5 chunks, or 80 blocks.
        return (2 * radius + 1) * 16;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
