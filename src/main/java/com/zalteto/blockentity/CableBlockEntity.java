/*
 * Represents a cable as a grid node that only conducts energy. It stores nothing, reports zero
 * rate and capacity, and returns 0 from every insert and extract. Its tier is the constant
 * FIXED_TIER, and the only changing state is lastNetworkTick, which the grid sets and which is
 * never saved.
 */
package com.zalteto.blockentity;

import com.zalteto.block.ModPolyTechBlocks;
import com.zalteto.energy.EnergyTier;
import com.zalteto.grid.IGridNode;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

public class CableBlockEntity extends class_2586 implements IGridNode {

    // Cables always use a single fixed tier
    private static final EnergyTier FIXED_TIER = EnergyTier.EV;

    /**
     * This value is not written to disk, so it starts at 0 again after every load.
     */
    private long lastNetworkTick = 0;

    public CableBlockEntity(class_2338 pos, class_2680 state) {
        super(ModPolyTechBlocks.CABLE_BLOCK_ENTITY, pos, state);
    }

    public EnergyTier getTier() { return FIXED_TIER; }

    /**
     * The tier never changes. Any value other than FIXED_TIER only calls method_5431, and EV does
     * nothing at all.
     */
    public void setTier(EnergyTier newTier) {
        if (newTier != FIXED_TIER) {
            method_5431();
        }
    }

    // -------------------------------------------------------------------------
    // Energy
    // -------------------------------------------------------------------------

    @Override public boolean isEnergySource()    { return false; }
    @Override public boolean isEnergyConsumer() { return false; }
    /**
     * The conduit flag is the only role set, so the grid can route through the cable but never
     * draw from or feed it.
     */
    @Override public boolean isEnergyConduit()  { return true;  }

    /**
     * Rate and capacity are zero because energy passes through the cable and is never held in it.
     */
    @Override public long getMaxEnergyOutput()  { return 0; }
    @Override public long getMaxEnergyInput()   { return 0; }

    @Override public long getStoredEnergy()     { return 0; }
    @Override public long getMaxEnergy()        { return 0; }

    /**
     * Both calls always return 0, whatever maxAmount is.
     */
    @Override public long extractEnergy(long maxAmount) { return 0; }
    @Override public long insertEnergy(long maxAmount)  { return 0; }

    @Override public EnergyTier getEnergyTier() { return FIXED_TIER; }

    // -------------------------------------------------------------------------
    // IGridNode
    // -------------------------------------------------------------------------

    @Override public class_2338 getNodePos()       { return method_11016(); }
    @Override public long getLastNetworkTick()     { return lastNetworkTick; }
    @Override public void setLastNetworkTick(long t) { lastNetworkTick = t; }

    // -------------------------------------------------------------------------
    // NBT
    // -------------------------------------------------------------------------

    @Override
    protected void method_11007(class_11372 output) {
        // Only the base data is written here, and lastNetworkTick is left out.
        super.method_11007(output);
        // Cable tier is fixed; nothing extra to save.
    }

    @Override
    protected void method_11014(class_11368 input) {
        super.method_11014(input);
        // Nothing extra to load.
    }
}
