/*
 * Describes one station for the network: where it is, its name, stored energy, drone counts,
 * enabled flag, its StationDetail and silo fuel. The codec nests StationDetail's own codec. key()
 * builds a position that also names the dimension. charge() and fuel() turn stored amounts into
 * fractions that guard against a zero capacity.
 */
package com.zenrarix.swarmminer.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** One station's state as sent over the network. */
public record StationInfo(
        BlockPos pos,
        ResourceKey<Level> dimension,
        String name,
        int energy,
        int capacity,
        int drones,
        int maxDrones,
        boolean enabled,
        StationDetail detail,
        int siloFuel,
        int siloCapacity) {

    /**
     * Eleven field/codec pairs in declaration order; the detail is embedded through
     * StationDetail's codec, not listed field by field.
     */
    public static final StreamCodec<ByteBuf, StationInfo> STREAM_CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, StationInfo::pos,
            ResourceKey.streamCodec(Registries.DIMENSION), StationInfo::dimension,
            ByteBufCodecs.STRING_UTF8, StationInfo::name,
            ByteBufCodecs.VAR_INT, StationInfo::energy,
            ByteBufCodecs.VAR_INT, StationInfo::capacity,
            ByteBufCodecs.VAR_INT, StationInfo::drones,
            ByteBufCodecs.VAR_INT, StationInfo::maxDrones,
            ByteBufCodecs.BOOL, StationInfo::enabled,
            StationDetail.STREAM_CODEC, StationInfo::detail,
            ByteBufCodecs.VAR_INT, StationInfo::siloFuel,
            ByteBufCodecs.VAR_INT, StationInfo::siloCapacity,
            StationInfo::new);

    /**
     * Two stations at the same BlockPos in different dimensions get different keys.
     */
    public GlobalPos key() {
        return GlobalPos.of(dimension, pos);
    }

    /**
     * A disabled station counts as offline even with energy, and an enabled one with zero energy
     * does too.
     */
    public boolean online() {
        return enabled && energy > 0;
    }

    /**
     * For example 250 of 1000 gives 0.25; a capacity of zero or less returns 0 instead of
     * dividing. The result is not clamped, so energy above capacity gives more than 1.
     */
    public float charge() {
        return capacity <= 0 ? 0f : (float) energy / capacity;
    }

    /**
     * Same rule as charge(): 0 when there is no silo capacity, otherwise siloFuel divided by
     * siloCapacity.
     */
    public float fuel() {
        return siloCapacity <= 0 ? 0f : (float) siloFuel / siloCapacity;
    }

    /**
     * Judged by capacity alone, matching the zero capacity case in fuel().
     */
    public boolean hasSilo() {
        return siloCapacity > 0;
    }
}
