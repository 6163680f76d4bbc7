package com.zenrarix.swarmminer.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** A station has found nothing to mine. */
public record StationNoticePayload(
        boolean finished,
        String station,
        /** What the hunt was for: one of the SUBJECT_ constants, with {@code subject} as its text. */
        int subjectKind,
        String subject,
        /** Item id of something being hunted, for the notice's picture. */
        String icon) implements CustomPacketPayload {

    /**
     * Values carried in subjectKind. They travel as plain numbers, so existing values must keep
     * their meaning.
     */
    public static final int SUBJECT_ORES = 0;
    public static final int SUBJECT_BLOCK = 1;
    public static final int SUBJECT_TEXT = 2;
    public static final int SUBJECT_FILTERS = 3;

    public static final CustomPacketPayload.Type<StationNoticePayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("swarmminer", "station_notice"));

    /**
     * The station name is capped at 64 characters, and subject and icon at 128. The codec rejects
     * a longer string rather than cutting it short.
     */
    public static final StreamCodec<ByteBuf, StationNoticePayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL, StationNoticePayload::finished,
            ByteBufCodecs.stringUtf8(64), StationNoticePayload::station,
            ByteBufCodecs.VAR_INT, StationNoticePayload::subjectKind,
            ByteBufCodecs.stringUtf8(128), StationNoticePayload::subject,
            ByteBufCodecs.stringUtf8(128), StationNoticePayload::icon,
            StationNoticePayload::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
