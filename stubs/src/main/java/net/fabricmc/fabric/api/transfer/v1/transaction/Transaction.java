// Stand-in for Fabric API's Transaction (net.fabricmc.fabric.api.transfer.v1.transaction): nested commit and rollback.
package net.fabricmc.fabric.api.transfer.v1.transaction;

import java.util.ArrayList;
import java.util.List;

public final class Transaction implements TransactionContext, AutoCloseable {
    /** The innermost open transaction (the server runs on one thread). */
    private static Transaction current;

    private final Transaction parent;
    private final int depth;
    private final List<CloseCallback> callbacks = new ArrayList<>();
    private boolean open = true;

    private Transaction(Transaction parent) {
        this.parent = parent;
        this.depth = parent == null ? 0 : parent.depth + 1;
    }

    /**
     * Fabric keeps a separate open-transaction stack for each thread, but this stub keeps one
     * static stack, so a transaction open on any thread makes openOuter throw on every thread.
     */
    public static Transaction openOuter() {
        if (current != null) throw new IllegalStateException("A transaction is already open");
        return current = new Transaction(null);
    }

    @Override
    public Transaction openNested() {
        checkInnermost();
        return current = new Transaction(this);
    }

    @Override
    public int nestingDepth() { return depth; }

    @Override
    public Transaction getOpenTransaction(int nestingDepth) {
        Transaction t = this;
        while (t != null && t.depth != nestingDepth) t = t.parent;
        if (t == null || !t.open) throw new IllegalStateException("No open transaction at depth " + nestingDepth);
        return t;
    }

    @Override
    public void addCloseCallback(CloseCallback callback) {
        if (!open) throw new IllegalStateException("Transaction is closed");
        callbacks.add(callback);
    }

    public void commit() { finish(true); }

    /** Closing without a commit rolls back everything done in this transaction. */
    @Override
    public void close() {
        if (open) finish(false);
    }

    private void finish(boolean committed) {
        checkInnermost();
        open = false;
        current = parent;
        for (int i = callbacks.size() - 1; i >= 0; i--) callbacks.get(i).onClose(this, committed);
    }

    private void checkInnermost() {
        if (!open || current != this) throw new IllegalStateException("Not the innermost open transaction");
    }
}
