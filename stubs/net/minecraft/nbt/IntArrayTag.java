package net.minecraft.nbt;

import java.util.Arrays;

/** Stand-in for the host's IntArrayTag: a saved int array (compared by content). */
public record IntArrayTag(int[] value) implements Tag {

    public IntArrayTag {
        value = value.clone();
    }

    @Override
    public int[] value() {
        return value.clone();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IntArrayTag t && Arrays.equals(value, t.value);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(value);
    }

    @Override
    public String toString() {
        return Arrays.toString(value);
    }
}
