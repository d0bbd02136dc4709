package com.zalteto.machine;

import com.zalteto.energy.EnergyTier;

import net.minecraft.class_2561;
import net.minecraft.class_2960;

/**
 * Static configuration for a machine type.
 *
 * @param id              unique machine type identifier (e.g. "electric_furnace")
 * @param tier            the energy tier of this machine
 * @param inputSlots      number of input slots
 * @param outputSlots     number of output slots
 * @param energyCapacity  max EU the machine can buffer (scales with tier)
 * @param euPerTick       EU consumed per tick while processing
 * @param recipeTypeId    the recipe type this machine processes
 * @param displayName     human-readable name of the machine
 */
public record MachineDefinition(
        String id,
        EnergyTier tier,
        int inputSlots,
        int outputSlots,
        long energyCapacity,
        long euPerTick,
        class_2960 recipeTypeId,
        class_2561 displayName
) {
    /**
     * Convenience factory for a basic single-input, single-output machine at LV tier.
     */
    public static MachineDefinition lv(String id, class_2960 recipeTypeId, class_2561 displayName) {
        // This gives a fixed 1 input, 1 output and 8 EU per tick. Capacity follows the LV tier
        // default.
        return new MachineDefinition(id, EnergyTier.LV, 1, 1,
                EnergyTier.LV.getDefaultCapacity(), 8L,
                recipeTypeId, displayName);
    }

    /**
     * Convenience factory with a custom tier.
     */
    public static MachineDefinition of(String id, EnergyTier tier, int inputSlots, int outputSlots,
                                       long euPerTick, class_2960 recipeTypeId, class_2561 displayName) {
        // Capacity always comes from the tier default, so a custom capacity needs the canonical
        // constructor. Slot counts and euPerTick are not checked, so zero or negative values pass
        // through.
        return new MachineDefinition(id, tier, inputSlots, outputSlots,
                tier.getDefaultCapacity(), euPerTick,
                recipeTypeId, displayName);
    }
}
