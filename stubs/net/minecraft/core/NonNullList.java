package net.minecraft.core;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/** Stand-in for the host's NonNullList: a fixed-size list that refuses nulls. */
public final class NonNullList<E> extends AbstractList<E> {
    /**
     * clear() throws here, unlike the game's list, which resets every slot to the fill value.
     */
    private final List<E> items;

    private NonNullList(List<E> items) {
        this.items = items;
    }

    /** {@code size} copies of {@code fill}. */
    public static <E> NonNullList<E> withSize(int size, E fill) {
        Objects.requireNonNull(fill);
        return new NonNullList<>(new ArrayList<>(Collections.nCopies(size, fill)));
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public E set(int index, E value) {
        return items.set(index, Objects.requireNonNull(value));
    }

    @Override
    public int size() {
        return items.size();
    }
}
