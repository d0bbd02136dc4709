/*
 * Runs the compressor's recipe through the machine's own block entity on the shared server. The
 * first test powers the machine, puts one item in input slot 0 and ticks until output slot 0
 * fills. The second blocks the output while the ingot is being processed. It checks that the
 * finished result waits, with its input kept, until the output has room.
 */
package com.zalteto.recipe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalteto.TestServer;
import com.zalteto.blockentity.PolyMachineBlockEntity;
import com.zalteto.block.ModPolyTechBlocks;
import com.zalteto.item.ModPolyTechItems;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;

/** A data-pack machine recipe run by the machine's own block entity on the stand-in server. */
class MachineRecipeTest {

    @Test
    void poweredCompressorTurnsAnIronIngotIntoAPlate() {
        MinecraftServer server = TestServer.get();
        class_3218 world = server.method_30002();
        class_2338 pos = new class_2338(40, 0, 40);
        world.method_8501(pos, ModPolyTechBlocks.COMPRESSOR.method_9564());
        PolyMachineBlockEntity machine = (PolyMachineBlockEntity) world.method_8321(pos);
        // A full energy buffer keeps power from being the reason a recipe stalls.
        machine.getEnergy().setStored(machine.getEnergy().getCapacity());
        machine.getInputInventory().method_5447(0, new class_1799(class_1802.field_8620, 1));
        // Ticks until output slot 0 is no longer empty, capped at 400 so that a recipe that never
        // finishes fails the assert instead of looping forever.
        for (int i = 0; i < 400 && machine.getOutputInventory().method_5438(0).method_7960(); i++) server.tick();
        assertTrue(machine.getOutputInventory().method_5438(0).method_31574(ModPolyTechItems.IRON_PLATE),
                "output: " + machine.getOutputInventory().method_5438(0));
    }

    @Test
    void aRecipeFinishedOnAFullOutputWaitsWithItsInputUntilThereIsRoom() {
        MinecraftServer server = TestServer.get();
        class_3218 world = server.method_30002();
        class_2338 pos = new class_2338(44, 0, 40);
        world.method_8501(pos, ModPolyTechBlocks.COMPRESSOR.method_9564());
        PolyMachineBlockEntity machine = (PolyMachineBlockEntity) world.method_8321(pos);
        machine.getEnergy().setStored(machine.getEnergy().getCapacity());
        machine.getInputInventory().method_5447(0, new class_1799(class_1802.field_8620, 1));
        // One tick starts processing while the output is still empty.
        server.tick();
        // the player fills the output slot while the ingot is being pressed
        machine.getOutputInventory().method_5447(0, new class_1799(class_1802.field_20412, 64));
        for (int i = 0; i < 400; i++) server.tick();
        // After 400 ticks the input still holds its 1 item, so the ingot is not consumed while the
        // result cannot be placed.
        assertEquals(1, machine.getInputInventory().method_5438(0).method_7947());

        // Emptying the slot lets a single tick place the waiting result and consume the input.
        machine.getOutputInventory().method_5447(0, class_1799.field_8037);
        server.tick();
        assertTrue(machine.getOutputInventory().method_5438(0).method_31574(ModPolyTechItems.IRON_PLATE),
                "output: " + machine.getOutputInventory().method_5438(0));
        assertTrue(machine.getInputInventory().method_5438(0).method_7960());
    }
}
