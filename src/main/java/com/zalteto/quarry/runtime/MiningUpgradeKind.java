/*
 * Lists the three purchasable upgrades, each carrying a display name, the item paid for it and a
 * packed color. All kinds share MAX_LEVEL 3 and a flat cost of 64 items per level, so maxing one
 * kind takes 192 items. MiningUpgradeState uses MAX_LEVEL to clamp and gate levels.
 */
package com.zalteto.quarry.runtime;

import net.minecraft.class_1792;
import net.minecraft.class_1802;

public enum MiningUpgradeKind {
    EFFICIENCY("Efficiency", class_1802.field_8620, 0xB0BEC5),
    SPEED("Speed", class_1802.field_8725, 0xFF5555),
    FORTUNE("Fortune", class_1802.field_8759, 0x4A90E2);

    public static final int MAX_LEVEL = 3;
    public static final int COST_PER_LEVEL = 64;

    private final String displayName;
    private final class_1792 costItem;
    private final int color;

    MiningUpgradeKind(String displayName, class_1792 costItem, int color) {
        this.displayName = displayName;
        this.costItem = costItem;
        this.color = color;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public class_1792 getCostItem() {
        return this.costItem;
    }

    public int getCostPerLevel() {
        return COST_PER_LEVEL;
    }

    public int getColor() {
        return this.color;
    }
}
