// Stand-in for Fabric API's CombinedStorage (net.fabricmc.fabric.api.transfer.v1.storage.base): several storages as one.
package net.fabricmc.fabric.api.transfer.v1.storage.base;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.storage.StorageView;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;

public class CombinedStorage<T, S extends Storage<T>> implements Storage<T> {
    public final List<S> parts;

    public CombinedStorage(List<S> parts) { this.parts = parts; }

    /** Tries the parts in order until maxAmount is reached. */
    @Override
    public long insert(T resource, long maxAmount, TransactionContext transaction) {
        // A negative maxAmount returns 0 here because the loop breaks at once, whereas Fabric's
        // CombinedStorage throws for a negative amount.
        long done = 0;
        for (S part : parts) {
            if (done >= maxAmount) break;
            done += part.insert(resource, maxAmount - done, transaction);
        }
        return done;
    }

    @Override
    public long extract(T resource, long maxAmount, TransactionContext transaction) {
        long done = 0;
        for (S part : parts) {
            if (done >= maxAmount) break;
            done += part.extract(resource, maxAmount - done, transaction);
        }
        return done;
    }

    @Override
    public Iterator<StorageView<T>> iterator() {
        List<StorageView<T>> views = new ArrayList<>();
        for (S part : parts) part.forEach(views::add);
        return views.iterator();
    }
}
