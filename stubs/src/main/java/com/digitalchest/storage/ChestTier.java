// Stand-in for the digital storage mod's ChestTier: a channel's tier, which caps how many item types it holds.
package com.digitalchest.storage;

public enum ChestTier {
    IRON("Iron", 0xD8D8D8, 27),
    DIAMOND("Diamond", 0x5DECF5, 54),
    EMERALD("Emerald", 0x17DD62, 81),
    NETHERITE("Netherite", 0x6E5E68, 108);

    private final String displayName;
    private final int color;
    private final int maxSlots;

    ChestTier(String displayName, int color, int maxSlots) {
        this.displayName = displayName;
        this.color = color;
        this.maxSlots = maxSlots;
    }

    public String getDisplayName() { return displayName; }

    public int getColor() { return color; }

    /** How many different item types a storage of this tier can hold. */
    public int getMaxSlots() { return maxSlots; }
}
