/*
 * Defines four ordered voltage levels. Each level has a display name, a maxEUPerTick limit, a text
 * color, an upgrade item and a speed multiplier. nextTier and fromOrdinal move through the levels
 * by declaration order. getTierForMaterial finds the level whose upgrade item matches a stack, and
 * getDefaultCapacity derives a capacity from maxEUPerTick.
 */
package com.zalteto.energy;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;

public enum EnergyTier {
    // displayName, maxEUPerTick, color, upgradeMaterial, speedMultiplier
    LV("Low Voltage", 32, 0xFFAA00, class_1802.field_27022, 1.00),
    /**
     * Each step multiplies maxEUPerTick by 4 and speedMultiplier by 2. nextTier and fromOrdinal
     * rely on this declaration order.
     */
    MV("Medium Voltage", 128, 0xAAAAFF, class_1802.field_8620, 2.00),
    HV("High Voltage", 512, 0xFFFF55, class_1802.field_8695, 4.00),
    EV("Extreme Voltage", 2048, 0x55FFFF, class_1802.field_8477, 8.00);

    private final String displayName;

    private final int maxEUPerTick;

    private final int color;

    private final class_1792 upgradeMaterial;

    private final double speedMultiplier;

    EnergyTier(String displayName, int maxEUPerTick, int color, class_1792 upgradeMaterial, double speedMultiplier) {
        this.displayName = displayName;
        this.maxEUPerTick = maxEUPerTick;
        this.color = color;
        this.upgradeMaterial = upgradeMaterial;
        this.speedMultiplier = speedMultiplier;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getMaxEUPerTick() {
        return maxEUPerTick;
    }

    public double getSpeedMultiplier() {
        return speedMultiplier;
    }

    public int getColor() {
        return color;
    }

    public class_1792 getUpgradeMaterial() {
        return upgradeMaterial;
    }

    public EnergyTier nextTier() {
        EnergyTier[] values = values();
        int next = ordinal() + 1;
        // EV is the last constant, so it returns null; callers must treat null as having no higher
        // tier.
        return next < values.length ? values[next] : null;
    }

    public class_2561 displayComponent() {
        return class_2561.method_43470(displayName)
                .method_27694(s -> s.method_36139(color));
    }

    public static EnergyTier fromOrdinal(int ordinal) {
        EnergyTier[] values = values();
        if (ordinal >= 0 && ordinal < values.length) {
            return values[ordinal];
        }
        // Out-of-range ordinals fall back to LV instead of failing. For example, -1 and 4 both
        // give LV.
        return LV;
    }

    public static EnergyTier getTierForMaterial(class_1799 stack) {
        if (stack.method_7960()) {
            return null;
        }
        for (EnergyTier tier : values()) {
            // Tiers are checked in declaration order and the first match is returned. An empty
            // stack returns null before the loop.
            if (tier.upgradeMaterial != null && stack.method_31574(tier.upgradeMaterial)) {
                return tier;
            }
        }
        return null;
    }

    public long getDefaultCapacity() {
        // The factor 200L makes the multiply run in long. Example: LV gives 32 * 200 = 6400, and
        // EV gives 2048 * 200 = 409600.
        return maxEUPerTick * 200L;
    }
}
