package com.zalteto.test;

import com.digitalchest.block.DigitalChestBlockEntity;
import com.digitalchest.block.ModBlocks;
import com.digitalchest.storage.StoredItemEntry;
import com.polymerpipes.block.ModPipeBlocks;
import com.polymerpipes.block.PipeBlock;
import com.polymerpipes.block.PipeBlockEntity;
import com.polymerpipes.block.PipeMode;
import com.zalteto.block.ModPolyTechBlocks;
import com.zalteto.blockentity.GeneratorBlockEntity;
import com.zalteto.blockentity.PolyMachineBlockEntity;

import net.fabricmc.fabric.api.gametest.v1.GameTest;
import net.minecraft.class_1263;
import net.minecraft.class_1792;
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
 * GameTests for PolyTech machine–pipe integration.
 *
 * Verifies that PolymerPipes correctly interacts with PolyTech machine block
 * entities: item extraction from machine output to adjacent containers,
 * item delivery from adjacent containers into machine input, pipe
 * connectivity to machines, and automation scenarios where items flow
 * through pipes to/from PolyTech machines.
 */
public class PolyTechIntegrationTest {

    private static final Logger LOGGER = LoggerFactory.getLogger("PolyTechIntegrationTest");

    // -----------------------------------------------------------------------
    // Test 1: Pipe connects to a PolyTech machine block
    // -----------------------------------------------------------------------
    @GameTest(maxTicks = 40)
    public void pipeConnectsToMacerator(class_4516 helper) {
        // The macerator sits at x=1 and the pipe at x=2, so the machine is the pipe's WEST
        // neighbour.
        class_2338 machinePos = new class_2338(1, 1, 0);
        class_2338 pipePos = new class_2338(2, 1, 0);

        // The pipe is placed before the machine. Its WEST connection can therefore only appear if
        // the pipe reacts to a neighbour placed after it.
        helper.method_35986(pipePos, ModPipeBlocks.PIPE.method_9564());
        helper.method_35986(machinePos, ModPolyTechBlocks.MACERATOR.method_9564());

        // This check is retried each tick until it runs without failing. A failure inside it only
        // means "not yet"; the test fails only if it is still failing at maxTicks.
        helper.method_36018(() -> {
            class_3218 level = helper.method_35943();
            // Test positions are relative to the test structure and must be converted to world
            // positions before reading block state.
            class_2680 pipeState = level.method_8320(helper.method_36052(pipePos));
            if (!pipeState.method_11654(PipeBlock.WEST)) {
                helper.method_73071("Pipe should connect WEST to macerator");
            }
            LOGGER.info("[pipeConnectsToMacerator] PASS \u2014 pipe connects to machine");
        });
    }

    // -----------------------------------------------------------------------
    // Test 2: Pipe connects to a PolyTech generator
    // -----------------------------------------------------------------------
    @GameTest(maxTicks = 40)
    public void pipeConnectsToGenerator(class_4516 helper) {
        class_2338 genPos = new class_2338(1, 1, 0);
        class_2338 pipePos = new class_2338(2, 1, 0);

        helper.method_35986(pipePos, ModPipeBlocks.PIPE.method_9564());
        helper.method_35986(genPos, ModPolyTechBlocks.GENERATOR.method_9564());

        helper.method_36018(() -> {
            class_3218 level = helper.method_35943();
            class_2680 pipeState = level.method_8320(helper.method_36052(pipePos));
            if (!pipeState.method_11654(PipeBlock.WEST)) {
                helper.method_73071("Pipe should connect WEST to generator");
            }
            LOGGER.info("[pipeConnectsToGenerator] PASS \u2014 pipe connects to generator");
        });
    }

    // -----------------------------------------------------------------------
    // Test 3: Pipe extracts output from PolyTech machine
    //
    // Macerator at (0,1,0) with output slot stocked with iron ingots.
    // Pipe at (1,1,0) set to INPUT on WEST face. Barrel at (2,1,0).
    // Expected: iron ingots end up in the barrel.
    // -----------------------------------------------------------------------
    @GameTest(maxTicks = 80)
    public void pipeExtractsFromMachineOutput(class_4516 helper) {
        // The layout runs along +x: machine, then pipe, then barrel. The machine is on the pipe's
        // WEST side and the barrel on its EAST side.
        class_2338 machinePos = new class_2338(0, 1, 0);
        class_2338 pipePos = new class_2338(1, 1, 0);
        class_2338 barrelPos = new class_2338(2, 1, 0);

        helper.method_35986(machinePos, ModPolyTechBlocks.MACERATOR.method_9564());
        helper.method_35986(pipePos, ModPipeBlocks.PIPE.method_9564());
        helper.method_35986(barrelPos, class_2246.field_16328.method_9564());

        // The level is fetched once during setup and captured by the success check below.
        class_3218 level = helper.method_35943();

        // Stock the macerator's output slot with iron ingots
        PolyMachineBlockEntity machine = (PolyMachineBlockEntity)
                level.method_8321(helper.method_36052(machinePos));
        // A cast lets null through, so a missing block entity reaches this check. A block entity
        // of another type would throw at the cast instead.
        if (machine == null) {
            helper.method_73071("Macerator not created");
            return;
        }
        // Writing straight into output slot 0 skips any processing, so this test exercises
        // extraction alone.
        machine.getOutputInventory().method_5447(0, new class_1799(class_1802.field_8620, 16));

        // Configure pipe: WEST face = INPUT (extract from machine)
        PipeBlockEntity pipe = (PipeBlockEntity)
                level.method_8321(helper.method_36052(pipePos));
        if (pipe == null) {
            helper.method_73071("Pipe not created");
            return;
        }
        // Only the face toward the machine is set. The face toward the barrel keeps whatever mode
        // the pipe starts with.
        pipe.setMode(class_2350.field_11039, PipeMode.INPUT);

        // Succeed once the barrel has received iron ingots
        helper.method_36018(() -> {
            // The barrel is looked up again on every retry rather than captured during setup.
            class_1263 barrel = (class_1263) level.method_8321(helper.method_36052(barrelPos));
            if (barrel == null) {
                helper.method_73071("Missing barrel");
            }
            // Any positive count passes; the test does not wait for all 16 ingots.
            int ironCount = countItem(barrel, class_1802.field_8620);
            if (ironCount <= 0) {
                helper.method_73071("Iron ingots should transfer from machine output to barrel via pipe");
            }
            LOGGER.info("[pipeExtractsFromMachineOutput] PASS \u2014 barrel has {} iron ingots", ironCount);
        });
    }

    // -----------------------------------------------------------------------
    // Test 4: Pipe delivers items INTO a machine's input slot
    //
    // Barrel at (0,1,0) with input material. Pipe at (1,1,0) set to INPUT
    // on WEST face. Macerator at (2,1,0).
    // Expected: items arrive in macerator's input slot.
    // -----------------------------------------------------------------------
    @GameTest(maxTicks = 80)
    public void pipeDeliversToMachineInput(class_4516 helper) {
        // This mirrors the extraction test: the barrel is now WEST of the pipe and the macerator
        // EAST of it, so INPUT pulls from the barrel.
        class_2338 barrelPos = new class_2338(0, 1, 0);
        class_2338 pipePos = new class_2338(1, 1, 0);
        class_2338 machinePos = new class_2338(2, 1, 0);

        helper.method_35986(barrelPos, class_2246.field_16328.method_9564());
        helper.method_35986(pipePos, ModPipeBlocks.PIPE.method_9564());
        helper.method_35986(machinePos, ModPolyTechBlocks.MACERATOR.method_9564());

        class_3218 level = helper.method_35943();

        // Stock barrel
        class_1263 barrel = (class_1263) level.method_8321(helper.method_36052(barrelPos));
        if (barrel == null) {
            helper.method_73071("Barrel not created");
            return;
        }
        // Sixteen items go into barrel slot 0. The failure message below calls this item iron ore.
        barrel.method_5447(0, new class_1799(class_1802.field_8599, 16));

        // Configure pipe: WEST face = INPUT (pull from barrel)
        PipeBlockEntity pipe = (PipeBlockEntity)
                level.method_8321(helper.method_36052(pipePos));
        if (pipe == null) {
            helper.method_73071("Pipe not created");
            return;
        }
        pipe.setMode(class_2350.field_11039, PipeMode.INPUT);

        // Succeed once the macerator input has received items
        helper.method_36018(() -> {
            PolyMachineBlockEntity m = (PolyMachineBlockEntity)
                    level.method_8321(helper.method_36052(machinePos));
            if (m == null) {
                helper.method_73071("Machine disappeared");
            }
            // Only input slot 0 is inspected. Items landing in any other input slot would not
            // count.
            class_1799 input = m.getInputInventory().method_5438(0);
            if (input.method_7960()) {
                helper.method_73071("Machine should receive iron ore from pipe");
            }
            LOGGER.info("[pipeDeliversToMachineInput] PASS \u2014 machine has {} x{}",
                    input.method_7909(), input.method_7947());
        });
    }

    // -----------------------------------------------------------------------
    // Test 5: DISABLED face blocks pipe extraction from machine
    //
    // Macerator output stocked. Macerator's EAST face set to DISABLED.
    // Pipe's WEST face set to INPUT. Barrel on EAST beyond pipe.
    // Expected: nothing transfers.
    // -----------------------------------------------------------------------
    @GameTest(maxTicks = 60)
    public void machineDisabledFaceBlocksPipe(class_4516 helper) {
        // Same layout as the extraction test, so a pass here is due to the disabled machine face,
        // not a different arrangement.
        class_2338 machinePos = new class_2338(0, 1, 0);
        class_2338 pipePos = new class_2338(1, 1, 0);
        class_2338 barrelPos = new class_2338(2, 1, 0);

        helper.method_35986(machinePos, ModPolyTechBlocks.MACERATOR.method_9564());
        helper.method_35986(pipePos, ModPipeBlocks.PIPE.method_9564());
        helper.method_35986(barrelPos, class_2246.field_16328.method_9564());

        class_3218 level = helper.method_35943();

        // Stock macerator output
        PolyMachineBlockEntity machine = (PolyMachineBlockEntity)
                level.method_8321(helper.method_36052(machinePos));
        if (machine == null) {
            helper.method_73071("Macerator not created");
            return;
        }
        // Thirty-two diamonds are stocked, and even one reaching the barrel counts as a leak.
        machine.getOutputInventory().method_5447(0, new class_1799(class_1802.field_8477, 32));

        // Set macerator's EAST face to DISABLED (blocks pipe input)
        machine.setMode(class_2350.field_11034, PipeMode.DISABLED);

        // Configure pipe's WEST face = INPUT
        PipeBlockEntity pipe = (PipeBlockEntity)
                level.method_8321(helper.method_36052(pipePos));
        if (pipe == null) {
            helper.method_73071("Pipe not created");
            return;
        }
        pipe.setMode(class_2350.field_11039, PipeMode.INPUT);

        // Wait and verify nothing leaked through
        helper.method_36003(40L, () -> {
            class_1263 barrel = (class_1263) level.method_8321(helper.method_36052(barrelPos));
            if (barrel == null) {
                helper.method_73071("Barrel disappeared");
                // Unlike the retry checks, this one runs once, so it returns right after failing.
                return;
            }
            int diamonds = countItem(barrel, class_1802.field_8477);
            if (diamonds > 0) {
                helper.method_73071("DISABLED face should block pipe extraction (found " + diamonds
                        + " diamonds)");
            }
            LOGGER.info("[machineDisabledFaceBlocksPipe] PASS \u2014 no items leaked through disabled face");
            // A scheduled one-off check does not end the test by itself, so success must be
            // declared explicitly.
            helper.method_36036();
        });
    }

    // -----------------------------------------------------------------------
    // Test 6: Full automation chain — generator powers macerator,
    // pipe extracts macerated output into digital chest.
    //
    // Chain: Generator (fuel) → Cable → Macerator (input iron ore)
    //   → pipe extracts → digital chest
    //
    // Expected: digital chest eventually contains items from the
    // macerator's output slot.
    // -----------------------------------------------------------------------
    @GameTest(maxTicks = 700)
    public void fullChainMaceratorToDigitalChest(class_4516 helper) {
        // The blocks are adjacent along +x: generator, cable, macerator, pipe, chest. Power flows
        // from the west end and items leave at the east end.
        class_2338 genPos = new class_2338(0, 1, 0);
        class_2338 cablePos = new class_2338(1, 1, 0);
        class_2338 machinePos = new class_2338(2, 1, 0);
        class_2338 pipePos = new class_2338(3, 1, 0);
        class_2338 chestPos = new class_2338(4, 1, 0);

        helper.method_35986(genPos, ModPolyTechBlocks.GENERATOR.method_9564());
        helper.method_35986(cablePos, ModPolyTechBlocks.CABLE.method_9564());
        helper.method_35986(machinePos, ModPolyTechBlocks.MACERATOR.method_9564());
        helper.method_35986(pipePos, ModPipeBlocks.PIPE.method_9564());
        helper.method_35986(chestPos, ModBlocks.DIGITAL_CHEST.method_9564());

        class_3218 level = helper.method_35943();

        // Stock generator with plenty of fuel
        GeneratorBlockEntity gen = (GeneratorBlockEntity)
                level.method_8321(helper.method_36052(genPos));
        if (gen == null) {
            helper.method_73071("Generator not created");
            return;
        }
        // Energy comes only from burning this coal. Processing therefore depends on the generator
        // and cable both working.
        gen.getFuelSlot().method_5447(0, new class_1799(class_1802.field_8713, 16));

        // Stock macerator with input materials (iron ore)
        PolyMachineBlockEntity machine = (PolyMachineBlockEntity)
                level.method_8321(helper.method_36052(machinePos));
        if (machine == null) {
            helper.method_73071("Macerator not created");
            return;
        }
        // Four ore are stocked, but the first item reaching the chest is enough to pass.
        machine.getInputInventory().method_5447(0, new class_1799(class_1802.field_8599, 4));

        // Configure pipe's WEST face as INPUT to extract from machine
        PipeBlockEntity pipe = (PipeBlockEntity)
                level.method_8321(helper.method_36052(pipePos));
        if (pipe == null) {
            helper.method_73071("Pipe not created");
            return;
        }
        pipe.setMode(class_2350.field_11039, PipeMode.INPUT);

        // Succeed once the digital chest holds items
        helper.method_36018(() -> {
            DigitalChestBlockEntity chest = (DigitalChestBlockEntity)
                    level.method_8321(helper.method_36052(chestPos));
            if (chest == null) {
                helper.method_73071("Digital chest disappeared");
            }
            // The count is taken across every stored entry, so any output item satisfies the
            // check.
            long totalItems = countAllDigitalItems(chest);
            if (totalItems <= 0) {
                // Diagnose: check machine state
                PolyMachineBlockEntity m = (PolyMachineBlockEntity)
                        level.method_8321(helper.method_36052(machinePos));
                // The diagnosis is built only on a failing retry. It reports which stage stalled:
                // zero energy points at the generator or cable side, while a filled output with an
                // empty chest points at the pipe.
                String diag = "";
                if (m != null) {
                    diag = "progress=" + m.getProgress() + "/" + m.getMaxProgress()
                            + " active=" + m.isActive()
                            + " energy=" + m.getEnergy().getStored()
                            + " output=" + m.getOutputInventory().method_5438(0);
                } else {
                    diag = "machine=null";
                }
                helper.method_73071("Digital chest should have items from macerator pipeline (" + diag + ")");
            }
            LOGGER.info("[fullChainMaceratorToDigitalChest] PASS \u2014 digital chest has {} item(s)", totalItems);
        });
    }

    // -----------------------------------------------------------------------
    // Test 7: Full automation chain — generator powers electric furnace,
    // pipe extracts smelted output into barrel.
    //
    // Chain: Generator (fuel) → Cable → Electric Furnace (input: raw iron)
    //   → pipe → Barrel
    //
    // Expected: barrel eventually contains smelted items.
    // -----------------------------------------------------------------------
    @GameTest(maxTicks = 700)
    public void fullChainFurnaceToBarrel(class_4516 helper) {
        class_2338 genPos = new class_2338(0, 1, 0);
        class_2338 cablePos = new class_2338(1, 1, 0);
        class_2338 machinePos = new class_2338(2, 1, 0);
        class_2338 pipePos = new class_2338(3, 1, 0);
        class_2338 barrelPos = new class_2338(4, 1, 0);

        helper.method_35986(genPos, ModPolyTechBlocks.GENERATOR.method_9564());
        helper.method_35986(cablePos, ModPolyTechBlocks.CABLE.method_9564());
        helper.method_35986(machinePos, ModPolyTechBlocks.ELECTRIC_FURNACE.method_9564());
        helper.method_35986(pipePos, ModPipeBlocks.PIPE.method_9564());
        helper.method_35986(barrelPos, class_2246.field_16328.method_9564());

        class_3218 level = helper.method_35943();

        // Stock generator with coal
        GeneratorBlockEntity gen = (GeneratorBlockEntity)
                level.method_8321(helper.method_36052(genPos));
        if (gen == null) {
            helper.method_73071("Generator not created");
            return;
        }
        // Same fuel as the macerator chain. The 700-tick limit covers burning, energy transfer,
        // smelting and the pipe move.
        gen.getFuelSlot().method_5447(0, new class_1799(class_1802.field_8713, 16));

        // Stock electric furnace with raw iron (ingredient for smelting)
        PolyMachineBlockEntity machine = (PolyMachineBlockEntity)
                level.method_8321(helper.method_36052(machinePos));
        if (machine == null) {
            helper.method_73071("Electric furnace not created");
            return;
        }
        // Four raw iron are the ingredient. As with the macerator chain, one finished item is
        // enough.
        machine.getInputInventory().method_5447(0, new class_1799(class_1802.field_33400, 4));

        // Configure pipe's WEST face = INPUT to extract from furnace
        PipeBlockEntity pipe = (PipeBlockEntity)
                level.method_8321(helper.method_36052(pipePos));
        if (pipe == null) {
            helper.method_73071("Pipe not created");
            return;
        }
        pipe.setMode(class_2350.field_11039, PipeMode.INPUT);

        // Succeed once the barrel holds smelted items
        helper.method_36018(() -> {
            class_1263 barrel = (class_1263) level.method_8321(helper.method_36052(barrelPos));
            if (barrel == null) {
                helper.method_73071("Barrel disappeared");
            }
            // Any non-empty slot passes, so the check does not depend on which item the furnace
            // produces.
            boolean hasAny = hasAnyItem(barrel);
            if (!hasAny) {
                PolyMachineBlockEntity m = (PolyMachineBlockEntity)
                        level.method_8321(helper.method_36052(machinePos));
                String diag = "";
                if (m != null) {
                    diag = "progress=" + m.getProgress() + "/" + m.getMaxProgress()
                            + " active=" + m.isActive()
                            + " energy=" + m.getEnergy().getStored()
                            + " output=" + m.getOutputInventory().method_5438(0);
                } else {
                    diag = "machine=null";
                }
                helper.method_73071("Barrel should have smelted items from furnace pipeline (" + diag + ")");
            }
            LOGGER.info("[fullChainFurnaceToBarrel] PASS \u2014 barrel has smelted items");
        });
    }

    // -----------------------------------------------------------------------
    // Test 8: Macerator output pipe to digital chest
    //
    // Verifies PolymerPipes + PolyTech + DigitalChest integration:
    // macerator with full energy and one iron ore as input, pipe
    // extracts the processed output into digital chest.
    // -----------------------------------------------------------------------
    @GameTest(maxTicks = 500)
    public void maceratorOutputToDigitalChest(class_4516 helper) {
        class_2338 machinePos = new class_2338(0, 1, 0);
        class_2338 pipePos = new class_2338(1, 1, 0);
        class_2338 chestPos = new class_2338(2, 1, 0);

        helper.method_35986(machinePos, ModPolyTechBlocks.MACERATOR.method_9564());
        helper.method_35986(pipePos, ModPipeBlocks.PIPE.method_9564());
        helper.method_35986(chestPos, ModBlocks.DIGITAL_CHEST.method_9564());

        class_3218 level = helper.method_35943();

        // Fill macerator energy and add input to trigger processing
        PolyMachineBlockEntity machine = (PolyMachineBlockEntity)
                level.method_8321(helper.method_36052(machinePos));
        if (machine == null) {
            helper.method_73071("Macerator not created");
            return;
        }
        // Energy is filled to capacity directly, so no generator or cable is involved. A failure
        // here isolates processing plus extraction.
        machine.getEnergy().setStored(machine.getEnergy().getCapacity());

        // Give input and let machine process over time
        machine.getInputInventory().method_5447(0, new class_1799(class_1802.field_8599, 1));

        // Pipe's WEST face = INPUT to extract from macerator output
        PipeBlockEntity pipe = (PipeBlockEntity)
                level.method_8321(helper.method_36052(pipePos));
        if (pipe == null) {
            helper.method_73071("Pipe not created");
            return;
        }
        pipe.setMode(class_2350.field_11039, PipeMode.INPUT);

        // Succeed once processing and pipe transfer have filled the chest
        helper.method_36018(() -> {
            DigitalChestBlockEntity chest = (DigitalChestBlockEntity)
                    level.method_8321(helper.method_36052(chestPos));
            if (chest == null) {
                helper.method_73071("Digital chest disappeared");
            }
            long total = countAllDigitalItems(chest);
            if (total <= 0) {
                helper.method_73071("Digital chest should have processed items from macerator");
            }
            LOGGER.info("[maceratorOutputToDigitalChest] PASS \u2014 digital chest has {} item(s)", total);
        });
    }

    // -----------------------------------------------------------------------
    // Test 9: Dual machine automation — two machines process inputs
    // and pipes route results to a shared digital chest.
    //
    // Generator → cables → macerator (iron ore)
    //                       → compressor (iron ingots)
    // Both output via pipes → digital chest.
    // -----------------------------------------------------------------------
    @GameTest(maxTicks = 800)
    public void dualMachinePipeNetwork(class_4516 helper) {
        class_2338 genPos = new class_2338(0, 1, 0);
        class_2338 cable1 = new class_2338(1, 1, 0);
        class_2338 cable2 = new class_2338(2, 1, 0);
        // The cable turns south at x=2 so the compressor can sit beside the macerator at z=1.
        class_2338 cable3 = new class_2338(2, 1, 1); // branches south
        class_2338 mac = new class_2338(3, 1, 0);     // macerator
        class_2338 comp = new class_2338(3, 1, 1);    // compressor (south branch)
        class_2338 pipe1 = new class_2338(4, 1, 0);
        // This pipe touches the compressor on its WEST and pipe1 on its north. The chest is
        // adjacent only to pipe1, so compressor output can reach the chest only through pipe1.
        class_2338 pipe2 = new class_2338(4, 1, 1);
        class_2338 chestPos = new class_2338(5, 1, 0);

        helper.method_35986(genPos, ModPolyTechBlocks.GENERATOR.method_9564());
        helper.method_35986(cable1, ModPolyTechBlocks.CABLE.method_9564());
        helper.method_35986(cable2, ModPolyTechBlocks.CABLE.method_9564());
        helper.method_35986(cable3, ModPolyTechBlocks.CABLE.method_9564());
        helper.method_35986(mac, ModPolyTechBlocks.MACERATOR.method_9564());
        helper.method_35986(comp, ModPolyTechBlocks.COMPRESSOR.method_9564());
        helper.method_35986(pipe1, ModPipeBlocks.PIPE.method_9564());
        helper.method_35986(pipe2, ModPipeBlocks.PIPE.method_9564());
        helper.method_35986(chestPos, ModBlocks.DIGITAL_CHEST.method_9564());

        class_3218 level = helper.method_35943();

        // Stock generator
        GeneratorBlockEntity gen = (GeneratorBlockEntity)
                level.method_8321(helper.method_36052(genPos));
        if (gen == null) {
            helper.method_73071("Generator not created");
            return;
        }
        // Thirty-two coal, twice the single-machine chains, since one generator powers both
        // machines.
        gen.getFuelSlot().method_5447(0, new class_1799(class_1802.field_8713, 32));

        // Stock macerator with 2 iron ore
        PolyMachineBlockEntity macerator = (PolyMachineBlockEntity)
                level.method_8321(helper.method_36052(mac));
        if (macerator == null) {
            helper.method_73071("Macerator not created");
            return;
        }
        macerator.getInputInventory().method_5447(0, new class_1799(class_1802.field_8599, 2));

        // Stock compressor with 2 iron ingots
        PolyMachineBlockEntity compressor = (PolyMachineBlockEntity)
                level.method_8321(helper.method_36052(comp));
        if (compressor == null) {
            helper.method_73071("Compressor not created");
            return;
        }
        compressor.getInputInventory().method_5447(0, new class_1799(class_1802.field_8620, 2));

        // Pipes extract from machine outputs
        PipeBlockEntity p1 = (PipeBlockEntity)
                level.method_8321(helper.method_36052(pipe1));
        PipeBlockEntity p2 = (PipeBlockEntity)
                level.method_8321(helper.method_36052(pipe2));
        // A missing pipe is skipped instead of failing setup. The test then fails only when the
        // tick limit runs out.
        if (p1 != null) p1.setMode(class_2350.field_11039, PipeMode.INPUT);
        if (p2 != null) p2.setMode(class_2350.field_11039, PipeMode.INPUT);

        // Succeed once the digital chest has received items
        helper.method_36018(() -> {
            DigitalChestBlockEntity chest = (DigitalChestBlockEntity)
                    level.method_8321(helper.method_36052(chestPos));
            if (chest == null) {
                helper.method_73071("Digital chest disappeared");
            }
            long total = countAllDigitalItems(chest);
            // The total is not split by source, so each machine must also have used its input and
            // had its output slot emptied.
            if (total <= 0) {
                helper.method_73071("Digital chest should have items from both machines");
            }
            if (!macerator.getInputInventory().method_5438(0).method_7960()
                    || !macerator.getOutputInventory().method_5438(0).method_7960()
                    || !compressor.getInputInventory().method_5438(0).method_7960()
                    || !compressor.getOutputInventory().method_5438(0).method_7960()) {
                helper.method_73071("Digital chest should have items from both machines");
            }
            LOGGER.info("[dualMachinePipeNetwork] PASS \u2014 digital chest has {} item(s) from dual pipeline", total);
        });
    }

    // -----------------------------------------------------------------------
    // Helper methods
    // -----------------------------------------------------------------------

    private static int countItem(class_1263 container, class_1792 item) {
        // Counts are summed over every slot, so a stack split across slots is counted in full. The
        // result is 0 when nothing matches or the container has no slots.
        int count = 0;
        for (int i = 0; i < container.method_5439(); i++) {
            class_1799 stack = container.method_5438(i);
            if (stack.method_31574(item)) {
                count += stack.method_7947();
            }
        }
        return count;
    }

    private static boolean hasAnyItem(class_1263 container) {
        // Item type is ignored; the first non-empty slot ends the scan.
        for (int i = 0; i < container.method_5439(); i++) {
            if (!container.method_5438(i).method_7960()) return true;
        }
        return false;
    }

    private static long countAllDigitalItems(DigitalChestBlockEntity chest) {
        // The total is kept as a long, and it stays 0 for a chest with no entries.
        long total = 0;
        for (StoredItemEntry entry : chest.getItems()) {
            total += entry.getCount();
        }
        return total;
    }
}
