package net.neoforged.neoforge.transfer.transaction;

/**
 * Stand-in for NeoForge's SnapshotJournal: state that transactions can roll back. Call
 * {@link #updateSnapshots} before each change made inside a transaction.
 */
public abstract class SnapshotJournal<T> {

    /** A copy of the current state. */
    protected abstract T createSnapshot();

    /** Puts the state back to {@code snapshot}. */
    protected abstract void revertToSnapshot(T snapshot);

    /** Records the current state in {@code transaction}, if not yet recorded there. */
    public void updateSnapshots(TransactionContext transaction) {
        ((Transaction) transaction).record(this);
    }
}
