/*
 * Wraps an item storage so that callers can only insert into it or only extract from it. Each
 * allowed operation is forwarded unchanged to the delegate, along with its transaction context.
 * The Fabric base interfaces refuse the blocked direction, and the two static factories are the
 * only way to build the wrappers.
 */
package com.zalteto.transfer;

import java.util.Iterator;

import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.storage.StorageView;
import net.fabricmc.fabric.api.transfer.v1.storage.base.ExtractionOnlyStorage;
import net.fabricmc.fabric.api.transfer.v1.storage.base.InsertionOnlyStorage;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;

/**
 * Small helpers to expose an InventoryStorage with one-sided access at any face.
 */
public final class DirectionalStorage {
    private DirectionalStorage() {}

    public static Storage<ItemVariant> insertOnly(Storage<ItemVariant> delegate) {
        return new InsertOnly(delegate);
    }

    public static Storage<ItemVariant> extractOnly(Storage<ItemVariant> delegate) {
        return new ExtractOnly(delegate);
    }

    private record InsertOnly(Storage<ItemVariant> delegate) implements InsertionOnlyStorage<ItemVariant> {
        @Override
        public long insert(ItemVariant resource, long maxAmount, TransactionContext tx) {
            return delegate.insert(resource, maxAmount, tx);
        }
    }

    private record ExtractOnly(Storage<ItemVariant> delegate) implements ExtractionOnlyStorage<ItemVariant> {
        @Override
        public long extract(ItemVariant resource, long maxAmount, TransactionContext tx) {
            return delegate.extract(resource, maxAmount, tx);
        }

        @Override
        public Iterator<StorageView<ItemVariant>> iterator() {
            // Only the extract-only wrapper forwards iteration, so callers can see what it holds
            // before pulling. The insert-only wrapper keeps the interface default, which shows no
            // contents.
            return delegate.iterator();
        }
    }
}
