/*
 * Drives the shared server through Console commands, as a player would. Each test checks either
 * the console's text output or the world and block entity state afterwards. Most tests use their
 * own coordinates because all of them share one server and world, while the two facility tests
 * build at the same place. use opens a screen that later click, screen and close commands act on.
 * The last test opens the resource pack file written by TestServer and checks that the listed
 * entries exist.
 */
package com.zalteto.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalteto.TestServer;
import com.zalteto.block.ModPolyTechBlocks;
import com.zalteto.blockentity.BatteryBoxBlockEntity;
import com.zalteto.blockentity.GeneratorBlockEntity;
import com.zalteto.blockentity.SolarPanelBlockEntity;
import com.zalteto.energy.EnergyTier;
import com.zalteto.villager.JimVendorSetup;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.zip.ZipFile;
import net.minecraft.class_1542;
import net.minecraft.class_1646;
import net.minecraft.class_1914;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3853;
import net.minecraft.server.Console;
import org.junit.jupiter.api.Test;

/** The stand-in server with PolyTech loaded, driven through the console as a player would. */
class ServerStartTest {

    /**
     * Makes a new Console per call that writes to a buffer with autoflush, so the returned text
     * covers exactly the output of these commands.
     */
    private static String run(String... lines) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console(TestServer.get(), new PrintStream(bytes, true));
        for (String line : lines) console.execute(line);
        return bytes.toString();
    }

    @Test
    void generatorBurnsCoalPutInThroughItsScreen() {
        // Shift-clicking slot 28 of the open screen is how the coal goes in, and 40 ticks give it
        // time to burn and store energy.
        String out = run("give polytech:generator", "give minecraft:coal 4", "place 10 0 10", "use 10 0 10",
                "click 28 shift", "tick 40", "close");
        // Failure messages carry the console output so it shows what each command answered.
        GeneratorBlockEntity generator = (GeneratorBlockEntity) TestServer.get().method_30002().method_8321(new class_2338(10, 0, 10));
        assertTrue(generator.getEnergy().getStored() > 0, out);
    }

    @Test
    void brokenGeneratorDropsOneGeneratorItem() {
        String out = run("give polytech:generator", "place 20 0 20", "break 20 0 20");
        // Only living item entities holding GENERATOR_ITEM are counted, and their stack sizes are
        // summed, so exactly one generator item must have dropped.
        assertTrue(out.contains("break: true"), out);
        int generators = 0;
        for (var e : TestServer.get().method_30002().entities()) {
            if (e instanceof class_1542 item && item.method_5805() && item.method_6983().method_31574(ModPolyTechBlocks.GENERATOR_ITEM)) {
                generators += item.method_6983().method_7947();
            }
        }
        assertEquals(1, generators);
    }

    @Test
    void generatorUpgradeTakesOneIronIngotOrRefuses() {
        // With no iron ingot in the inventory, click 22 must refuse and leave the tier at LV.
        String refused = run("give polytech:generator", "place 12 0 10", "use 12 0 10", "click 22");
        GeneratorBlockEntity generator = (GeneratorBlockEntity) TestServer.get().method_30002().method_8321(new class_2338(12, 0, 10));
        assertEquals(EnergyTier.LV, generator.getTier());
        assertTrue(refused.contains("Need 1× Iron Ingot"), refused);

        // With two ingots, one is taken: inv shows 1 left, and the block hover now reads 40 PU/t
        // instead of the 10 PU/t of a fresh generator.
        String upgraded = run("give minecraft:iron_ingot 2", "use 12 0 10", "click 22", "inv", "block 12 0 10");
        assertEquals(EnergyTier.MV, generator.getTier());
        assertTrue(upgraded.contains("Upgraded to Medium Voltage") && upgraded.contains("1x Iron Ingot"), upgraded);
        assertTrue(upgraded.contains("hover: Generator — 40 PU/t"), upgraded);
    }

    @Test
    void upgradedBatteryKeepsItsTierAndCapacityWhenMoved() {
        // Uses a console of its own instead of run so that one player keeps the inventory across
        // the break and the second placement.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console(TestServer.get(), new PrintStream(bytes, true));
        var world = TestServer.get().method_30002();
        class_2338 pos = new class_2338(24, 0, 24);
        console.execute("give polytech:battery_box");
        console.execute("place 24 0 24");
        BatteryBoxBlockEntity battery = (BatteryBoxBlockEntity) world.method_8321(pos);
        battery.upgradeTier(EnergyTier.HV);
        // The HV capacity is recorded before the break so it can be compared after the block is
        // placed again.
        long capacity = battery.getEnergy().getCapacity();
        console.execute("break 24 0 24");
        // Each living drop of the battery item is copied into the console player's inventory and
        // its entity removed, as a pickup would do, so the next place uses that exact stack.
        for (var e : world.entities()) {
            if (e instanceof class_1542 item && item.method_5805() && item.method_6983().method_31574(ModPolyTechBlocks.BATTERY_BOX_ITEM)) {
                console.player().method_31548().method_7398(item.method_6983().method_7972());
                item.method_31472();
            }
        }
        console.execute("place 24 0 24");
        BatteryBoxBlockEntity moved = (BatteryBoxBlockEntity) world.method_8321(pos);
        // The placed-again block entity must come back at HV with the same capacity, so both are
        // carried on the dropped item.
        assertEquals(EnergyTier.HV, moved.getTier(), bytes.toString());
        assertEquals(capacity, moved.getEnergy().getCapacity());
    }

    @Test
    void batteryBoxShowsChargingWhenAnotherNodeRanTheGrid() {
        // placed in this order, the generator runs the grid before the battery box each tick
        String out = run("give polytech:generator", "give polytech:cable", "give polytech:battery_box", "give minecraft:coal 4",
                "hold 0", "place 40 0 40", "hold 1", "place 41 0 40", "hold 2", "place 42 0 40",
                "use 40 0 40", "click 30 shift", "close", "tick 100", "block 42 0 40");
        // hold picks slots 0, 1 and 2, so the generator, cable and battery box sit side by side at
        // x 40, 41 and 42. The +10 PU matches the 10 PU/t of an LV generator.
        assertTrue(out.contains("hover: Charging +10 PU"), out);
    }

    @Test
    void chunkDestroyerScreenShowsAllTwentySevenOutputSlots() {
        // Slots 18 through 44 are 27 indices, one for each output slot.
        String out = run("give polytech:chunk_destroyer", "place 400 0 400", "use 400 0 400", "screen");
        for (int slot = 18; slot <= 44; slot++) assertTrue(out.contains("[" + slot + "] slot:"), slot + "\n" + out);
        assertTrue(out.contains("Global sweep") && out.contains("Auto start"), out);
    }

    @Test
    void invertedLampIsLitUntilPowered() {
        // The lamp must read lit=true while unpowered, then lit=false after a redstone block is
        // placed beside it and 6 ticks pass.
        String out = run("give polytech:inverted_redstone_lamp", "place 30 0 30", "tick 2", "block 30 0 30",
                "give minecraft:redstone_block", "place 31 0 30", "tick 6", "block 30 0 30");
        assertTrue(out.contains("inverted_redstone_lamp}[lit=true]") && out.contains("inverted_redstone_lamp}[lit=false]"), out);
    }

    @Test
    void polydexHoverShowsAMachinesState() {
        // A fresh generator shows 10 PU/t, plus No Fuel with 0 of 6400 PU, 6400 being LV's default
        // capacity.
        String out = run("give polytech:generator", "place 14 0 10", "block 14 0 10");
        assertTrue(out.contains("hover: Generator — 10 PU/t") && out.contains("hover: No Fuel | 0/6400 PU"), out);
    }

    @Test
    void jimSellsTheGuideBookAtLevelOne() {
        // page 2 (slot 53) holds Jim's row, whose Novice button is slot 38
        String out = run("give polytech:villager_combiner", "give polytech:villager_soul", "place -300 0 -300", "use -300 0 -300",
                "click 55 shift", "tick 10", "click 53", "click 38");
        // The last entity in the world's list is taken to be the villager the combiner produced.
        var entities = TestServer.get().method_30002().entities();
        class_1646 jim = (class_1646) entities.get(entities.size() - 1);
        assertEquals("Jim", jim.method_5797().getString(), out);
        // get(1) picks the level-1 trade array registered for JIM. The villager must hold exactly
        // that many offers, and the first one must sell the guide.
        assertEquals(class_3853.field_17067.get(JimVendorSetup.JIM).get(1).length, jim.method_8264().size());
        class_1914 offer = jim.method_8264().get(0);
        assertTrue(offer.toString().contains("polytech:polytech_guide"), offer.toString());
    }

    @Test
    void solarPanelUnderStoneGeneratesNothing() {
        String out = run("give polytech:solar_panel 2", "give minecraft:stone", "place -300 0 -320", "place -302 0 -320",
                "hold 1", "place -302 1 -320", "tick 20");
        var world = TestServer.get().method_30002();
        // After 20 ticks the open panel must have stored something while the covered one holds 0.
        assertTrue(((SolarPanelBlockEntity) world.method_8321(new class_2338(-300, 0, -320))).getEnergy().getStored() > 0, out);
        assertEquals(0, ((SolarPanelBlockEntity) world.method_8321(new class_2338(-302, 0, -320))).getEnergy().getStored(), out);
    }

    @Test
    void creativeListsThePolyTechTabAndTheFunctionalBlocksAdditions() {
        String out = run("creative");
        // The five Functional Blocks entries must appear in this order, each on its own line with
        // a two-space indent.
        assertTrue(out.contains("Functional Blocks:\n  Generator\n  Solar Panel\n  Battery Box\n  Cable\n  Inverted Redstone Lamp\n"), out);
        // tab runs from the PolyTech header to the end of the output, so 1 + 24 lines means the
        // header plus 24 entries, and Polytech Guide must be the last line.
        String tab = out.substring(out.indexOf("PolyTech:\n"));
        assertEquals(1 + 24, tab.lines().count(), out);
        assertTrue(tab.contains("  Villager Combiner\n") && tab.endsWith("  Polytech Guide\n"), out);
    }

    @Test
    void guideBookOpensOnItsPages() {
        String out = run("give polytech:polytech_guide", "useitem");
        // The page 3 marker line must be followed directly by Getting Started.
        assertTrue(out.contains("Book: PolyTech Handbook") && out.contains("-- page 3 --\nGetting Started"), out);
    }

    @Test
    void testFacilityCommandAnswers() {
        // Building the facility through the /testfacility command must print its confirmation.
        assertTrue(run("/testfacility build").contains("Master Test Facility built"));
        // station 12 ("Pipe Into Machine") stands 11 × 12 blocks east of the origin, two blocks east of the player
        var world = TestServer.get().method_30002();
        assertTrue(world.method_8320(new class_2338(137, 0, 6)).method_27852(ModPolyTechBlocks.MACERATOR));
        assertTrue(world.method_8320(new class_2338(138, 1, 2)).method_27852(class_2246.field_10494));
    }

    @Test
    void pipeIntoMachineStationFailsWithoutItsPipe() {
        // Breaking the block at 136 0 6, beside the macerator, removes the station's pipe, and
        // using the block at 138 1 2 runs the station. The 320 ticks let it reach its FAIL report.
        String out = run("/testfacility build", "break 136 0 6", "use 138 1 2", "tick 320");
        assertTrue(out.contains("Test 12 [Pipe Into Machine]: §c✘ FAIL"), out);
    }

    @Test
    void packHoldsTheGeneratedTexturesModelsItemDefinitionsAndFont() throws Exception {
        // TestServer.pack calls get first, so the server has started with that path before the zip
        // is opened; each listed entry must then be present.
        try (ZipFile zip = new ZipFile(TestServer.pack().toFile())) {
            for (String path : new String[] {
                    "assets/polytech/textures/block/generator_front.png",
                    "assets/polytech/textures/gui/generator_bg.png",
                    "assets/polytech/models/block/generator.json",
                    "assets/polytech/models/item/generator.json",
                    "assets/polytech/items/generator.json",
                    "assets/polytech/items/inverted_redstone_lamp.json",
                    "assets/polytech/font/gui.json",
                    "assets/polytech/textures/entity/villager/profession/jim.png"}) {
                assertNotNull(zip.getEntry(path), path);
            }
        }
    }
}
