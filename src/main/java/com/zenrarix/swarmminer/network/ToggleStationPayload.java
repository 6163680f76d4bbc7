/*
 * Defines a packet under the id swarmminer:toggle_station that names one station to pause or
 * resume. It encodes only the station's position and dimension.
 */
package com.zenrarix.swarmminer.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.GlobalPos;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Asks for a station to be paused or resumed. */
public record ToggleStationPayload(GlobalPos station) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<ToggleStationPayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("swarmminer", "toggle_station"));

    /**
     * GlobalPos carries the dimension, so the receiver can find the station outside the sender's
     * own level.
     */
    public static final StreamCodec<ByteBuf, ToggleStationPayload> STREAM_CODEC = StreamCodec.composite(
            GlobalPos.STREAM_CODEC, ToggleStationPayload::station,
            ToggleStationPayload::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
