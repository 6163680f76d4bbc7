/*
 * Defines an empty packet under the id swarmminer:tablet_awake. It marks the tablet's wake-up
 * signal. Its codec carries no bytes.
 */
package com.zenrarix.swarmminer.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** The tablet's wake-up signal; carries no data. */
public record TabletAwakePayload() implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<TabletAwakePayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("swarmminer", "tablet_awake"));

    /**
     * Writes nothing. Decoding returns this one shared instance.
     */
    public static final StreamCodec<ByteBuf, TabletAwakePayload> STREAM_CODEC =
            StreamCodec.unit(new TabletAwakePayload());

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
