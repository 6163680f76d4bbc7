package net.minecraft.core;

import java.util.UUID;

import com.mojang.serialization.Codec;

import net.minecraft.nbt.IntArrayTag;

/** Stand-in for the host's UUIDUtil: a UUID saved as four ints. */
public final class UUIDUtil {
    public static final Codec<UUID> CODEC = Codec.of(UUIDUtil::toTag, tag -> {
        if (tag instanceof IntArrayTag array && array.value().length == 4) {
            int[] v = array.value();
            return new UUID((long) v[0] << 32 | v[1] & 0xFFFFFFFFL, (long) v[2] << 32 | v[3] & 0xFFFFFFFFL);
        }
        // A bad tag throws here, where the game's codec returns an error result instead.
        throw new IllegalArgumentException("Not a UUID: " + tag);
    });

    private static IntArrayTag toTag(UUID id) {
        long most = id.getMostSignificantBits(), least = id.getLeastSignificantBits();
        return new IntArrayTag(new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }

    private UUIDUtil() {}
}
