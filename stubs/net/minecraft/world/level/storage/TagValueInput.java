/*
 * Reads keys directly from one compound, with no problem reporter or registry lookup; a missing
 * key or a tag of another type gives the fallback or empty.
 */
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

/** Stand-in for the host's TagValueInput: a {@link ValueInput} reading a {@link CompoundTag}. */
public class TagValueInput implements ValueInput {
    private final CompoundTag tag;

    private TagValueInput(CompoundTag tag) {
        this.tag = tag;
    }

    /** An input reading {@code tag}. */
    public static ValueInput create(CompoundTag tag) {
        return new TagValueInput(tag);
    }

    private Optional<Number> number(String key) {
        return tag.get(key) instanceof NumericTag n ? Optional.of(n.asNumber()) : Optional.empty();
    }

    @Override
    public Optional<Integer> getInt(String key) {
        return number(key).map(Number::intValue);
    }

    @Override
    public int getIntOr(String key, int fallback) {
        return number(key).map(Number::intValue).orElse(fallback);
    }

    @Override
    public byte getByteOr(String key, byte fallback) {
        return number(key).map(Number::byteValue).orElse(fallback);
    }

    @Override
    public boolean getBooleanOr(String key, boolean fallback) {
        return number(key).map(n -> n.intValue() != 0).orElse(fallback);
    }

    @Override
    public float getFloatOr(String key, float fallback) {
        return number(key).map(Number::floatValue).orElse(fallback);
    }

    @Override
    public double getDoubleOr(String key, double fallback) {
        return number(key).map(Number::doubleValue).orElse(fallback);
    }

    @Override
    public String getStringOr(String key, String fallback) {
        return tag.get(key) instanceof StringTag s ? s.value() : fallback;
    }

    @Override
    public Optional<int[]> getIntArray(String key) {
        return tag.get(key) instanceof IntArrayTag a ? Optional.of(a.value()) : Optional.empty();
    }

    @Override
    public <T> Optional<T> read(String key, Codec<T> codec) {
        Tag value = tag.get(key);
        if (value == null) return Optional.empty();
        try {
            return Optional.ofNullable(codec.decode(value));
        } catch (RuntimeException e) {
            return Optional.empty();
        }
    }

    @Override
    public ValueInput childOrEmpty(String key) {
        return new TagValueInput(tag.get(key) instanceof CompoundTag c ? c : new CompoundTag());
    }

    @Override
    public Iterable<ValueInput> childrenListOrEmpty(String key) {
        List<ValueInput> out = new ArrayList<>();
        if (tag.get(key) instanceof ListTag list) {
            for (Tag item : list) {
                if (item instanceof CompoundTag c) out.add(new TagValueInput(c));
            }
        }
        return out;
    }

    @Override
    public <T> Iterable<T> listOrEmpty(String key, Codec<T> codec) {
        List<T> out = new ArrayList<>();
        if (tag.get(key) instanceof ListTag list) {
            for (Tag item : list) {
                try {
                    out.add(codec.decode(item));
                } catch (RuntimeException e) {
                    // An unreadable entry is left out.
                }
            }
        }
        return out;
    }
}
