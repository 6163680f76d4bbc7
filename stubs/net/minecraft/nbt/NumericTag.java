package net.minecraft.nbt;

/** Stand-in for the host's NumericTag: a tag holding one number, readable as any numeric type. */
public interface NumericTag extends Tag {

    /** The number this tag holds. */
    Number asNumber();
}
