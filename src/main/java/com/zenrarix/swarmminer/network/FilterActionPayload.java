/*
 * Encodes one filter edit for a station as a record that a composite stream codec writes field by
 * field: the station's dimension position, an action code, an index, a spec string of at most 96
 * characters, and a smelt flag. Action codes are plain ints that the codec does not check, so both
 * ends must agree on the constants below.
 */
package com.zenrarix.swarmminer.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.GlobalPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Edits a station's filter: one of the action codes below, with an index, a spec string and a smelt flag.
 */
public record FilterActionPayload(GlobalPos station, int action, int index, String spec, boolean smelt)
        implements CustomPacketPayload {

    // Wire action codes.
    public static final int ADD = 0;
    public static final int REMOVE = 1;
    public static final int TOGGLE = 2;
    public static final int MOVE_UP = 3;
    public static final int MOVE_DOWN = 4;
    public static final int COLLECT_ALL = 5;
    public static final int INVERSE = 6;
    public static final int BACKFILL = 7;
    public static final int SILK_TOUCH = 8;
    public static final int SMELT_ALL = 9;
    public static final int REPLACE = 10;
    /**
     * MOVE_TOP and MOVE_BOTTOM come after REPLACE, so the values are not grouped by meaning; only
     * the number matters on the wire, and renumbering an existing code breaks agreement with the
     * other end.
     */
    public static final int MOVE_TOP = 11;
    public static final int MOVE_BOTTOM = 12;

    public static final Type<FilterActionPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("swarmminer", "filter_action"));

    /** Maximum length of the spec string on the wire. */
    public static final int SPEC_LIMIT = 96;

    /**
     * The order of fields here fixes the byte layout. A spec longer than SPEC_LIMIT fails to
     * encode or decode rather than being cut short.
     */
    public static final StreamCodec<ByteBuf, FilterActionPayload> STREAM_CODEC = StreamCodec.composite(
            GlobalPos.STREAM_CODEC, FilterActionPayload::station,
            ByteBufCodecs.VAR_INT, FilterActionPayload::action,
            ByteBufCodecs.VAR_INT, FilterActionPayload::index,
            ByteBufCodecs.stringUtf8(SPEC_LIMIT), FilterActionPayload::spec,
            ByteBufCodecs.BOOL, FilterActionPayload::smelt,
            FilterActionPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
