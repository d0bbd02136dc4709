/*
 * Unit tests of EnergyComponent and EnergyTier that need no server. Inserts and extracts are
 * capped by free space or stored energy and by the tier's per-call throughput, while the unbounded
 * variants drop only the throughput cap. Stored energy is clamped into range, and tiers step up in
 * a fixed order with LV as the fallback.
 */
package com.zalteto.energy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class EnergyComponentTest {

    @Test
    void insertIsCappedByFreeSpaceAndTierThroughput() {
        EnergyComponent lv = new EnergyComponent(EnergyTier.LV);
        assertEquals(6400, lv.getCapacity());
        // LV with its default capacity of 6400 accepts at most 32 per insert, even though 100 is
        // offered.
        assertEquals(32, lv.insert(100));
        lv.setStored(6390);
        // With 6390 stored only 10 is free, which is below the 32 throughput, so here free space
        // sets the cap.
        assertEquals(10, lv.insert(100));
        assertEquals(6400, lv.getStored());
        assertEquals(0, lv.insert(5));
    }

    @Test
    void extractIsCappedByStoredEnergyAndTierThroughput() {
        EnergyComponent mv = new EnergyComponent(EnergyTier.MV, 1000);
        mv.setStored(200);
        // MV moves at most 128 per extract: 200 - 128 leaves 72, the next call takes all 72, and
        // the call after that gets nothing.
        assertEquals(128, mv.extract(500));
        assertEquals(72, mv.extract(500));
        assertEquals(0, mv.extract(1));
    }

    @Test
    void unboundedTransfersIgnoreThroughputButNotBounds() {
        EnergyComponent lv = new EnergyComponent(EnergyTier.LV, 1000);
        // Throughput is ignored, but a capacity of 1000 still caps both directions at 1000.
        assertEquals(1000, lv.insertUnbounded(5000));
        assertEquals(1000, lv.extractUnbounded(5000));
    }

    @Test
    void storedIsClampedAndShrinkingCapacityTruncates() {
        EnergyComponent c = new EnergyComponent(EnergyTier.LV, 100);
        c.setStored(-5);
        assertEquals(0, c.getStored());
        c.setStored(500);
        assertEquals(100, c.getStored());
        // Shrinking capacity below the stored amount cuts stored to 40, so the ratio is 40/40 = 1;
        // a capacity of 0 must report a ratio of 0.
        c.setCapacity(40);
        assertEquals(40, c.getStored());
        assertEquals(1f, c.getFillRatio());
        c.setCapacity(0);
        assertEquals(0f, c.getFillRatio());
    }

    @Test
    void tierChangeKeepsCapacityAndRaisesThroughput() {
        EnergyComponent c = new EnergyComponent(EnergyTier.LV);
        // Changing the tier keeps LV's capacity of 6400 but lifts the per-insert cap to HV's 512.
        c.setTier(EnergyTier.HV);
        assertEquals(6400, c.getCapacity());
        assertEquals(512, c.insert(1000));
    }

    @Test
    void tiersStepUpAndStopAtTheTop() {
        assertEquals(EnergyTier.MV, EnergyTier.LV.nextTier());
        assertEquals(EnergyTier.EV, EnergyTier.HV.nextTier());
        assertNull(EnergyTier.EV.nextTier());
        // An out-of-range ordinal falls back to LV, and EV's default capacity is 2048 × 200 =
        // 409600.
        assertEquals(EnergyTier.LV, EnergyTier.fromOrdinal(99));
        assertEquals(EnergyTier.HV, EnergyTier.fromOrdinal(2));
        assertEquals(2048L * 200, EnergyTier.EV.getDefaultCapacity());
    }
}
