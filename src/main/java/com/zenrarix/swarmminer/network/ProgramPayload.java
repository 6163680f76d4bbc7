/*
 * Carries a station's mining program from server to client. sendProgram fills it from the
 * station's filter list, encoded as spec strings, and its four mode flags. It is sent after a
 * program request or a remote filter edit, and the client hands it to ProgramView.
 */
package com.zenrarix.swarmminer.network;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.core.GlobalPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * A station's program: its filters, as encoded specs, and its mode flags.
 *
 * @param station the station this program belongs to
 */
public record ProgramPayload(GlobalPos station, List<String> filters, boolean collectAll,
                             boolean inverse, boolean backfill, boolean silkTouch) implements CustomPacketPayload {

	/**
	 * Registered client-bound in ModNetworking.register under this id, so both sides must use the
	 * same id.
	 */
	public static final Type<ProgramPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("swarmminer", "program"));

	/**
	 * The wire order is fixed here: position, string list, then the four flags in declaration
	 * order. Reordering any entry changes the format.
	 */
	public static final StreamCodec<ByteBuf, ProgramPayload> STREAM_CODEC = StreamCodec.composite(
			GlobalPos.STREAM_CODEC, ProgramPayload::station,
			ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), ProgramPayload::filters,
			ByteBufCodecs.BOOL, ProgramPayload::collectAll,
			ByteBufCodecs.BOOL, ProgramPayload::inverse,
			ByteBufCodecs.BOOL, ProgramPayload::backfill,
			ByteBufCodecs.BOOL, ProgramPayload::silkTouch,
			ProgramPayload::new);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
