package net.minecraft.nbt;

/** Stand-in for the host's DoubleTag: a saved double. */
public record DoubleTag(double value) implements NumericTag {

    @Override
    public Number asNumber() {
        return value;
    }
}
