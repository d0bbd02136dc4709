/*
 * In-world checks for the quarry machine. Each test places a generator, cable and quarry in a row,
 * and `setupPreparedQuarry` then pauses the quarry, assigns an area, clears that area, empties the
 * output and resets statistics. It runs a per-test `configure` callback, restarts work, fills the
 * energy buffer and unpauses. Later callbacks scheduled on the helper read the quarry's state, the
 * world blocks and the output inventory to decide pass or failure. Some tests call `serverTick` in
 * a loop inside one callback, so the quarry advances without waiting on the world.
 */
package com.zalteto.test;

import com.zalteto.block.ModPolyTechBlocks;
import com.zalteto.block.QuarryBlock;
import com.zalteto.blockentity.GeneratorBlockEntity;
import com.zalteto.blockentity.QuarryBlockEntity;
import com.zalteto.energy.EnergyTier;
import com.zalteto.quarry.area.QuarryArea;
import com.zalteto.quarry.machine.QuarryState;
import com.zalteto.quarry.runtime.MiningUpgradeKind;

import java.util.function.BiConsumer;
import java.util.function.Function;

import net.fabricmc.fabric.api.gametest.v1.GameTest;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_3218;
import net.minecraft.class_4516;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * In-world GameTests for the quarry.
 *
 * <p>These run server-side against real block entities with real inventories,
 * real block breaking, and real vanilla drops. Some tests drive the quarry
 * directly through {@code QuarryBlockEntity#serverTick()}.</p>
 */
public class QuarryGameTest {

    private static final Logger LOGGER = LoggerFactory.getLogger("QuarryGameTest");

    /**
     * The three positions share y=2 and z=3 and step x by one (1, 2, 3), so the cable touches both
     * the generator and the quarry. They are relative to the test structure and pass through
     * `method_36052` before any block entity lookup.
     */
    private static final class_2338 GENERATOR_POS = new class_2338(1, 2, 3);
    private static final class_2338 CABLE_POS = new class_2338(2, 2, 3);
    private static final class_2338 QUARRY_POS = new class_2338(3, 2, 3);

    /**
     * The quarry is never given an area here, so the null-area check only passes if the quarry
     * assigns one itself once it is placed.
     */
    @GameTest(maxTicks = 120)
    public void quarryReceivesEnergyFromPolyTechGrid(class_4516 helper) {
        setupPoweredQuarry(helper);

        helper.method_36018(() -> {
            QuarryBlockEntity quarry = getQuarry(helper);
            if (quarry.getEnergy().getStored() <= 0L) {
                helper.method_73071("Quarry should receive PolyTech grid energy");
            }
            if (quarry.getArea() == null) {
                helper.method_73071("Quarry should assign its default area on the server");
            }
            LOGGER.info("[quarryReceivesEnergyFromPolyTechGrid] PASS stored={} area={}",
                    quarry.getEnergy().getStored(), quarry.getArea().horizontalSummary());
        });
    }

    @GameTest(maxTicks = 200)
    public void quarryBuildsCornerAnchorsBeforeMiningInterior(class_4516 helper) {
        // The 13 by 13 factory makes the top edge long enough that `nonCornerPerimeter` is a
        // different block from any corner. Filling every output slot and seeding one stone leaves
        // the quarry a target it cannot store drops from, so only frame work can happen before the
        // check at 18L.
        setupPreparedQuarry(helper, QuarryGameTest::frameAnchorTestArea, (h, quarry) -> {
            QuarryArea area = requireArea(h, quarry);
            if (area == null) {
                return;
            }

            fillOutput(quarry, class_1802.field_20412);
            h.method_35943().method_8501(firstInterior(area), class_2246.field_10340.method_9564());
        });

        helper.method_36003(18L, () -> {
            QuarryBlockEntity quarry = getQuarry(helper);
            QuarryArea area = requireArea(helper, quarry);
            if (area == null) {
                return;
            }

            for (class_2338 corner : topCorners(area)) {
                if (!helper.method_35943().method_8320(corner).method_27852(ModPolyTechBlocks.QUARRY_FRAME)) {
                    helper.method_73071("Quarry should place corner anchors before mining"
                            + " state=" + quarry.getQuarryState()
                            + " frame=" + quarry.getFrameProgress() + "/" + quarry.getFrameTotal()
                            + " mined=" + quarry.getBlocksMined()
                            + " target=" + quarry.getCurrentTarget());
                }
            }
            // `clearQuarryArea` set this cell to `field_10124`, so anything here other than air
            // came from the quarry between the setup and this check.
            if (!helper.method_35943().method_8320(nonCornerPerimeter(area)).method_26215()) {
                helper.method_73071("Quarry should not build a full perimeter shell");
            }
            // A nonzero count means a block was broken even though every output slot already held
            // a full 64-item stack.
            if (quarry.getBreakOperations() != 0L) {
                helper.method_73071("Quarry should not mine while output is intentionally blocked");
            }

            helper.method_36036();
        });
    }

    @GameTest(maxTicks = 240)
    public void quarryMinesStoneIntoOutput(class_4516 helper) {
        // The setup steps of `setupPreparedQuarry` are repeated inline rather than called. This
        // lets the same callback seed blocks, tick the quarry 160 times and then inspect the
        // result without waiting on later world ticks.
        setupPoweredQuarry(helper);

        helper.method_36003(1L, () -> {
            QuarryBlockEntity quarry = getQuarry(helper);
            if (!quarry.isPaused()) {
                quarry.togglePaused();
            }
            quarry.setAssignedArea(focusedMiningTestArea(quarry));
            clearQuarryArea(helper, quarry);
            quarry.getOutputInventory().method_5448();
            quarry.resetWorkStatistics();
            QuarryArea area = requireArea(helper, quarry);
            if (area == null) {
                return;
            }
            // Seeds columns 0 to 4 of the interior, capped by the column count, not the centred
            // column that `firstInterior` picks.
            seedSolidSamples(helper.method_35943(), area, 5);
            quarry.restartWork();
            quarry.getEnergy().setStored(quarry.getEnergy().getCapacity());
            if (quarry.isPaused()) {
                quarry.togglePaused();
            }
            // Each loop pass calls `serverTick` once, on top of whatever ticks the world gives the
            // block entity.
            runQuarryTicks(quarry, 160);
            if (countOutput(quarry, class_1802.field_20412) <= 0) {
                helper.method_73071("Quarry should mine stone into cobblestone output"
                        + " state=" + quarry.getQuarryState()
                        + " mined=" + quarry.getBlocksMined()
                        + " breakOps=" + quarry.getBreakOperations()
                        + " target=" + quarry.getCurrentTarget()
                        + " validSolids=" + countValidSolidTargets(helper.method_35943(), quarry, area)
                        + " firstState=" + helper.method_35943().method_8320(firstInterior(area)).method_26204().method_9518().getString());
            }
            if (quarry.getBreakOperations() <= 0L) {
                helper.method_73071("Quarry should report server break operations");
            }
            helper.method_36036();
        });
    }

    @GameTest(maxTicks = 200)
    public void quarryClearsLiquidWhenEnabled(class_4516 helper) {
        // Liquid removal is not toggled, so this test depends on the value the quarry starts with
        // after placement.
        setupPreparedQuarry(helper, (h, quarry) -> {
            QuarryArea area = requireArea(h, quarry);
            if (area != null) {
                // The water sits at the bottom layer (`minY`) of the centred interior column.
                seedStableWater(h.method_35943(), liquidTarget(area));
            }
        });

        helper.method_36018(() -> {
            QuarryBlockEntity quarry = getQuarry(helper);
            QuarryArea area = requireArea(helper, quarry);
            if (area == null) {
                return;
            }
            if (!helper.method_35943().method_8320(liquidTarget(area)).method_26215()) {
                helper.method_73071("Quarry should clear interior liquids when enabled"
                        + " state=" + quarry.getQuarryState()
                        + " validFluids=" + countValidFluidTargets(helper.method_35943(), quarry, area)
                        + " firstState=" + helper.method_35943().method_8320(liquidTarget(area)).method_26204().method_9518().getString());
            }
        });
    }

    @GameTest(maxTicks = 200)
    public void quarrySkipsLiquidWhenDisabled(class_4516 helper) {
        // `focusedLiquidTestArea` builds exactly the same area as `focusedMiningTestArea`.
        setupPreparedQuarry(helper, QuarryGameTest::focusedLiquidTestArea, (h, quarry) -> {
            QuarryArea area = requireArea(h, quarry);
            if (area != null) {
                seedStableWater(h.method_35943(), liquidTarget(area));
            }
            // Called once, after the water is seeded and before `restartWork`, so the flag change
            // is in place when work restarts.
            quarry.toggleRemoveLiquids();
        });

        helper.method_36003(4L, () -> {
            QuarryBlockEntity quarry = getQuarry(helper);
            QuarryArea area = requireArea(helper, quarry);
            if (area == null) {
                return;
            }
            // The 120 direct ticks give the quarry ample chances to reach the water before the
            // block is checked.
            runQuarryTicks(quarry, 120);
            if (!helper.method_35943().method_8320(liquidTarget(area)).method_27852(class_2246.field_10382)) {
                helper.method_73071("Quarry should leave water alone when liquid removal is disabled"
                        + " state=" + quarry.getQuarryState()
                        + " removeLiquids=" + quarry.isRemoveLiquidsEnabled()
                        + " block=" + helper.method_35943().method_8320(liquidTarget(area)).method_26204().method_9518().getString()
                        + " target=" + quarry.getCurrentTarget());
            }
            helper.method_36036();
        });
    }

    @GameTest(maxTicks = 240)
    public void quarrySkipsAnchorsWhenFrameDisabled(class_4516 helper) {
        // `togglePlaceFrame` is called once from the post-placement default. The five seeded
        // columns give the quarry something to mine, so `getBlocksMined` can become nonzero
        // without any frame.
        setupPreparedQuarry(helper, QuarryGameTest::focusedMiningTestArea, (h, quarry) -> {
            quarry.togglePlaceFrame();
            QuarryArea area = requireArea(h, quarry);
            if (area != null) {
                seedSolidSamples(h.method_35943(), area, 5);
            }
        });

        helper.method_36018(() -> {
            QuarryBlockEntity quarry = getQuarry(helper);
            QuarryArea area = requireArea(helper, quarry);
            if (area == null) {
                return;
            }

            for (class_2338 corner : topCorners(area)) {
                if (helper.method_35943().method_8320(corner).method_27852(ModPolyTechBlocks.QUARRY_FRAME)) {
                    helper.method_73071("Frame-disabled quarry should not place anchors");
                }
            }
            if (quarry.getBlocksMined() <= 0L) {
                helper.method_73071("Frame-disabled quarry should still mine");
            }
        });
    }

    @GameTest(maxTicks = 320)
    public void quarryPausesWhenOutputFullAndResumes(class_4516 helper) {
        setupPreparedQuarry(helper, (h, quarry) -> {
            QuarryArea area = requireArea(h, quarry);
            if (area != null) {
                // The stone goes in before the output is filled, but order does not matter here
                // because `configure` runs after `clearQuarryArea`.
                h.method_35943().method_8501(firstInterior(area), class_2246.field_10340.method_9564());
            }
            fillOutput(quarry, class_1802.field_20412);
            // Slot 0 is replaced with a full stack of a different item. The same item is in every
            // other slot at 64, so no slot can take the mined drop.
            quarry.getOutputInventory().method_5447(0, new class_1799(class_1802.field_8797, 64));
        });

        helper.method_36003(80L, () -> {
            QuarryBlockEntity quarry = getQuarry(helper);
            if (!quarry.isOutputBlocked()) {
                helper.method_73071("Quarry should pause when its output buffer is full");
            }
            // Emptying slot 0 with `field_8037` after the blocked check is what lets the final
            // callback expect `field_20412` to land in slot 0.
            quarry.getOutputInventory().method_5447(0, class_1799.field_8037);
        });

        helper.method_36018(() -> {
            QuarryBlockEntity quarry = getQuarry(helper);
            class_1799 output = quarry.getOutputInventory().method_5438(0);
            if (output.method_7960() || !output.method_31574(class_1802.field_20412)) {
                helper.method_73071("Quarry should resume and insert drops after output space is freed");
            }
        });
    }

    @GameTest(maxTicks = 180)
    public void quarryPersistentTagStoresChassisAndPermanentUpgrades(class_4516 helper) {
        setupPoweredQuarry(helper);

        helper.method_36003(20L, () -> {
            QuarryBlockEntity quarry = getQuarry(helper);
            // Each upgrade is applied exactly once, so each stored level must read 1.
            quarry.upgradeTier(EnergyTier.EV);
            quarry.applyUpgrade(MiningUpgradeKind.EFFICIENCY);
            quarry.applyUpgrade(MiningUpgradeKind.SPEED);
            quarry.applyUpgrade(MiningUpgradeKind.FORTUNE);

            class_2487 tag = quarry.createPersistentItemTag();
            // The `orElse` defaults make a missing key fail: absent "Tier" reads as an empty
            // string, and absent levels read as 0.
            if (!"EV".equals(tag.method_10558("Tier").orElse(""))) {
                helper.method_73071("Persistent tag should store the quarry chassis tier");
            }
            if (tag.method_10550("EfficiencyLevel").orElse(0) != 1
                    || tag.method_10550("SpeedLevel").orElse(0) != 1
                    || tag.method_10550("FortuneLevel").orElse(0) != 1) {
                helper.method_73071("Persistent tag should store permanent upgrade levels");
            }
            helper.method_36036();
        });
    }

    @GameTest(maxTicks = 260)
    public void quarryReleasesChunkTicketsWhenFinished(class_4516 helper) {
        setupPreparedQuarry(helper, (h, quarry) -> {
            QuarryArea area = requireArea(h, quarry);
            if (area != null) {
                // The single stone is the only solid target in the cleared 7 by 7 area. Once it is
                // mined the quarry has nothing left and should reach `FINISHED`.
                h.method_35943().method_8501(firstInterior(area), class_2246.field_10340.method_9564());
            }
        });

        helper.method_36003(60L, () -> {
            QuarryBlockEntity quarry = getQuarry(helper);
            // Checked at 60L, while the single target is expected to still be in progress.
            if (quarry.getLoadedChunkCount() <= 0) {
                helper.method_73071("Active quarry should hold chunk tickets while working");
            }
        });

        helper.method_36018(() -> {
            QuarryBlockEntity quarry = getQuarry(helper);
            if (quarry.getQuarryState() != QuarryState.FINISHED) {
                helper.method_73071("Quarry should eventually finish after mining its only target");
            }
            if (quarry.getLoadedChunkCount() != 0) {
                helper.method_73071("Finished quarry should release its chunk tickets");
            }
        });
    }

    // ────────────────────────────────────────────────────────────────────────
    // Shared setup helpers
    // ────────────────────────────────────────────────────────────────────────

    private static void setupPoweredQuarry(class_4516 helper) {
        helper.method_35986(GENERATOR_POS, ModPolyTechBlocks.GENERATOR.method_9564());
        helper.method_35986(CABLE_POS, ModPolyTechBlocks.CABLE.method_9564());
        helper.method_35986(QUARRY_POS, ModPolyTechBlocks.QUARRY.method_9564());

        class_3218 level = helper.method_35943();
        // The block entity is read at the absolute position. A missing one is reported, and the
        // fuel step is skipped, so the quarry would have no powered generator.
        GeneratorBlockEntity generator = (GeneratorBlockEntity) level.method_8321(helper.method_36052(GENERATOR_POS));
        if (generator == null) {
            helper.method_73071("Generator block entity not created");
            return;
        }
        // Four `field_8797` go into index 0 of the generator's fuel slot, which is the only energy
        // source these tests set up.
        generator.getFuelSlot().method_5447(0, new class_1799(class_1802.field_8797, 4));
    }

    private static void setupPreparedQuarry(class_4516 helper, BiConsumer<class_4516, QuarryBlockEntity> configure) {
        // Tests that need no particular area get the 7 by 7 area from `compactTestArea`.
        setupPreparedQuarry(helper, QuarryGameTest::compactTestArea, configure);
    }

    private static void setupPreparedQuarry(class_4516 helper,
                                            Function<QuarryBlockEntity, QuarryArea> areaFactory,
                                            BiConsumer<class_4516, QuarryBlockEntity> configure) {
        setupPoweredQuarry(helper);
        // All setup runs in one callback at 1L, after `setupPoweredQuarry` has placed the blocks.
        helper.method_36003(1L, () -> {
            QuarryBlockEntity quarry = getQuarry(helper);
            // Toggling only when needed leaves the quarry paused whatever its starting state,
            // while the area is replaced and cleared.
            if (!quarry.isPaused()) {
                quarry.togglePaused();
            }
            quarry.setAssignedArea(areaFactory.apply(quarry));
            clearQuarryArea(helper, quarry);
            quarry.getOutputInventory().method_5448();
            quarry.resetWorkStatistics();
            // `configure` runs after the clear and the output reset, so the blocks and items it
            // places survive. It also runs before `restartWork`, so flag toggles are in effect
            // when work restarts.
            configure.accept(helper, quarry);
            quarry.restartWork();
            // The buffer is filled to capacity after the restart, so a test does not depend on how
            // much the generator has delivered yet.
            quarry.getEnergy().setStored(quarry.getEnergy().getCapacity());
            // Unpausing is conditional, mirroring the pause step, so the quarry always ends
            // unpaused.
            if (quarry.isPaused()) {
                quarry.togglePaused();
            }
        });
    }

    /**
     * The bounds are inclusive on all three axes, so every cell of the area, including the outer
     * ring and the top layer, is set to `field_10124`.
     */
    private static void clearQuarryArea(class_4516 helper, QuarryBlockEntity quarry) {
        QuarryArea area = requireArea(helper, quarry);
        if (area == null) {
            return;
        }

        class_3218 level = helper.method_35943();
        for (int x = area.minX(); x <= area.maxX(); x++) {
            for (int y = area.minY(); y <= area.maxY(); y++) {
                for (int z = area.minZ(); z <= area.maxZ(); z++) {
                    level.method_8501(new class_2338(x, y, z), class_2246.field_10124.method_9564());
                }
            }
        }
    }

    /**
     * The miss is reported but `null` is still returned, so every caller checks for `null` before
     * using the area.
     */
    private static QuarryArea requireArea(class_4516 helper, QuarryBlockEntity quarry) {
        QuarryArea area = quarry.getArea();
        if (area == null) {
            helper.method_73071("Quarry area not ready");
        }
        return area;
    }

    /**
     * Like `requireArea`, this reports a missing block entity and still returns `null`. The test
     * callbacks dereference the result directly.
     */
    private static QuarryBlockEntity getQuarry(class_4516 helper) {
        class_3218 level = helper.method_35943();
        QuarryBlockEntity quarry = (QuarryBlockEntity) level.method_8321(helper.method_36052(QUARRY_POS));
        if (quarry == null) {
            helper.method_73071("Quarry block entity not created");
        }
        return quarry;
    }

    private static class_2338 firstInterior(QuarryArea area) {
        // With a sample count of 1 this picks the middle interior column. For example, 9 columns
        // give index (9 - 1) / 2 = 4.
        return area.interiorColumnPosition(sampleStartIndex(area, 1));
    }

    private static class_2338 liquidTarget(QuarryArea area) {
        class_2338 column = firstInterior(area);
        // Keeps the column's x and z and drops to `area.minY()`, the lowest layer of that column.
        return new class_2338(column.method_10263(), area.minY(), column.method_10260());
    }

    /**
     * All four corners are taken at `maxY`, the layer the frame-anchor tests inspect.
     */
    private static class_2338[] topCorners(QuarryArea area) {
        return new class_2338[]{
                new class_2338(area.minX(), area.maxY(), area.minZ()),
                new class_2338(area.minX(), area.maxY(), area.maxZ()),
                new class_2338(area.maxX(), area.maxY(), area.minZ()),
                new class_2338(area.maxX(), area.maxY(), area.maxZ())
        };
    }

    private static class_2338 nonCornerPerimeter(QuarryArea area) {
        // The top edge one step along x from the `minX`/`minZ` corner. In an area wider than two
        // columns this is not a corner.
        return new class_2338(area.minX() + 1, area.maxY(), area.minZ());
    }

    /**
     * Overwrites every slot, whatever it held, with a full 64-item stack of `item`.
     */
    private static void fillOutput(QuarryBlockEntity quarry, class_1792 item) {
        for (int slot = 0; slot < quarry.getOutputInventory().method_5439(); slot++) {
            quarry.getOutputInventory().method_5447(slot, new class_1799(item, 64));
        }
    }

    /**
     * Adds up the counts of all slots matching `item`. Stacks of other items and empty slots are
     * ignored.
     */
    private static int countOutput(QuarryBlockEntity quarry, class_1792 item) {
        int total = 0;
        for (int slot = 0; slot < quarry.getOutputInventory().method_5439(); slot++) {
            class_1799 stack = quarry.getOutputInventory().method_5438(slot);
            if (stack.method_31574(item)) {
                total += stack.method_7947();
            }
        }
        return total;
    }

    /**
     * Walks the whole area inclusively and counts the cells the quarry's own `isValidSolidTarget`
     * accepts. It is used only in failure text.
     */
    private static int countValidSolidTargets(class_3218 level, QuarryBlockEntity quarry, QuarryArea area) {
        int total = 0;
        for (int x = area.minX(); x <= area.maxX(); x++) {
            for (int y = area.minY(); y <= area.maxY(); y++) {
                for (int z = area.minZ(); z <= area.maxZ(); z++) {
                    class_2338 pos = new class_2338(x, y, z);
                    if (quarry.isValidSolidTarget(level, pos, level.method_8320(pos))) {
                        total++;
                    }
                }
            }
        }
        return total;
    }

    /**
     * Same walk as `countValidSolidTargets`, but using `isValidFluidTarget`.
     */
    private static int countValidFluidTargets(class_3218 level, QuarryBlockEntity quarry, QuarryArea area) {
        int total = 0;
        for (int x = area.minX(); x <= area.maxX(); x++) {
            for (int y = area.minY(); y <= area.maxY(); y++) {
                for (int z = area.minZ(); z <= area.maxZ(); z++) {
                    class_2338 pos = new class_2338(x, y, z);
                    if (quarry.isValidFluidTarget(level, pos, level.method_8320(pos))) {
                        total++;
                    }
                }
            }
        }
        return total;
    }

    private static int sampleStartIndex(QuarryArea area, int sampleCount) {
        // Centres a run of `sampleCount` columns. For example, 9 columns and 3 samples give index
        // 3. `Math.max` keeps the index at 0 when samples outnumber columns, e.g. 1 column and 3
        // samples give -1 clamped to 0.
        return Math.max(0, (area.interiorColumnCount() - sampleCount) / 2);
    }

    private static QuarryArea compactTestArea(QuarryBlockEntity quarry) {
        // The first two arguments come from the quarry's position and its `FACING` property. The
        // last argument is three below the quarry's y.
        return QuarryArea.defaultFor(
                quarry.method_11016(),
                quarry.method_11010().method_11654(QuarryBlock.FACING),
                7,
                7,
                quarry.method_11016().method_10264() - 3
        );
    }

    private static QuarryArea frameAnchorTestArea(QuarryBlockEntity quarry) {
        // Same as `compactTestArea`, but passes 13 and 13.
        return QuarryArea.defaultFor(
                quarry.method_11016(),
                quarry.method_11010().method_11654(QuarryBlock.FACING),
                13,
                13,
                quarry.method_11016().method_10264() - 3
        );
    }

    private static QuarryArea focusedLiquidTestArea(QuarryBlockEntity quarry) {
        // Same as `compactTestArea`, but passes 3 and 3.
        return QuarryArea.defaultFor(
                quarry.method_11016(),
                quarry.method_11010().method_11654(QuarryBlock.FACING),
                3,
                3,
                quarry.method_11016().method_10264() - 3
        );
    }

    private static QuarryArea focusedMiningTestArea(QuarryBlockEntity quarry) {
        return QuarryArea.defaultFor(
                quarry.method_11016(),
                quarry.method_11010().method_11654(QuarryBlock.FACING),
                3,
                3,
                quarry.method_11016().method_10264() - 3
        );
    }

    private static void seedStableWater(class_3218 level, class_2338 target) {
        // Below and the four horizontal neighbours become `field_9987` before the water is placed.
        // The cell above is left as `clearQuarryArea` set it.
        level.method_8501(target.method_10074(), class_2246.field_9987.method_9564());
        level.method_8501(target.method_10095(), class_2246.field_9987.method_9564());
        level.method_8501(target.method_10072(), class_2246.field_9987.method_9564());
        level.method_8501(target.method_10078(), class_2246.field_9987.method_9564());
        level.method_8501(target.method_10067(), class_2246.field_9987.method_9564());
        level.method_8501(target, class_2246.field_10382.method_9564());
    }

    private static void seedSolidSamples(class_3218 level, QuarryArea area, int sampleCount) {
        // `Math.max` seeds at least one column even when `sampleCount` is 0 or negative, and
        // `Math.min` stops at the column count. For example, count 9 with 5 samples seeds indices
        // 0 to 4, while count 0 seeds nothing.
        int limit = Math.min(area.interiorColumnCount(), Math.max(1, sampleCount));
        for (int index = 0; index < limit; index++) {
            level.method_8501(area.interiorColumnPosition(index), class_2246.field_10340.method_9564());
        }
    }

    private static void runQuarryTicks(QuarryBlockEntity quarry, int ticks) {
        // The ticks run synchronously inside the calling callback, so `ticks` serverTick calls all
        // complete before the caller checks anything.
        for (int tick = 0; tick < ticks; tick++) {
            quarry.serverTick();
        }
    }
}
