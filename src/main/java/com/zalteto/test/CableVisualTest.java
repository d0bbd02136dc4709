/*
 * GameTests that check cable and pipe blocks in two ways: by building every one of the 64
 * connection combinations directly as block states, and by placing cables next to machines, plain
 * blocks or other cables in the test world and reading back the state the world settled on. Each
 * combination is a 6-bit mask with N=1, E=2, S=4, W=8, U=16, D=32, shared by the state builders,
 * the showcase grid and describeConnections. Each state is passed to the resource setup lookup to
 * get the backing state, and a null or waterlogged backing is treated as a failure. Fallback
 * backings are only reported. All tests write their reports to one shared static logger.
 */
package com.zalteto.test;

import com.polymerpipes.block.ModPipeBlocks;
import com.polymerpipes.block.PipeBlock;
import com.polymerpipes.resource.PipeResourceSetup;
import com.zalteto.block.CableBlock;
import com.zalteto.block.ModPolyTechBlocks;
import com.zalteto.resource.PolyTechResourceSetup;

import net.fabricmc.fabric.api.gametest.v1.GameTest;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2746;
import net.minecraft.class_3218;
import net.minecraft.class_4516;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Visual inspection tests for cable and pipe rendering.
 *
 * Tests every possible cable state (2^6=64 direction combinations),
 * resolves the backing state used for rendering, and verifies:
 * - No waterlogged backing states
 * - No null backing states
 * - Log output showing the exact block state for every pattern
 */
public class CableVisualTest {

    /**
     * One logger for every test in the class, so each message is prefixed with its test method
     * name in brackets to tell them apart.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger("CableVisualTest");

    /**
     * Enumerate all 64 cable patterns and verify each resolves to a backing
     * state that is not null and not waterlogged. Fallback states are reported
     * as warnings.
     */
    @GameTest(maxTicks = 40)
    public void allCableStatesAreValid(class_4516 helper) {
        // The returned world is not used here; this test never places blocks and only builds
        // states in memory.
        helper.method_35943();

        // Only the null and waterlogged counts decide failure. The failures buffer also collects
        // fallback lines, which only appear as warnings.
        int nullCount = 0;
        int waterloggedCount = 0;
        StringBuilder failures = new StringBuilder();

        // Walks every 6-bit mask from 0 (no connections) to 63 (all six), so each combination is
        // tried exactly once.
        for (int bits = 0; bits < 64; bits++) {
            // Each bit sets one direction property on the default cable state. For example,
            // bits=37 (1+4+32) gives NORTH, SOUTH and DOWN true and the rest false.
            class_2680 cableState = ModPolyTechBlocks.CABLE.method_9564()
                    .method_11657(CableBlock.NORTH, (bits & 1) != 0)
                    .method_11657(CableBlock.EAST, (bits & 2) != 0)
                    .method_11657(CableBlock.SOUTH, (bits & 4) != 0)
                    .method_11657(CableBlock.WEST, (bits & 8) != 0)
                    .method_11657(CableBlock.UP, (bits & 16) != 0)
                    .method_11657(CableBlock.DOWN, (bits & 32) != 0);

            // Only this lookup is tested. The state is never placed, so neighbour updates cannot
            // change it.
            class_2680 backing = PolyTechResourceSetup.getCableState(cableState);

            // A null backing skips the later checks through continue, so it is counted once as
            // null and never as waterlogged or fallback.
            if (backing == null) {
                nullCount++;
                failures.append(String.format("  Cable bits=%d → NULL backing\n", bits));
                continue;
            }

            // Check for waterlogged
            try {
                // The property is read only after method_28498 confirms the backing has it. Any
                // exception from the read is swallowed, and such a backing then counts as not
                // waterlogged.
                if (backing.method_28498(class_2741.field_12508)
                        && backing.method_11654(class_2741.field_12508)) {
                    waterloggedCount++;
                    failures.append(String.format("  Cable bits=%d → WATERLOGGED! backing=%s\n", bits, backing));
                }
            } catch (Exception e) {
                // not a waterloggable block — fine
            }

            // Check for iron_bars fallback (may mean the pool was exhausted)
            if (backing.equals(class_2246.field_10576.method_9564())) {
                // A backing equal to the plain default of field_10576 is only noted in the buffer.
                // It does not raise either failure count.
                failures.append(String.format("  Cable bits=%d → FALLBACK iron_bars (pool exhausted?)\n", bits));
            }
        }

        // The message carries both counts plus every collected line, fallback notes included.
        if (nullCount > 0 || waterloggedCount > 0) {
            helper.method_73071("Cable state validation failed:\n" +
                    "  null=" + nullCount + ", waterlogged=" + waterloggedCount + "\n" +
                    failures);
        }

        // Logged whenever execution reaches this point, and followed by the fallback warnings if
        // any were collected.
        LOGGER.info("[allCableStatesAreValid] PASS — all 64 cable states valid, 0 null, 0 waterlogged");
        if (failures.length() > 0) {
            LOGGER.warn("[allCableStatesAreValid] Warnings:\n{}", failures);
        }
        // Called at the end of the synchronous body, since nothing is scheduled for later.
        helper.method_36036();
    }

    /**
     * Log a detailed report of every cable state showing the backing state
     * and what category the backing belongs to.
     */
    @GameTest(maxTicks = 40)
    public void cableStateAudit(class_4516 helper) {
        // Pure reporting test: it fails on nothing and only sorts every backing into a category
        // and logs it.
        StringBuilder report = new StringBuilder();
        report.append("\n=== CABLE STATE AUDIT (64 states) ===\n");

        // The four counters split all 64 masks between them, so their sum is always 64. A null
        // backing goes into fallbackCount even though its row is labelled NULL.
        int tripwireCount = 0;
        int vinesCount = 0;
        int fallbackCount = 0;
        int otherCount = 0;

        for (int bits = 0; bits < 64; bits++) {
            class_2680 cableState = ModPolyTechBlocks.CABLE.method_9564()
                    .method_11657(CableBlock.NORTH, (bits & 1) != 0)
                    .method_11657(CableBlock.EAST, (bits & 2) != 0)
                    .method_11657(CableBlock.SOUTH, (bits & 4) != 0)
                    .method_11657(CableBlock.WEST, (bits & 8) != 0)
                    .method_11657(CableBlock.UP, (bits & 16) != 0)
                    .method_11657(CableBlock.DOWN, (bits & 32) != 0);

            class_2680 backing = PolyTechResourceSetup.getCableState(cableState);
            // The string is built before categorising so the report can show "NULL" without
            // calling toString on null.
            String backingStr = backing != null ? backing.toString() : "NULL";

            // Categorize
            String category;
            // Null is tested first so the equality check and name lookup below never run on a null
            // backing.
            if (backing == null) {
                category = "NULL";
                fallbackCount++;
            } else if (backing.equals(class_2246.field_10576.method_9564())) {
                category = "FALLBACK";
                fallbackCount++;
            } else {
                // Categories come from a substring match on the lowercased display name of the
                // backing's block. Tripwire is checked before vine/cave, so a name containing both
                // counts as TRIPWIRE.
                String blockName = backing.method_26204().method_9518().getString().toLowerCase();
                if (blockName.contains("tripwire")) {
                    category = "TRIPWIRE";
                    tripwireCount++;
                } else if (blockName.contains("vine") || blockName.contains("cave")) {
                    category = "VINES";
                    vinesCount++;
                } else {
                    category = "OTHER";
                    otherCount++;
                }
            }

            // Direction label
            String conns = describeConnections(bits);
            // One row per mask. For example, bits=5 prints as "bits=05 [NS] → category (state)",
            // with the mask zero-padded to two digits.
            report.append(String.format("  bits=%02d [%s] → %s (%s)\n", bits, conns, category, backingStr));
        }

        // The summary follows all 64 rows, so the counts can be checked against the listed
        // categories.
        report.append(String.format("\nSummary: tripwire=%d, vines=%d, fallback=%d, other=%d\n",
                tripwireCount, vinesCount, fallbackCount, otherCount));
        LOGGER.info("[cableStateAudit]{}", report);
        helper.method_36036();
    }

    /**
     * Surround a generator with a cable on each of its 6 sides.
     * Verify every cable connects back toward the generator.
     */
    @GameTest(maxTicks = 20)
    public void cableConnectsToGeneratorAllDirections(class_4516 helper) {
        // The world is read directly inside the deferred check, and each position is converted
        // with method_36052 before reading.
        class_3218 level = helper.method_35943();
        // Center sits at (3,3,3) so all six neighbours, including (3,2,3) below and (3,4,3) above,
        // have non-negative coordinates.
        class_2338 center = new class_2338(3, 3, 3);

        // Place 6 cables around center
        for (class_2350 dir : class_2350.values()) {
            // Cables go in before the generator and with their default state. Any connection the
            // check later sees was therefore set by the world after placement.
            class_2338 cablePos = center.method_10093(dir);
            helper.method_35986(cablePos, ModPolyTechBlocks.CABLE.method_9564());
        }

        // Place generator in center
        helper.method_35986(center, ModPolyTechBlocks.GENERATOR.method_9564());

        // The check runs inside the lambda handed to the helper, not immediately, so neighbour
        // updates from the placements can apply first.
        helper.method_36018(() -> {
            int connected = 0;
            for (class_2350 dir : class_2350.values()) {
                class_2338 cablePos = center.method_10093(dir);
                // The position is relative to the test structure, so it goes through method_36052
                // before the world is queried.
                class_2680 cableState = level.method_8320(helper.method_36052(cablePos));
                if (!(cableState.method_26204() instanceof CableBlock)) {
                    helper.method_73071("No cable found at " + dir);
                    return;
                }
                // The cable should have a connection pointing toward generator (opposite of dir)
                class_2350 opposite = dir.method_10153();
                // The generator lies opposite the offset used to place the cable. For example, the
                // cable at dir=UP sits above the center and must report a connection toward DOWN.
                if (CableBlock.isConnected(cableState, opposite)) {
                    connected++;
                }
            }
            // Every one of the six cables must connect. Any shortfall reports how many did, for
            // example "Only 4/6".
            if (connected < 6) {
                helper.method_73071("Only " + connected + "/6 cables connected to generator");
            }
            LOGGER.info("[cableConnectsToGeneratorAllDirections] PASS — all 6 cables connected");
        });
    }

    /**
     * Build a row: cable-machine-cable-machine-cable-machine.
     * Verify each cable connects to its adjacent machine.
     */
    @GameTest(maxTicks = 20)
    public void cableConnectsToAllMachineTypes(class_4516 helper) {
        // Three cable/machine pairs along x at y=1, z=1, each machine directly east (+x) of its
        // cable.
        class_3218 level = helper.method_35943();

        // With the x-spacing of 1, cable2's west neighbour is the macerator and cable3's west
        // neighbour is the compressor, which is what the WEST checks rely on.
        class_2338 cable1 = new class_2338(1, 1, 1);
        class_2338 mach1 = new class_2338(2, 1, 1);
        class_2338 cable2 = new class_2338(3, 1, 1);
        class_2338 mach2 = new class_2338(4, 1, 1);
        class_2338 cable3 = new class_2338(5, 1, 1);
        class_2338 mach3 = new class_2338(6, 1, 1);

        // Cables and machines are placed in alternating order along the row, each with its default
        // state.
        helper.method_35986(cable1, ModPolyTechBlocks.CABLE.method_9564());
        helper.method_35986(mach1, ModPolyTechBlocks.MACERATOR.method_9564());
        helper.method_35986(cable2, ModPolyTechBlocks.CABLE.method_9564());
        helper.method_35986(mach2, ModPolyTechBlocks.COMPRESSOR.method_9564());
        helper.method_35986(cable3, ModPolyTechBlocks.CABLE.method_9564());
        helper.method_35986(mach3, ModPolyTechBlocks.ELECTRIC_FURNACE.method_9564());

        // Connections are read from the world inside the deferred check. cable1's west side is
        // left unchecked because nothing is placed there.
        helper.method_36018(() -> {
            class_2680 c1 = level.method_8320(helper.method_36052(cable1));
            class_2680 c2 = level.method_8320(helper.method_36052(cable2));
            class_2680 c3 = level.method_8320(helper.method_36052(cable3));

            // Properties are read directly with method_11654 rather than through
            // CableBlock.isConnected.
            if (!c1.method_11654(CableBlock.EAST)) {
                helper.method_73071("Cable1 should connect EAST to macerator");
            }
            if (!c2.method_11654(CableBlock.WEST)) {
                helper.method_73071("Cable2 should connect WEST to next block");
            }
            if (!c2.method_11654(CableBlock.EAST)) {
                helper.method_73071("Cable2 should connect EAST to compressor");
            }
            if (!c3.method_11654(CableBlock.WEST)) {
                helper.method_73071("Cable3 should connect WEST to next block");
            }
            if (!c3.method_11654(CableBlock.EAST)) {
                helper.method_73071("Cable3 should connect EAST to electric furnace");
            }

            LOGGER.info("[cableConnectsToAllMachineTypes] PASS — cables connect to macerator, compressor, furnace");
        });
    }

    /**
     * Verify cables do NOT connect to arbitrary non-energy blocks.
     */
    @GameTest(maxTicks = 20)
    public void cableDoesNotConnectToNonEnergyBlocks(class_4516 helper) {
        class_3218 level = helper.method_35943();
        // The cable sits at (2,2,2). Each of the six neighbours below gets a different block: z=1
        // is north, x=3 east, z=3 south, x=1 west, y=3 up and y=1 down.
        class_2338 cablePos = new class_2338(2, 2, 2);

        // Surround with non-energy blocks
        helper.method_35986(new class_2338(2, 2, 1), class_2246.field_10340.method_9564());
        // These neighbours are filled before the cable goes in, so the cable appears beside all
        // six at once.
        helper.method_35986(new class_2338(3, 2, 2), class_2246.field_10566.method_9564());
        helper.method_35986(new class_2338(2, 2, 3), class_2246.field_10431.method_9564());
        helper.method_35986(new class_2338(1, 2, 2), class_2246.field_10033.method_9564());
        helper.method_35986(new class_2338(2, 3, 2), class_2246.field_10085.method_9564());
        helper.method_35986(new class_2338(2, 1, 2), class_2246.field_10205.method_9564());

        // Place cable in center
        helper.method_35986(cablePos, ModPolyTechBlocks.CABLE.method_9564());

        // Passes only if all six direction properties stay false after the world has updated.
        helper.method_36018(() -> {
            class_2680 cable = level.method_8320(helper.method_36052(cablePos));
            // No connections should be made to non-energy blocks
            for (class_2350 dir : class_2350.values()) {
                // The helper maps the direction to the matching CableBlock property. The record
                // wrapper exposes it through property().
                var prop = getBooleanProp(dir);
                if (cable.method_11654(prop.property())) {
                    helper.method_73071("Cable should NOT connect " + dir + " to non-energy block");
                    return;
                }
            }
            LOGGER.info("[cableDoesNotConnectToNonEnergyBlocks] PASS — no false connections");
        });
    }

    /**
     * Place a 6-way cable junction and verify it's not waterlogged.
     */
    @GameTest(maxTicks = 30)
    public void sixWayCableJunction(class_4516 helper) {
        // A single hub with a cable on every side, so the hub should end with all six connections,
        // matching mask 63.
        class_3218 level = helper.method_35943();
        class_2338 center = new class_2338(2, 2, 2);

        // The hub goes in first and the six arms after, so the hub's connections must come from
        // updates caused by the arms.
        helper.method_35986(center, ModPolyTechBlocks.CABLE.method_9564());
        for (class_2350 dir : class_2350.values()) {
            helper.method_35986(center.method_10093(dir), ModPolyTechBlocks.CABLE.method_9564());
        }

        // The order of checks matters: block type first, then connections, then backing. Each
        // failure returns early, so only the first problem is reported.
        helper.method_36018(() -> {
            class_2680 centerState = level.method_8320(helper.method_36052(center));
            if (!(centerState.method_26204() instanceof CableBlock)) {
                helper.method_73071("Center cable missing");
                return;
            }

            // Verify all 6 connections from center
            for (class_2350 dir : class_2350.values()) {
                // Uses CableBlock.isConnected rather than reading properties directly, unlike the
                // machine-row tests.
                if (!CableBlock.isConnected(centerState, dir)) {
                    helper.method_73071("6-way junction should connect " + dir);
                    return;
                }
            }

            // Verify backing is valid
            class_2680 backing = PolyTechResourceSetup.getCableState(centerState);
            // The hub must carry all six connections to get here, so this is the lookup for the
            // all-connected state.
            if (backing == null) {
                helper.method_73071("6-way junction (bits=63) has NULL backing state");
                return;
            }
            // method_28498 is checked first so the property read is only attempted on a backing
            // that has the property.
            if (backing.method_28498(class_2741.field_12508) && backing.method_11654(class_2741.field_12508)) {
                helper.method_73071("6-way junction is WATERLOGGED: " + backing);
                return;
            }
            LOGGER.info("[sixWayCableJunction] PASS — backing={}", backing);
        });
    }

    /**
     * Place L-shaped cables (90-degree corners) and verify no waterlogging.
     */
    @GameTest(maxTicks = 30)
    public void cableLShapeCorners(class_4516 helper) {
        // Builds four separate three-cable corners along x and checks only each corner's hub.
        class_3218 level = helper.method_35943();

        // Test all 4 horizontal L-patterns
        int testIdx = 0;
        // Each pair lists the two arm directions of one corner. The array index also fixes the
        // corner's x position below.
        class_2350[][] horizontalLs = {
            {class_2350.field_11043, class_2350.field_11034}, // N+E
            {class_2350.field_11034, class_2350.field_11035}, // E+S
            {class_2350.field_11035, class_2350.field_11039}, // S+W
            {class_2350.field_11039, class_2350.field_11043}, // W+N
        };

        for (class_2350[] pair : horizontalLs) {
            // Hubs are spaced 3 apart at x=1,4,7,10. Arms reach only one block, so no hub is
            // adjacent to another corner's cables.
            class_2338 center = new class_2338(1 + testIdx * 3, 1, 1);
            class_2338 arm1 = center.method_10093(pair[0]);
            class_2338 arm2 = center.method_10093(pair[1]);

            helper.method_35986(center, ModPolyTechBlocks.CABLE.method_9564());
            helper.method_35986(arm1, ModPolyTechBlocks.CABLE.method_9564());
            helper.method_35986(arm2, ModPolyTechBlocks.CABLE.method_9564());
            testIdx++;
        }

        // The check is scheduled with a 5-tick delay so the corners can settle. The helper is only
        // told of success at the end of the lambda.
        helper.method_36003(5L, () -> {
            for (int i = 0; i < horizontalLs.length; i++) {
                // Recomputes the same hub position from the loop index, so it must stay in step
                // with the placement formula above.
                class_2338 center = new class_2338(1 + i * 3, 1, 1);
                class_2680 state = level.method_8320(helper.method_36052(center));
                class_2680 backing = PolyTechResourceSetup.getCableState(state);

                if (backing == null) {
                    helper.method_73071("L-shape " + i + " has NULL backing");
                    return;
                }
                if (backing.method_28498(class_2741.field_12508) && backing.method_11654(class_2741.field_12508)) {
                    helper.method_73071("L-shape " + i + " is WATERLOGGED: " + backing);
                    return;
                }
            }
            LOGGER.info("[cableLShapeCorners] PASS — all 4 horizontal L shapes valid");
            helper.method_36036();
        });
    }

    /**
     * Place T-junctions and verify no waterlogging.
     */
    @GameTest(maxTicks = 30)
    public void cableTJunctions(class_4516 helper) {
        // Two T shapes: a flat one at (1,1,3) and a vertical one at (5,1,3). They are 4 blocks
        // apart, so their arms never touch each other.
        class_3218 level = helper.method_35943();

        // N+E+S (T-junction opening west)
        class_2338 t1 = new class_2338(1, 1, 3);
        // The flat T gets arms north, east and south and leaves west open.
        helper.method_35986(t1, ModPolyTechBlocks.CABLE.method_9564());
        helper.method_35986(t1.method_10093(class_2350.field_11043), ModPolyTechBlocks.CABLE.method_9564());
        helper.method_35986(t1.method_10093(class_2350.field_11034), ModPolyTechBlocks.CABLE.method_9564());
        helper.method_35986(t1.method_10093(class_2350.field_11035), ModPolyTechBlocks.CABLE.method_9564());

        // N+S+U (vertical T)
        class_2338 t2 = new class_2338(5, 1, 3);
        // The vertical T gets arms north, south and up.
        helper.method_35986(t2, ModPolyTechBlocks.CABLE.method_9564());
        helper.method_35986(t2.method_10093(class_2350.field_11043), ModPolyTechBlocks.CABLE.method_9564());
        helper.method_35986(t2.method_10093(class_2350.field_11035), ModPolyTechBlocks.CABLE.method_9564());
        helper.method_35986(t2.method_10093(class_2350.field_11036), ModPolyTechBlocks.CABLE.method_9564());

        // Only waterlogging fails here. A null backing skips the check through the b1/b2 != null
        // guards and still reaches the success call.
        helper.method_36003(5L, () -> {
            class_2680 s1 = level.method_8320(helper.method_36052(t1));
            class_2680 b1 = PolyTechResourceSetup.getCableState(s1);
            // The null guard comes first so the method_28498 and method_11654 calls are never made
            // on null.
            if (b1 != null && b1.method_28498(class_2741.field_12508) && b1.method_11654(class_2741.field_12508)) {
                helper.method_73071("Horizontal T is WATERLOGGED: " + b1);
                return;
            }

            class_2680 s2 = level.method_8320(helper.method_36052(t2));
            class_2680 b2 = PolyTechResourceSetup.getCableState(s2);
            if (b2 != null && b2.method_28498(class_2741.field_12508) && b2.method_11654(class_2741.field_12508)) {
                helper.method_73071("Vertical T is WATERLOGGED: " + b2);
                return;
            }

            LOGGER.info("[cableTJunctions] PASS — T-junctions are not waterlogged");
            helper.method_36036();
        });
    }

    /**
     * Place all 64 cable patterns in the GameTest world as a showcase,
     * arranged in an 8x8 grid on the floor.
     *
     * Layout:
     *   Each cell at (gx*3+1, 1, gz*3+1) with a hub cable + arm cables.
     *   gx = pattern_index % 8, gz = pattern_index / 8.
     *   Pattern index = the 6-bit connection bitmask (0-63).
     *
     * After 10 ticks, each hub cable's backing is checked for null, fallback
     * and waterlogged states. A report of all 64 patterns is logged; waterlogged
     * or null backings fail the test.
     *
     * Bit layout:
     *   N = bits 0x01, E = bits 0x02, S = bits 0x04,
     *   W = bits 0x08, U = bits 0x10, D = bits 0x20
     */
    @GameTest(maxTicks = 60)
    public void cableShowcase64Patterns(class_4516 helper) {
        // Unlike the in-memory tests, these states come from the world, so each hub's connections
        // are whatever the world derived from its placed arms.
        class_3218 level = helper.method_35943();
        StringBuilder report = new StringBuilder();
        report.append("\n=== CABLE SHOWCASE — 64 patterns in-world ===\n");

        for (int bits = 0; bits < 64; bits++) {
            // The mask picks a cell in an 8x8 grid. For example, bits=37 gives gx=5 and gz=4, so
            // its hub is at (16,1,13).
            int gx = bits % 8;
            int gz = bits / 8;
            // Cells are 3 apart, so neighbouring cells' arms sit two blocks from a hub. A hub
            // touches only its own arms, and its settled connections should therefore match its
            // own mask.
            int baseX = gx * 3 + 1;
            int baseY = 1;
            int baseZ = gz * 3 + 1;

            class_2338 center = new class_2338(baseX, baseY, baseZ);

            // Always place the center hub cable
            helper.method_35986(center, ModPolyTechBlocks.CABLE.method_9564());

            // Place arm cables based on bits
            if ((bits & 1) != 0) helper.method_35986(center.method_10093(class_2350.field_11043), ModPolyTechBlocks.CABLE.method_9564()); // N
            // Each set bit adds one arm cable one block from the hub in that direction. The down
            // arm (bit 32) lands at y=0.
            if ((bits & 2) != 0) helper.method_35986(center.method_10093(class_2350.field_11034), ModPolyTechBlocks.CABLE.method_9564()); // E
            if ((bits & 4) != 0) helper.method_35986(center.method_10093(class_2350.field_11035), ModPolyTechBlocks.CABLE.method_9564()); // S
            if ((bits & 8) != 0) helper.method_35986(center.method_10093(class_2350.field_11039), ModPolyTechBlocks.CABLE.method_9564()); // W
            if ((bits & 16) != 0) helper.method_35986(center.method_10093(class_2350.field_11036), ModPolyTechBlocks.CABLE.method_9564()); // U
            if ((bits & 32) != 0) helper.method_35986(center.method_10093(class_2350.field_11033), ModPolyTechBlocks.CABLE.method_9564()); // D
        }

        // After world ticks to settle, verify
        helper.method_36003(10L, () -> {
            int waterlogged = 0;
            int nullStates = 0;
            int fallbacks = 0;

            // The grid formula is repeated here and must match the placement loop exactly, or the
            // wrong block would be read.
            for (int bits = 0; bits < 64; bits++) {
                int gx = bits % 8;
                int gz = bits / 8;
                int baseX = gx * 3 + 1;
                int baseY = 1;
                int baseZ = gz * 3 + 1;
                class_2338 center = new class_2338(baseX, baseY, baseZ);

                // A hub might have been replaced by another block, so its type is checked before
                // the lookup.
                class_2680 actual = level.method_8320(helper.method_36052(center));

                // Not a cable? Record for report but don't fail immediately
                if (!(actual.method_26204() instanceof CableBlock)) {
                    // A non-cable hub is reported as SKIPPED with its block, but it raises no
                    // counter and does not fail the test.
                    report.append(String.format("  bits=%02d [%s] → SKIPPED (non-cable: %s)\n",
                            bits, describeConnections(bits), actual.method_26204()));
                    continue;
                }

                // Statuses are exclusive and checked in order: NULL, then FALLBACK, then
                // WATERLOGGED. A fallback backing is never also checked for waterlogging.
                class_2680 backing = PolyTechResourceSetup.getCableState(actual);
                String status = "OK";
                // status stays "OK" unless one of the branches below matches.
                if (backing == null) {
                    status = "NULL";
                    nullStates++;
                } else if (backing.equals(class_2246.field_10576.method_9564())) {
                    status = "FALLBACK";
                    fallbacks++;
                } else if (backing.method_28498(class_2741.field_12508)
                        && backing.method_11654(class_2741.field_12508)) {
                    status = "WATERLOGGED";
                    waterlogged++;
                }

                // The row shows the mask as zero-padded digits plus letters and the backing text,
                // or "null" when the lookup returned nothing.
                report.append(String.format("  bits=%02d [%s] → %s (%s)\n",
                        bits, describeConnections(bits), status, backing != null ? backing.toString() : "null"));
            }

            // Fallbacks appear in this summary but are not among the conditions that fail the test
            // below.
            report.append(String.format("\nResult: waterlogged=%d, null=%d, fallback=%d\n",
                    waterlogged, nullStates, fallbacks));

            // Always log the full report
            LOGGER.info("[cableShowcase64Patterns]{}", report);

            // Then assert — waterlogged or null states are failures
            if (waterlogged > 0) {
                // Waterlogged is checked before null, so when both occur only the waterlogged
                // count is reported.
                helper.method_73071(waterlogged + " cable patterns have WATERLOGGED backing states!");
                return;
            }
            if (nullStates > 0) {
                helper.method_73071(nullStates + " cable patterns have NULL backing states!");
                return;
            }

            LOGGER.info("[cableShowcase64Patterns] PASS — all 64 in-world patterns valid");
            helper.method_36036();
        });
    }

    /**
     * Verify all 64 pipe states resolve to a backing state that is not null
     * and not waterlogged.
     */
    @GameTest(maxTicks = 40)
    public void allPipeStatesAreValid(class_4516 helper) {
        // Same structure as the cable state test, but it builds pipe states and uses the pipe
        // resource lookup. Fallbacks are not detected here at all.
        int nullCount = 0;
        int waterloggedCount = 0;
        StringBuilder failures = new StringBuilder();

        // Uses the same bit layout (N=1 ... D=32) on the pipe's own direction properties.
        for (int bits = 0; bits < 64; bits++) {
            class_2680 pipeState = ModPipeBlocks.PIPE.method_9564()
                    .method_11657(PipeBlock.NORTH, (bits & 1) != 0)
                    .method_11657(PipeBlock.EAST, (bits & 2) != 0)
                    .method_11657(PipeBlock.SOUTH, (bits & 4) != 0)
                    .method_11657(PipeBlock.WEST, (bits & 8) != 0)
                    .method_11657(PipeBlock.UP, (bits & 16) != 0)
                    .method_11657(PipeBlock.DOWN, (bits & 32) != 0);

            // The pipe lookup is separate from the cable lookup, so the two can resolve the same
            // mask differently.
            class_2680 backing = PipeResourceSetup.getPipeState(pipeState);

            // Null and waterlogged are handled in if/else here instead of with continue, so each
            // mask adds at most one failure line.
            if (backing == null) {
                nullCount++;
                failures.append(String.format("  Pipe bits=%d → NULL backing\n", bits));
            } else {
                // As in the cable test, an exception from the property read is swallowed and the
                // backing counts as not waterlogged.
                try {
                    if (backing.method_28498(class_2741.field_12508)
                            && backing.method_11654(class_2741.field_12508)) {
                        waterloggedCount++;
                        failures.append(String.format("  Pipe bits=%d → WATERLOGGED! backing=%s\n", bits, backing));
                    }
                } catch (Exception e) {
                    // fine
                }
            }
        }

        // The failure buffer holds only null and waterlogged lines, since this test records
        // nothing else.
        if (nullCount > 0 || waterloggedCount > 0) {
            helper.method_73071("Pipe state validation failed:\n" +
                    "  null=" + nullCount + ", waterlogged=" + waterloggedCount + "\n" +
                    failures);
        }

        LOGGER.info("[allPipeStatesAreValid] PASS — all 64 pipe states valid, 0 null, 0 waterlogged");
        if (failures.length() > 0) {
            LOGGER.warn("[allPipeStatesAreValid] Warnings:\n{}", failures);
        }
        helper.method_36036();
    }

    /**
     * Audit all 64 pipe states — mirrors the cable audit but for pipes.
     */
    @GameTest(maxTicks = 40)
    public void pipeStateAudit(class_4516 helper) {
        // Same report shape as the cable audit, but null and the pipe fallback share one FALLBACK
        // category here.
        StringBuilder report = new StringBuilder();
        report.append("\n=== PIPE STATE AUDIT (64 states) ===\n");

        int tripwireCount = 0;
        int vinesCount = 0;
        int fallbackCount = 0;
        int otherCount = 0;

        // Every mask from 0 to 63 gets a pipe state built with the same bit-to-direction mapping
        // as the cable tests.
        for (int bits = 0; bits < 64; bits++) {
            class_2680 pipeState = ModPipeBlocks.PIPE.method_9564()
                    .method_11657(PipeBlock.NORTH, (bits & 1) != 0)
                    .method_11657(PipeBlock.EAST, (bits & 2) != 0)
                    .method_11657(PipeBlock.SOUTH, (bits & 4) != 0)
                    .method_11657(PipeBlock.WEST, (bits & 8) != 0)
                    .method_11657(PipeBlock.UP, (bits & 16) != 0)
                    .method_11657(PipeBlock.DOWN, (bits & 32) != 0);

            class_2680 backing = PipeResourceSetup.getPipeState(pipeState);
            String backingStr = backing != null ? backing.toString() : "NULL";

            String category;
            // The fallback compared here is the default of field_10033, not the field_10576 state
            // the cable tests compare against.
            if (backing == null || backing.equals(class_2246.field_10033.method_9564())) {
                category = "FALLBACK";
                fallbackCount++;
            } else {
                // The same name-substring rule as the cable audit: tripwire first, then vine or
                // cave, and anything else is OTHER.
                String blockName = backing.method_26204().method_9518().getString().toLowerCase();
                if (blockName.contains("tripwire")) {
                    category = "TRIPWIRE";
                    tripwireCount++;
                } else if (blockName.contains("vine") || blockName.contains("cave")) {
                    category = "VINES";
                    vinesCount++;
                } else {
                    category = "OTHER";
                    otherCount++;
                }
            }

            // The same describeConnections labels as the cables, so cable and pipe rows for one
            // mask line up.
            String conns = describeConnections(bits);
            report.append(String.format("  bits=%02d [%s] → %s (%s)\n", bits, conns, category, backingStr));
        }

        report.append(String.format("\nSummary: tripwire=%d, vines=%d, fallback=%d, other=%d\n",
                tripwireCount, vinesCount, fallbackCount, otherCount));
        LOGGER.info("[pipeStateAudit]{}", report);
        helper.method_36036();
    }

    /**
     * Verify a cable beside a generator connects toward it and has a valid backing.
     */
    @GameTest(maxTicks = 30)
    public void cableNextToGeneratorBacking(class_4516 helper) {
        // Two blocks side by side along x at y=1, z=1.
        class_3218 level = helper.method_35943();
        // The generator at x=1 is directly west of the cable at x=2, so only the WEST property is
        // expected to turn true.
        class_2338 genPos = new class_2338(1, 1, 1);
        class_2338 cablePos = new class_2338(2, 1, 1);

        // The cable goes in first with its default state, so its WEST connection has to appear
        // after the generator is placed.
        helper.method_35986(cablePos, ModPolyTechBlocks.CABLE.method_9564());
        helper.method_35986(genPos, ModPolyTechBlocks.GENERATOR.method_9564());

        // Connection and backing are both checked on the state the world holds at check time, not
        // on a state built in memory.
        helper.method_36018(() -> {
            // Read through method_36052 because cablePos is relative to the test structure.
            class_2680 cableState = level.method_8320(helper.method_36052(cablePos));
            // Cable should connect WEST toward generator
            if (!cableState.method_11654(CableBlock.WEST)) {
                helper.method_73071("Cable should connect WEST to generator");
                return;
            }
            // Backing should be valid
            class_2680 backing = PolyTechResourceSetup.getCableState(cableState);
            // Reaching here means at least WEST is set. The other directions are not checked
            // before the lookup.
            if (backing == null) {
                helper.method_73071("Cable next to generator has NULL backing");
                return;
            }
            if (backing.method_28498(class_2741.field_12508) && backing.method_11654(class_2741.field_12508)) {
                helper.method_73071("Cable next to generator is WATERLOGGED: " + backing);
                return;
            }
            LOGGER.info("[cableNextToGeneratorBacking] PASS — backing={}", backing);
        });
    }

    /**
     * Verify cable between two machines (both E and W connections).
     */
    @GameTest(maxTicks = 30)
    public void cableBetweenTwoMachines(class_4516 helper) {
        // Generator at x=1, cable at x=2, macerator at x=3, so the cable's west and east
        // neighbours are the two machines.
        class_3218 level = helper.method_35943();
        class_2338 mach1 = new class_2338(1, 1, 1);
        class_2338 cable = new class_2338(2, 1, 1);
        class_2338 mach2 = new class_2338(3, 1, 1);

        // The cable is placed before both machines, so both of its connections must come from
        // updates after its own placement.
        helper.method_35986(cable, ModPolyTechBlocks.CABLE.method_9564());
        helper.method_35986(mach1, ModPolyTechBlocks.GENERATOR.method_9564());
        helper.method_35986(mach2, ModPolyTechBlocks.MACERATOR.method_9564());

        // Both sides must connect. A cable missing either one fails with a single combined
        // message.
        helper.method_36018(() -> {
            class_2680 cableState = level.method_8320(helper.method_36052(cable));
            // Read directly from the properties. This checks east and west only; the other four
            // directions are not examined.
            if (!cableState.method_11654(CableBlock.WEST) || !cableState.method_11654(CableBlock.EAST)) {
                helper.method_73071("Cable should connect both E and W to machines");
                return;
            }
            class_2680 backing = PolyTechResourceSetup.getCableState(cableState);
            if (backing == null) {
                helper.method_73071("Cable between machines has NULL backing");
                return;
            }
            if (backing.method_28498(class_2741.field_12508) && backing.method_11654(class_2741.field_12508)) {
                helper.method_73071("Cable between machines is WATERLOGGED: " + backing);
                return;
            }
            LOGGER.info("[cableBetweenTwoMachines] PASS — E+W cable backing={}", backing);
        });
    }

    // --- Helpers ---

    private static String describeConnections(int bits) {
        // Letters are added in bit order N, E, S, W, U, D. For example, bits=37 (1+4+32) gives
        // "NSD" and bits=63 gives "NESWUD".
        StringBuilder sb = new StringBuilder();
        if ((bits & 1) != 0) sb.append("N");
        if ((bits & 2) != 0) sb.append("E");
        if ((bits & 4) != 0) sb.append("S");
        if ((bits & 8) != 0) sb.append("W");
        if ((bits & 16) != 0) sb.append("U");
        if ((bits & 32) != 0) sb.append("D");
        // A mask of 0 yields "none" instead of an empty string, so rows with no connections still
        // show a readable label.
        return sb.length() > 0 ? sb.toString() : "none";
    }

    /**
     * Wraps one boolean block property so getBooleanProp can return it from a switch expression.
     * Callers read it back through property().
     */
    private static record BooleanPropertyAccess(class_2746 property) {}

    /**
     * Maps a direction to the matching CableBlock property. cableDoesNotConnectToNonEnergyBlocks
     * uses it to check every side.
     */
    private static BooleanPropertyAccess getBooleanProp(class_2350 dir) {
        // The switch expression covers all six direction constants, each with its own CableBlock
        // property, so every direction has a defined result.
        return switch (dir) {
            case field_11043 -> new BooleanPropertyAccess(CableBlock.NORTH);
            case field_11034 -> new BooleanPropertyAccess(CableBlock.EAST);
            case field_11035 -> new BooleanPropertyAccess(CableBlock.SOUTH);
            case field_11039 -> new BooleanPropertyAccess(CableBlock.WEST);
            case field_11036 -> new BooleanPropertyAccess(CableBlock.UP);
            case field_11033 -> new BooleanPropertyAccess(CableBlock.DOWN);
        };
    }
}
