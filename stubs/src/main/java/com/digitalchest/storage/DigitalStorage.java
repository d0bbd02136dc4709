// Stand-in for the digital storage mod's DigitalStorage: item types with counts, limited to its tier's number of types.
package com.digitalchest.storage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1792;
import net.minecraft.class_1799;

public class DigitalStorage {
    private final List<StoredItemEntry> items = new ArrayList<>();
    private final Map<class_1792, List<StoredItemEntry>> itemIndex = new HashMap<>();
    private ChestTier tier = ChestTier.IRON;

    /** The entries; code that changes this list directly calls rebuildIndex afterwards. */
    public List<StoredItemEntry> getItems() { return items; }

    /** Entries by item, for finding a template's entry. */
    public Map<class_1792, List<StoredItemEntry>> getItemIndex() { return itemIndex; }

    /** Nothing reads a cached total here, so there is nothing to keep. */
    public void setCachedTotalCount(long total) { }

    public ChestTier getTier() { return tier; }

    public void setTier(ChestTier tier) { this.tier = tier; }

    public void rebuildIndex() {
        itemIndex.clear();
        for (StoredItemEntry entry : items) {
            itemIndex.computeIfAbsent(entry.getTemplate().method_7909(), k -> new ArrayList<>()).add(entry);
        }
    }

    /** Storages live in memory only here, so there is nothing to save. */
    public void markDirty() { }

    public StoredItemEntry find(class_1799 template) {
        if (template.method_7960()) return null;
        for (StoredItemEntry entry : itemIndex.getOrDefault(template.method_7909(), List.of())) {
            if (class_1799.method_31577(entry.getTemplate(), template)) return entry;
        }
        return null;
    }

    /** Stores up to amount of the template's item; returns how many were stored (0 when a new type does not fit). */
    public long insert(class_1799 template, long amount) {
        if (template.method_7960() || amount <= 0) return 0;
        StoredItemEntry entry = find(template);
        if (entry == null) {
            if (items.size() >= tier.getMaxSlots()) return 0;
            entry = new StoredItemEntry(template, 0);
            items.add(entry);
            itemIndex.computeIfAbsent(template.method_7909(), k -> new ArrayList<>()).add(entry);
        }
        entry.add(amount);
        markDirty();
        return amount;
    }

    /** Stores the whole stack if its type fits and empties it; returns how many were stored. */
    public long depositItem(class_1799 stack) {
        long stored = insert(stack, stack.method_7947());
        stack.method_7934((int) stored);
        return stored;
    }

    /** Takes up to count of the template's item out; returns them as a stack (empty if none). */
    public class_1799 withdrawByTemplate(class_1799 template, int count) {
        StoredItemEntry entry = find(template);
        if (entry == null || count <= 0) return class_1799.field_8037;
        int taken = (int) Math.min(count, entry.getCount());
        entry.add(-taken);
        if (entry.getCount() <= 0) {
            items.remove(entry);
            itemIndex.get(template.method_7909()).remove(entry);
        }
        markDirty();
        return entry.getTemplate().method_46651(taken);
    }
}
