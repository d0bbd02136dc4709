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

/**
 * Solar Panel — generates energy during the day under open sky.
 * 
 * Base generation: 4 EU/t, multiplied by 4 for each tier step.
 * Thunder stops generation, rain above the panel halves it. Only operates from sunrise (0) to sunset (12000)
 * and only in dimensions with sky light.
 * 
 * Maintains an internal energy buffer. Hands stored energy to the grid every tick.
 */
public class SolarPanelBlockEntity extends class_2586 implements IGridNode {

    /** Base EU generation per game tick at the lowest tier, during clear day. */
    private static final long BASE_EU_PER_TICK = 4L;

    private EnergyTier tier = EnergyTier.LV;
    private final EnergyComponent energy = new EnergyComponent(EnergyTier.LV);

    private long lastNetworkTick = 0;
    private long lastGeneration = 0;
    private MachineHologram hologram;
    private int hologramTickCounter = 0;
    private boolean hologramEnabled = true;

    public SolarPanelBlockEntity(class_2338 pos, class_2680 state) {
        super(ModPolyTechBlocks.SOLAR_PANEL_BLOCK_ENTITY, pos, state);
    }

    public EnergyTier getTier() { return tier; }
    public EnergyComponent getEnergy() { return energy; }

    public long getLastGeneration() { return lastGeneration; }

    public boolean isHologramEnabled() { return hologramEnabled; }

    /**
     * Gets the EU generation per tick based on current tier.
     */
    public long getEuPerTick() {
        // Each tier step multiplies output by 4 (a 2-bit shift per ordinal), so the order of the
        // EnergyTier constants sets the rate. Example: ordinal 0 gives 4, ordinal 1 gives 16,
        // ordinal 2 gives 64.
        return BASE_EU_PER_TICK * (1L << (tier.ordinal() * 2));
    }

    /**
     * Checks if conditions allow generation (sky light, day time, open sky above).
     */
    public boolean canGenerateNow() {
        // Only a server-side level can generate; anything else yields false.
        if (!(this.field_11863 instanceof class_3218 serverLevel)) return false;

        // Dimensions without sky light never generate, whatever the time.
        if (!serverLevel.method_8597().comp_642()) return false;

        // Time is taken mod 24000, and 0 to 11999 counts as day. Example: 30000 becomes 6000,
        // which is day; 36500 becomes 12500, which is night.
        long dayTime = serverLevel.method_8532() % 24000L;
        if (dayTime >= 12000L) {
            return false;
        }

        // The check uses the position one block above the panel, so any cover directly on top
        // stops generation.
        return serverLevel.method_8311(this.field_11867.method_10084());
    }

    /**
     * Calculates current generation rate.
     */
    public long getCurrentGenerationRate() {
        if (!canGenerateNow()) return 0;
        // This cast only binds serverLevel; canGenerateNow has already returned false for any
        // other level.
        if (!(this.field_11863 instanceof class_3218 serverLevel)) return 0;

        long generation = getEuPerTick();

        // Thunder is tested before rain, so a thunderstorm yields 0 even though it also rains.
        if (serverLevel.method_8546()) {
            return 0;
        } else if (serverLevel.method_8520(this.field_11867.method_10084())) {
            // Rain at the block above halves the rate but never drops it below 1. Example: 4
            // becomes 2, and 64 becomes 32.
            return Math.max(1, generation / 2);
        }

        return generation;
    }

    /**
     * Upgrades the tier. Only upgrades, never downgrades.
     */
    public void upgradeTier(EnergyTier newTier) {
        // An equal or lower tier is ignored, so the stored tier only ever rises.
        if (newTier.ordinal() <= this.tier.ordinal()) {
            return;
        }
        this.tier = newTier;
        this.energy.setTier(newTier);
        // Capacity is reset to the new tier's default on every upgrade.
        this.energy.setCapacity(newTier.getDefaultCapacity());
        method_5431();
    }

    public boolean toggleHologram() {
        hologramEnabled = !hologramEnabled;
        // Disabling removes the live hologram at once instead of waiting for the next 20-tick
        // refresh.
        if (!hologramEnabled && hologram != null) {
            hologram.destroy();
            hologram = null;
        }
        method_5431();
        return hologramEnabled;
    }

    /**
     * Saves tier and hologram state to a persistent NBT compound for item serialization.
     */
    public class_2487 createPersistentItemTag() {
        // Only the tier and the hologram flag go into the item tag; the stored energy is not
        // written here.
        class_2487 tag = new class_2487();
        tag.method_10582("Tier", tier.name());
        tag.method_10556("HologramEnabled", hologramEnabled);
        return tag;
    }

    // ── Server Tick ─────────────────────────────────────────────────────────

    public void serverTick() {
        if (!(this.field_11863 instanceof class_3218 serverLevel)) return;

        // 1. Generate energy from sun
        lastGeneration = 0;
        long generated = getCurrentGenerationRate();
        // Skipped when the buffer is full, so lastGeneration stays 0 on those ticks as well as at
        // night.
        if (generated > 0 && !energy.isFull()) {
            // lastGeneration records what insertUnbounded returns, not the raw rate, and the
            // hologram shows this value.
            lastGeneration = energy.insertUnbounded(generated);
            if (lastGeneration > 0) {
                method_5431();
            }
        }

        // 2. Dump to grid
        EnergyGridManager.handleGridTick(this);

        // 3. Hologram update (every 20 ticks)
        hologramTickCounter++;
        // The hologram is refreshed once every 20 ticks, not every tick.
        if (hologramTickCounter >= 20) {
            hologramTickCounter = 0;
            updateHologram(serverLevel);
        }
    }

    private void updateHologram(class_3218 serverLevel) {
        if (!hologramEnabled) {
            if (hologram != null) {
                hologram.destroy();
                hologram = null;
            }
            return;
        }

        // The hologram stays while generation is possible or energy remains buffered, and is
        // removed otherwise.
        boolean shouldShow = canGenerateNow() || energy.hasEnergy();
        if (!shouldShow) {
            if (hologram != null) {
                hologram.destroy();
                hologram = null;
            }
            return;
        }

        if (hologram == null) {
            hologram = new MachineHologram();
            hologram.attach(serverLevel, this);
        }

        class_2561 title = class_2561.method_43470("Solar Panel")
                .method_27694(s -> s.method_36139(0xFFD8C95A));

        class_2561 status;
        // Status priority: active generation first, then a non-empty buffer, otherwise NO SUN.
        if (lastGeneration > 0) {
            status = class_2561.method_43470("+" + lastGeneration + " PU/t")
                    .method_27694(s -> s.method_36139(0x55FF55));
        } else if (energy.hasEnergy()) {
            status = class_2561.method_43470("Buffer: " + energy.getStored() + " PU")
                    .method_27694(s -> s.method_36139(0xFFFF55));
        } else {
            status = class_2561.method_43470("NO SUN")
                    .method_27694(s -> s.method_36139(0xFF5555));
        }

        hologram.updateGeneric(title, status);
    }

    // ── IGridNode Implementation ────────────────────────────────────────────

    @Override
    public boolean isEnergySource() { return true; }

    @Override
    public boolean isEnergyConsumer() { return false; }

    @Override
    public boolean isEnergyConduit() { return false; }

    /**
     * Output to the grid is capped by the tier rate, not by the current generation.
     */
    @Override
    public long getMaxEnergyOutput() { return tier.getMaxEUPerTick(); }

    @Override
    public long getMaxEnergyInput() { return 0; }

    @Override
    public long getStoredEnergy() { return energy.getStored(); }

    @Override
    public long getMaxEnergy() { return energy.getCapacity(); }

    @Override
    public long extractEnergy(long maxAmount) {
        return energy.extract(maxAmount);
    }

    @Override
    public long insertEnergy(long maxAmount) {
        return energy.insertUnbounded(maxAmount);
    }

    @Override
    public EnergyTier getEnergyTier() { return tier; }

    @Override
    public class_2338 getNodePos() { return this.method_11016(); }

    @Override
    public long getLastNetworkTick() { return lastNetworkTick; }

    @Override
    public void setLastNetworkTick(long tick) { this.lastNetworkTick = tick; }

    // ── Serialization ──────────────────────────────────────────────────────

    @Override
    protected void method_11007(class_11372 output) {
        super.method_11007(output);
        output.method_71469("Tier", tier.name());
        output.method_71466("LastGeneration", lastGeneration);
        output.method_71472("HologramEnabled", hologramEnabled);
        energy.save(output);
    }

    @Override
    protected void method_11014(class_11368 input) {
        super.method_11014(input);
        // A missing Tier key defaults to LV, and an unrecognised name also falls back to LV.
        String tierName = input.method_71428("Tier", EnergyTier.LV.name());
        try {
            this.tier = EnergyTier.valueOf(tierName);
        } catch (IllegalArgumentException e) {
            this.tier = EnergyTier.LV;
        }
        // The capacity follows the tier and is set after load, so a stale EnergyCapacity (a fresh
        // block's, merged with an item tag that carries only the tier) does not replace it.
        this.energy.setTier(this.tier);
        this.energy.load(input);
        this.energy.setCapacity(this.tier.getDefaultCapacity());
        this.lastGeneration = input.method_71425("LastGeneration", 0L);
        this.hologramEnabled = input.method_71433("HologramEnabled", true);
    }

    @Override
    public void method_11012() {
        // Removing the block entity also takes down its hologram.
        super.method_11012();
        if (hologram != null) {
            hologram.destroy();
            hologram = null;
        }
    }
}
