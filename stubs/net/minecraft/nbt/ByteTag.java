package net.minecraft.nbt;

/** Stand-in for the host's ByteTag: a saved byte. */
public record ByteTag(byte value) implements NumericTag {

    @Override
    public Number asNumber() {
        return value;
    }
}
