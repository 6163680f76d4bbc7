package net.minecraft.nbt;

/** Stand-in for the host's IntTag: a saved int. */
public record IntTag(int value) implements NumericTag {

    @Override
    public Number asNumber() {
        return value;
    }
}
