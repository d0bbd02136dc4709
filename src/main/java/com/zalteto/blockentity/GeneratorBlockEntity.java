package com.zalteto.blockentity;

import com.zalteto.block.ModPolyTechBlocks;
import com.zalteto.energy.EnergyComponent;
import com.zalteto.energy.EnergyTier;
import com.zalteto.grid.EnergyGridManager;
import com.zalteto.grid.IGridNode;
import com.zalteto.visual.MachineHologram;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1277;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

/**
 * Generator block entity with tier upgrade support.
 *
 * Burns standard Minecraft fuels from its inventory.
 * Outputs EU through the energy grid.
 * LV = 10 EU/t, MV = 40 EU/t, HV = 160 EU/t (×4 per tier).
 */
public class GeneratorBlockEntity extends class_2586 implements IGridNode {

    /** Base EU generated per tick before tier multiplier (LV baseline) */
    private static final long BASE_EU_PER_TICK = 10;

    /** Current operating tier — controls max EU/t and energy multiplier */
    private EnergyTier tier = EnergyTier.LV;

    private EnergyComponent energy;
    private final class_1277 fuelSlot;
    private int burnTime = 0;
    private int currentBurnTotal = 0;
    private long lastNetworkTick = 0;

    // Hologram display
    private MachineHologram hologram;
    private int hologramTickCounter = 0;

    /** Player-toggleable hologram visibility (true = visible by default) */
    private boolean hologramEnabled = true;

    public boolean isHologramEnabled() { return hologramEnabled; }

    /** Toggle hologram visibility. Returns the new state. */
    public boolean toggleHologram() {
        hologramEnabled = !hologramEnabled;
        if (!hologramEnabled && hologram != null) {
            hologram.destroy();
            hologram = null;
        }
        method_5431();
        return hologramEnabled;
    }

    public GeneratorBlockEntity(class_2338 pos, class_2680 state) {
        super(ModPolyTechBlocks.GENERATOR_BLOCK_ENTITY, pos, state);
        this.energy = new EnergyComponent(EnergyTier.LV);
        this.fuelSlot = new class_1277(1);
    }

    // --- Public accessors ---

    public EnergyComponent getEnergy() { return energy; }
    public class_1277 getFuelSlot() { return fuelSlot; }
    public int getBurnTime() { return burnTime; }
    public int getCurrentBurnTotal() { return currentBurnTotal; }
    public boolean isBurning() { return burnTime > 0; }

    /** Returns the current operating tier */
    public EnergyTier getTier() { return tier; }

    /** Returns EU generated per tick at this tier: base × 4^ordinal */
    public long getEuPerTick() {
        // Output is 10 x 4^ordinal: ordinal 0 gives 10, ordinal 1 gives 40, ordinal 2 gives 160.
        return BASE_EU_PER_TICK * (1L << (2 * tier.ordinal()));
    }

    /**
     * Upgrade the generator's tier (max EU/t and energy multiplier).
     * Only allows upgrading to a higher tier than current.
     * Updates the energy capacity to match the new tier.
     *
     * @param newTier the tier to upgrade to
     */
    public void upgradeTier(EnergyTier newTier) {
        EnergyTier oldTier = this.tier;
        if (newTier.ordinal() <= oldTier.ordinal()) return;
        this.tier = newTier;
        this.energy.setTier(newTier);
        this.energy.setCapacity(newTier.getDefaultCapacity());
        method_5431();
    }

    /** Returns burn progress 0.0 to 1.0 */
    public float getBurnRatio() {
        // This is the remaining fraction: 1.0 at ignition, falling to 0.
        return currentBurnTotal > 0 ? (float) burnTime / currentBurnTotal : 0f;
    }

    /**
     * Reset the generator to LV state.
     * Clears tier, energy, state machine, and fuel.
     */
    public void resetToLV() {
        // Reset tier to LV
        this.tier = EnergyTier.LV;
        // Capacity is reset before the stored amount is cleared.
        this.energy.setTier(EnergyTier.LV);
        this.energy.setCapacity(EnergyTier.LV.getDefaultCapacity());
        // Clear energy
        this.energy.setStored(0);
        // Reset state machine
        this.burnTime = 0;
        this.currentBurnTotal = 0;
        // Clear fuel slot
        this.fuelSlot.method_5448();
        method_5431();
    }

    // --- Tick ---

    public void serverTick() {
        if (field_11863 == null || field_11863.method_8608()) return;

        // Handle grid network
        EnergyGridManager.handleGridTick(this);

        // Fuel burning logic
        tickFuelBurning();

        // Hologram update every 20 ticks (1 second)
        hologramTickCounter++;
        if (hologramTickCounter >= 20) {
            hologramTickCounter = 0;
            updateHologram();
        }
    }

    private void tickFuelBurning() {
        // Continue burning current fuel
        if (burnTime > 0) {
            // The tier in effect on each tick sets that tick's output. Example: fuel worth 1600
            // ticks at 10 EU/t yields 16000 EU.
            burnTime--;
            energy.insertUnbounded(getEuPerTick());
            method_5431();
        }

        // Start a new fuel item if current one is exhausted
        if (burnTime <= 0 && !energy.isFull()) {
            class_1799 fuel = fuelSlot.method_5438(0);
            if (!fuel.method_7960()) {
                int fuelValue = field_11863.method_61269().method_61755(fuel);
                // An item with no fuel value is never consumed and stays in the slot.
                if (fuelValue > 0) {
                    burnTime = fuelValue;
                    currentBurnTotal = fuelValue;
                    // Exactly one item is consumed per ignition.
                    fuel.method_7934(1);
                    method_5431();
                }
            }
        }
    }

    // --- IGridNode ---

    @Override public boolean isEnergySource() { return true; }
    @Override public boolean isEnergyConsumer() { return false; }
    @Override public boolean isEnergyConduit() { return false; }

    @Override
    public long getMaxEnergyOutput() {
        return tier.getMaxEUPerTick();
    }

    @Override
    public long getMaxEnergyInput() { return 0; }

    @Override
    public long getStoredEnergy() { return energy.getStored(); }

    @Override
    public long getMaxEnergy() { return energy.getCapacity(); }

    @Override
    public long extractEnergy(long maxAmount) { return energy.extract(maxAmount); }

    @Override
    public long insertEnergy(long maxAmount) { return energy.insertUnbounded(maxAmount); }

    @Override
    public EnergyTier getEnergyTier() {
        return tier;
    }

    @Override
    public class_2338 getNodePos() { return method_11016(); }

    @Override
    public long getLastNetworkTick() { return lastNetworkTick; }

    @Override
    public void setLastNetworkTick(long tick) { this.lastNetworkTick = tick; }

    // --- Hologram ---

    private void updateHologram() {
        if (field_11863 == null || field_11863.method_8608()) return;

        // Respect player toggle — destroy if disabled
        if (!hologramEnabled) {
            if (hologram != null) { hologram.destroy(); hologram = null; }
            return;
        }

        class_3218 serverLevel = (class_3218) field_11863;

        // Show hologram if burning or has energy
        boolean shouldShow = isBurning() || energy.hasEnergy();

        if (shouldShow) {
            if (hologram == null) {
                hologram = new MachineHologram();
                hologram.attach(serverLevel, this);
            }
            hologram.updateGenerator(this);
        } else if (hologram != null) {
            // Destroy when idle and no energy
            hologram.destroy();
            hologram = null;
        }
    }

    // --- NBT ---

    @Override
    protected void method_11007(class_11372 output) {
        super.method_11007(output);
        // The tier is saved by name, so it survives reordering of EnergyTier; an unknown name
        // falls back to LV.
        output.method_71469("Tier", tier.name());
        energy.save(output);
        output.method_71465("BurnTime", burnTime);
        output.method_71465("BurnTotal", currentBurnTotal);
        output.method_71472("HologramEnabled", hologramEnabled);
        class_1799 fuel = fuelSlot.method_5438(0);
        // An empty slot writes no key, and on load an absent key leaves the slot unchanged.
        if (!fuel.method_7960()) {
            output.method_71468("Fuel", class_1799.field_24671, fuel);
        }
    }

    @Override
    protected void method_11014(class_11368 input) {
        super.method_11014(input);
        String tierName = input.method_71428("Tier", EnergyTier.LV.name());
        try {
            this.tier = EnergyTier.valueOf(tierName);
        } catch (IllegalArgumentException e) {
            this.tier = EnergyTier.LV;
        }
        // Tier and capacity are restored before energy.load, so the saved amount loads into a
        // component already sized for the saved tier.
        this.energy.setTier(tier);
        this.energy.setCapacity(tier.getDefaultCapacity());
        this.energy.load(input);
        this.burnTime = input.method_71424("BurnTime", 0);
        this.currentBurnTotal = input.method_71424("BurnTotal", 0);
        this.hologramEnabled = input.method_71433("HologramEnabled", true);
        input.method_71426("Fuel", class_1799.field_24671).ifPresent(stack -> fuelSlot.method_5447(0, stack));
    }

    @Override
    public void method_11012() {
        super.method_11012();
        if (hologram != null) { hologram.destroy(); hologram = null; }
    }
}
