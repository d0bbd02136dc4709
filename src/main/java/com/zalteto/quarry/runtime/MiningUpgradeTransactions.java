/*
 * Counts and removes items from a player's inventory and runs the check, pay, apply sequence for
 * buying an upgrade. Callers supply the level check and the apply step as BooleanSupplier, so this
 * class holds no upgrade state.
 */
package com.zalteto.quarry.runtime;

import java.util.function.BooleanSupplier;

import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

public final class MiningUpgradeTransactions {
    private MiningUpgradeTransactions() {}

    public static int countPlayerItems(class_3222 player, class_1792 item) {
        return countInventoryItems(player.method_31548(), item);
    }

    public static int countInventoryItems(class_1661 inventory, class_1792 item) {
        int count = 0;
        for (int slot = 0; slot < inventory.method_5439(); slot++) {
            class_1799 stack = inventory.method_5438(slot);
            if (stack.method_31574(item)) {
                count += stack.method_7947();
            }
        }
        return count;
    }

    /**
     * When the field_7477 flag on the player's method_31549 result is set, the purchase counts as
     * paid and the inventory is left untouched.
     */
    public static boolean consumePlayerItems(class_3222 player, class_1792 item, int amount) {
        return player.method_31549().field_7477 || consumeInventoryItems(player.method_31548(), item, amount);
    }

    public static boolean consumeInventoryItems(class_1661 inventory, class_1792 item, int amount) {
        // Checking the total first means a short inventory loses nothing; an amount of 0 passes
        // and returns true, while a negative amount skips the loop and returns false.
        if (countInventoryItems(inventory, item) < amount) {
            return false;
        }

        int remaining = amount;
        for (int slot = 0; slot < inventory.method_5439() && remaining > 0; slot++) {
            class_1799 stack = inventory.method_5438(slot);
            if (!stack.method_31574(item)) {
                continue;
            }
            // Slots drain in index order: with stacks of 40 and 30 and an amount of 64, the first
            // is emptied and replaced by class_1799.field_8037, and the second drops to 6.
            int taken = Math.min(stack.method_7947(), remaining);
            stack.method_7934(taken);
            if (stack.method_7960()) {
                inventory.method_5447(slot, class_1799.field_8037);
            }
            remaining -= taken;
        }
        inventory.method_5431();
        return remaining == 0;
    }

    public static MiningUpgradePurchaseResult purchasePermanentUpgrade(
            class_3222 player,
            MiningUpgradeKind kind,
            BooleanSupplier canUpgrade,
            BooleanSupplier applyUpgrade) {
        if (!canUpgrade.getAsBoolean()) {
            return MiningUpgradePurchaseResult.MAX_LEVEL;
        }
        // Items are taken before applyUpgrade runs, so APPLY_FAILED is reported with the cost
        // already consumed.
        if (!consumePlayerItems(player, kind.getCostItem(), kind.getCostPerLevel())) {
            return MiningUpgradePurchaseResult.MISSING_ITEMS;
        }
        if (!applyUpgrade.getAsBoolean()) {
            return MiningUpgradePurchaseResult.APPLY_FAILED;
        }
        return MiningUpgradePurchaseResult.SUCCESS;
    }
}
