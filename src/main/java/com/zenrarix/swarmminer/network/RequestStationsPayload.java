package com.zenrarix.swarmminer.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Ask the server for the current station list. Carries no payload; the server knows the sender. */
public record RequestStationsPayload() implements CustomPacketPayload {

	/**
	 * The channel id must match on both sides.
	 */
	public static final Type<RequestStationsPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("swarmminer", "request_stations"));
	/**
	 * A unit codec writes no bytes and always decodes to this one instance.
	 */
	public static final StreamCodec<ByteBuf, RequestStationsPayload> STREAM_CODEC = StreamCodec.unit(new RequestStationsPayload());

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
