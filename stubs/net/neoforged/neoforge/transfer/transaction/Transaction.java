package net.neoforged.neoforge.transfer.transaction;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.jspecify.annotations.Nullable;

/**
 * Stand-in for NeoForge's Transaction. Journals record a snapshot on their first change inside a
 * transaction; {@link #close()} without {@link #commit()} puts every journal back, newest
 * transaction first. A nested commit hands its snapshots up to the parent, so an outer rollback
 * still undoes it. One stack of open transactions per thread; only the innermost may be closed.
 */
public final class Transaction implements TransactionContext, AutoCloseable {
    private static final ThreadLocal<List<Transaction>> OPEN = ThreadLocal.withInitial(ArrayList::new);

    private final @Nullable Transaction parent;
    private final Map<SnapshotJournal<?>, Object> snapshots = new IdentityHashMap<>();
    private final List<SnapshotJournal<?>> order = new ArrayList<>();
    private boolean closed;

    private Transaction(@Nullable Transaction parent) {
        this.parent = parent;
    }

    /** Opens a root transaction; fails if one is already open on this thread. */
    public static Transaction openRoot() {
        return open(null);
    }

    /** Opens a transaction nested in {@code parent} (the innermost open one), or a root one for null. */
    public static Transaction open(@Nullable TransactionContext parent) {
        List<Transaction> stack = OPEN.get();
        Transaction top = stack.isEmpty() ? null : stack.getLast();
        if (parent != top) {
            throw new IllegalStateException(parent == null ? "A transaction is already open"
                    : "Can only nest in the innermost open transaction");
        }
        Transaction tx = new Transaction((Transaction) parent);
        stack.add(tx);
        return tx;
    }

    /** Keeps the changes made in this transaction and closes it. */
    public void commit() {
        finish(true);
    }

    /** Closes this transaction; undoes its changes unless it was committed. */
    @Override
    public void close() {
        if (!closed) finish(false);
    }

    /** Stand-in hook for {@link SnapshotJournal}: records {@code journal}'s state once per transaction. */
    <T> void record(SnapshotJournal<T> journal) {
        if (closed) throw new IllegalStateException("Transaction is closed");
        if (!snapshots.containsKey(journal)) {
            snapshots.put(journal, journal.createSnapshot());
            order.add(journal);
        }
    }

    @SuppressWarnings("unchecked")
    private void finish(boolean keep) {
        List<Transaction> stack = OPEN.get();
        if (closed || stack.isEmpty() || stack.getLast() != this) {
            throw new IllegalStateException("Only the innermost open transaction can be closed");
        }
        stack.removeLast();
        closed = true;
        for (int i = order.size() - 1; i >= 0; i--) {
            SnapshotJournal<Object> journal = (SnapshotJournal<Object>) order.get(i);
            Object snapshot = snapshots.get(journal);
            if (!keep) {
                journal.revertToSnapshot(snapshot);
            } else if (parent != null && !parent.snapshots.containsKey(journal)) {
                parent.snapshots.put(journal, snapshot);
                parent.order.add(journal);
            }
        }
    }
}
