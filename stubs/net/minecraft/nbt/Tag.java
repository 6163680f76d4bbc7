package net.minecraft.nbt;

/** Stand-in for the host's Tag: one node of saved data (compound, list, string or number). */
public interface Tag {
}
