// Stand-in for Fabric API's InventoryStorage (net.fabricmc.fabric.api.transfer.v1.item): an Inventory as an item Storage.
package net.fabricmc.fabric.api.transfer.v1.item;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.storage.StorageView;
import net.fabricmc.fabric.api.transfer.v1.storage.base.SnapshotParticipant;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;
import net.minecraft.class_1263;
import net.minecraft.class_1799;
import net.minecraft.class_2350;

public final class InventoryStorage implements Storage<ItemVariant> {
    private final class_1263 inventory;
    private final List<SlotView> slots = new ArrayList<>();

    private InventoryStorage(class_1263 inventory) {
        this.inventory = inventory;
        // Each call to of() builds a new storage whose slot count is fixed here, whereas Fabric
        // reuses one cached wrapper for each inventory.
        for (int i = 0; i < inventory.method_5439(); i++) slots.add(new SlotView(i));
    }

    /** side may be null; a plain Inventory offers every slot on every side. */
    public static InventoryStorage of(class_1263 inventory, class_2350 side) { return new InventoryStorage(inventory); }

    /** Fills slots that already hold the resource first, then empty ones. */
    @Override
    public long insert(ItemVariant resource, long maxAmount, TransactionContext transaction) {
        long done = 0;
        for (int pass = 0; pass < 2; pass++) {
            for (SlotView slot : slots) {
                if (done >= maxAmount) return done;
                if (slot.stack().method_7960() == (pass == 0)) continue;
                done += slot.insert(resource, maxAmount - done, transaction);
            }
        }
        return done;
    }

    @Override
    public long extract(ItemVariant resource, long maxAmount, TransactionContext transaction) {
        long done = 0;
        for (SlotView slot : slots) {
            if (done >= maxAmount) break;
            done += slot.extract(resource, maxAmount - done, transaction);
        }
        return done;
    }

    @Override
    public Iterator<StorageView<ItemVariant>> iterator() { return new ArrayList<StorageView<ItemVariant>>(slots).iterator(); }

    /** One slot. Changes set a new stack into the inventory; a copy of the old one is restored on abort. */
    private final class SlotView extends SnapshotParticipant<class_1799> implements StorageView<ItemVariant> {
        private final int slot;

        SlotView(int slot) { this.slot = slot; }

        class_1799 stack() { return inventory.method_5438(slot); }

        long insert(ItemVariant resource, long maxAmount, TransactionContext transaction) {
            // This stub returns 0 for a blank resource or a maxAmount of zero or less, whereas
            // Fabric's slot storage throws for a blank resource or a negative amount.
            if (resource.isBlank() || maxAmount <= 0) return 0;
            class_1799 current = stack();
            if (!current.method_7960() && !resource.matches(current)) return 0;
            if (!inventory.method_5437(slot, resource.toStack())) return 0;
            long room = capacityFor(resource) - current.method_7947();
            int inserted = (int) Math.min(maxAmount, room);
            if (inserted <= 0) return 0;
            updateSnapshots(transaction);
            inventory.method_5447(slot, resource.toStack(current.method_7947() + inserted));
            return inserted;
        }

        @Override
        public long extract(ItemVariant resource, long maxAmount, TransactionContext transaction) {
            class_1799 current = stack();
            // An empty slot, a maxAmount of zero or less, or a resource that does not match gives
            // 0 here, whereas Fabric throws for a blank resource or a negative amount.
            if (current.method_7960() || maxAmount <= 0 || !resource.matches(current)) return 0;
            int extracted = (int) Math.min(maxAmount, current.method_7947());
            updateSnapshots(transaction);
            int left = current.method_7947() - extracted;
            inventory.method_5447(slot, left > 0 ? current.method_46651(left) : class_1799.field_8037);
            return extracted;
        }

        private long capacityFor(ItemVariant resource) {
            return Math.min(inventory.method_5444(), resource.toStack().method_7914());
        }

        @Override
        public boolean isResourceBlank() { return stack().method_7960(); }

        @Override
        public ItemVariant getResource() { return ItemVariant.of(stack()); }

        @Override
        public long getAmount() { return stack().method_7947(); }

        @Override
        public long getCapacity() { return isResourceBlank() ? inventory.method_5444() : capacityFor(getResource()); }

        @Override
        protected class_1799 createSnapshot() { return stack().method_7972(); }

        @Override
        protected void readSnapshot(class_1799 snapshot) { inventory.method_5447(slot, snapshot); }

        @Override
        protected void onFinalCommit() { inventory.method_5431(); }
    }
}
