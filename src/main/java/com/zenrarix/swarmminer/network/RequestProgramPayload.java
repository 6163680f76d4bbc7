/*
 * Client asks for a station's program. requestProgram replies with a ProgramPayload only if the
 * held tablet has the program app and reaches the station, so a forged position gets no reply.
 */
package com.zenrarix.swarmminer.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.GlobalPos;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Ask the server for a station's program. {@code station} is the one to read. */
public record RequestProgramPayload(GlobalPos station) implements CustomPacketPayload {

	public static final Type<RequestProgramPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("swarmminer", "request_program"));

	/**
	 * This single field is the whole packet. Its dimension selects the server level, and its block
	 * position must be loaded there.
	 */
	public static final StreamCodec<ByteBuf, RequestProgramPayload> STREAM_CODEC = StreamCodec.composite(
			GlobalPos.STREAM_CODEC, RequestProgramPayload::station,
			RequestProgramPayload::new);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
