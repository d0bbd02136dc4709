package com.zalteto.energy;

import net.minecraft.class_11368;
import net.minecraft.class_11372;

/**
 * Reusable energy storage component.
 * Stores energy in EU (Energy Units) as a long value.
 */
public class EnergyComponent {
    private long stored;
    private long capacity;
    private EnergyTier tier;

    public EnergyComponent(EnergyTier tier) {
        this.tier = tier;
        this.capacity = tier.getDefaultCapacity();
        this.stored = 0;
    }

    /**
     * Capacity is given explicitly here instead of coming from the tier.
     */
    public EnergyComponent(EnergyTier tier, long capacity) {
        this.tier = tier;
        this.capacity = capacity;
        this.stored = 0;
    }

    public void setTier(EnergyTier tier) {
        // Changing the tier leaves capacity and stored energy as they are. Only the throughput
        // limit changes.
        this.tier = tier;
    }

    public long getStored() {
        return stored;
    }

    public long getCapacity() {
        return capacity;
    }

    public EnergyTier getTier() {
        return tier;
    }

    public void setStored(long value) {
        // Clamped to the range 0 to capacity.
        this.stored = Math.max(0, Math.min(value, capacity));
    }

    /**
     * Shrinking the capacity truncates stored energy to fit.
     */
    public void setCapacity(long capacity) {
        this.capacity = capacity;
        if (this.stored > capacity) {
            this.stored = capacity;
        }
    }

    /**
     * Insert energy into this component, limited by tier max throughput.
     * @return the amount actually inserted
     */
    public long insert(long amount) {
        // Limited by free space and by the tier's per-call throughput. For example, an LV
        // component with capacity 6400 and 6390 stored, inserting 100, takes min(100, 10, 32) =
        // 10.
        long space = capacity - stored;
        long toInsert = Math.min(amount, Math.min(space, tier.getMaxEUPerTick()));
        stored += toInsert;
        return toInsert;
    }

    /**
     * Extract energy from this component, limited by tier max throughput.
     * @return the amount actually extracted
     */
    public long extract(long amount) {
        // Limited by stored energy and by the tier's per-call throughput.
        long toExtract = Math.min(amount, Math.min(stored, tier.getMaxEUPerTick()));
        stored -= toExtract;
        return toExtract;
    }

    /**
     * Insert energy without tier throughput limit.
     * @return the amount actually inserted
     */
    public long insertUnbounded(long amount) {
        long space = capacity - stored;
        long toInsert = Math.min(amount, space);
        stored += toInsert;
        return toInsert;
    }

    /**
     * Extract energy without tier throughput limit.
     * @return the amount actually extracted
     */
    public long extractUnbounded(long amount) {
        long toExtract = Math.min(amount, stored);
        stored -= toExtract;
        return toExtract;
    }

    public boolean hasEnergy() {
        return stored > 0;
    }

    public boolean isFull() {
        return stored >= capacity;
    }

    public boolean isEmpty() {
        return stored <= 0;
    }

    public float getFillRatio() {
        // Returns 0 for zero capacity instead of dividing by it.
        return capacity > 0 ? (float) stored / capacity : 0f;
    }

    // ========== Persistence ==========

    public void save(class_11372 output) {
        output.method_71466("Energy", stored);
        output.method_71466("EnergyCapacity", capacity);
    }

    /**
     * The tier is not saved. It must be set before load, because the default capacity comes from
     * the current tier. Stored energy is clamped to the loaded capacity.
     */
    public void load(class_11368 input) {
        stored = input.method_71425("Energy", 0L);
        capacity = input.method_71425("EnergyCapacity", tier.getDefaultCapacity());
        if (stored > capacity) {
            stored = capacity;
        }
    }
}
