package net.minecraft.nbt;

/** Stand-in for the host's FloatTag: a saved float. */
public record FloatTag(float value) implements NumericTag {

    @Override
    public Number asNumber() {
        return value;
    }
}
