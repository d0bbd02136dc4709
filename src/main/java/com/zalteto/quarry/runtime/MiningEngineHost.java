/*
 * Callbacks through which MiningEngine and MiningPlan reach the owning machine: energy storage and
 * charging, output storage, per-operation base costs, target validity tests, and counters for
 * completed work. The engine changes energy and output only through these methods.
 */
package com.zalteto.quarry.runtime;

import com.zalteto.energy.EnergyTier;
import com.zalteto.quarry.area.QuarryArea;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

public interface MiningEngineHost {
    QuarryArea getMiningArea();

    EnergyTier getMiningTier();

    MiningProfile getMiningProfile();

    MiningUpgradeState getMiningUpgradeState();

    long getStoredEnergy();

    void consumeMiningEnergy(long amount);

    /**
     * Called before any block is changed; false makes the engine call markOutputBlocked and return
     * WAITING_OUTPUT.
     */
    boolean canStoreAllDrops(List<class_1799> drops);

    void insertOutputStack(class_1799 stack);

    void markOutputBlocked();

    void clearOutputBlocked();

    long getFramePlaceBaseCost();

    long getReplaceableClearBaseCost();

    long getFluidClearBaseCost();

    long getSolidBreakBaseCost(class_3218 level, class_2338 pos, class_2680 state);

    boolean isValidSolidTarget(class_3218 level, class_2338 pos, class_2680 state);

    boolean isValidFluidTarget(class_3218 level, class_2338 pos, class_2680 state);

    void onSolidBlockMined();

    void onBreakOperation();
}
