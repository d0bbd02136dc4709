// Stand-in for Fabric API's TransactionContext (net.fabricmc.fabric.api.transfer.v1.transaction): an open transaction level.
package net.fabricmc.fabric.api.transfer.v1.transaction;

public interface TransactionContext {
    /** Opens a transaction inside this one; only the innermost open transaction may open or close. */
    Transaction openNested();

    /** 0 for the outer transaction, 1 for the first nested one, and so on. */
    int nestingDepth();

    /** This transaction or the enclosing one at the given depth. */
    Transaction getOpenTransaction(int nestingDepth);

    /** Runs the callback when this transaction closes (callbacks run in reverse order of registration). */
    void addCloseCallback(CloseCallback callback);

    interface CloseCallback {
        void onClose(TransactionContext transaction, boolean committed);
    }
}
