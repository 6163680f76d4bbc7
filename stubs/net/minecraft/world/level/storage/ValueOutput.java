package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

/** Stand-in for the host's ValueOutput: where a block entity or entity writes its saved state. */
public interface ValueOutput {

    void putInt(String key, int value);

    void putByte(String key, byte value);

    void putBoolean(String key, boolean value);

    void putFloat(String key, float value);

    void putDouble(String key, double value);

    void putString(String key, String value);

    void putIntArray(String key, int[] value);

    /** Writes {@code value} under {@code key} through {@code codec}. */
    <T> void store(String key, Codec<T> codec, T value);

    /** A nested output saved under {@code key}. */
    ValueOutput child(String key);

    /** A list of nested outputs saved under {@code key}. */
    ValueOutputList childrenList(String key);

    /** A list of values saved under {@code key} through {@code codec}. */
    <T> TypedOutputList<T> list(String key, Codec<T> codec);

    /** A list of nested outputs; each addChild() appends one. */
    interface ValueOutputList {
        ValueOutput addChild();
    }

    /** A list of coded values. */
    interface TypedOutputList<T> {
        void add(T value);
    }
}
