/*
 * Writes directly into one compound, with no problem reporter; unlike Minecraft's,
 * createWithoutContext here takes no reporter argument.
 */
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;

/** Stand-in for the host's TagValueOutput: a {@link ValueOutput} writing into a {@link CompoundTag}. */
public class TagValueOutput implements ValueOutput {
    private final CompoundTag tag;

    private TagValueOutput(CompoundTag tag) {
        this.tag = tag;
    }

    /** A fresh output over an empty compound. */
    public static TagValueOutput createWithoutContext() {
        return new TagValueOutput(new CompoundTag());
    }

    /** The compound written so far. */
    public CompoundTag buildResult() {
        return tag;
    }

    @Override
    public void putInt(String key, int value) {
        tag.put(key, new IntTag(value));
    }

    @Override
    public void putByte(String key, byte value) {
        tag.put(key, new ByteTag(value));
    }

    @Override
    public void putBoolean(String key, boolean value) {
        tag.put(key, new ByteTag((byte) (value ? 1 : 0)));
    }

    @Override
    public void putFloat(String key, float value) {
        tag.put(key, new FloatTag(value));
    }

    @Override
    public void putDouble(String key, double value) {
        tag.put(key, new DoubleTag(value));
    }

    @Override
    public void putString(String key, String value) {
        tag.put(key, new StringTag(value));
    }

    @Override
    public void putIntArray(String key, int[] value) {
        tag.put(key, new IntArrayTag(value));
    }

    @Override
    public <T> void store(String key, Codec<T> codec, T value) {
        tag.put(key, codec.encode(value));
    }

    @Override
    public ValueOutput child(String key) {
        CompoundTag child = new CompoundTag();
        tag.put(key, child);
        return new TagValueOutput(child);
    }

    @Override
    public ValueOutputList childrenList(String key) {
        ListTag list = new ListTag();
        tag.put(key, list);
        return () -> {
            CompoundTag child = new CompoundTag();
            list.add(child);
            return new TagValueOutput(child);
        };
    }

    @Override
    public <T> TypedOutputList<T> list(String key, Codec<T> codec) {
        ListTag list = new ListTag();
        tag.put(key, list);
        return value -> list.add(codec.encode(value));
    }
}
