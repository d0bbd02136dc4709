/*
 * Keeps a tiered energy store that the grid treats purely as storage, and tracks how much the
 * stored amount changed on each tick. serverTick passes the box to
 * EnergyGridManager.handleGridTick and derives lastTransferDelta from the stored amount before and
 * after. Every 20 ticks it refreshes a MachineHologram showing charging, discharging or the stored
 * total. The tier only rises, and wherever capacity is set it is computed as the tier's per-tick
 * rate × 1200. The entity data holds tier, delta, hologram flag and energy, while
 * createPersistentItemTag keeps only tier and flag.
 */
package com.zalteto.blockentity;

import com.zalteto.block.ModPolyTechBlocks;
import com.zalteto.energy.EnergyComponent;
import com.zalteto.energy.EnergyTier;
import com.zalteto.grid.EnergyGridManager;
import com.zalteto.grid.IGridNode;
import com.zalteto.visual.MachineHologram;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

public class BatteryBoxBlockEntity extends class_2586 implements IGridNode {

    /**
     * tier has to match energy's tier. upgradeTier and method_11014 update both together.
     */
    private EnergyTier tier = EnergyTier.LV;
    private final EnergyComponent energy = new EnergyComponent(EnergyTier.LV, getCapacityForTier(EnergyTier.LV));
    private long lastNetworkTick = 0;
    private long lastTransferDelta = 0;
    /**
     * This is the baseline for the per-tick delta. method_11014 resets it so that the first tick
     * after loading doesn't report the whole stored amount as a charge.
     */
    private long lastTickStored = 0;
    private MachineHologram hologram;
    private int hologramTickCounter = 0;
    /**
     * This defaults to true, and loading falls back to the same value when the key is absent.
     */
    private boolean hologramEnabled = true;

    public BatteryBoxBlockEntity(class_2338 pos, class_2680 state) {
        super(ModPolyTechBlocks.BATTERY_BOX_BLOCK_ENTITY, pos, state);
    }

    public EnergyTier getTier() { return tier; }
    public EnergyComponent getEnergy() { return energy; }

    public long getLastTransferDelta() { return lastTransferDelta; }

    public boolean isHologramEnabled() { return hologramEnabled; }

    public boolean toggleHologram() {
        hologramEnabled = !hologramEnabled;
        // The hologram is destroyed right away instead of waiting up to 20 ticks for
        // updateHologram to notice.
        if (!hologramEnabled && hologram != null) {
            hologram.destroy();
            hologram = null;
        }
        method_5431();
        return hologramEnabled;
    }

    /**
     * The energy and delta are left out. When this tag is loaded into a fresh box, capacity is
     * rebuilt from Tier.
     */
    public class_2487 createPersistentItemTag() {
        class_2487 tag = new class_2487();
        tag.method_10582("Tier", tier.name());
        tag.method_10556("HologramEnabled", hologramEnabled);
        return tag;
    }

    public void upgradeTier(EnergyTier newTier) {
        // An equal or lower tier is ignored, so the tier never drops. Passing the current tier
        // returns without marking anything.
        if (newTier.ordinal() <= tier.ordinal()) return;
        tier = newTier;
        energy.setTier(newTier);
        // Capacity becomes getMaxEUPerTick() × 1200 of the new tier.
        energy.setCapacity(getCapacityForTier(newTier));
        method_5431();
    }

    public void serverTick() {
        // Without a class_3218, neither the grid tick nor the hologram runs, and the delta is not
        // updated.
        if (!(field_11863 instanceof class_3218 serverLevel)) return;

        // The delta is the change of the stored amount since this box's last tick, whichever node
        // ran the grid. Positive means charged this tick, negative means drained.
        EnergyGridManager.handleGridTick(this);
        lastTransferDelta = energy.getStored() - lastTickStored;
        lastTickStored = energy.getStored();
        // The box is marked only when the stored amount moved, since the delta is part of the
        // saved data.
        if (lastTransferDelta != 0) method_5431();

        // Hologram every 20 ticks
        hologramTickCounter++;
        // The counter hits 20 on every twentieth call and resets. The hologram therefore shows
        // only that single tick's delta, up to 19 ticks late.
        if (hologramTickCounter >= 20) {
            hologramTickCounter = 0;
            updateHologram(serverLevel);
        }
    }

    private void updateHologram(class_3218 serverLevel) {
        if (!hologramEnabled) {
            if (hologram != null) { hologram.destroy(); hologram = null; }
            return;
        }
        // Only create/show hologram when there is something to display
        if (!energy.hasEnergy() && lastTransferDelta == 0) {
            if (hologram != null) { hologram.destroy(); hologram = null; }
            return;
        }
        // The hologram is created lazily, on the first refresh that has something to display.
        if (hologram == null) {
            hologram = new MachineHologram();
            hologram.attach(serverLevel, this);
        }
        // Show charge/discharge rate and stored energy
        class_2561 title  = class_2561.method_43470("Battery Box").method_27694(s -> s.method_36139(0xFF8CD0FF));
        class_2561 status;
        // The sign picks the wording. A delta of +32 reads "Charging +32 PU", and -32 is negated
        // to read "Discharging 32 PU".
        if (lastTransferDelta > 0) {
            status = class_2561.method_43470("Charging +" + lastTransferDelta + " PU")
                .method_27694(s -> s.method_36139(0x55FF55));
        } else if (lastTransferDelta < 0) {
            status = class_2561.method_43470("Discharging " + (-lastTransferDelta) + " PU")
                .method_27694(s -> s.method_36139(0xFFFF55));
        } else {
            status = class_2561.method_43470("Stored: " + energy.getStored() + " PU")
                .method_27694(s -> s.method_36139(0xAAAAAA));
        }
        hologram.updateGeneric(title, status);
    }

    private static long getCapacityForTier(EnergyTier tier) {
        // For example, a tier whose getMaxEUPerTick() is 32 gets 32 × 1200 = 38,400. The long
        // literal keeps the product in long arithmetic.
        return tier.getMaxEUPerTick() * 1200L;
    }

    // -------------------------------------------------------------------------
    // Energy
    // -------------------------------------------------------------------------

    @Override public boolean isEnergySource()    { return false; }
    @Override public boolean isEnergyConsumer() { return false; }
    @Override public boolean isEnergyConduit()  { return false; }
    /**
     * Only the storage flag is set, so the grid neither draws from the box as a generator nor
     * feeds it as a load or conduit.
     */
    @Override public boolean isEnergyStorage()  { return true;  }

    /**
     * Input and output are both capped at the tier's per-tick rate.
     */
    @Override public long getMaxEnergyOutput()  { return tier.getMaxEUPerTick(); }
    @Override public long getMaxEnergyInput()   { return tier.getMaxEUPerTick(); }

    @Override public long getStoredEnergy()     { return energy.getStored(); }
    @Override public long getMaxEnergy()        { return energy.getCapacity(); }

    /**
     * Both calls delegate to EnergyComponent, which holds the stored amount and capacity.
     */
    @Override public long extractEnergy(long maxAmount) { return energy.extract(maxAmount); }
    @Override public long insertEnergy(long maxAmount)  { return energy.insert(maxAmount); }

    @Override public EnergyTier getEnergyTier() { return tier; }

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
        super.method_11007(output);
        // The tier is saved by name, and method_11014 reads it back with valueOf.
        output.method_71469("Tier", tier.name());
        // The delta is saved so the hologram status stays right after a reload.
        output.method_71466("LastTransferDelta", lastTransferDelta);
        output.method_71472("HologramEnabled", hologramEnabled);
        energy.save(output);
    }

    @Override
    protected void method_11014(class_11368 input) {
        super.method_11014(input);
        // A missing name falls back to LV, and an unknown name lands in the catch, which also
        // gives LV.
        String tierName = input.method_71428("Tier", EnergyTier.LV.name());
        try { tier = EnergyTier.valueOf(tierName); }
        catch (IllegalArgumentException e) { tier = EnergyTier.LV; }
        // The capacity follows the tier and is set after energy.load, so a stale EnergyCapacity
        // (a fresh block's, merged with an item tag that carries only the tier) does not replace
        // it. setCapacity also clamps the stored amount.
        energy.setTier(tier);
        energy.load(input);
        energy.setCapacity(getCapacityForTier(tier));
        lastTickStored = energy.getStored();
        lastTransferDelta = input.method_71425("LastTransferDelta", 0L);
        hologramEnabled = input.method_71433("HologramEnabled", true);
    }

    @Override
    public void method_11012() {
        super.method_11012();
        // Any live hologram is destroyed and cleared here, as in toggleHologram.
        if (hologram != null) { hologram.destroy(); hologram = null; }
    }
}
