package net.minecraft.nbt;

/** Stand-in for the host's LongTag: a saved long. */
public record LongTag(long value) implements NumericTag {

    @Override
    public Number asNumber() {
        return value;
    }
}
