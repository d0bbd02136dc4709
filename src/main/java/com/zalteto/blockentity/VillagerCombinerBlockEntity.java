/*
 * Keeps up to nine stacks in a container whose insert check (method_5437) accepts only
 * VILLAGER_SOUL items, and lets other machines count and take souls across all slots. countSouls
 * sums the matching stacks in every slot; consumeSouls checks that sum first, then shrinks stacks
 * in slot order until the request is met. Each non-empty slot is saved under its own key, "Soul"
 * plus the slot index, and read back into that slot on load.
 */
package com.zalteto.blockentity;

import com.zalteto.block.ModPolyTechBlocks;
import com.zalteto.item.ModPolyTechItems;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1277;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

/**
 * Villager Combiner — stores villager souls and lets other machines consume them.
 */
public class VillagerCombinerBlockEntity extends class_2586 {

    /**
     * The override forwards each change the container reports to the block entity's own
     * method_5431 through the outer-instance call, so code that edits slots through getSoulStorage
     * does not need to do this itself.
     */
    private final class_1277 soulStorage = new class_1277(9) {
        @Override
        public boolean method_5437(int slot, class_1799 stack) {
            return stack.method_7909() == ModPolyTechItems.VILLAGER_SOUL;
        }

        @Override
        public void method_5431() {
            super.method_5431();
            VillagerCombinerBlockEntity.this.method_5431();
        }
    };

    public VillagerCombinerBlockEntity(class_2338 pos, class_2680 state) {
        super(ModPolyTechBlocks.VILLAGER_COMBINER_BLOCK_ENTITY, pos, state);
    }

    public class_1277 getSoulStorage() { return soulStorage; }

    /**
     * Counts the total number of villager souls currently stored.
     */
    public int countSouls() {
        int total = 0;
        for (int i = 0; i < soulStorage.method_5439(); i++) {
            class_1799 stack = soulStorage.method_5438(i);
            if (!stack.method_7960() && stack.method_7909() == ModPolyTechItems.VILLAGER_SOUL) {
                total += stack.method_7947();
            }
        }
        return total;
    }

    /**
     * Attempts to extract a specific number of souls for consumption by another machine.
     * 
     * @param amount How many souls to consume.
     * @return True if exactly the requested amount was available and consumed.
     */
    public boolean consumeSouls(int amount) {
        // This is all-or-nothing: if fewer souls are stored than requested, no stack is touched.
        // Example: slots hold 3 and 5 and 4 are asked for, so 3 are taken from the first slot and
        // 1 from the second, leaving 0 and 4. A request of 0 returns true without change, and a
        // negative request returns false.
        if (countSouls() < amount) return false;

        int remaining = amount;
        for (int i = 0; i < soulStorage.method_5439() && remaining > 0; i++) {
            class_1799 stack = soulStorage.method_5438(i);
            if (!stack.method_7960() && stack.method_7909() == ModPolyTechItems.VILLAGER_SOUL) {
                int take = Math.min(remaining, stack.method_7947());
                stack.method_7934(take);
                remaining -= take;
            }
        }

        method_5431();
        return remaining == 0;
    }

    // ── Serialization ──────────────────────────────────────────────────────

    @Override
    protected void method_11007(class_11372 output) {
        super.method_11007(output);
        for (int i = 0; i < soulStorage.method_5439(); i++) {
            class_1799 stack = soulStorage.method_5438(i);
            if (!stack.method_7960()) {
                output.method_71468("Soul" + i, class_1799.field_24671, stack);
            }
        }
    }

    @Override
    protected void method_11014(class_11368 input) {
        super.method_11014(input);
        // A slot is set only when its key is present in the input, so a slot with no saved key
        // keeps whatever it held before the load.
        for (int i = 0; i < soulStorage.method_5439(); i++) {
            int slot = i;
            input.method_71426("Soul" + i, class_1799.field_24671)
                    .ifPresent(stack -> soulStorage.method_5447(slot, stack));
        }
    }
}
