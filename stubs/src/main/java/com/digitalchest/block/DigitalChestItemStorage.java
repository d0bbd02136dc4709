// Stand-in for the digital storage mod's digital chest item storage: transactional insert and extract on the chest's effective storage.
package com.digitalchest.block;

import com.digitalchest.storage.DigitalStorage;
import com.digitalchest.storage.StoredItemEntry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.storage.StorageView;
import net.fabricmc.fabric.api.transfer.v1.storage.base.SnapshotParticipant;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;

public class DigitalChestItemStorage extends SnapshotParticipant<List<StoredItemEntry>> implements Storage<ItemVariant> {
    private final DigitalStorage storage;

    public DigitalChestItemStorage(DigitalStorage storage) {
        this.storage = storage;
    }

    @Override
    public long insert(ItemVariant resource, long maxAmount, TransactionContext transaction) {
        if (resource.isBlank() || maxAmount <= 0) return 0;
        synchronized (storage) {
            updateSnapshots(transaction);
            return storage.insert(resource.toStack(1), maxAmount);
        }
    }

    @Override
    public long extract(ItemVariant resource, long maxAmount, TransactionContext transaction) {
        if (resource.isBlank() || maxAmount <= 0) return 0;
        synchronized (storage) {
            updateSnapshots(transaction);
            return storage.withdrawByTemplate(resource.toStack(1), (int) Math.min(maxAmount, Integer.MAX_VALUE)).method_7947();
        }
    }

    @Override
    public Iterator<StorageView<ItemVariant>> iterator() {
        List<StorageView<ItemVariant>> views = new ArrayList<>();
        synchronized (storage) {
            for (StoredItemEntry entry : storage.getItems()) views.add(new View(entry));
        }
        return views.iterator();
    }

    @Override
    protected List<StoredItemEntry> createSnapshot() {
        List<StoredItemEntry> copy = new ArrayList<>();
        for (StoredItemEntry entry : storage.getItems()) copy.add(new StoredItemEntry(entry.getTemplate(), entry.getCount()));
        return copy;
    }

    @Override
    protected void readSnapshot(List<StoredItemEntry> snapshot) {
        synchronized (storage) {
            storage.getItems().clear();
            storage.getItems().addAll(snapshot);
            storage.rebuildIndex();
        }
    }

    private class View implements StorageView<ItemVariant> {
        private final StoredItemEntry entry;

        View(StoredItemEntry entry) {
            this.entry = entry;
        }

        @Override
        public long extract(ItemVariant resource, long maxAmount, TransactionContext transaction) {
            return resource.equals(getResource()) ? DigitalChestItemStorage.this.extract(resource, maxAmount, transaction) : 0;
        }

        @Override
        public boolean isResourceBlank() { return entry.getCount() <= 0; }

        @Override
        public ItemVariant getResource() { return ItemVariant.of(entry.getTemplate()); }

        @Override
        public long getAmount() { return entry.getCount(); }

        @Override
        public long getCapacity() { return Long.MAX_VALUE; }
    }
}
