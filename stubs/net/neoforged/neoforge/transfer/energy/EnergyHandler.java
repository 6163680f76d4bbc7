package net.neoforged.neoforge.transfer.energy;

import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/** Stand-in for NeoForge's EnergyHandler: a store of energy (FE) that takes and gives inside transactions. */
public interface EnergyHandler {

    long getAmountAsLong();

    long getCapacityAsLong();

    /** Takes in up to {@code amount}; returns how much went in. */
    int insert(int amount, TransactionContext transaction);
}
