/*
 * Game tests for PolyTech blocks. Each test places blocks at positions relative to the helper,
 * sets up their block entities directly (fuel stacks, stored energy, input items, tiers, face
 * modes, channels) and then checks a result. Checks that need ticks to pass go in a lambda given
 * to helper.method_36018. The lambda fetches the block entities again by position and reports
 * failure through method_73071. Checks that can run at once end with method_36036. Most energy
 * tests use one row: a source at x=1, a cable at x=2 and a consumer at x=3, so the cable touches
 * the source on its west and the consumer on its east.
 */
package com.zalteto.test;

import com.polymerpipes.block.PipeMode;
import com.zalteto.block.CableBlock;
import com.zalteto.block.ModPolyTechBlocks;
import com.zalteto.blockentity.BatteryBoxBlockEntity;
import com.zalteto.blockentity.GeneratorBlockEntity;
import com.zalteto.blockentity.PolyMachineBlockEntity;
import com.zalteto.blockentity.SolarPanelBlockEntity;
import com.zalteto.blockentity.WirelessReceiverBlockEntity;
import com.zalteto.blockentity.WirelessTransmitterBlockEntity;
import com.zalteto.energy.EnergyColorChannel;
import com.zalteto.energy.EnergyTier;

import net.fabricmc.fabric.api.gametest.v1.GameTest;
import net.minecraft.class_1767;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_4516;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Game tests for the PolyTech energy system.
 * Tests generator power generation, cable connections, and energy transfer.
 */
public class PolyTechGameTest {

    /**
     * One static logger is shared by every test. Each test logs a PASS line with the values it
     * measured after its failure checks, so a passing run still records how much energy or output
     * there was.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger("PolyTechGameTest");

    /**
     * Test 1: Generator burns fuel and produces burn time.
     * Place a generator, insert coal, verify it starts burning.
     */
    @GameTest(maxTicks = 60)
    public void generatorBurnsFuel(class_4516 helper) {
        // Positions are relative to the helper. The same value goes to method_35986 for placement
        // and through method_36052 before method_8321 looks up the block entity in the level.
        class_2338 genPos = new class_2338(1, 1, 1);
        helper.method_35986(genPos, ModPolyTechBlocks.GENERATOR.method_9564());

        class_3218 level = helper.method_35943();
        // The block entity is fetched before any tick so fuel can be inserted at setup. The cast
        // assumes GENERATOR creates a GeneratorBlockEntity. A null result ends setup early through
        // method_73071, before the fuel step.
        GeneratorBlockEntity gen = (GeneratorBlockEntity) level.method_8321(helper.method_36052(genPos));
        if (gen == null) {
            helper.method_73071("Generator block entity not created");
            return;
        }

        // Slot 0 of the fuel inventory gets a one-item stack. Within the 60-tick budget the
        // generator must take it and report isBurning.
        gen.getFuelSlot().method_5447(0, new class_1799(class_1802.field_8713, 1));

        helper.method_36018(() -> {
            // The lambda fetches the block entity again instead of reusing gen, so the check sees
            // whatever block entity is at the position when the lambda runs.
            GeneratorBlockEntity g = (GeneratorBlockEntity) level.method_8321(helper.method_36052(genPos));
            if (g == null || !g.isBurning()) {
                helper.method_73071("Generator should be burning coal");
            }
            // getBurnTime is logged to show how much of the single fuel item is left when the
            // check passes.
            LOGGER.info("[generatorBurnsFuel] PASS — burning with {} ticks remaining", g.getBurnTime());
        });
    }

    /**
     * Test 2: Generator produces energy into its buffer.
     * Start a generator with coal, wait for energy to accumulate.
     */
    @GameTest(maxTicks = 100)
    public void generatorProducesEnergy(class_4516 helper) {
        class_2338 genPos = new class_2338(1, 1, 1);
        helper.method_35986(genPos, ModPolyTechBlocks.GENERATOR.method_9564());

        class_3218 level = helper.method_35943();
        GeneratorBlockEntity gen = (GeneratorBlockEntity) level.method_8321(helper.method_36052(genPos));
        if (gen == null) {
            helper.method_73071("Generator block entity not created");
            return;
        }

        // This uses the same single fuel item as the burn test, but the check below needs a stored
        // amount within 100 ticks.
        gen.getFuelSlot().method_5447(0, new class_1799(class_1802.field_8713, 1));

        helper.method_36018(() -> {
            GeneratorBlockEntity g = (GeneratorBlockEntity) level.method_8321(helper.method_36052(genPos));
            if (g == null) helper.method_73071("Generator disappeared");
            long stored = g.getEnergy().getStored();
            // The threshold is inclusive at 50: a reading of 49 fails and 50 passes. One burning
            // item must therefore add at least 50 to the buffer in the window.
            if (stored < 50) {
                helper.method_73071("Generator should have produced ≥50 EU (has " + stored + ")");
            }
            LOGGER.info("[generatorProducesEnergy] PASS — {} EU stored", stored);
        });
    }

    /**
     * Test 3: Solar panel produces energy during daytime.
     * Place a solar panel and set time to day, verify energy generation.
     */
    @GameTest(maxTicks = 100)
    public void solarPanelProducesEnergy(class_4516 helper) {
        // The panel is at y=2, one level above the blocks in the other tests. The loop below sets
        // the field_10124 state at y=3 through y=8 in the same column, whatever the structure held
        // there.
        class_2338 panelPos = new class_2338(1, 2, 1);
        helper.method_35986(panelPos, ModPolyTechBlocks.SOLAR_PANEL.method_9564());

        // Set time to day
        class_3218 level = helper.method_35943();
        // The call is made on the level object, so its effect is not limited to this test's area.
        level.method_29199(1000); // day time

        // Ensure sky access: clear blocks above panel position
        for (int y = 3; y <= 8; y++) {
            helper.method_35986(new class_2338(1, y, 1), net.minecraft.class_2246.field_10124.method_9564());
        }

        helper.method_36018(() -> {
            SolarPanelBlockEntity panel = (SolarPanelBlockEntity) level.method_8321(helper.method_36052(panelPos));
            if (panel == null) helper.method_73071("Solar panel block entity not created");
            long stored = panel.getEnergy().getStored();
            // Any positive amount passes, so a single tick of generation inside the 100-tick
            // window is enough.
            if (stored <= 0) {
                helper.method_73071("Solar panel should have generated energy in daylight");
            }
            LOGGER.info("[solarPanelProducesEnergy] PASS — {} EU stored", stored);
        });
    }

    /**
     * Test 4: Cables auto-connect to adjacent generator.
     * Place cable next to generator and verify connection.
     */
    @GameTest(maxTicks = 20)
    public void cableConnectsToGenerator(class_4516 helper) {
        class_2338 genPos = new class_2338(1, 1, 1);
        class_2338 cablePos = new class_2338(2, 1, 1);

        // The cable is placed before the generator. The WEST flag can only become true if the
        // cable's state updates when a neighbour is added after it.
        helper.method_35986(cablePos, ModPolyTechBlocks.CABLE.method_9564());
        helper.method_35986(genPos, ModPolyTechBlocks.GENERATOR.method_9564());

        helper.method_36018(() -> {
            class_3218 level = helper.method_35943();
            class_2680 cableState = level.method_8320(helper.method_36052(cablePos));
            if (!(cableState.method_26204() instanceof CableBlock)) {
                helper.method_73071("Cable block not found");
            }
            // Cable at x=2, generator at x=1 → WEST direction
            if (!cableState.method_11654(CableBlock.WEST)) {
                helper.method_73071("Cable should connect WEST to generator");
            }
            LOGGER.info("[cableConnectsToGenerator] PASS — cable connects west to generator");
        });
    }

    /**
     * Test 5: Cables auto-connect to adjacent machines.
     * Place cable next to a macerator.
     */
    @GameTest(maxTicks = 20)
    public void cableConnectsToMachine(class_4516 helper) {
        class_2338 machinePos = new class_2338(1, 1, 1);
        class_2338 cablePos = new class_2338(2, 1, 1);

        // As in the generator test, the cable goes in first and the macerator second, at x=1 next
        // to the cable's x=2. This checks that a machine, and not only a generator, counts as a
        // connectable neighbour.
        helper.method_35986(cablePos, ModPolyTechBlocks.CABLE.method_9564());
        helper.method_35986(machinePos, ModPolyTechBlocks.MACERATOR.method_9564());

        helper.method_36018(() -> {
            class_3218 level = helper.method_35943();
            class_2680 cableState = level.method_8320(helper.method_36052(cablePos));
            // Cable is on EAST side of macerator
            if (!cableState.method_11654(CableBlock.WEST)) {
                helper.method_73071("Cable should connect WEST to macerator");
            }
            LOGGER.info("[cableConnectsToMachine] PASS — cable connects west to macerator");
        });
    }

    /**
     * Test 6: Adjacent cables auto-connect to each other.
     */
    @GameTest(maxTicks = 20)
    public void cableChainConnects(class_4516 helper) {
        class_2338 cable1 = new class_2338(1, 1, 1);
        class_2338 cable2 = new class_2338(2, 1, 1);
        class_2338 cable3 = new class_2338(3, 1, 1);

        // Cables are placed west to east. When cable2 is placed, its west neighbour exists but its
        // east neighbour does not. Its EAST flag becomes true only if placing cable3 updates
        // cable2.
        helper.method_35986(cable1, ModPolyTechBlocks.CABLE.method_9564());
        helper.method_35986(cable2, ModPolyTechBlocks.CABLE.method_9564());
        helper.method_35986(cable3, ModPolyTechBlocks.CABLE.method_9564());

        helper.method_36018(() -> {
            class_3218 level = helper.method_35943();
            // Middle cable should connect both ways
            class_2680 c2 = level.method_8320(helper.method_36052(cable2));
            // Only the middle cable is checked. The end cables have one cable neighbour each and
            // are not asserted.
            if (!c2.method_11654(CableBlock.WEST) || !c2.method_11654(CableBlock.EAST)) {
                helper.method_73071("Middle cable should connect both WEST and EAST");
            }
            LOGGER.info("[cableChainConnects] PASS — middle cable connects both directions");
        });
    }

    /**
     * Test 7: Energy transfers from generator to machine via cable.
     * Full pipeline: Generator → Cable → Macerator.
     */
    @GameTest(maxTicks = 100)
    public void energyTransfersThroughCable(class_4516 helper) {
        class_2338 genPos = new class_2338(1, 1, 1);
        class_2338 cablePos = new class_2338(2, 1, 1);
        class_2338 machinePos = new class_2338(3, 1, 1);

        // The generator, cable and macerator sit at x=1, 2 and 3 on one row, so the macerator
        // touches only the cable and can be reached only through it.
        helper.method_35986(genPos, ModPolyTechBlocks.GENERATOR.method_9564());
        helper.method_35986(cablePos, ModPolyTechBlocks.CABLE.method_9564());
        helper.method_35986(machinePos, ModPolyTechBlocks.MACERATOR.method_9564());

        class_3218 level = helper.method_35943();
        GeneratorBlockEntity gen = (GeneratorBlockEntity) level.method_8321(helper.method_36052(genPos));
        // The generator is fetched and checked before the fuel step because the eight-item stack
        // is inserted straight into its fuel slot at setup.
        if (gen == null) { helper.method_73071("Generator not created"); return; }

        // Load coal into generator
        gen.getFuelSlot().method_5447(0, new class_1799(class_1802.field_8713, 8));

        // After several ticks, macerator should have received energy
        helper.method_36018(() -> {
            // The macerator's block entity is first looked up inside the lambda and no energy is
            // ever set on it, so any positive stored value must have come through the cable.
            PolyMachineBlockEntity machine = (PolyMachineBlockEntity) level.method_8321(helper.method_36052(machinePos));
            if (machine == null) helper.method_73071("Machine not created");
            long stored = machine.getEnergy().getStored();
            if (stored <= 0) {
                helper.method_73071("Macerator should have received energy through cable (has " + stored + " EU)");
            }
            LOGGER.info("[energyTransfersThroughCable] PASS — machine has {} EU", stored);
        });
    }

    /**
     * Test 8: Battery box charges from generator.
     * Gen → Cable → Battery Box.
     */
    @GameTest(maxTicks = 200)
    public void batteryChargesFromGenerator(class_4516 helper) {
        class_2338 genPos = new class_2338(1, 1, 1);
        class_2338 cablePos = new class_2338(2, 1, 1);
        class_2338 batteryPos = new class_2338(3, 1, 1);

        // This is the same x=1 to x=3 row with BATTERY_BOX as the consumer. It gets four fuel
        // items and a 200-tick budget.
        helper.method_35986(genPos, ModPolyTechBlocks.GENERATOR.method_9564());
        helper.method_35986(cablePos, ModPolyTechBlocks.CABLE.method_9564());
        helper.method_35986(batteryPos, ModPolyTechBlocks.BATTERY_BOX.method_9564());

        class_3218 level = helper.method_35943();
        GeneratorBlockEntity gen = (GeneratorBlockEntity) level.method_8321(helper.method_36052(genPos));
        if (gen == null) { helper.method_73071("Generator not created"); return; }
        gen.getFuelSlot().method_5447(0, new class_1799(class_1802.field_8713, 4));

        helper.method_36018(() -> {
            BatteryBoxBlockEntity battery = (BatteryBoxBlockEntity) level.method_8321(helper.method_36052(batteryPos));
            if (battery == null) helper.method_73071("Battery not created");
            // getEnergy().getStored() is called twice, once for the check and once for the log, so
            // the logged value is a second reading.
            if (battery.getEnergy().getStored() <= 0) {
                helper.method_73071("Battery should have charged from generator surplus");
            }
            LOGGER.info("[batteryChargesFromGenerator] PASS — battery has {} EU", battery.getEnergy().getStored());
        });
    }

    /**
     * Test 9: Battery box discharges to machine.
     * Battery → Cable → Macerator, with pre-charged battery.
     */
    @GameTest(maxTicks = 120)
    public void batteryDischargesToMachine(class_4516 helper) {
        // The roles are reversed from the charging test. The battery is the source at x=1 with no
        // generator behind it, so the macerator at x=3 can be fed only from the battery's own
        // stored energy.
        class_2338 batteryPos = new class_2338(1, 1, 1);
        class_2338 cablePos = new class_2338(2, 1, 1);
        class_2338 machinePos = new class_2338(3, 1, 1);

        helper.method_35986(batteryPos, ModPolyTechBlocks.BATTERY_BOX.method_9564());
        helper.method_35986(cablePos, ModPolyTechBlocks.CABLE.method_9564());
        helper.method_35986(machinePos, ModPolyTechBlocks.MACERATOR.method_9564());

        class_3218 level = helper.method_35943();
        BatteryBoxBlockEntity battery = (BatteryBoxBlockEntity) level.method_8321(helper.method_36052(batteryPos));
        if (battery == null) { helper.method_73071("Battery not created"); return; }

        // Pre-charge the battery
        battery.getEnergy().setStored(battery.getEnergy().getCapacity());

        // The pre-charge runs before the first tick, so the battery starts at full capacity. A
        // zero reading on the macerator after up to 120 ticks means nothing flowed out of it.
        helper.method_36018(() -> {
            PolyMachineBlockEntity machine = (PolyMachineBlockEntity) level.method_8321(helper.method_36052(machinePos));
            if (machine == null) helper.method_73071("Machine not created");
            if (machine.getEnergy().getStored() <= 0) {
                helper.method_73071("Machine should have received energy from the battery");
            }
            LOGGER.info("[batteryDischargesToMachine] PASS — machine has {} EU", machine.getEnergy().getStored());
        });
    }

    /**
     * Checks, without waiting for ticks, that upgrading a placed solar panel to EnergyTier.EV is
     * written into the tag from createPersistentItemTag. The tier goes under the key Tier as the
     * enum constant's name.
     */
    @GameTest(maxTicks = 20)
    public void solarPanelPersistentItemTagStoresTier(class_4516 helper) {
        class_2338 panelPos = new class_2338(1, 1, 1);
        helper.method_35986(panelPos, ModPolyTechBlocks.SOLAR_PANEL.method_9564());

        class_3218 level = helper.method_35943();
        SolarPanelBlockEntity panel = (SolarPanelBlockEntity) level.method_8321(helper.method_36052(panelPos));
        if (panel == null) {
            helper.method_73071("Solar panel block entity not created");
            return;
        }

        panel.upgradeTier(com.zalteto.energy.EnergyTier.EV);

        // method_10558 returns an Optional here, so a missing Tier key becomes the empty string.
        // That never equals EV's name, so the test fails with nothing after "got".
        String tier = panel.createPersistentItemTag().method_10558("Tier").orElse("");
        if (!com.zalteto.energy.EnergyTier.EV.name().equals(tier)) {
            helper.method_73071("Expected EV tier in solar panel persistent tag, got " + tier);
        }
        LOGGER.info("[solarPanelPersistentItemTagStoresTier] PASS — {}", tier);
        // Nothing runs on later ticks, so success is reported straight away with method_36036
        // instead of through a method_36018 lambda.
        helper.method_36036();
    }

    /**
     * Runs the same check as the solar panel tag test on BATTERY_BOX: after upgradeTier(EV), EV's
     * name must appear under Tier in createPersistentItemTag.
     */
    @GameTest(maxTicks = 20)
    public void batteryPersistentItemTagStoresTier(class_4516 helper) {
        class_2338 batteryPos = new class_2338(1, 1, 1);
        helper.method_35986(batteryPos, ModPolyTechBlocks.BATTERY_BOX.method_9564());

        class_3218 level = helper.method_35943();
        BatteryBoxBlockEntity battery = (BatteryBoxBlockEntity) level.method_8321(helper.method_36052(batteryPos));
        if (battery == null) {
            helper.method_73071("Battery box block entity not created");
            return;
        }

        battery.upgradeTier(com.zalteto.energy.EnergyTier.EV);

        String tier = battery.createPersistentItemTag().method_10558("Tier").orElse("");
        if (!com.zalteto.energy.EnergyTier.EV.name().equals(tier)) {
            helper.method_73071("Expected EV tier in battery box persistent tag, got " + tier);
        }
        LOGGER.info("[batteryPersistentItemTagStoresTier] PASS — {}", tier);
        helper.method_36036();
    }

    /**
     * Test 11: Multi-consumer energy distribution.
     * Generator → Cable network → 2 consumers.
     * Verify both consumers receive energy.
     */
    @GameTest(maxTicks = 200)
    public void multiConsumerDistribution(class_4516 helper) {
        // Generator at one end of a cable line, one machine on each side of the last cable
        class_2338 genPos = new class_2338(1, 1, 2);
        // The layout is a generator at (1,1,2), cables at (2,1,2) and (3,1,2), a macerator at
        // (3,1,1) and a compressor at (3,1,3). The machines sit at z-1 and z+1 of cable2, so
        // neither touches the generator or cable1 and both must be fed through the network.
        class_2338 cable1 = new class_2338(2, 1, 2);
        class_2338 cable2 = new class_2338(3, 1, 2);
        class_2338 machine1Pos = new class_2338(3, 1, 1);
        class_2338 machine2Pos = new class_2338(3, 1, 3);

        helper.method_35986(genPos, ModPolyTechBlocks.GENERATOR.method_9564());
        helper.method_35986(cable1, ModPolyTechBlocks.CABLE.method_9564());
        helper.method_35986(cable2, ModPolyTechBlocks.CABLE.method_9564());
        helper.method_35986(machine1Pos, ModPolyTechBlocks.MACERATOR.method_9564());
        // Two different machine types are used, so the check also covers a compressor as an energy
        // target.
        helper.method_35986(machine2Pos, ModPolyTechBlocks.COMPRESSOR.method_9564());

        class_3218 level = helper.method_35943();
        GeneratorBlockEntity gen = (GeneratorBlockEntity) level.method_8321(helper.method_36052(genPos));
        if (gen == null) { helper.method_73071("Generator not created"); return; }
        // This uses sixteen fuel items and 200 ticks. Both machines must read above zero in the
        // same check, so a network that sent everything to one side would fail.
        gen.getFuelSlot().method_5447(0, new class_1799(class_1802.field_8713, 16));

        helper.method_36018(() -> {
            PolyMachineBlockEntity m1 = (PolyMachineBlockEntity) level.method_8321(helper.method_36052(machine1Pos));
            PolyMachineBlockEntity m2 = (PolyMachineBlockEntity) level.method_8321(helper.method_36052(machine2Pos));
            if (m1 == null || m2 == null) helper.method_73071("Missing machine block entities");
            long e1 = m1.getEnergy().getStored();
            long e2 = m2.getEnergy().getStored();
            // Both should get some energy
            if (e1 <= 0 || e2 <= 0) {
                helper.method_73071("Both machines should receive energy (M1: " + e1 + " EU, M2: " + e2 + " EU)");
            }
            LOGGER.info("[multiConsumerDistribution] PASS — M1: {} EU, M2: {} EU", e1, e2);
        });
    }

    /**
     * Test 12: Machine processes item when powered and has input material.
     * Place macerator with iron_ore in input slot.
     * Pre-charge energy so it starts processing immediately.
     */
    @GameTest(maxTicks = 400)
    public void maceratorProcessesOre(class_4516 helper) {
        class_2338 machinePos = new class_2338(1, 1, 1);
        helper.method_35986(machinePos, ModPolyTechBlocks.MACERATOR.method_9564());

        class_3218 level = helper.method_35943();
        PolyMachineBlockEntity machine = (PolyMachineBlockEntity) level.method_8321(helper.method_36052(machinePos));
        if (machine == null) {
            helper.method_73071("Macerator not created");
            return;
        }

        // Pre-charge energy
        machine.getEnergy().setStored(machine.getEnergy().getCapacity());
        // Insert iron ore
        machine.getInputInventory().method_5447(0, new class_1799(class_1802.field_8599, 1));

        // The buffer is filled before the first tick, so only input handling and processing are
        // under test. Output slot 0 must hold a non-empty stack within 400 ticks. On failure the
        // message gives progress, max progress, the active flag and energy to show where it
        // stopped.
        helper.method_36018(() -> {
            PolyMachineBlockEntity m = (PolyMachineBlockEntity) level.method_8321(helper.method_36052(machinePos));
            // method_5438(0) reads slot 0 of the output inventory, and method_7960 marks the empty
            // stack that counts as failure.
            class_1799 output = m.getOutputInventory().method_5438(0);
            if (output.method_7960()) {
                helper.method_73071("Macerator should produce output from iron ore (progress: "
                        + m.getProgress() + "/" + m.getMaxProgress()
                        + ", active: " + m.isActive() + ", energy: " + m.getEnergy().getStored() + ")");
            }
            // The item (method_7909) and count (method_7947) of the output stack are logged, so a
            // passing run records what came out.
            LOGGER.info("[maceratorProcessesOre] PASS — output: {} x{}", output.method_7909(), output.method_7947());
        });
    }

    /**
     * Test 13: Electric Furnace smelts items when powered.
     * Place raw iron in electric furnace, pre-charge, wait for smelting.
     */
    @GameTest(maxTicks = 400)
    public void electricFurnaceSmelts(class_4516 helper) {
        class_2338 machinePos = new class_2338(1, 1, 1);
        helper.method_35986(machinePos, ModPolyTechBlocks.ELECTRIC_FURNACE.method_9564());

        class_3218 level = helper.method_35943();
        PolyMachineBlockEntity machine = (PolyMachineBlockEntity) level.method_8321(helper.method_36052(machinePos));
        if (machine == null) {
            helper.method_73071("Electric furnace not created");
            return;
        }

        // This follows the macerator test: the buffer is set to capacity and one field_33400 item
        // goes into input slot 0, both before any tick.
        machine.getEnergy().setStored(machine.getEnergy().getCapacity());
        machine.getInputInventory().method_5447(0, new class_1799(class_1802.field_33400, 1));

        helper.method_36018(() -> {
            PolyMachineBlockEntity m = (PolyMachineBlockEntity) level.method_8321(helper.method_36052(machinePos));
            class_1799 output = m.getOutputInventory().method_5438(0);
            if (output.method_7960()) {
                helper.method_73071("Electric Furnace should smelt raw iron (progress: "
                        + m.getProgress() + "/" + m.getMaxProgress()
                        + ", active: " + m.isActive() + ", energy: " + m.getEnergy().getStored() + ")");
            }
            LOGGER.info("[electricFurnaceSmelts] PASS — output: {} x{}", output.method_7909(), output.method_7947());
        });
    }

    /**
     * Test 14: Compressor compresses items when powered.
     */
    @GameTest(maxTicks = 400)
    public void compressorCompresses(class_4516 helper) {
        class_2338 machinePos = new class_2338(1, 1, 1);
        helper.method_35986(machinePos, ModPolyTechBlocks.COMPRESSOR.method_9564());

        class_3218 level = helper.method_35943();
        PolyMachineBlockEntity machine = (PolyMachineBlockEntity) level.method_8321(helper.method_36052(machinePos));
        if (machine == null) {
            helper.method_73071("Compressor not created");
            return;
        }

        machine.getEnergy().setStored(machine.getEnergy().getCapacity());
        // One field_8620 item goes in. Only the presence of an output is asserted, not which item
        // it is or how many.
        machine.getInputInventory().method_5447(0, new class_1799(class_1802.field_8620, 1));

        helper.method_36018(() -> {
            PolyMachineBlockEntity m = (PolyMachineBlockEntity) level.method_8321(helper.method_36052(machinePos));
            class_1799 output = m.getOutputInventory().method_5438(0);
            if (output.method_7960()) {
                helper.method_73071("Compressor should produce output from iron ingot (progress: "
                        + m.getProgress() + "/" + m.getMaxProgress()
                        + ", active: " + m.isActive() + ", energy: " + m.getEnergy().getStored() + ")");
            }
            LOGGER.info("[compressorCompresses] PASS — output: {} x{}", output.method_7909(), output.method_7947());
        });
    }

    /**
     * Test 15: Macerator processes with power supplied by a generator.
     * Start with no pre-charged energy, generator should provide energy over time
     * through a cable, and the macerator should process iron ore.
     */
    @GameTest(maxTicks = 600)
    public void maceratorWithGeneratorPower(class_4516 helper) {
        // Combines the cable-transfer row with processing. There is no setStored call, so the
        // macerator must gain energy through the cable before its progress can finish. Its
        // 600-tick budget is the longest in this class.
        class_2338 genPos = new class_2338(1, 1, 1);
        class_2338 cablePos = new class_2338(2, 1, 1);
        class_2338 machinePos = new class_2338(3, 1, 1);

        helper.method_35986(genPos, ModPolyTechBlocks.GENERATOR.method_9564());
        helper.method_35986(cablePos, ModPolyTechBlocks.CABLE.method_9564());
        helper.method_35986(machinePos, ModPolyTechBlocks.MACERATOR.method_9564());

        class_3218 level = helper.method_35943();

        // Load generator fuel
        GeneratorBlockEntity gen = (GeneratorBlockEntity) level.method_8321(helper.method_36052(genPos));
        if (gen == null) { helper.method_73071("Generator not created"); return; }
        // Sixteen fuel items are loaded and both block entities are fetched before any tick. The
        // ore then goes into the macerator's input slot 0.
        gen.getFuelSlot().method_5447(0, new class_1799(class_1802.field_8713, 16));

        // Put iron ore in macerator (no pre-charge)
        PolyMachineBlockEntity machine = (PolyMachineBlockEntity) level.method_8321(helper.method_36052(machinePos));
        if (machine == null) { helper.method_73071("Macerator not created"); return; }
        machine.getInputInventory().method_5447(0, new class_1799(class_1802.field_8599, 1));

        helper.method_36018(() -> {
            PolyMachineBlockEntity m = (PolyMachineBlockEntity) level.method_8321(helper.method_36052(machinePos));
            class_1799 output = m.getOutputInventory().method_5438(0);
            if (output.method_7960()) {
                // The failure message includes stored energy, which shows whether power reached
                // the machine at all or arrived without finishing the item.
                helper.method_73071("Macerator should process iron ore using generator power (progress: "
                        + m.getProgress() + "/" + m.getMaxProgress()
                        + ", energy: " + m.getEnergy().getStored() + ")");
            }
            LOGGER.info("[maceratorWithGeneratorPower] PASS — output: {} x{}", output.method_7909(), output.method_7947());
        });
    }

    /**
     * Sets three faces with setMode and reads them back with getMode. field_11039 is left
     * untouched so its value shows the default. All checks run before any tick and finish with
     * method_36036.
     */
    @GameTest(maxTicks = 20)
    public void machineFaceModeConfiguration(class_4516 helper) {
        class_2338 machinePos = new class_2338(1, 1, 1);
        helper.method_35986(machinePos, ModPolyTechBlocks.MACERATOR.method_9564());

        class_3218 level = helper.method_35943();
        PolyMachineBlockEntity machine = (PolyMachineBlockEntity) level.method_8321(helper.method_36052(machinePos));
        if (machine == null) {
            helper.method_73071("Macerator not created");
            return;
        }

        // Each face keeps its own mode. Setting field_11043 must not change field_11035 or
        // field_11034, which the three separate reads below confirm.
        machine.setMode(class_2350.field_11043, com.polymerpipes.block.PipeMode.INPUT);
        machine.setMode(class_2350.field_11035, com.polymerpipes.block.PipeMode.OUTPUT);
        machine.setMode(class_2350.field_11034, com.polymerpipes.block.PipeMode.DISABLED);

        if (machine.getMode(class_2350.field_11043) != com.polymerpipes.block.PipeMode.INPUT) {
            helper.method_73071("NORTH should be INPUT");
        }
        if (machine.getMode(class_2350.field_11035) != com.polymerpipes.block.PipeMode.OUTPUT) {
            helper.method_73071("SOUTH should be OUTPUT");
        }
        if (machine.getMode(class_2350.field_11034) != com.polymerpipes.block.PipeMode.DISABLED) {
            helper.method_73071("EAST should be DISABLED");
        }
        // This face was never set, so the expected NORMAL is the mode a new macerator starts with.
        if (machine.getMode(class_2350.field_11039) != com.polymerpipes.block.PipeMode.NORMAL) {
            helper.method_73071("WEST should default to NORMAL");
        }

        LOGGER.info("[machineFaceModeConfiguration] PASS — all face modes correct");
        helper.method_36036();
    }

    /**
     * Calls cycleMode four times on one face and checks each returned value, so cycleMode must
     * return the mode after advancing. From a new macerator the expected sequence is INPUT,
     * OUTPUT, DISABLED, NORMAL: four states, with the fourth call back at the start.
     */
    @GameTest(maxTicks = 20)
    public void machineFaceModeCycle(class_4516 helper) {
        class_2338 machinePos = new class_2338(1, 1, 1);
        helper.method_35986(machinePos, ModPolyTechBlocks.MACERATOR.method_9564());

        class_3218 level = helper.method_35943();
        PolyMachineBlockEntity machine = (PolyMachineBlockEntity) level.method_8321(helper.method_36052(machinePos));
        if (machine == null) {
            helper.method_73071("Macerator not created");
            return;
        }

        com.polymerpipes.block.PipeMode first = machine.cycleMode(class_2350.field_11043);
        com.polymerpipes.block.PipeMode second = machine.cycleMode(class_2350.field_11043);
        com.polymerpipes.block.PipeMode third = machine.cycleMode(class_2350.field_11043);
        com.polymerpipes.block.PipeMode fourth = machine.cycleMode(class_2350.field_11043);

        if (first != com.polymerpipes.block.PipeMode.INPUT) helper.method_73071("1st cycle should be INPUT, got " + first);
        if (second != com.polymerpipes.block.PipeMode.OUTPUT) helper.method_73071("2nd cycle should be OUTPUT, got " + second);
        if (third != com.polymerpipes.block.PipeMode.DISABLED) helper.method_73071("3rd cycle should be DISABLED, got " + third);
        if (fourth != com.polymerpipes.block.PipeMode.NORMAL) helper.method_73071("4th cycle should return to NORMAL, got " + fourth);

        LOGGER.info("[machineFaceModeCycle] PASS — cycle order: INPUT→OUTPUT→DISABLED→NORMAL");
        helper.method_36036();
    }

    // ==================== WIRELESS TESTS ====================

    /**
     * Test W1: Cables connect to wireless transmitter.
     */
    @GameTest(maxTicks = 20)
    public void cableConnectsToWirelessTransmitter(class_4516 helper) {
        class_2338 txPos = new class_2338(1, 1, 1);
        class_2338 cablePos = new class_2338(2, 1, 1);

        // The cable is placed first, as in the wired tests. The WEST flag therefore depends on the
        // transmitter counting as a connectable neighbour when it appears afterwards.
        helper.method_35986(cablePos, ModPolyTechBlocks.CABLE.method_9564());
        helper.method_35986(txPos, ModPolyTechBlocks.WIRELESS_TRANSMITTER.method_9564());

        helper.method_36018(() -> {
            class_3218 level = helper.method_35943();
            class_2680 cableState = level.method_8320(helper.method_36052(cablePos));
            if (!(cableState.method_26204() instanceof CableBlock)) {
                helper.method_73071("Cable block not found");
            }
            if (!cableState.method_11654(CableBlock.WEST)) {
                helper.method_73071("Cable should connect WEST to wireless transmitter");
            }
            LOGGER.info("[cableConnectsToWirelessTransmitter] PASS — cable connects west to TX");
        });
    }

    /**
     * Test W2: Cables connect to wireless receiver.
     */
    @GameTest(maxTicks = 20)
    public void cableConnectsToWirelessReceiver(class_4516 helper) {
        class_2338 rxPos = new class_2338(1, 1, 1);
        class_2338 cablePos = new class_2338(2, 1, 1);

        // This is the same order and check as the transmitter test, with WIRELESS_RECEIVER as the
        // neighbour placed after the cable.
        helper.method_35986(cablePos, ModPolyTechBlocks.CABLE.method_9564());
        helper.method_35986(rxPos, ModPolyTechBlocks.WIRELESS_RECEIVER.method_9564());

        helper.method_36018(() -> {
            class_3218 level = helper.method_35943();
            class_2680 cableState = level.method_8320(helper.method_36052(cablePos));
            if (!(cableState.method_26204() instanceof CableBlock)) {
                helper.method_73071("Cable block not found");
            }
            if (!cableState.method_11654(CableBlock.WEST)) {
                helper.method_73071("Cable should connect WEST to wireless receiver");
            }
            LOGGER.info("[cableConnectsToWirelessReceiver] PASS — cable connects west to RX");
        });
    }

    /**
     * Test W3: Wireless Transmitter drains cable energy and broadcasts.
     * Generator → Cable → Wireless Transmitter.
     * Energy should enter the channel buffer.
     */
    @GameTest(maxTicks = 100)
    public void wirelessTransmitterReceivesEnergy(class_4516 helper) {
        // TEST_CHANNEL holds one class_1767 value. The transmitter is set to it below and the
        // check reads the shared buffer for that same value, so the two uses must match.
        class_1767 TEST_CHANNEL = class_1767.field_7964;
        // EnergyColorChannel is used through static calls, so its state is not tied to one test.
        // clearAll runs before any block is placed, so the readings below start from what it
        // leaves.
        EnergyColorChannel.clearAll();

        class_2338 genPos = new class_2338(1, 1, 1);
        class_2338 cablePos = new class_2338(2, 1, 1);
        class_2338 txPos = new class_2338(3, 1, 1);

        helper.method_35986(genPos, ModPolyTechBlocks.GENERATOR.method_9564());
        helper.method_35986(cablePos, ModPolyTechBlocks.CABLE.method_9564());
        helper.method_35986(txPos, ModPolyTechBlocks.WIRELESS_TRANSMITTER.method_9564());

        class_3218 level = helper.method_35943();
        WirelessTransmitterBlockEntity txBe = (WirelessTransmitterBlockEntity) level.method_8321(helper.method_36052(txPos));
        if (txBe == null) { helper.method_73071("TX not created"); return; }
        // setChannel runs in setup before the generator gets fuel, so the transmitter is on the
        // test channel before energy can reach it.
        txBe.setChannel(TEST_CHANNEL);

        GeneratorBlockEntity gen = (GeneratorBlockEntity) level.method_8321(helper.method_36052(genPos));
        if (gen == null) { helper.method_73071("Generator not created"); return; }
        gen.getFuelSlot().method_5447(0, new class_1799(class_1802.field_8713, 8));

        helper.method_36018(() -> {
            long channelBuffer = EnergyColorChannel.getBuffered(TEST_CHANNEL);
            WirelessTransmitterBlockEntity tx = (WirelessTransmitterBlockEntity) level.method_8321(helper.method_36052(txPos));
            // A missing transmitter reads as 0 instead of failing, which leaves the test depending
            // on the channel buffer alone. For example, channel=0 with txBuf=40 passes, as does
            // channel=40 with txBuf=0. Only both at zero fails.
            long txStored = tx != null ? tx.getEnergy().getStored() : 0;
            // Energy should be in either the channel buffer or the TX's internal buffer
            if (channelBuffer <= 0 && txStored <= 0) {
                helper.method_73071("Wireless channel or TX buffer should have energy (channel="
                        + channelBuffer + ", txBuf=" + txStored + ")");
            }
            LOGGER.info("[wirelessTransmitterReceivesEnergy] PASS — channel={}, txBuf={}",
                    channelBuffer, txStored);
        });
    }

    /**
     * Test W4: Full wireless bridge.
     * Generator → Cable → TX → [wireless] → RX → Cable → Macerator, TX and RX on the same channel.
     * Verify machine receives energy through the wireless bridge.
     */
    @GameTest(maxTicks = 200)
    public void wirelessEnergyBridge(class_4516 helper) {
        // This is a different class_1767 value from the transmitter-only test, so getBuffered here
        // reads a separate channel.
        class_1767 TEST_CHANNEL = class_1767.field_7966;
        EnergyColorChannel.clearAll();

        class_2338 genPos = new class_2338(1, 1, 1);
        class_2338 cable1 = new class_2338(2, 1, 1);
        class_2338 txPos = new class_2338(3, 1, 1);

        // The receiver row is at z=4 and the transmitter row at z=1, so cable1 at (2,1,1) and
        // cable2 at (2,1,4) are three blocks apart and not adjacent. The macerator can only gain
        // energy through the channel set on both TX and RX.
        class_2338 rxPos = new class_2338(1, 1, 4);
        class_2338 cable2 = new class_2338(2, 1, 4);
        class_2338 machinePos = new class_2338(3, 1, 4);

        helper.method_35986(genPos, ModPolyTechBlocks.GENERATOR.method_9564());
        helper.method_35986(cable1, ModPolyTechBlocks.CABLE.method_9564());
        helper.method_35986(txPos, ModPolyTechBlocks.WIRELESS_TRANSMITTER.method_9564());
        helper.method_35986(rxPos, ModPolyTechBlocks.WIRELESS_RECEIVER.method_9564());
        helper.method_35986(cable2, ModPolyTechBlocks.CABLE.method_9564());
        helper.method_35986(machinePos, ModPolyTechBlocks.MACERATOR.method_9564());

        class_3218 level = helper.method_35943();

        WirelessTransmitterBlockEntity txBe = (WirelessTransmitterBlockEntity) level.method_8321(helper.method_36052(txPos));
        WirelessReceiverBlockEntity rxBe = (WirelessReceiverBlockEntity) level.method_8321(helper.method_36052(rxPos));
        if (txBe == null) { helper.method_73071("TX not created"); return; }
        if (rxBe == null) { helper.method_73071("RX not created"); return; }
        // Both ends get TEST_CHANNEL during setup, before the generator is fuelled.
        txBe.setChannel(TEST_CHANNEL);
        rxBe.setChannel(TEST_CHANNEL);

        GeneratorBlockEntity gen = (GeneratorBlockEntity) level.method_8321(helper.method_36052(genPos));
        if (gen == null) { helper.method_73071("Generator not created"); return; }
        gen.getFuelSlot().method_5447(0, new class_1799(class_1802.field_8713, 16));

        // Wait for machine to receive energy through the wireless bridge
        helper.method_36018(() -> {
            PolyMachineBlockEntity machine = (PolyMachineBlockEntity) level.method_8321(helper.method_36052(machinePos));
            if (machine == null) helper.method_73071("Machine not created");
            long machineEnergy = machine.getEnergy().getStored();
            if (machineEnergy <= 0) {
                // The transmitter, receiver and channel values are read only when the check fails,
                // to show how far energy got along the chain. A missing block entity prints as the
                // text null instead of being dereferenced.
                WirelessTransmitterBlockEntity tx = (WirelessTransmitterBlockEntity)
                        level.method_8321(helper.method_36052(txPos));
                WirelessReceiverBlockEntity rx = (WirelessReceiverBlockEntity)
                        level.method_8321(helper.method_36052(rxPos));
                long chBuf = EnergyColorChannel.getBuffered(TEST_CHANNEL);
                helper.method_73071("Machine should receive energy via wireless bridge"
                        + " (machineE=" + machineEnergy + ", txBuf=" + (tx != null ? tx.getEnergy().getStored() : "null")
                        + ", rxBuf=" + (rx != null ? rx.getEnergy().getStored() : "null")
                        + ", channelBuf=" + chBuf + ")");
            }
            // The logged amount is the same reading that passed the check, so it is the energy the
            // machine held when the bridge was confirmed.
            LOGGER.info("[wirelessEnergyBridge] PASS — machine has {} EU via wireless", machineEnergy);
        });
    }
}
