/*
 * Holds per-machine tuning tables and turns an energy tier plus upgrade levels into mining rates
 * and energy costs. Each profile stores four-entry arrays indexed by tier through indexOf (LV 0 to
 * EV 3). Break and frame operation counts scale by the speed multiplier. Costs scale by the
 * efficiency multiplier and, for solid blocks, also by the fortune multiplier. Every result is
 * rounded up and floored at 1, and the two fixed profiles differ only in their numbers.
 */
package com.zalteto.quarry.runtime;

import com.zalteto.energy.EnergyTier;

public record MiningProfile(
        String displayName,
        int[] intervalTicks,
        int[] breakOps,
        int frameMultiplier,
        int maxBreakOps) {
    /**
     * At HV with speed level 2, breaks per operation are ceil(8 * 1.75) = 14; at EV with speed 3,
     * ceil(12 * 2.25) = 27 is capped to maxBreakOps 24.
     */
    public static final MiningProfile QUARRY =
            new MiningProfile("Quarry", new int[] {10, 6, 3, 1}, new int[] {1, 4, 8, 12}, 4, 24);

    public static final MiningProfile CHUNK_DESTROYER =
            new MiningProfile("Chunk Destroyer", new int[] {18, 12, 7, 4}, new int[] {2, 8, 16, 24}, 6, 48);

    public int getIntervalTicks(EnergyTier tier) {
        return this.intervalTicks[indexOf(tier)];
    }

    public int getBreakOps(EnergyTier tier, MiningUpgradeState upgrades) {
        int baseBreakOps = this.breakOps[indexOf(tier)];
        // Rounding up means any speed level adds at least one op to a base of 1 or more, and the
        // floor of 1 keeps a zero base entry working.
        return Math.max(1, Math.min(this.maxBreakOps, (int) Math.ceil(baseBreakOps * upgrades.speedMultiplier())));
    }

    public int getFrameOps(EnergyTier tier, MiningUpgradeState upgrades) {
        // Frame throughput is not capped by maxBreakOps: Quarry at HV with speed 2 gives ceil(8 *
        // 4 * 1.75) = 56.
        int throughput = this.breakOps[indexOf(tier)] * this.frameMultiplier;
        return Math.max(1, (int) Math.ceil(throughput * upgrades.speedMultiplier()));
    }

    public long adjustNonSolidCost(long baseCost, MiningUpgradeState upgrades) {
        // Only efficiency applies here; a base cost of 10 at efficiency 1 becomes ceil(8.5) = 9,
        // and a base of 0 still costs 1.
        return Math.max(1L, (long) Math.ceil(baseCost * upgrades.efficiencyMultiplier()));
    }

    public long adjustSolidBreakCost(long baseCost, MiningUpgradeState upgrades) {
        // Fortune raises the cost on top of the efficiency discount, e.g. base 10 with efficiency
        // 1 and fortune 2 gives ceil(10 * 0.85 * 2.0) = 17.
        double cost = baseCost * upgrades.efficiencyMultiplier() * upgrades.fortuneEnergyMultiplier();
        return Math.max(1L, (long) Math.ceil(cost));
    }

    private static int indexOf(EnergyTier tier) {
        // The switch has no default, so adding a tier to EnergyTier requires a case here and an
        // extra entry in every profile array.
        return switch (tier) {
            case LV -> 0;
            case MV -> 1;
            case HV -> 2;
            case EV -> 3;
        };
    }
}
