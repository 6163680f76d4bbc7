/*
 * Client asks for the map of the station at a global position. requestMap answers only when the
 * held tablet has the map app and reaches that dimension.
 */
package com.zenrarix.swarmminer.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.GlobalPos;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Player asks for a station's map. */
public record RequestMapPayload(GlobalPos station) implements CustomPacketPayload {

	public static final Type<RequestMapPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("swarmminer", "request_map"));
	/**
	 * The dimension travels with the position and picks the level to search.
	 */
	public static final StreamCodec<ByteBuf, RequestMapPayload> STREAM_CODEC = StreamCodec.composite(
			GlobalPos.STREAM_CODEC, RequestMapPayload::station,
			RequestMapPayload::new);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
