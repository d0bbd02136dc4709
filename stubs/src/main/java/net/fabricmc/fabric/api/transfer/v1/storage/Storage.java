// Stand-in for Fabric API's Storage (net.fabricmc.fabric.api.transfer.v1.storage): something resources go into and out of.
package net.fabricmc.fabric.api.transfer.v1.storage;

import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;

public interface Storage<T> extends Iterable<StorageView<T>> {
    /** Inserts up to maxAmount; returns how much went in. Undone if the transaction is aborted. */
    long insert(T resource, long maxAmount, TransactionContext transaction);

    /** Extracts up to maxAmount; returns how much came out. Undone if the transaction is aborted. */
    long extract(T resource, long maxAmount, TransactionContext transaction);
}
