/*
 * Wraps a list of StationInfo as a custom packet under the id swarmminer:station_list. Its codec
 * writes the list length and then each station through StationInfo's codec.
 */
package com.zenrarix.swarmminer.network;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** A list of stations and their state. */
public record StationListPayload(List<StationInfo> stations) implements CustomPacketPayload {

    /**
     * Both ends must register this id for the payload to be routed.
     */
    public static final CustomPacketPayload.Type<StationListPayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("swarmminer", "station_list"));

    /**
     * A list codec, so an empty list still encodes as a valid packet.
     */
    public static final StreamCodec<ByteBuf, StationListPayload> STREAM_CODEC = StreamCodec.composite(
            StationInfo.STREAM_CODEC.apply(ByteBufCodecs.list()), StationListPayload::stations,
            StationListPayload::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
