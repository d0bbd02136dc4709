/*
 * Connects a block's output inventory to a linked storage channel chosen by color. getLinkedTier
 * reads that channel's tier. The two switch methods map each tier to a rate number and an interval
 * number. exportFromOutput pushes up to maxItems items from the inventory into the channel and
 * returns how many it moved.
 */
package com.zalteto.compat.digitalchest;

import com.digitalchest.mutation.DigitalChestMutationService;
import com.digitalchest.storage.ChestTier;
import com.digitalchest.storage.ColorChannel;
import com.digitalchest.storage.LinkedDigitalStorage;

import net.minecraft.class_1277;
import net.minecraft.class_1767;
import net.minecraft.class_1799;
import net.minecraft.class_3218;

public final class ChunkDestroyerDigitalChestCompat {
    private ChunkDestroyerDigitalChestCompat() {
    }

    public static ChestTier getLinkedTier(class_3218 serverLevel, class_1767 color) {
        return LinkedDigitalStorage.get(serverLevel.method_8503()).getOrCreateChannel(color).getTier();
    }

    public static int getTransferRate(ChestTier tier) {
        // Rates grow fourfold per tier, from 1 to 64. The switch expression has no default, so it
        // compiles only because it covers every ChestTier constant.
        return switch (tier) {
            case IRON -> 1;
            case DIAMOND -> 4;
            case EMERALD -> 16;
            case NETHERITE -> 64;
        };
    }

    public static int getTransferInterval(ChestTier tier) {
        // Intervals fall by two per tier, from 8 for IRON to 2 for NETHERITE.
        return switch (tier) {
            case IRON -> 8;
            case DIAMOND -> 6;
            case EMERALD -> 4;
            case NETHERITE -> 2;
        };
    }

    public static int exportFromOutput(class_3218 serverLevel, class_1277 outputInventory, class_1767 color, int maxItems) {
        // A budget of zero or less returns 0 before the channel is fetched or created.
        if (maxItems <= 0) {
            return 0;
        }

        ColorChannel channel = LinkedDigitalStorage.get(serverLevel.method_8503()).getOrCreateChannel(color);
        int moved = 0;
        // Slots are drained in index order, and the loop ends as soon as moved reaches maxItems.
        for (int slot = 0; slot < outputInventory.method_5439() && moved < maxItems; ++slot) {
            class_1799 stack = outputInventory.method_5438(slot);
            if (stack.method_7960()) {
                continue;
            }

            class_1799 template = stack.method_46651(1);
            // Example: maxItems 16, moved 10 and a stack of 32 give toInsert 6.
            long toInsert = Math.min((long) (maxItems - moved), stack.method_7947());
            long inserted;
            // The insert locks on the channel object, so other code that synchronizes on the same
            // channel cannot run at the same time.
            synchronized (channel) {
                inserted = DigitalChestMutationService.insert(channel, template, toInsert);
            }
            // Only the accepted amount leaves the stack. After a partial insert the remainder
            // stays in the slot and the scan moves on.
            if (inserted > 0L) {
                stack.method_7934((int) inserted);
                if (stack.method_7960()) {
                    outputInventory.method_5447(slot, class_1799.field_8037);
                }
                moved += (int) inserted;
            }
        }
        return moved;
    }
}
