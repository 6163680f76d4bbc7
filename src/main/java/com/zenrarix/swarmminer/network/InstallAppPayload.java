/*
 * Wraps a single app id string as a custom payload under the swarmminer install_app type, encoded
 * as one UTF-8 string.
 */
package com.zenrarix.swarmminer.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Requests installing a tablet app, identified by its app id. */
public record InstallAppPayload(String appId) implements CustomPacketPayload {

    public static final Type<InstallAppPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("swarmminer", "install_app"));

    /**
     * The id is not checked here and its length is capped only by the default maximum of
     * STRING_UTF8, so the receiver has to map it to a SwarmApp itself.
     */
    public static final StreamCodec<ByteBuf, InstallAppPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, InstallAppPayload::appId, InstallAppPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
