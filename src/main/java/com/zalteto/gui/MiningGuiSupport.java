/*
 * Static helpers for mining menus: item counting and consumption pass straight through to
 * MiningUpgradeTransactions, and item names are read from a one-item stack.
 */
package com.zalteto.gui;

import com.zalteto.quarry.runtime.MiningUpgradeTransactions;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

public final class MiningGuiSupport {
    private MiningGuiSupport() {}

    public static int countPlayerItems(class_3222 player, class_1792 item) {
        return MiningUpgradeTransactions.countPlayerItems(player, item);
    }

    public static boolean consumePlayerItems(class_3222 player, class_1792 item, int amount) {
        return MiningUpgradeTransactions.consumePlayerItems(player, item, amount);
    }

    public static String getItemName(class_1792 item) {
        // Builds a one-item stack only to read its display name as a plain string.
        return new class_1799(item).method_7964().getString();
    }
}
