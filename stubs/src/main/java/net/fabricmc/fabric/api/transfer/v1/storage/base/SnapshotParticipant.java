// Stand-in for Fabric API's SnapshotParticipant (net.fabricmc.fabric.api.transfer.v1.storage.base): state that rolls back with a transaction.
package net.fabricmc.fabric.api.transfer.v1.storage.base;

import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;

public abstract class SnapshotParticipant<T> implements TransactionContext.CloseCallback {
    /** snapshots.get(depth): the state before the first change made at that transaction depth, or null. */
    private final List<T> snapshots = new ArrayList<>();

    protected abstract T createSnapshot();

    protected abstract void readSnapshot(T snapshot);

    /** Called once the outer transaction commits with changes from this participant. */
    protected void onFinalCommit() { }

    /** Call before every change: saves the state once per transaction level. */
    public void updateSnapshots(TransactionContext transaction) {
        int depth = transaction.nestingDepth();
        while (snapshots.size() <= depth) snapshots.add(null);
        if (snapshots.get(depth) == null) {
            snapshots.set(depth, createSnapshot());
            transaction.addCloseCallback(this);
        }
    }

    @Override
    public void onClose(TransactionContext transaction, boolean committed) {
        int depth = transaction.nestingDepth();
        T snapshot = snapshots.set(depth, null);
        if (!committed) {
            readSnapshot(snapshot);
        } else if (depth > 0) {
            // Hand the older state to the parent, unless the parent already saved its own.
            if (snapshots.get(depth - 1) == null) {
                snapshots.set(depth - 1, snapshot);
                transaction.getOpenTransaction(depth - 1).addCloseCallback(this);
            }
        } else {
            onFinalCommit();
        }
    }
}
