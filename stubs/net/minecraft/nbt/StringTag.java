package net.minecraft.nbt;

/** Stand-in for the host's StringTag: a saved string. */
public record StringTag(String value) implements Tag {
}
