/*
 * An int energy store; insert snapshots before adding, so rollback restores the amount.
 */
package net.neoforged.neoforge.transfer.energy;

import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/**
 * Stand-in for NeoForge's SimpleEnergyHandler: an energy store with a capacity and per-call limits
 * on insert and extract; transactions roll its amount back.
 */
public class SimpleEnergyHandler extends SnapshotJournal<Integer> implements EnergyHandler {
    private final int capacity;
    private final int maxInsert;
    /**
     * Never read in this stub; NeoForge caps extraction by it.
     */
    private final int maxExtract;
    private int energy;

    public SimpleEnergyHandler(int capacity, int maxInsert, int maxExtract) {
        this.capacity = capacity;
        this.maxInsert = maxInsert;
        this.maxExtract = maxExtract;
    }

    @Override
    public long getAmountAsLong() {
        return energy;
    }

    @Override
    public long getCapacityAsLong() {
        return capacity;
    }

    /** Sets the stored amount outright, outside any transaction. */
    public void set(int amount) {
        energy = amount;
    }

    @Override
    public int insert(int amount, TransactionContext transaction) {
        int moved = Math.max(0, Math.min(amount, Math.min(maxInsert, capacity - energy)));
        if (moved > 0) {
            updateSnapshots(transaction);
            energy += moved;
        }
        return moved;
    }

    public void serialize(ValueOutput output) {
        output.putInt("energy", energy);
    }

    public void deserialize(ValueInput input) {
        energy = input.getIntOr("energy", 0);
    }

    @Override
    protected Integer createSnapshot() {
        return energy;
    }

    @Override
    protected void revertToSnapshot(Integer snapshot) {
        energy = snapshot;
    }
}
