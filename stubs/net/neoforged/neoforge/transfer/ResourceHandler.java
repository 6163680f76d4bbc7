package net.neoforged.neoforge.transfer;

import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/**
 * Stand-in for NeoForge's ResourceHandler: indexed slots of resources (items) that can be read,
 * and inserted into or extracted from inside a transaction.
 */
public interface ResourceHandler<T> {

    int size();

    T getResource(int index);

    long getAmountAsLong(int index);

    /** How much of {@code resource} the slot could hold in all. */
    long getCapacityAsLong(int index, T resource);

    boolean isValid(int index, T resource);

    /** Puts up to {@code amount} of {@code resource} into the slot; returns how much went in. */
    int insert(int index, T resource, int amount, TransactionContext transaction);

    /** Takes up to {@code amount} of {@code resource} out of the slot; returns how much came out. */
    int extract(int index, T resource, int amount, TransactionContext transaction);
}
