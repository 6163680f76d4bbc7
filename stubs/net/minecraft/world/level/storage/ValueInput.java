package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import java.util.Optional;

/** Stand-in for the host's ValueInput: saved state read back; missing or mistyped keys give the default. */
public interface ValueInput {

    Optional<Integer> getInt(String key);

    int getIntOr(String key, int fallback);

    byte getByteOr(String key, byte fallback);

    boolean getBooleanOr(String key, boolean fallback);

    float getFloatOr(String key, float fallback);

    double getDoubleOr(String key, double fallback);

    String getStringOr(String key, String fallback);

    Optional<int[]> getIntArray(String key);

    /** The value under {@code key} decoded by {@code codec}; empty when missing or unreadable. */
    <T> Optional<T> read(String key, Codec<T> codec);

    /** The nested input under {@code key}, or an empty one. */
    ValueInput childOrEmpty(String key);

    /** The nested inputs of the list under {@code key}; none when missing. */
    Iterable<ValueInput> childrenListOrEmpty(String key);

    /** The values of the list under {@code key}; unreadable entries are skipped. */
    <T> Iterable<T> listOrEmpty(String key, Codec<T> codec);
}
