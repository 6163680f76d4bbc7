/*
 * Carries a new label for a station from client to server. rename applies it only if the position
 * is loaded in the sender's own level, holds a station, and that station is still valid for the
 * sender.
 */
package com.zenrarix.swarmminer.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Rename a station to a player-chosen label. */
public record RenameStationPayload(BlockPos pos, String name) implements CustomPacketPayload {

	public static final Type<RenameStationPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("swarmminer", "rename_station"));

	/**
	 * Writes the position first, then the name as UTF-8.
	 */
	public static final StreamCodec<ByteBuf, RenameStationPayload> STREAM_CODEC = StreamCodec.composite(
			BlockPos.STREAM_CODEC, RenameStationPayload::pos,
			ByteBufCodecs.STRING_UTF8, RenameStationPayload::name,
			RenameStationPayload::new);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
