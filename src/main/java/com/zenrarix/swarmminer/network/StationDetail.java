/*
 * Bundles a station's cargo and vein tallies, its target count and a bitmask of alerts into one
 * value that travels inside StationInfo. The id and count lists are separate fields. The codec
 * writes all six fields in declaration order. has() reads single flags out of the mask.
 */
package com.zenrarix.swarmminer.network;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/** A station's cargo, veins, target count and alert bits. */
public record StationDetail(
        List<String> cargoIds,
        List<Integer> cargoCounts,
        int targets,
        List<String> veinIds,
        List<Integer> veinCounts,
        int alerts) {

    /** The bits in {@link #alerts}: things worth telling a player about. */
    public static final int HOLD_FULL = 1;
    /**
     * Each flag is its own power of two, so flags combine with OR; for example HOLD_FULL | NO_FUEL
     * gives 17.
     */
    public static final int LOW_POWER = 2;
    public static final int NO_SILO = 4;
    public static final int NOTHING_TO_MINE = 8;
    public static final int NO_FUEL = 16;

    /**
     * Shared value with no cargo, veins or targets and a zero mask, so has() is false for every
     * flag.
     */
    public static final StationDetail EMPTY = new StationDetail(
            List.of(), List.of(), 0, List.of(), List.of(), 0);

    /**
     * Fields are written and read in this order, so reordering a pair changes the wire format for
     * both sides at once.
     */
    public static final StreamCodec<ByteBuf, StationDetail> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), StationDetail::cargoIds,
            ByteBufCodecs.VAR_INT.apply(ByteBufCodecs.list()), StationDetail::cargoCounts,
            ByteBufCodecs.VAR_INT, StationDetail::targets,
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), StationDetail::veinIds,
            ByteBufCodecs.VAR_INT.apply(ByteBufCodecs.list()), StationDetail::veinCounts,
            ByteBufCodecs.VAR_INT, StationDetail::alerts,
            StationDetail::new);

    /**
     * True if any bit of the argument is set; with alerts 17, has(NO_FUEL) is true, has(LOW_POWER)
     * is false and has(0) is false.
     */
    public boolean has(int alert) {
        return (alerts & alert) != 0;
    }
}
