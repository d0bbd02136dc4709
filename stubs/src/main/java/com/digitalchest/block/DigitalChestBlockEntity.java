// Stand-in for the digital storage mod's DigitalChestBlockEntity: its own digital storage, or a colour channel once linked.
package com.digitalchest.block;

import java.util.List;

import com.digitalchest.storage.DigitalStorage;
import com.digitalchest.storage.LinkedDigitalStorage;
import com.digitalchest.storage.StoredItemEntry;

import net.minecraft.class_1767;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

public class DigitalChestBlockEntity extends class_2586 {
    private final DigitalStorage ownStorage = new DigitalStorage();
    private class_1767 linkedColor;

    public DigitalChestBlockEntity(class_2338 pos, class_2680 state) {
        super(ModBlocks.DIGITAL_CHEST_BLOCK_ENTITY, pos, state);
    }

    /** The colour channel it is linked to on this server, or its own storage when unlinked. */
    public DigitalStorage getEffectiveStorage() {
        if (linkedColor != null && field_11863 != null && field_11863.method_8503() != null) {
            return LinkedDigitalStorage.get(field_11863.method_8503()).getOrCreateChannel(linkedColor);
        }
        return ownStorage;
    }

    public List<StoredItemEntry> getItems() { return getEffectiveStorage().getItems(); }

    /** Links the chest to a colour channel; its own items move into the channel where they fit. */
    void link(class_1767 color) {
        linkedColor = color;
        DigitalStorage channel = getEffectiveStorage();
        if (channel == ownStorage) return;
        synchronized (channel) {
            for (StoredItemEntry entry : List.copyOf(ownStorage.getItems())) {
                long moved = channel.insert(entry.getTemplate(), entry.getCount());
                ownStorage.withdrawByTemplate(entry.getTemplate(), (int) Math.min(moved, Integer.MAX_VALUE));
            }
        }
        method_5431();
    }
}
