package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Stand-in for the host's ListTag: an ordered list of tags. */
public class ListTag implements Tag, Iterable<Tag> {
    private final List<Tag> items = new ArrayList<>();

    public void add(Tag tag) {
        items.add(tag);
    }

    @Override
    public Iterator<Tag> iterator() {
        return items.iterator();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ListTag l && items.equals(l.items);
    }

    @Override
    public int hashCode() {
        return items.hashCode();
    }

    @Override
    public String toString() {
        // Prints Java list notation here, where the game's ListTag prints SNBT.
        return items.toString();
    }
}
