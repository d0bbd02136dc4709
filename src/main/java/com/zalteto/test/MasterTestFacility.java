/*
 * Builds and runs an in-world test course for storage, energy, machine and pipe blocks:
 * /testfacility build lays out sixteen stations spaced 12 blocks apart along x from a point beside
 * the player, each with a run button, a lamp and its own set of test blocks. Pressing a station
 * button, or /testfacility runall, empties that station, loads it with items, fuel or energy and
 * queues a countdown. The end-of-tick hook lowers every countdown and, at zero, runs the station's
 * check, sets its lamp and messages players. All state sits in static fields shared by the
 * commands, the use-block callback and the tick hook, and it means anything only after a build,
 * because every world access goes through the stored level and origin.
 */
package com.zalteto.test;

import com.digitalchest.block.DigitalChestBlockEntity;
import com.digitalchest.block.MetalChestBlockEntity;
import com.digitalchest.block.ModBlocks;
import com.digitalchest.storage.DigitalStorage;
import com.digitalchest.storage.StoredItemEntry;
import com.mojang.brigadier.context.CommandContext;
import com.polymerpipes.block.ModPipeBlocks;
import com.polymerpipes.block.PipeBlockEntity;
import com.polymerpipes.block.PipeMode;
import com.zalteto.block.ModPolyTechBlocks;
import com.zalteto.blockentity.GeneratorBlockEntity;
import com.zalteto.blockentity.PolyMachineBlockEntity;
import com.zalteto.item.ModPolyTechItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_124;
import net.minecraft.class_1263;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2246;
import net.minecraft.class_2269;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2551;
import net.minecraft.class_2561;
import net.minecraft.class_2625;
import net.minecraft.class_2738;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Master Test Facility — walk EAST through 4 wings of 4 stations each.
 * Press button → items placed/machines powered → checks run after a delay.
 */
public class MasterTestFacility {

    private static final Logger LOGGER = LoggerFactory.getLogger("polytech/MasterTestFacility");
    /**
     * Station n starts at x = n * 12 from the origin, so test 15 starts at x 180. Its wall ends at
     * 187, and the cleared area runs on to x 195.
     */
    private static final int STATION_SPACING = 12;
    /**
     * Z offsets from the origin. The walkway is at z 0, signs, buttons and lamps hang at PANEL_Z
     * 2, and the station wall they are mounted on stands at WALL_Z 3.
     */
    private static final int WALK_Z = 0, PANEL_Z = 2, WALL_Z = 3, TEST_Z = 4;
    /**
     * Read only when sizing the cleared volume. The station list itself comes from the sixteen
     * explicit buildStation calls in buildFacility.
     */
    private static final int NUM_TESTS = 16;
    /**
     * Countdown lengths in server ticks. At Minecraft's standard 20 ticks per second, SHORT_WAIT
     * is 5 seconds and LONG_WAIT 16 seconds. Tests 13 and 15 wait LONG_WAIT + 100 = 420 ticks.
     */
    private static final int SHORT_WAIT = 100;
    private static final int LONG_WAIT = 320;

    /**
     * Maps each station's run-button position to its test id, so onUseBlock can tell which station
     * was pressed. Filled by buildStation and emptied by clearAll.
     */
    private static final Map<class_2338, Integer> BUTTON_TO_TEST = new ConcurrentHashMap<>();
    /**
     * Used as a set of reset-button positions. Only containsKey is ever consulted, so the stored
     * true value carries no meaning.
     */
    private static final Map<class_2338, Boolean> RESET_BUTTONS = new ConcurrentHashMap<>();

    /**
     * The list index equals testId because buildFacility builds stations in order 0 to 15.
     * setupTest, checkTest, setLamp and tickPending all look stations up with
     * STATIONS.get(testId).
     */
    private static final List<StationInfo> STATIONS = new ArrayList<>();
    /**
     * Countdowns waiting for their check, at most one per test id. Every path that queues a test
     * first calls resetStation, which removes that id's entry.
     */
    private static final List<PendingTest> PENDING = new ArrayList<>();

    /**
     * Both fields are null until /testfacility build and again after clearAll. onUseBlock,
     * tickPending, cmdReset and cmdRunAll all treat a null level as "no facility".
     */
    private static class_2338 origin = null;
    private static class_3218 level = null;

    /**
     * blockPositions starts as an empty mutable list and is filled by the station's buildTest
     * method. Setup and check methods fetch blocks by index, so the order in which positions are
     * added is part of each test's contract.
     */
    record StationInfo(int testId, String name, class_2338 buttonPos, class_2338 lampPos,
                       class_2338 powerPos, List<class_2338> blockPositions) {}

    /**
     * Records are immutable, so tickPending replaces each entry with a new record holding the
     * lowered count instead of changing it in place.
     */
    record PendingTest(int testId, int ticksRemaining) {}

    /**
     * Meant to be called once at mod start-up. It hooks command registration, block use, end of
     * server tick and server stop, and all four handlers share the static fields above.
     */
    public static void register() {
        LOGGER.info("register() called — hooking CommandRegistrationCallback");
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            LOGGER.info("CommandRegistrationCallback fired — registering /testfacility...");
            try {
                // Registers /testfacility with build, reset and runall behind a permission
                // requirement. Any exception while registering is caught and logged, so it does
                // not escape this callback.
                dispatcher.register(class_2170.method_9247("testfacility")
                        .requires(class_2170.method_71774(class_2170.field_31839))
                        .then(class_2170.method_9247("build").executes(MasterTestFacility::cmdBuild))
                        .then(class_2170.method_9247("reset").executes(MasterTestFacility::cmdReset))
                        .then(class_2170.method_9247("runall").executes(MasterTestFacility::cmdRunAll)));
                LOGGER.info("/testfacility registered OK");
            } catch (Exception e) {
                LOGGER.error("FAILED to register /testfacility", e);
            }
        });
        UseBlockCallback.EVENT.register(MasterTestFacility::onUseBlock);
        // Runs the countdown once per server tick, at the end of the tick.
        ServerTickEvents.END_SERVER_TICK.register(server -> tickPending());
        // Drops all positions and the world reference when the server stops, so a later build on a
        // new server never works against a stale level.
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> clearAll());
    }

    // ══════════════════════════════════════════════════════════════════
    //  Button Interaction
    // ══════════════════════════════════════════════════════════════════

    private static class_1269 onUseBlock(class_1657 player, class_1937 world,
                                         class_1268 hand, class_3965 hitResult) {
        // This runs for every block use on the server, so it must stay cheap. Nothing happens
        // while no facility exists (level is null), and most clicks fall through to the final
        // return.
        if (world.method_8608() || level == null) return class_1269.field_5811;
        class_2338 pos = hitResult.method_17777();

        // A station button. Resetting first clears the previous run's items and its pending
        // countdown, then setup stores new items and queues a fresh countdown. In the reverse
        // order, resetStation would wipe both the new setup and the new countdown.
        Integer testId = BUTTON_TO_TEST.get(pos);
        if (testId != null) {
            resetStation(testId);
            setupTest(testId);
            // Test ids are shown counting from 1, so id 0 appears as "Running test 1".
            player.method_7353(class_2561.method_43470("Running test " + (testId + 1) + ": "
                    + STATIONS.get(testId).name() + "...").method_27692(class_124.field_1054), false);
            return class_1269.field_5811;
        }

        // The reset button empties and un-lights every station and cancels all countdowns.
        if (RESET_BUTTONS.containsKey(pos)) {
            resetAllStations();
            player.method_7353(class_2561.method_43470("All tests reset!").method_27692(class_124.field_1060), false);
            return class_1269.field_5811;
        }

        // All three branches return the same value; they differ only in their side effects.
        return class_1269.field_5811;
    }

    // ══════════════════════════════════════════════════════════════════
    //  Commands
    // ══════════════════════════════════════════════════════════════════

    private static int cmdBuild(CommandContext<class_2168> ctx) {
        // The facility is anchored to the player's position. A source without a player gets result
        // 0 and nothing is built.
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) return 0;
        // clearAll runs before the new build, so button maps and stations from an earlier facility
        // cannot point at old positions. Blocks already placed in the world are not removed.
        clearAll();
        level = player.method_51469();
        // The origin is 2 blocks along +x from the player. The player therefore stands at origin x
        // - 2 on the walkway row z 0, inside the cleared volume that starts at origin x - 4.
        origin = player.method_24515().method_10069(2, 0, 0);
        buildFacility();
        player.method_7353(class_2561.method_43470("Master Test Facility built! Walk east → 16 stations across 4 wings.")
                .method_27692(class_124.field_1075), false);
        return 1;
    }

    private static int cmdReset(CommandContext<class_2168> ctx) {
        // Both reset and runall need a built facility. With level null or no stations, they report
        // an error and return 0.
        if (level == null || STATIONS.isEmpty()) {
            ctx.getSource().method_9213(class_2561.method_43470("No facility. Use /testfacility build first."));
            return 0;
        }
        resetAllStations();
        ctx.getSource().method_9226(() -> class_2561.method_43470("All tests reset!")
                .method_27692(class_124.field_1060), false);
        return 1;
    }

    private static int cmdRunAll(CommandContext<class_2168> ctx) {
        if (level == null || STATIONS.isEmpty()) {
            ctx.getSource().method_9213(class_2561.method_43470("No facility. Use /testfacility build first."));
            return 0;
        }
        // Every station is reset before any is set up, and then all sixteen countdowns are queued
        // in the same tick. Results arrive in three batches: ten tests after 100 ticks, tests 9 to
        // 12 after 320, and tests 14 and 16 after 420.
        resetAllStations();
        for (StationInfo st : STATIONS) {
            setupTest(st.testId());
        }
        ctx.getSource().method_9226(() -> class_2561.method_43470("Running all 16 tests...")
                .method_27692(class_124.field_1054), false);
        return 1;
    }

    // ══════════════════════════════════════════════════════════════════
    //  Pending Test Ticking
    // ══════════════════════════════════════════════════════════════════

    private static void tickPending() {
        // Returns at once when nothing is queued, so idle ticks cost only this check.
        if (level == null || PENDING.isEmpty()) return;

        List<PendingTest> done = new ArrayList<>();
        List<PendingTest> updated = new ArrayList<>();

        for (PendingTest pt : PENDING) {
            // A test queued with 100 ticks is checked on the 100th tick after setup: 100 becomes
            // 99 on the first tick and 0 on the hundredth. The <= 0 test also checks a countdown
            // queued with 0 or less on its first tick.
            int remaining = pt.ticksRemaining() - 1;
            if (remaining <= 0) {
                boolean passed = checkTest(pt.testId());
                setLamp(pt.testId(), passed);
                done.add(pt);

                // §a and §c are Minecraft formatting codes that colour the status text green or
                // red.
                String status = passed ? "§a✔ PASS" : "§c✘ FAIL";
                String name = STATIONS.get(pt.testId()).name();
                // The result goes to every player in the facility's level, not only to the one who
                // pressed the button.
                for (class_3222 p : level.method_18456()) {
                    p.method_7353(class_2561.method_43470("Test " + (pt.testId() + 1) + " ["
                            + name + "]: " + status), false);
                }
            } else {
                updated.add(new PendingTest(pt.testId(), remaining));
            }
        }

        // The list is rebuilt after the loop instead of being edited while it is iterated.
        // Removing from an ArrayList inside a for-each would throw a concurrent-modification
        // error.
        PENDING.clear();
        PENDING.addAll(updated);
    }

    // ══════════════════════════════════════════════════════════════════
    //  World Building
    // ══════════════════════════════════════════════════════════════════

    private static void buildFacility() {
        // 16 * 12 + 4 = 196, so the clear, floor, wall and light loops cover x -4 to 195. With z
        // -1 to 14 and y 0 to 10, the clear loop alone sets 200 * 16 * 11 = 35,200 blocks.
        int totalX = NUM_TESTS * STATION_SPACING + 4;

        // Clear volume
        for (int x = -4; x < totalX; x++)
            for (int z = -1; z <= 14; z++)
                for (int y = 0; y <= 10; y++)
                    level.method_8501(origin.method_10069(x, y, z), class_2246.field_10124.method_9564());

        // Floor
        for (int x = -4; x < totalX; x++)
            for (int z = -1; z <= 14; z++) {
                // The floor is one layer below the origin, so the origin's y is the layer players
                // walk in and the layer test blocks stand on.
                class_2338 floor = origin.method_10069(x, -1, z);
                // Rows z -1 to 1 get one block and the station area from z 2 to 14 gets another,
                // which marks out the walkway visually.
                if (z >= -1 && z <= 1)
                    level.method_8501(floor, class_2246.field_10360.method_9564());
                else
                    level.method_8501(floor, class_2246.field_10056.method_9564());
            }

        // North wall
        for (int x = -4; x < totalX; x++)
            for (int y = 0; y <= 2; y++)
                level.method_8501(origin.method_10069(x, y, -1), class_2246.field_10056.method_9564());

        // Light strip above the walkway
        for (int x = -4; x < totalX; x++)
            level.method_8501(origin.method_10069(x, 3, 0), class_2246.field_10171.method_9564());

        // Wing signs
        buildWingSign(-4, "§6§lSTORAGE", "§fTests 1-4", "§7Chests & Digital");
        // The other wing signs sit 3 blocks west of their first station. Station 4 starts at x 48, so its
        // sign is at 45, clear of the partition at 47.
        buildWingSign(45, "§b§lENERGY", "§fTests 5-8", "§7Generator/Cable/Grid");
        // Same rule as the energy sign: stations 8 and 12 start at x 96 and 144, so these signs
        // sit at 93 and 141.
        buildWingSign(93, "§d§lMACHINES", "§fTests 9-12", "§7Macerator/Furnace");
        buildWingSign(141, "§c§lINTEGRATION", "§fTests 13-16", "§7Full Automation");

        // Reset station
        buildResetStation();

        // Storage wing (0-3)
        buildStation(0, "Iron Chest", "Fill 36-slot iron chest", "with unique stacks,", "verify all stored");
        // The slot counts on the first three signs match the counts passed to setupChestFill and
        // checkChestFill for tests 0 to 2.
        buildStation(1, "Gold Chest", "Fill 45-slot gold chest", "with unique stacks,", "verify all stored");
        buildStation(2, "Diamond Chest", "Fill 54-slot diamond chest", "with unique stacks,", "verify all stored");
        buildStation(3, "Digital Chest", "Deposit 64 diamonds", "into digital chest,", "verify stored count");

        // Energy wing (4-7)
        buildStation(4, "Generator", "Coal in generator,", "verify energy produced", "after burn time");
        buildStation(5, "Cable Delivery", "Generator -> 3 cables ->", "machine; verify energy", "reaches machine");
        buildStation(6, "Wireless Bridge", "Transmitter -> wireless ->", "Receiver; energy bridge", "across gap");
        buildStation(7, "Energy Grid", "1 generator powers 2", "machines via cable hub;", "both get energy");

        // Machine wing (8-11)
        buildStation(8, "Macerator", "Iron ore -> 2 iron dust", "Pre-energized machine", "processes recipe");
        buildStation(9, "Compressor", "Iron ingot -> iron plate", "Pre-energized machine", "processes recipe");
        buildStation(10, "Electric Furnace", "Raw iron -> iron ingot", "Pre-energized machine", "smelts item");
        buildStation(11, "Pipe Into Machine", "Barrel -> pipe -> machine", "input; pre-energized", "macerator processes");

        // Integration wing (12-15)
        buildStation(12, "Machine Output Pipe", "Machine output -> pipe ->", "barrel; extract from", "processed machine");
        buildStation(13, "Full Macerator Line", "Generator + Cable +", "Macerator + Pipes;", "fully automated");
        buildStation(14, "Pipe To Digital", "Barrel -> pipe -> digital", "chest; items transfer", "to digital storage");
        buildStation(15, "Factory Floor", "Gen -> cables -> furnace", "+ macerator; pipes move", "items automatically");

        // Build test blocks
        for (StationInfo st : STATIONS) {
            // Test blocks are built only after all sixteen stations exist, because buildTestBlocks
            // looks up each StationInfo in STATIONS and appends to its block list.
            buildTestBlocks(st.testId());
        }
    }

    /**
     * The sign hangs at height 2 on a two-block backing column at WALL_Z, which is placed at
     * heights 1 and 2.
     */
    private static void buildWingSign(int x, String title, String line2, String line3) {
        class_2338 signPos = origin.method_10069(x, 2, PANEL_Z);
        level.method_8501(origin.method_10069(x, 2, WALL_Z), class_2246.field_28892.method_9564());
        level.method_8501(origin.method_10069(x, 1, WALL_Z), class_2246.field_28892.method_9564());
        placeWallSign(signPos, title, line2, line3, "");
    }

    private static void buildResetStation() {
        // The reset station spans x -4 to -2 around bx -3. It has a 3 by 3 backing at WALL_Z, two
        // signs at x -3 and the reset button at x -2. Its backing overwrites the storage wing
        // sign's column at x -4 with the same block.
        int bx = -3;
        for (int y = 0; y <= 2; y++)
            for (int dx = -1; dx <= 1; dx++)
                level.method_8501(origin.method_10069(bx + dx, y, WALL_Z), class_2246.field_28892.method_9564());

        placeWallSign(origin.method_10069(bx, 2, PANEL_Z), "§l§6MASTER TEST",
                "§l§6FACILITY", "──────────", "Press to RESET");
        placeWallSign(origin.method_10069(bx, 1, PANEL_Z), "Walk EAST →", "Button = Run", "Lamp = Pass", "§716 tests total");

        // Like every button and sign here, it sits at PANEL_Z directly in front of a backing block
        // at WALL_Z.
        class_2338 btnPos = origin.method_10069(bx + 1, 1, PANEL_Z);
        level.method_8501(origin.method_10069(bx + 1, 1, WALL_Z), class_2246.field_28892.method_9564());
        level.method_8501(btnPos, class_2246.field_10494.method_9564()
                .method_11657(class_2269.field_11007, class_2738.field_12471)
                .method_11657(class_2269.field_11177, class_2350.field_11043));
        // Registering the position is what makes this button reset all stations. onUseBlock never
        // looks at the block type.
        RESET_BUTTONS.put(btnPos, true);
        level.method_8501(origin.method_10069(bx + 1, 2, PANEL_Z), class_2246.field_10524.method_9564());
    }

    private static void buildStation(int testId, String name, String signLine1,
                                     String signLine2, String signLine3) {
        // The wall spans sx to sx + 7 and the partition stands at sx - 1 (x -1 for station 0).
        // This leaves x sx + 8 to sx + 10 open before the next station's partition at sx + 11.
        int sx = testId * STATION_SPACING;

        // Wall
        for (int y = 0; y <= 3; y++)
            for (int dx = 0; dx <= 7; dx++)
                level.method_8501(origin.method_10069(sx + dx, y, WALL_Z), class_2246.field_10056.method_9564());

        // Side partition
        for (int y = 0; y <= 3; y++)
            for (int z = 2; z <= 12; z++)
                level.method_8501(origin.method_10069(sx - 1, y, z), class_2246.field_10252.method_9564());

        // Station sign
        placeWallSign(origin.method_10069(sx, 2, PANEL_Z), "§l§eTest " + (testId + 1), "§f" + name, "", "");
        placeWallSign(origin.method_10069(sx, 1, PANEL_Z), signLine1, signLine2, signLine3, "");

        // Button
        class_2338 btnPos = origin.method_10069(sx + 4, 1, PANEL_Z);
        // The wall loop above already filled this spot with the same block, so this only re-places
        // it.
        level.method_8501(origin.method_10069(sx + 4, 1, WALL_Z), class_2246.field_10056.method_9564());
        level.method_8501(btnPos, class_2246.field_10494.method_9564()
                .method_11657(class_2269.field_11007, class_2738.field_12471)
                .method_11657(class_2269.field_11177, class_2350.field_11043));

        // Lamp
        class_2338 lampPos = origin.method_10069(sx + 4, 2, PANEL_Z);
        level.method_8501(lampPos, class_2246.field_10524.method_9564());

        // Power block
        class_2338 powerPos = origin.method_10069(sx + 4, 2, WALL_Z);
        // powerPos starts as the plain wall block, the same state setLamp writes back on a fail or
        // a reset.
        level.method_8501(powerPos, class_2246.field_10056.method_9564());

        // RUN label
        placeWallSign(origin.method_10069(sx + 5, 1, PANEL_Z), "", "§a► RUN", "", "");

        // Adding the station at the end of buildStation keeps STATIONS in call order, which
        // buildFacility keeps equal to test id.
        BUTTON_TO_TEST.put(btnPos, testId);
        STATIONS.add(new StationInfo(testId, name, btnPos, lampPos, powerPos, new ArrayList<>()));
    }

    private static void buildTestBlocks(int testId) {
        // Finds the station by id rather than by index. Returns without building anything if no
        // station with that id exists.
        StationInfo st = STATIONS.stream().filter(s -> s.testId() == testId).findFirst().orElse(null);
        if (st == null) return;
        int sx = testId * STATION_SPACING;

        // Ids outside 0 to 15 match no case and build nothing.
        switch (testId) {
            case 0 -> buildTest0_IronChest(sx, st);
            case 1 -> buildTest1_GoldChest(sx, st);
            case 2 -> buildTest2_DiamondChest(sx, st);
            case 3 -> buildTest3_DigitalChest(sx, st);
            case 4 -> buildTest4_Generator(sx, st);
            case 5 -> buildTest5_CableDelivery(sx, st);
            case 6 -> buildTest6_WirelessBridge(sx, st);
            case 7 -> buildTest7_EnergyGrid(sx, st);
            case 8 -> buildTest8_Macerator(sx, st);
            case 9 -> buildTest9_Compressor(sx, st);
            case 10 -> buildTest10_ElectricFurnace(sx, st);
            case 11 -> buildTest11_PipeIntoMachine(sx, st);
            case 12 -> buildTest12_MachineOutputPipe(sx, st);
            case 13 -> buildTest13_FullMaceratorLine(sx, st);
            case 14 -> buildTest14_PipeToDigital(sx, st);
            case 15 -> buildTest15_Factory(sx, st);
        }
    }

    // ── Test 0: Iron Chest ────────────────────────────────────────────
    private static void buildTest0_IronChest(int sx, StationInfo st) {
        // Single-block tests put their block at x sx + 2, z 6, on the origin layer behind the
        // label at z 4 and its backing at z 5. Setup and check read this block with getFirst().
        class_2338 pos = origin.method_10069(sx + 2, 0, 6);
        level.method_8501(pos, ModBlocks.IRON_CHEST.method_9564());
        st.blockPositions().add(pos);
        placeTestLabel(sx, "Iron Chest", "36 slots");
    }

    // ── Test 1: Gold Chest ────────────────────────────────────────────
    private static void buildTest1_GoldChest(int sx, StationInfo st) {
        class_2338 pos = origin.method_10069(sx + 2, 0, 6);
        level.method_8501(pos, ModBlocks.GOLD_CHEST.method_9564());
        st.blockPositions().add(pos);
        placeTestLabel(sx, "Gold Chest", "45 slots");
    }

    // ── Test 2: Diamond Chest ─────────────────────────────────────────
    private static void buildTest2_DiamondChest(int sx, StationInfo st) {
        class_2338 pos = origin.method_10069(sx + 2, 0, 6);
        level.method_8501(pos, ModBlocks.DIAMOND_CHEST.method_9564());
        st.blockPositions().add(pos);
        placeTestLabel(sx, "Diamond Chest", "54 slots");
    }

    // ── Test 3: Digital Chest ─────────────────────────────────────────
    private static void buildTest3_DigitalChest(int sx, StationInfo st) {
        class_2338 pos = origin.method_10069(sx + 2, 0, 6);
        level.method_8501(pos, ModBlocks.DIGITAL_CHEST.method_9564());
        st.blockPositions().add(pos);
        placeTestLabel(sx, "Digital Chest", "Deposit 64 dia");
    }

    // ── Test 4: Generator ─────────────────────────────────────────────
    private static void buildTest4_Generator(int sx, StationInfo st) {
        class_2338 gen = origin.method_10069(sx + 2, 0, 6);
        level.method_8501(gen, ModPolyTechBlocks.GENERATOR.method_9564());
        st.blockPositions().add(gen);
        placeTestLabel(sx, "Generator", "Coal -> Energy");
    }

    // ── Test 5: Cable Delivery ────────────────────────────────────────
    private static void buildTest5_CableDelivery(int sx, StationInfo st) {
        // A straight line along x at z 6: generator, three cables, macerator. The macerator is
        // index 4, which is what checkMachineHasEnergy(st, 4) reads.
        class_2338 gen = origin.method_10069(sx + 1, 0, 6);
        class_2338 c1 = origin.method_10069(sx + 2, 0, 6);
        class_2338 c2 = origin.method_10069(sx + 3, 0, 6);
        class_2338 c3 = origin.method_10069(sx + 4, 0, 6);
        class_2338 mac = origin.method_10069(sx + 5, 0, 6);

        level.method_8501(gen, ModPolyTechBlocks.GENERATOR.method_9564());
        level.method_8501(c1, ModPolyTechBlocks.CABLE.method_9564());
        level.method_8501(c2, ModPolyTechBlocks.CABLE.method_9564());
        level.method_8501(c3, ModPolyTechBlocks.CABLE.method_9564());
        level.method_8501(mac, ModPolyTechBlocks.MACERATOR.method_9564());

        st.blockPositions().addAll(List.of(gen, c1, c2, c3, mac));
        placeTestLabel(sx, "Cable Delivery", "Gen->Cable->Mac");
    }

    // ── Test 6: Wireless Bridge ───────────────────────────────────────
    private static void buildTest6_WirelessBridge(int sx, StationInfo st) {
        // The transmitter row is at z 5 and the receiver row at z 8, so the two halves share no
        // neighbouring blocks. They are also offset along x: transmitter at sx + 3, receiver at sx
        // + 1.
        class_2338 gen = origin.method_10069(sx + 1, 0, 5);
        class_2338 c1 = origin.method_10069(sx + 2, 0, 5);
        class_2338 tx = origin.method_10069(sx + 3, 0, 5);

        class_2338 rx = origin.method_10069(sx + 1, 0, 8);
        class_2338 c2 = origin.method_10069(sx + 2, 0, 8);
        class_2338 mac = origin.method_10069(sx + 3, 0, 8);

        level.method_8501(gen, ModPolyTechBlocks.GENERATOR.method_9564());
        level.method_8501(c1, ModPolyTechBlocks.CABLE.method_9564());
        level.method_8501(tx, ModPolyTechBlocks.WIRELESS_TRANSMITTER.method_9564());
        level.method_8501(rx, ModPolyTechBlocks.WIRELESS_RECEIVER.method_9564());
        level.method_8501(c2, ModPolyTechBlocks.CABLE.method_9564());
        level.method_8501(mac, ModPolyTechBlocks.MACERATOR.method_9564());

        // The macerator is index 5 here, which is what checkMachineHasEnergy(st, 5) reads.
        st.blockPositions().addAll(List.of(gen, c1, tx, rx, c2, mac));
        placeTestLabel(sx, "Wireless Bridge", "TX -> RX energy");
    }

    // ── Test 7: Energy Grid ───────────────────────────────────────────
    private static void buildTest7_EnergyGrid(int sx, StationInfo st) {
        // The hub cable at sx + 3, z 5 has three neighbours in the network: c1 to the -x side, c2
        // to the +x side and c3 toward +z.
        class_2338 gen = origin.method_10069(sx + 1, 0, 5);
        class_2338 c1 = origin.method_10069(sx + 2, 0, 5);
        class_2338 hub = origin.method_10069(sx + 3, 0, 5);
        class_2338 c2 = origin.method_10069(sx + 4, 0, 5);
        class_2338 mac1 = origin.method_10069(sx + 5, 0, 5);

        class_2338 c3 = origin.method_10069(sx + 3, 0, 6);
        class_2338 c4 = origin.method_10069(sx + 3, 0, 7);
        class_2338 mac2 = origin.method_10069(sx + 3, 0, 8);

        level.method_8501(gen, ModPolyTechBlocks.GENERATOR.method_9564());
        level.method_8501(c1, ModPolyTechBlocks.CABLE.method_9564());
        level.method_8501(hub, ModPolyTechBlocks.CABLE.method_9564());
        level.method_8501(c2, ModPolyTechBlocks.CABLE.method_9564());
        level.method_8501(mac1, ModPolyTechBlocks.MACERATOR.method_9564());
        level.method_8501(c3, ModPolyTechBlocks.CABLE.method_9564());
        level.method_8501(c4, ModPolyTechBlocks.CABLE.method_9564());
        level.method_8501(mac2, ModPolyTechBlocks.COMPRESSOR.method_9564());

        // Indices 4 and 7, the macerator and the compressor, are the two blocks checkGridEnergy
        // reads.
        st.blockPositions().addAll(List.of(gen, c1, hub, c2, mac1, c3, c4, mac2));
        placeTestLabel(sx, "Energy Grid", "1 gen -> 2 macs");
    }

    // ── Test 8: Macerator ─────────────────────────────────────────────
    private static void buildTest8_Macerator(int sx, StationInfo st) {
        class_2338 mac = origin.method_10069(sx + 2, 0, 6);
        level.method_8501(mac, ModPolyTechBlocks.MACERATOR.method_9564());
        st.blockPositions().add(mac);
        placeTestLabel(sx, "Macerator", "Ore -> Dust");
    }

    // ── Test 9: Compressor ────────────────────────────────────────────
    private static void buildTest9_Compressor(int sx, StationInfo st) {
        class_2338 comp = origin.method_10069(sx + 2, 0, 6);
        level.method_8501(comp, ModPolyTechBlocks.COMPRESSOR.method_9564());
        st.blockPositions().add(comp);
        placeTestLabel(sx, "Compressor", "Ingot -> Plate");
    }

    // ── Test 10: Electric Furnace ─────────────────────────────────────
    private static void buildTest10_ElectricFurnace(int sx, StationInfo st) {
        class_2338 efurnace = origin.method_10069(sx + 2, 0, 6);
        level.method_8501(efurnace, ModPolyTechBlocks.ELECTRIC_FURNACE.method_9564());
        st.blockPositions().add(efurnace);
        placeTestLabel(sx, "Elec. Furnace", "Raw -> Ingot");
    }

    // ── Test 11: Pipe Into Machine ────────────────────────────────────
    private static void buildTest11_PipeIntoMachine(int sx, StationInfo st) {
        // Barrel, pipe and macerator in a row along x. setupPipeIntoMachine reads them as indices
        // 0, 1 and 2 and sets a mode only on the pipe face toward the barrel.
        class_2338 barrel = origin.method_10069(sx + 1, 0, 6);
        class_2338 pipe = origin.method_10069(sx + 2, 0, 6);
        class_2338 mac = origin.method_10069(sx + 3, 0, 6);

        level.method_8501(barrel, class_2246.field_16328.method_9564());
        level.method_8501(pipe, ModPipeBlocks.PIPE.method_9564());
        level.method_8501(mac, ModPolyTechBlocks.MACERATOR.method_9564());

        st.blockPositions().addAll(List.of(barrel, pipe, mac));
        placeTestLabel(sx, "Pipe->Machine", "Barrel->Pipe->Mac");
    }

    // ── Test 12: Machine Output Pipe ──────────────────────────────────
    private static void buildTest12_MachineOutputPipe(int sx, StationInfo st) {
        // The mirror of test 11: the machine is on the -x side of the pipe and the barrel on the
        // +x side. The check reads the barrel at index 2.
        class_2338 mac = origin.method_10069(sx + 1, 0, 6);
        class_2338 pipe = origin.method_10069(sx + 2, 0, 6);
        class_2338 barrel = origin.method_10069(sx + 3, 0, 6);

        level.method_8501(mac, ModPolyTechBlocks.MACERATOR.method_9564());
        level.method_8501(pipe, ModPipeBlocks.PIPE.method_9564());
        level.method_8501(barrel, class_2246.field_16328.method_9564());

        st.blockPositions().addAll(List.of(mac, pipe, barrel));
        placeTestLabel(sx, "Machine->Pipe", "Mac out->Barrel");
    }

    // ── Test 13: Full Macerator Line ──────────────────────────────────
    private static void buildTest13_FullMaceratorLine(int sx, StationInfo st) {
        // The macerator at sx + 3, z 6 touches three parts: cable2 on its -z side, pipeIn on its
        // -x side and pipeOut on its +x side. The generator reaches it through cable1 and cable2
        // along z 5.
        class_2338 gen = origin.method_10069(sx + 1, 0, 5);
        class_2338 cable1 = origin.method_10069(sx + 2, 0, 5);
        class_2338 cable2 = origin.method_10069(sx + 3, 0, 5);
        class_2338 mac = origin.method_10069(sx + 3, 0, 6);
        class_2338 barrelSrc = origin.method_10069(sx + 1, 0, 6);
        class_2338 pipeIn = origin.method_10069(sx + 2, 0, 6);
        class_2338 pipeOut = origin.method_10069(sx + 4, 0, 6);
        class_2338 barrelDst = origin.method_10069(sx + 5, 0, 6);

        level.method_8501(gen, ModPolyTechBlocks.GENERATOR.method_9564());
        level.method_8501(cable1, ModPolyTechBlocks.CABLE.method_9564());
        level.method_8501(cable2, ModPolyTechBlocks.CABLE.method_9564());
        level.method_8501(mac, ModPolyTechBlocks.MACERATOR.method_9564());
        level.method_8501(barrelSrc, class_2246.field_16328.method_9564());
        level.method_8501(pipeIn, ModPipeBlocks.PIPE.method_9564());
        level.method_8501(pipeOut, ModPipeBlocks.PIPE.method_9564());
        level.method_8501(barrelDst, class_2246.field_16328.method_9564());

        // This order sets the indices used later: 0 generator, 3 macerator, 4 source barrel, 5 and
        // 6 pipes, 7 destination barrel, which checkTest reads.
        st.blockPositions().addAll(List.of(gen, cable1, cable2, mac, barrelSrc, pipeIn, pipeOut, barrelDst));
        placeTestLabel(sx, "Full Line", "Gen+Mac+Pipes");
    }

    // ── Test 14: Pipe To Digital ──────────────────────────────────────
    private static void buildTest14_PipeToDigital(int sx, StationInfo st) {
        class_2338 barrel = origin.method_10069(sx + 1, 0, 6);
        class_2338 pipe = origin.method_10069(sx + 2, 0, 6);
        class_2338 dchest = origin.method_10069(sx + 3, 0, 6);

        level.method_8501(barrel, class_2246.field_16328.method_9564());
        level.method_8501(pipe, ModPipeBlocks.PIPE.method_9564());
        level.method_8501(dchest, ModBlocks.DIGITAL_CHEST.method_9564());

        st.blockPositions().addAll(List.of(barrel, pipe, dchest));
        placeTestLabel(sx, "Pipe->Digital", "Barrel->Dig.Chest");
    }

    // ── Test 15: Factory Floor ────────────────────────────────────────
    private static void buildTest15_Factory(int sx, StationInfo st) {
        // A generator row along z 5 ends at the electric furnace. A branch from the hub runs
        // through c3 and c4 to the macerator at z 8, which sits between pipeIn and pipeOut with a
        // barrel at each end of that row.
        class_2338 gen = origin.method_10069(sx + 1, 0, 5);
        class_2338 c1 = origin.method_10069(sx + 2, 0, 5);
        class_2338 hub = origin.method_10069(sx + 3, 0, 5);
        class_2338 c2 = origin.method_10069(sx + 4, 0, 5);
        class_2338 efurnace = origin.method_10069(sx + 5, 0, 5);

        class_2338 c3 = origin.method_10069(sx + 3, 0, 6);
        class_2338 c4 = origin.method_10069(sx + 3, 0, 7);
        class_2338 mac = origin.method_10069(sx + 3, 0, 8);

        class_2338 barrelSrc = origin.method_10069(sx + 1, 0, 8);
        class_2338 pipeIn = origin.method_10069(sx + 2, 0, 8);
        class_2338 pipeOut = origin.method_10069(sx + 4, 0, 8);
        class_2338 barrelDst = origin.method_10069(sx + 5, 0, 8);

        level.method_8501(gen, ModPolyTechBlocks.GENERATOR.method_9564());
        level.method_8501(c1, ModPolyTechBlocks.CABLE.method_9564());
        level.method_8501(hub, ModPolyTechBlocks.CABLE.method_9564());
        level.method_8501(c2, ModPolyTechBlocks.CABLE.method_9564());
        level.method_8501(efurnace, ModPolyTechBlocks.ELECTRIC_FURNACE.method_9564());
        level.method_8501(c3, ModPolyTechBlocks.CABLE.method_9564());
        level.method_8501(c4, ModPolyTechBlocks.CABLE.method_9564());
        level.method_8501(mac, ModPolyTechBlocks.MACERATOR.method_9564());
        level.method_8501(barrelSrc, class_2246.field_16328.method_9564());
        level.method_8501(pipeIn, ModPipeBlocks.PIPE.method_9564());
        level.method_8501(pipeOut, ModPipeBlocks.PIPE.method_9564());
        level.method_8501(barrelDst, class_2246.field_16328.method_9564());

        // Indices: 0 generator, 4 electric furnace, 7 macerator, 8 source barrel, 9 and 10 pipes,
        // 11 destination barrel.
        st.blockPositions().addAll(List.of(gen, c1, hub, c2, efurnace, c3, c4, mac,
                barrelSrc, pipeIn, pipeOut, barrelDst));
        placeTestLabel(sx, "Factory Floor", "Gen+2Macs+Pipes");
    }

    // ══════════════════════════════════════════════════════════════════
    //  Test Setup
    // ══════════════════════════════════════════════════════════════════

    private static void setupTest(int testId) {
        // Fetched by index, so this needs a built facility and an id from 0 to 15. Each case
        // stores items, fuel or energy and chooses how long to wait before checkTest runs.
        StationInfo st = STATIONS.get(testId);
        int waitTicks;

        switch (testId) {
            case 0 -> { setupChestFill(st, 36); waitTicks = SHORT_WAIT; }
            case 1 -> { setupChestFill(st, 45); waitTicks = SHORT_WAIT; }
            case 2 -> { setupChestFill(st, 54); waitTicks = SHORT_WAIT; }
            case 3 -> { setupDigitalDeposit(st); waitTicks = SHORT_WAIT; }
            case 4 -> { setupGeneratorFuel(st, 0); waitTicks = SHORT_WAIT; }
            case 5 -> { setupCableDelivery(st); waitTicks = SHORT_WAIT; }
            case 6 -> { setupWirelessBridge(st); waitTicks = SHORT_WAIT; }
            case 7 -> { setupEnergyGrid(st); waitTicks = SHORT_WAIT; }
            case 8 -> { setupMacerator(st); waitTicks = LONG_WAIT; }
            case 9 -> { setupCompressor(st); waitTicks = LONG_WAIT; }
            case 10 -> { setupElectricFurnace(st); waitTicks = LONG_WAIT; }
            case 11 -> { setupPipeIntoMachine(st); waitTicks = LONG_WAIT; }
            case 12 -> { setupMachineOutputPipe(st); waitTicks = SHORT_WAIT; }
            // The two full-line tests get 100 ticks more than LONG_WAIT, 420 in all. In these
            // tests an item must pass from the source barrel through the machine to the
            // destination barrel while the generator supplies the power.
            case 13 -> { setupFullMaceratorLine(st); waitTicks = LONG_WAIT + 100; }
            case 14 -> { setupPipeToDigital(st); waitTicks = SHORT_WAIT; }
            case 15 -> { setupFactory(st); waitTicks = LONG_WAIT + 100; }
            default -> { return; }
        }

        // Queued only after setup, so the countdown always starts from a station that already
        // holds its items.
        PENDING.add(new PendingTest(testId, waitTicks));
    }

    private static void setupChestFill(StationInfo st, int slotCount) {
        // If the block entity here is not a MetalChestBlockEntity, nothing is placed and
        // checkChestFill later fails.
        class_2338 pos = st.blockPositions().getFirst();
        if (level.method_8321(pos) instanceof MetalChestBlockEntity chest) {
            class_1792[] items = {
                class_1802.field_8477, class_1802.field_8687, class_1802.field_8695, class_1802.field_8620,
                class_1802.field_27022, class_1802.field_8713, class_1802.field_8759, class_1802.field_8725,
                class_1802.field_27063, class_1802.field_8155, class_1802.field_22021, class_1802.field_8606,
                class_1802.field_8107, class_1802.field_8600, class_1802.field_8583, class_1802.field_20412,
                class_1802.field_8831, class_1802.field_8858, class_1802.field_8110, class_1802.field_8696,
                class_1802.field_8861, class_1802.field_8479, class_1802.field_8116, class_1802.field_8497,
                class_1802.field_8279, class_1802.field_8229, class_1802.field_8176, class_1802.field_8463,
                class_1802.field_8276, class_1802.field_8745, class_1802.field_8153, class_1802.field_8145,
                class_1802.field_8407, class_1802.field_8529, class_1802.field_8794, class_1802.field_8280,
                class_1802.field_8054, class_1802.field_8894, class_1802.field_8634, class_1802.field_8070,
                class_1802.field_8777, class_1802.field_8662, class_1802.field_8245, class_1802.field_8614,
                class_1802.field_8864, class_1802.field_8207, class_1802.field_20414, class_1802.field_38746,
                class_1802.field_8137, class_1802.field_8613, class_1802.field_8815, class_1802.field_8233,
                class_1802.field_8287, class_1802.field_8175
            };
            // The array holds 54 entries, so slotCount 36, 45 and 54 fill slots 0 to 35, 0 to 44
            // and 0 to 53 with one item each. Math.min keeps any larger count from reading past
            // the array.
            for (int i = 0; i < Math.min(slotCount, items.length); i++) {
                chest.method_5447(i, new class_1799(items[i], 1));
            }
        }
    }

    private static void setupDigitalDeposit(StationInfo st) {
        class_2338 pos = st.blockPositions().getFirst();
        if (level.method_8321(pos) instanceof DigitalChestBlockEntity dChest) {
            // Deposits into the chest's effective storage, the same storage checkDigitalDeposit
            // reads and resetStation empties.
            DigitalStorage storage = dChest.getEffectiveStorage();
            storage.depositItem(new class_1799(class_1802.field_8477, 64));
        }
    }

    /**
     * Puts 16 items into fuel slot 0 of the generator at the given index. If that position holds
     * no generator block entity, nothing happens.
     */
    private static void setupGeneratorFuel(StationInfo st, int blockIndex) {
        class_2338 pos = st.blockPositions().get(blockIndex);
        if (level.method_8321(pos) instanceof GeneratorBlockEntity gen) {
            gen.getFuelSlot().method_5447(0, new class_1799(class_1802.field_8713, 16));
        }
    }

    /**
     * Tests 5 to 7 only fuel the generator at index 0. The machines start unpowered, so any energy
     * their checks see has to arrive through cables or the wireless pair.
     */
    private static void setupCableDelivery(StationInfo st) {
        setupGeneratorFuel(st, 0);
    }

    private static void setupWirelessBridge(StationInfo st) {
        setupGeneratorFuel(st, 0);
    }

    private static void setupEnergyGrid(StationInfo st) {
        setupGeneratorFuel(st, 0);
    }

    /**
     * insertUnbounded adds the energy straight into the machine's store. Every machine-only test
     * starts with 6400.
     */
    private static void preEnergizeMachine(class_2338 pos, long energy) {
        if (level.method_8321(pos) instanceof PolyMachineBlockEntity machine) {
            machine.getEnergy().insertUnbounded(energy);
        }
    }

    /**
     * One item goes into input slot 0 on top of 6400 stored energy, so this test does not depend
     * on any generator.
     */
    private static void setupMacerator(StationInfo st) {
        class_2338 mac = st.blockPositions().getFirst();
        preEnergizeMachine(mac, 6400);
        if (level.method_8321(mac) instanceof PolyMachineBlockEntity machine) {
            machine.getInputInventory().method_5447(0, new class_1799(class_1802.field_8599, 1));
        }
    }

    private static void setupCompressor(StationInfo st) {
        class_2338 comp = st.blockPositions().getFirst();
        preEnergizeMachine(comp, 6400);
        if (level.method_8321(comp) instanceof PolyMachineBlockEntity machine) {
            machine.getInputInventory().method_5447(0, new class_1799(class_1802.field_8620, 1));
        }
    }

    private static void setupElectricFurnace(StationInfo st) {
        class_2338 ef = st.blockPositions().getFirst();
        preEnergizeMachine(ef, 6400);
        if (level.method_8321(ef) instanceof PolyMachineBlockEntity machine) {
            machine.getInputInventory().method_5447(0, new class_1799(class_1802.field_33400, 1));
        }
    }

    private static void setupPipeIntoMachine(StationInfo st) {
        class_2338 barrel = st.blockPositions().get(0);
        class_2338 pipe = st.blockPositions().get(1);
        class_2338 mac = st.blockPositions().get(2);

        preEnergizeMachine(mac, 6400);

        // Matched through the general inventory type, so whatever block entity sits at the barrel
        // position takes the item in slot 0.
        if (level.method_8321(barrel) instanceof class_1263 barrelInv) {
            barrelInv.method_5447(0, new class_1799(class_1802.field_8599, 1));
        }

        if (level.method_8321(pipe) instanceof PipeBlockEntity pbe) {
            // Only the pipe face toward the barrel is set to INPUT. Example: pipe at sx + 2 and
            // barrel at sx + 1 differ by -1 in x, and directionFrom returns the direction with
            // that offset. If the two are not adjacent, the result is null and the pipe keeps its
            // existing modes.
            class_2350 toBarrel = directionFrom(pipe, barrel);
            if (toBarrel != null) {
                pbe.setMode(toBarrel, PipeMode.INPUT);
            }
        }
    }

    private static void setupMachineOutputPipe(StationInfo st) {
        class_2338 mac = st.blockPositions().get(0);
        class_2338 pipe = st.blockPositions().get(1);
        class_2338 barrel = st.blockPositions().get(2);

        if (level.method_8321(mac) instanceof PolyMachineBlockEntity machine) {
            // 16 items go straight into output slot 0, so this test needs no energy and no
            // processing, only the pipe pulling them out.
            machine.getOutputInventory().method_5447(0, new class_1799(ModPolyTechItems.IRON_DUST, 16));
        }

        if (level.method_8321(pipe) instanceof PipeBlockEntity pbe) {
            // The pipe face toward the machine is set to INPUT, the same mode the barrel-facing
            // face gets in tests 11, 13 and 14.
            class_2350 toMac = directionFrom(pipe, mac);
            if (toMac != null) {
                pbe.setMode(toMac, PipeMode.INPUT);
            }
        }
    }

    private static void setupFullMaceratorLine(StationInfo st) {
        class_2338 gen = st.blockPositions().get(0);
        class_2338 mac = st.blockPositions().get(3);
        class_2338 barrelSrc = st.blockPositions().get(4);
        class_2338 pipeIn = st.blockPositions().get(5);
        class_2338 pipeOut = st.blockPositions().get(6);

        // Unlike setupMacerator, no energy is inserted here, so the macerator runs only on power
        // from the generator's 16 fuel items.
        if (level.method_8321(gen) instanceof GeneratorBlockEntity g) {
            g.getFuelSlot().method_5447(0, new class_1799(class_1802.field_8713, 16));
        }

        if (level.method_8321(barrelSrc) instanceof class_1263 barrelInv) {
            barrelInv.method_5447(0, new class_1799(class_1802.field_8599, 1));
        }

        if (level.method_8321(pipeIn) instanceof PipeBlockEntity pbe) {
            class_2350 toBarrel = directionFrom(pipeIn, barrelSrc);
            if (toBarrel != null) pbe.setMode(toBarrel, PipeMode.INPUT);
        }

        if (level.method_8321(pipeOut) instanceof PipeBlockEntity pbe) {
            class_2350 toMac = directionFrom(pipeOut, mac);
            if (toMac != null) pbe.setMode(toMac, PipeMode.INPUT);
        }

        if (level.method_8321(mac) instanceof PolyMachineBlockEntity machine) {
            // The machine's face toward pipeIn is set to INPUT and its face toward pipeOut to
            // OUTPUT. Each pipe sets its face toward its own source to INPUT.
            class_2350 toInput = directionFrom(mac, pipeIn);
            class_2350 toOutput = directionFrom(mac, pipeOut);
            if (toInput != null) machine.setMode(toInput, PipeMode.INPUT);
            if (toOutput != null) machine.setMode(toOutput, PipeMode.OUTPUT);
        }
    }

    private static void setupPipeToDigital(StationInfo st) {
        class_2338 barrel = st.blockPositions().get(0);
        class_2338 pipe = st.blockPositions().get(1);

        if (level.method_8321(barrel) instanceof class_1263 barrelInv) {
            // 32 items go into the barrel. checkDigitalChestHasItems passes once any entry reaches
            // the chest's storage.
            barrelInv.method_5447(0, new class_1799(class_1802.field_8687, 32));
        }

        if (level.method_8321(pipe) instanceof PipeBlockEntity pbe) {
            class_2350 toBarrel = directionFrom(pipe, barrel);
            if (toBarrel != null) pbe.setMode(toBarrel, PipeMode.INPUT);
        }
    }

    private static void setupFactory(StationInfo st) {
        // Wired the same way as the full macerator line, but with 32 fuel items and indices
        // shifted by the furnace branch. The electric furnace at index 4 gets no input, and
        // checkTest reads only the destination barrel at index 11.
        class_2338 gen = st.blockPositions().get(0);
        class_2338 mac = st.blockPositions().get(7);
        class_2338 barrelSrc = st.blockPositions().get(8);
        class_2338 pipeIn = st.blockPositions().get(9);
        class_2338 pipeOut = st.blockPositions().get(10);

        if (level.method_8321(gen) instanceof GeneratorBlockEntity g) {
            g.getFuelSlot().method_5447(0, new class_1799(class_1802.field_8713, 32));
        }

        if (level.method_8321(barrelSrc) instanceof class_1263 barrelInv) {
            barrelInv.method_5447(0, new class_1799(class_1802.field_8599, 1));
        }

        if (level.method_8321(pipeIn) instanceof PipeBlockEntity pbe) {
            class_2350 toBarrel = directionFrom(pipeIn, barrelSrc);
            if (toBarrel != null) pbe.setMode(toBarrel, PipeMode.INPUT);
        }

        if (level.method_8321(pipeOut) instanceof PipeBlockEntity pbe) {
            class_2350 toMac = directionFrom(pipeOut, mac);
            if (toMac != null) pbe.setMode(toMac, PipeMode.INPUT);
        }

        if (level.method_8321(mac) instanceof PolyMachineBlockEntity machine) {
            class_2350 toInput = directionFrom(mac, pipeIn);
            class_2350 toOutput = directionFrom(mac, pipeOut);
            if (toInput != null) machine.setMode(toInput, PipeMode.INPUT);
            if (toOutput != null) machine.setMode(toOutput, PipeMode.OUTPUT);
        }
    }

    // ══════════════════════════════════════════════════════════════════
    //  Test Checking
    // ══════════════════════════════════════════════════════════════════

    private static boolean checkTest(int testId) {
        // Called from tickPending when a countdown ends. Each case reads blocks by the indices
        // fixed by that test's buildTest method.
        StationInfo st = STATIONS.get(testId);
        return switch (testId) {
            case 0 -> checkChestFill(st, 36);
            case 1 -> checkChestFill(st, 45);
            case 2 -> checkChestFill(st, 54);
            case 3 -> checkDigitalDeposit(st);
            case 4 -> checkGeneratorEnergy(st, 0);
            // Index 4 in test 5 and index 5 in test 6 are the macerators at the end of each line.
            // The check only needs stored energy above 0.
            case 5 -> checkMachineHasEnergy(st, 4);
            case 6 -> checkMachineHasEnergy(st, 5);
            case 7 -> checkGridEnergy(st);
            case 8 -> checkMachineOutput(st, 0);
            case 9 -> checkMachineOutput(st, 0);
            case 10 -> checkMachineOutput(st, 0);
            // The ore starts in the barrel, so only a processed output shows it went through the pipe.
            case 11 -> level.method_8321(st.blockPositions().get(2)) instanceof PolyMachineBlockEntity mac
                    && !mac.getOutputInventory().method_5438(0).method_7960();
            case 12 -> checkBarrelHasItems(st, 2);
            case 13 -> checkBarrelHasItems(st, 7);
            case 14 -> checkDigitalChestHasItems(st, 2);
            case 15 -> checkBarrelHasItems(st, 11);
            default -> false;
        };
    }

    /**
     * Counts non-empty slots across the whole chest, so at least 36 filled slots pass test 0. A
     * different block entity at the position fails.
     */
    private static boolean checkChestFill(StationInfo st, int expectedSlots) {
        class_2338 pos = st.blockPositions().getFirst();
        if (level.method_8321(pos) instanceof MetalChestBlockEntity chest) {
            int filled = 0;
            for (int i = 0; i < chest.method_5439(); i++) {
                if (!chest.method_5438(i).method_7960()) filled++;
            }
            return filled >= expectedSlots;
        }
        return false;
    }

    /**
     * Passes when any stored entry matches the deposited item type with a count of at least 64. An
     * empty storage fails.
     */
    private static boolean checkDigitalDeposit(StationInfo st) {
        class_2338 pos = st.blockPositions().getFirst();
        if (level.method_8321(pos) instanceof DigitalChestBlockEntity dChest) {
            DigitalStorage storage = dChest.getEffectiveStorage();
            for (StoredItemEntry entry : storage.getItems()) {
                if (entry.getTemplate().method_31574(class_1802.field_8477) && entry.getCount() >= 64) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Either stored energy above 0 or a burn in progress passes, so energy need not stay in the
     * generator as long as it is still burning.
     */
    private static boolean checkGeneratorEnergy(StationInfo st, int blockIndex) {
        class_2338 pos = st.blockPositions().get(blockIndex);
        if (level.method_8321(pos) instanceof GeneratorBlockEntity gen) {
            return gen.getEnergy().getStored() > 0 || gen.isBurning();
        }
        return false;
    }

    private static boolean checkMachineHasEnergy(StationInfo st, int blockIndex) {
        class_2338 pos = st.blockPositions().get(blockIndex);
        if (level.method_8321(pos) instanceof PolyMachineBlockEntity machine) {
            return machine.getEnergy().getStored() > 0;
        }
        return false;
    }

    private static boolean checkGridEnergy(StationInfo st) {
        return checkMachineHasEnergy(st, 4) && checkMachineHasEnergy(st, 7);
    }

    /**
     * Passes if output slot 0 holds anything or input slot 0 is empty. Example: right after
     * setupMacerator, input holds 1 item and output is empty, which fails. Once that item is
     * consumed, the empty input alone is enough to pass.
     */
    private static boolean checkMachineOutput(StationInfo st, int blockIndex) {
        class_2338 pos = st.blockPositions().get(blockIndex);
        if (level.method_8321(pos) instanceof PolyMachineBlockEntity machine) {
            return !machine.getOutputInventory().method_5438(0).method_7960()
                    || machine.getInputInventory().method_5438(0).method_7960();
        }
        return false;
    }

    /**
     * Scans every slot and returns on the first non-empty one. An empty barrel, or a position
     * without an inventory, fails.
     */
    private static boolean checkBarrelHasItems(StationInfo st, int blockIndex) {
        class_2338 pos = st.blockPositions().get(blockIndex);
        if (level.method_8321(pos) instanceof class_1263 inv) {
            for (int i = 0; i < inv.method_5439(); i++) {
                if (!inv.method_5438(i).method_7960()) return true;
            }
        }
        return false;
    }

    /**
     * Any entry in the chest's storage passes, whatever its item or count.
     */
    private static boolean checkDigitalChestHasItems(StationInfo st, int blockIndex) {
        class_2338 pos = st.blockPositions().get(blockIndex);
        if (level.method_8321(pos) instanceof DigitalChestBlockEntity dChest) {
            return !dChest.getEffectiveStorage().getItems().isEmpty();
        }
        return false;
    }

    // ══════════════════════════════════════════════════════════════════
    //  Lamp Control
    // ══════════════════════════════════════════════════════════════════

    private static void setLamp(int testId, boolean lit) {
        // Ids beyond the built stations are ignored.
        if (testId >= STATIONS.size()) return;
        StationInfo st = STATIONS.get(testId);
        // A pass swaps powerPos to a different block. A fail writes back the wall block, and
        // resetStation uses the same path to turn the lamp off.
        if (lit) {
            level.method_8501(st.powerPos(), class_2246.field_10002.method_9564());
        } else {
            level.method_8501(st.powerPos(), class_2246.field_10056.method_9564());
        }
    }

    // ══════════════════════════════════════════════════════════════════
    //  Reset
    // ══════════════════════════════════════════════════════════════════

    private static void resetStation(int testId) {
        if (testId >= STATIONS.size()) return;
        StationInfo st = STATIONS.get(testId);
        setLamp(testId, false);

        // The four type checks are independent, so a block entity matching more than one of these
        // types goes through every matching step.
        for (class_2338 pos : st.blockPositions()) {
            if (level.method_8321(pos) instanceof class_1263 inv) {
                inv.method_5448();
            }

            if (level.method_8321(pos) instanceof DigitalChestBlockEntity dChest) {
                DigitalStorage storage = dChest.getEffectiveStorage();
                // Iterates over a copy, so withdrawals cannot disturb a loop over the live list.
                // Each entry's count is capped at Integer.MAX_VALUE before the cast to int.
                for (StoredItemEntry entry : new ArrayList<>(storage.getItems())) {
                    storage.withdrawByTemplate(entry.getTemplate(), (int) Math.min(entry.getCount(), Integer.MAX_VALUE));
                }
            }

            if (level.method_8321(pos) instanceof GeneratorBlockEntity gen) {
                gen.resetToLV();
            }

            if (level.method_8321(pos) instanceof PolyMachineBlockEntity machine) {
                machine.resetToBaseTier();
            }
        }

        // Removes this station's pending countdown, so an old run cannot report on the freshly
        // reset station.
        PENDING.removeIf(pt -> pt.testId() == testId);
    }

    /**
     * Goes through STATIONS in id order. Each resetStation call also cancels that station's
     * pending countdown.
     */
    private static void resetAllStations() {
        for (StationInfo st : STATIONS) {
            resetStation(st.testId());
        }
    }

    // ══════════════════════════════════════════════════════════════════
    //  Sign Helper
    // ══════════════════════════════════════════════════════════════════

    private static void placeWallSign(class_2338 pos, String line1, String line2,
                                      String line3, String line4) {
        // Every sign is given the same facing value. Each one sits one z step in front of the
        // block it hangs on: z 2 on the wall at z 3, or z 4 on a label backing at z 5.
        level.method_8501(pos, class_2246.field_10187.method_9564()
                .method_11657(class_2551.field_11726, class_2350.field_11043));

        // Text is written only if the placed block produced a sign block entity. Lines go in order
        // 0 to 3, and the block entity is marked changed afterwards.
        if (level.method_8321(pos) instanceof class_2625 sign) {
            var text = sign.method_49853()
                    .method_49857(0, class_2561.method_43470(line1))
                    .method_49857(1, class_2561.method_43470(line2))
                    .method_49857(2, class_2561.method_43470(line3))
                    .method_49857(3, class_2561.method_43470(line4))
                    .method_49867(true);
            sign.method_49840(text, true);
            sign.method_5431();
        }
    }

    private static void placeTestLabel(int sx, String line1, String line2) {
        // The label sign is at x sx + 2, height 1, z 4, with its backing one step further at z 5.
        // It stands above the test-block layer, which is one level lower.
        class_2338 signPos = origin.method_10069(sx + 2, 1, 4);
        level.method_8501(origin.method_10069(sx + 2, 1, 5), class_2246.field_10056.method_9564());
        placeWallSign(signPos, "", line1, line2, "");
    }

    // ══════════════════════════════════════════════════════════════════
    //  Utility
    // ══════════════════════════════════════════════════════════════════

    private static class_2350 directionFrom(class_2338 pos, class_2338 target) {
        // Example: target (sx + 1, 0, 6) minus pos (sx + 2, 0, 6) gives (-1, 0, 0). The loop
        // returns the direction whose three offset components equal that difference.
        class_2338 diff = target.method_10059(pos);
        for (class_2350 dir : class_2350.values()) {
            if (dir.method_10148() == diff.method_10263() && dir.method_10164() == diff.method_10264()
                    && dir.method_10165() == diff.method_10260()) {
                return dir;
            }
        }
        // Returns null when the two positions are not face-adjacent, for example when they are two
        // apart or only diagonal. Every caller skips setMode in that case.
        return null;
    }

    /**
     * Forgets all positions, stations, countdowns and the world reference. Blocks stay in the
     * world, but their buttons do nothing until the next build.
     */
    private static void clearAll() {
        BUTTON_TO_TEST.clear();
        RESET_BUTTONS.clear();
        STATIONS.clear();
        PENDING.clear();
        origin = null;
        level = null;
    }
}
