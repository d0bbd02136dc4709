/*
 * Immutable set of three upgrade levels that converts each level into the multiplier MiningProfile
 * applies. Levels are clamped to 0..MAX_LEVEL on construction, and upgrade returns a new instance,
 * so callers must keep the returned value.
 */
package com.zalteto.quarry.runtime;

public record MiningUpgradeState(int efficiencyLevel, int speedLevel, int fortuneLevel) {
    public static final MiningUpgradeState DEFAULT = new MiningUpgradeState(0, 0, 0);

    /**
     * Clamping here covers every construction path, so new MiningUpgradeState(5, -1, 2) holds (3,
     * 0, 2) and the multiplier switches only see 0 to 3.
     */
    public MiningUpgradeState {
        efficiencyLevel = clamp(efficiencyLevel);
        speedLevel = clamp(speedLevel);
        fortuneLevel = clamp(fortuneLevel);
    }

    public int getLevel(MiningUpgradeKind kind) {
        return switch (kind) {
            case EFFICIENCY -> this.efficiencyLevel;
            case SPEED -> this.speedLevel;
            case FORTUNE -> this.fortuneLevel;
        };
    }

    public boolean canUpgrade(MiningUpgradeKind kind) {
        return getLevel(kind) < MiningUpgradeKind.MAX_LEVEL;
    }

    public MiningUpgradeState upgrade(MiningUpgradeKind kind) {
        // At max level the same instance comes back unchanged rather than an error.
        if (!canUpgrade(kind)) {
            return this;
        }
        return switch (kind) {
            case EFFICIENCY -> new MiningUpgradeState(this.efficiencyLevel + 1, this.speedLevel, this.fortuneLevel);
            case SPEED -> new MiningUpgradeState(this.efficiencyLevel, this.speedLevel + 1, this.fortuneLevel);
            case FORTUNE -> new MiningUpgradeState(this.efficiencyLevel, this.speedLevel, this.fortuneLevel + 1);
        };
    }

    public double efficiencyMultiplier() {
        // Level 0 falls to the default 1.0; each level cuts cost by 15 percentage points, down to
        // 0.55 at level 3.
        return switch (this.efficiencyLevel) {
            case 1 -> 0.85;
            case 2 -> 0.70;
            case 3 -> 0.55;
            default -> 1.0;
        };
    }

    public double speedMultiplier() {
        return switch (this.speedLevel) {
            case 1 -> 1.35;
            case 2 -> 1.75;
            case 3 -> 2.25;
            default -> 1.0;
        };
    }

    public double fortuneEnergyMultiplier() {
        return switch (this.fortuneLevel) {
            case 1 -> 1.5;
            case 2 -> 2.0;
            case 3 -> 2.5;
            default -> 1.0;
        };
    }

    private static int clamp(int level) {
        return Math.max(0, Math.min(MiningUpgradeKind.MAX_LEVEL, level));
    }
}
