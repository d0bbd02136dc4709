/*
 * Game tests that check the PolyTech chunk destroyer against a live test world: energy intake from
 * an adjacent generator, area assignment, corner-only frame anchors, mining during the frame
 * phase, the manual-start toggle, fluid cleanup and finishing, chunk-mode reset, item-tag
 * persistence, and Digital Chest channel linking and export rates. Each test first calls
 * setupPoweredDestroyer to place a fuelled generator, a cable and the destroyer in a row. Mining
 * tests use setupPreparedDestroyer, which on the next tick pauses the machine, assigns a test
 * area, clears it, runs a per-test world-seeding callback, then restarts and unpauses. Export
 * tests drive serverTick directly on a paused destroyer and inspect the shared per-color channels
 * held by LinkedDigitalStorage for the server, resetting the channel first so earlier contents do
 * not skew the counts.
 */
package com.zalteto.test;

import com.digitalchest.storage.ChestTier;
import com.digitalchest.storage.ColorChannel;
import com.digitalchest.storage.LinkedDigitalStorage;
import com.digitalchest.storage.StoredItemEntry;
import com.zalteto.block.ChunkDestroyerBlock;
import com.zalteto.block.ModPolyTechBlocks;
import com.zalteto.blockentity.ChunkDestroyerBlockEntity;
import com.zalteto.blockentity.GeneratorBlockEntity;
import com.zalteto.energy.EnergyTier;
import com.zalteto.quarry.area.QuarryArea;
import com.zalteto.quarry.machine.ChunkDestroyerState;
import com.zalteto.quarry.runtime.MiningUpgradeKind;

import java.util.function.BiConsumer;
import java.util.function.Function;

import net.fabricmc.fabric.api.gametest.v1.GameTest;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1767;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1934;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_3218;
import net.minecraft.class_3965;
import net.minecraft.class_4516;
import net.minecraft.class_7923;

/**
 * Every test shares the same three relative positions and looks the destroyer up again inside each
 * callback rather than caching it, so a check always sees the live block entity.
 */
public class ChunkDestroyerGameTest {
    /**
     * The three positions lie on one row along x at y 2, z 3, with the cable between the generator
     * and the destroyer; they are relative to the test structure and are turned into world
     * positions with method_36052.
     */
    private static final class_2338 GENERATOR_POS = new class_2338(1, 2, 3);
    private static final class_2338 CABLE_POS = new class_2338(2, 2, 3);
    private static final class_2338 DESTROYER_POS = new class_2338(3, 2, 3);

    /**
     * method_36018 retries its check until it passes without reporting a failure, so this passes
     * once energy has arrived over the cable, within the 160-tick limit.
     */
    @GameTest(maxTicks = 160)
    public void chunkDestroyerReceivesEnergyAndAssignsChunkArea(class_4516 helper) {
        setupPoweredDestroyer(helper);

        helper.method_36018(() -> {
            ChunkDestroyerBlockEntity be = getDestroyer(helper);
            if (be.getEnergy().getStored() <= 0L) {
                helper.method_73071("Chunk destroyer should receive PolyTech grid energy");
            }
            if (be.getArea() == null) {
                helper.method_73071("Chunk destroyer should assign a default chunk-aligned area");
            }
            // Reaching this check requires a non-null area; the area must also span more than one
            // chunk with the default size chosen at placement.
            if (be.getArea().coveredChunks() <= 1) {
                helper.method_73071("Chunk destroyer should cover multiple chunks at its base tier");
            }
        });
    }

    /**
     * Uses the 13 by 13 anchor area and fills every output slot with 64-count stacks before work
     * restarts, so the output has no free slot while the frame is being laid.
     */
    @GameTest(maxTicks = 240)
    public void chunkDestroyerUsesCornerAnchorsOnly(class_4516 helper) {
        setupPreparedDestroyer(helper, frameAnchorTestArea(), (ctx, be) -> {
            fillOutput(be, class_1802.field_20412);
            QuarryArea area = requireArea(ctx, be);
            if (area != null) {
                ctx.method_35943().method_8501(firstInterior(area), class_2246.field_10340.method_9564());
            }
        });

        helper.method_36003(18L, () -> {
            ChunkDestroyerBlockEntity be = getDestroyer(helper);
            QuarryArea area = requireArea(helper, be);
            if (area == null) return;

            // The frame total counts every perimeter column even though only the four top corners
            // get a physical block, so progress is tracked against the logical perimeter.
            if (be.getFrameTotal() != area.perimeterColumnCount()) {
                helper.method_73071("Chunk destroyer should track logical perimeter columns");
            }
            // Each of the four corners at maxY of the area must hold the
            // ModPolyTechBlocks.QUARRY_FRAME block.
            for (class_2338 corner : topCorners(area)) {
                if (!helper.method_35943().method_8320(corner).method_27852(ModPolyTechBlocks.QUARRY_FRAME)) {
                    helper.method_73071("Chunk destroyer should place only corner anchors");
                }
            }
            // nonCornerPerimeter is the cell one step in from the minX, minZ corner along the top
            // edge; in a 13-wide area it sits between two corners and must stay empty.
            if (!helper.method_35943().method_8320(nonCornerPerimeter(area)).method_26215()) {
                helper.method_73071("Chunk destroyer should not build a full perimeter shell");
            }
            helper.method_36036();
        });
    }

    /**
     * With the 27 by 27 area the perimeter is long, so after 8 ticks the frame cannot be complete
     * yet, and any class_1802.field_20412 in the output shows mining started before the frame
     * finished.
     */
    @GameTest(maxTicks = 120)
    public void chunkDestroyerMinesDuringFramePhase(class_4516 helper) {
        setupPreparedDestroyer(helper, wideFrameTestArea(), (ctx, be) -> {
            QuarryArea area = requireArea(ctx, be);
            if (area != null) {
                ctx.method_35943().method_8501(firstInterior(area), class_2246.field_10340.method_9564());
            }
        });

        // The check runs once at delay 8 rather than retrying, so both conditions must hold at
        // that moment.
        helper.method_36003(8L, () -> {
            ChunkDestroyerBlockEntity be = getDestroyer(helper);
            if (countOutput(be, class_1802.field_20412) <= 0) {
                helper.method_73071("Chunk destroyer should mine before logical frame completion");
            }
            if (be.getFrameProgress() >= be.getFrameTotal()) {
                helper.method_73071("Chunk destroyer should still be in the frame phase when early mining begins");
            }
            helper.method_36036();
        });
    }

    /**
     * Walks the right-click rules in order: a pearl with no channel does not link, a dye sets the
     * channel, paper clears it only while unlinked, and a second dye followed by a pearl links.
     */
    @GameTest(maxTicks = 80)
    public void chunkDestroyerBlockInteractionsConfigureDigitalChestLinking(class_4516 helper) {
        setupPoweredDestroyer(helper);

        helper.method_36003(2L, () -> {
            class_3218 world = helper.method_35943();
            class_2338 pos = helper.method_36052(DESTROYER_POS);
            ChunkDestroyerBlockEntity be = getDestroyer(helper);
            // A mock player in game mode class_1934.field_9215 is used only as the holder of the
            // main-hand stack passed to the block.
            class_1657 player = helper.method_36021(class_1934.field_9215);

            player.method_6122(class_1268.field_5808, new class_1799(class_1802.field_8634, 1));
            // method_23665 on the returned result must report the pearl interaction as handled
            // even though linking is refused.
            if (!interactWithDestroyer(world, pos, player).method_23665()) {
                helper.method_73071("Ender pearl interaction should be handled");
                return;
            }
            if (be.isDigitalChestLinked()) {
                helper.method_73071("Destroyer should refuse linking before a channel color is set");
                return;
            }
            if (be.getDigitalChestChannel() != null) {
                helper.method_73071("Pearl should not assign a channel color");
                return;
            }

            // Holding class_1802.field_8345 must set the channel to class_1767.field_7966.
            player.method_6122(class_1268.field_5808, new class_1799(class_1802.field_8345, 1));
            if (!interactWithDestroyer(world, pos, player).method_23665()) {
                helper.method_73071("Dye interaction should be handled");
                return;
            }
            if (be.getDigitalChestChannel() != class_1767.field_7966) {
                helper.method_73071("Dye should set the destroyer Digital Chest channel");
                return;
            }

            player.method_6122(class_1268.field_5808, new class_1799(class_1802.field_8407, 1));
            interactWithDestroyer(world, pos, player);
            if (be.getDigitalChestChannel() != null) {
                helper.method_73071("Paper should clear the channel while unlinked");
                return;
            }

            // This dye changes the channel to class_1767.field_7964 so the pearl that follows has
            // a color to link with.
            player.method_6122(class_1268.field_5808, new class_1799(class_1802.field_8264, 1));
            interactWithDestroyer(world, pos, player);

            player.method_6122(class_1268.field_5808, new class_1799(class_1802.field_8634, 1));
            interactWithDestroyer(world, pos, player);

            if (be.getDigitalChestChannel() != class_1767.field_7964 || !be.isDigitalChestLinked()) {
                helper.method_73071("Destroyer should link after a channel color is present");
                return;
            }

            // While linked, paper must leave both the channel and the link flag unchanged.
            player.method_6122(class_1268.field_5808, new class_1799(class_1802.field_8407, 1));
            interactWithDestroyer(world, pos, player);
            if (be.getDigitalChestChannel() != class_1767.field_7964 || !be.isDigitalChestLinked()) {
                helper.method_73071("Paper should not clear the channel while the destroyer is linked");
                return;
            }

            helper.method_36036();
        });
    }

    @GameTest(maxTicks = 200)
    public void chunkDestroyerWaitsForManualStartWhenConfigured(class_4516 helper) {
        setupPoweredDestroyer(helper);
        // Lambdas can only capture effectively final locals, so a one-element array carries the
        // flag; without it the retrying check could pass during the first 20 ticks, before auto
        // start is turned off and the area reset.
        final boolean[] restarted = {false};

        helper.method_36003(20L, () -> {
            ChunkDestroyerBlockEntity be = getDestroyer(helper);
            // toggleStartImmediately flips the setting, so it is only called when auto start is
            // on, leaving it off either way.
            if (be.isStartImmediatelyEnabled()) {
                be.toggleStartImmediately();
            }
            be.resetAreaFromFacing();
        });

        // Forty ticks after the reset the machine must be idle waiting for a manual start;
        // restartWork is then called and the flag set.
        helper.method_36003(60L, () -> {
            ChunkDestroyerBlockEntity be = getDestroyer(helper);
            if (!be.isAwaitingManualStart()) {
                helper.method_73071("Chunk destroyer should wait for manual start after reset when auto start is disabled");
            }
            be.restartWork();
            restarted[0] = true;
        });

        // Passes only after the restart flag is set and the destroyer is no longer awaiting a
        // manual start.
        helper.method_36018(() -> {
            if (!restarted[0]) {
                helper.method_73071("Manual restart has not run yet");
                return;
            }
            ChunkDestroyerBlockEntity be = getDestroyer(helper);
            if (be.isAwaitingManualStart()) {
                helper.method_73071("Manual restart should resume chunk destroyer work");
            }
        });
    }

    /**
     * Seeds one stone block in the middle interior column of the 27 by 27 area and expects
     * class_1802.field_20412 in the output after 8 ticks.
     */
    @GameTest(maxTicks = 320)
    public void chunkDestroyerMinesStoneIntoOutput(class_4516 helper) {
        setupPreparedDestroyer(helper, wideFrameTestArea(), (ctx, be) -> {
            QuarryArea area = requireArea(ctx, be);
            if (area != null) {
                ctx.method_35943().method_8501(firstInterior(area), class_2246.field_10340.method_9564());
            }
        });

        helper.method_36003(8L, () -> {
            ChunkDestroyerBlockEntity be = getDestroyer(helper);
            QuarryArea area = requireArea(helper, be);
            if (area == null) return;
            if (countOutput(be, class_1802.field_20412) <= 0) {
                // On failure the message lists state, mined count, break operations, current
                // target, the number of positions the destroyer itself judges valid solid targets,
                // and the name of the block now in the seeded cell, to show where mining stopped.
                helper.method_73071(
                    "Chunk destroyer should mine stone into cobblestone output"
                        + " state=" + be.getDestroyerState()
                        + " mined=" + be.getBlocksMined()
                        + " breakOps=" + be.getBreakOperations()
                        + " target=" + be.getCurrentTarget()
                        + " validSolids=" + countValidSolidTargets(helper.method_35943(), be, area)
                        + " firstState=" + helper.method_35943().method_8320(firstInterior(area))
                        .method_26204()
                        .method_9518()
                        .getString()
                );
            }
            // Break operations are counted separately from output items, so both must be positive.
            if (be.getBreakOperations() <= 0L) {
                helper.method_73071("Chunk destroyer should report server break operations");
            }
            helper.method_36036();
        });
    }

    /**
     * The destroyer is paused so mining adds nothing, the output holds exactly 8 items, and one
     * serverTick on a fresh IRON channel must move exactly 1 item, leaving 7 locally.
     */
    @GameTest(maxTicks = 80)
    public void chunkDestroyerLinkedExportDrainsOutputIntoChannel(class_4516 helper) {
        setupPoweredDestroyer(helper);

        helper.method_36003(2L, () -> {
            class_3218 world = helper.method_35943();
            ChunkDestroyerBlockEntity be = getDestroyer(helper);
            resetChannel(world, class_1767.field_7955, ChestTier.IRON);
            // togglePaused flips state, so it is only called when not already paused.
            if (!be.isPaused()) be.togglePaused();
            be.getOutputInventory().method_5448();
            be.getOutputInventory().method_5447(0, new class_1799(class_1802.field_20412, 8));
            be.setDigitalChestChannel(class_1767.field_7955);
            be.setDigitalChestLinked(true);

            be.serverTick();

            if (countInChannel(world, class_1767.field_7955, class_1802.field_20412) != 1L) {
                helper.method_73071("Linked destroyer should export one item at IRON channel rate");
                return;
            }
            if (be.getOutputInventory().method_5438(0).method_7947() != 7) {
                helper.method_73071("Linked export should drain from the local output buffer");
                return;
            }
            helper.method_36036();
        });
    }

    /**
     * Twelve ticks is longer than the IRON transfer interval of 8 checked below, so a linked
     * destroyer would have exported at least once; unlinked, all 8 items must stay in slot 0.
     */
    @GameTest(maxTicks = 80)
    public void chunkDestroyerUnlinkedDoesNotExport(class_4516 helper) {
        setupPoweredDestroyer(helper);

        helper.method_36003(2L, () -> {
            class_3218 world = helper.method_35943();
            ChunkDestroyerBlockEntity be = getDestroyer(helper);
            resetChannel(world, class_1767.field_7942, ChestTier.IRON);
            if (!be.isPaused()) be.togglePaused();
            be.getOutputInventory().method_5448();
            be.getOutputInventory().method_5447(0, new class_1799(class_1802.field_20412, 8));
            be.setDigitalChestChannel(class_1767.field_7942);
            be.setDigitalChestLinked(false);

            for (int i = 0; i < 12; i++) be.serverTick();

            if (countInChannel(world, class_1767.field_7942, class_1802.field_20412) != 0L) {
                helper.method_73071("Unlinked destroyer should not export to the Digital Chest channel");
                return;
            }
            if (be.getOutputInventory().method_5438(0).method_7947() != 8) {
                helper.method_73071("Unlinked destroyer should keep items in the local output buffer");
                return;
            }
            helper.method_36036();
        });
    }

    /**
     * The channel is filled with one entry per distinct item type up to the IRON slot limit,
     * leaving out class_1802.field_20391, so that type has no free slot and the export must leave
     * all 8 in the output.
     */
    @GameTest(maxTicks = 80)
    public void chunkDestroyerKeepsItemsLocalWhenChannelRejectsNewType(class_4516 helper) {
        setupPoweredDestroyer(helper);

        helper.method_36003(2L, () -> {
            class_3218 world = helper.method_35943();
            ChunkDestroyerBlockEntity be = getDestroyer(helper);
            ColorChannel channel = resetChannel(world, class_1767.field_7946, ChestTier.IRON);
            fillChannelToCapacity(channel, class_1802.field_20391);
            if (!be.isPaused()) be.togglePaused();
            be.getOutputInventory().method_5448();
            be.getOutputInventory().method_5447(0, new class_1799(class_1802.field_20391, 8));
            be.setDigitalChestChannel(class_1767.field_7946);
            be.setDigitalChestLinked(true);

            for (int i = 0; i < 12; i++) be.serverTick();

            if (countInChannel(world, class_1767.field_7946, class_1802.field_20391) != 0L) {
                helper.method_73071("Rejecting channel should not accept a new item type");
                return;
            }
            if (be.getOutputInventory().method_5438(0).method_7947() != 8) {
                helper.method_73071("Rejected network insert should leave items in the local output buffer");
                return;
            }
            helper.method_36036();
        });
    }

    /**
     * The same destroyer is relinked to four different colors, each reset to a tier, and the
     * expected items per transfer and tick interval are checked: IRON 1 every 8, DIAMOND 4 every
     * 6, EMERALD 16 every 4, NETHERITE 64 every 2.
     */
    @GameTest(maxTicks = 80)
    public void chunkDestroyerExportRateFollowsLinkedTier(class_4516 helper) {
        setupPoweredDestroyer(helper);

        helper.method_36003(2L, () -> {
            class_3218 world = helper.method_35943();
            ChunkDestroyerBlockEntity be = getDestroyer(helper);

            assertTransferTier(helper, world, be, class_1767.field_7952, ChestTier.IRON, 1, 8);
            assertTransferTier(helper, world, be, class_1767.field_7951, ChestTier.DIAMOND, 4, 6);
            assertTransferTier(helper, world, be, class_1767.field_7947, ChestTier.EMERALD, 16, 4);
            assertTransferTier(helper, world, be, class_1767.field_7963, ChestTier.NETHERITE, 64, 2);

            helper.method_36036();
        });
    }

    /**
     * The toggle runs at delay 30; until then the retrying check fails on the mode flag, and
     * afterwards it needs the work cursor back at 0.
     */
    @GameTest(maxTicks = 200)
    public void chunkDestroyerChunkModeToggleResetsTraversal(class_4516 helper) {
        setupPoweredDestroyer(helper);

        helper.method_36003(30L, () -> getDestroyer(helper).toggleChunkByChunk());

        helper.method_36018(() -> {
            ChunkDestroyerBlockEntity be = getDestroyer(helper);
            if (!be.isChunkByChunkEnabled()) {
                helper.method_73071("Chunk destroyer should enable chunk-by-chunk mode");
            }
            if (be.getWorkCursor() != 0) {
                helper.method_73071("Toggling chunk mode should restart traversal from the beginning");
            }
        });
    }

    /**
     * Uses the compact 9 by 9 area with one stone in the middle interior column and an enclosed
     * water source at the bottom of that column, then waits for the whole run to finish.
     */
    @GameTest(maxTicks = 360)
    public void chunkDestroyerCleansFluidAndFinishes(class_4516 helper) {
        setupPreparedDestroyer(helper, (ctx, be) -> {
            QuarryArea area = requireArea(ctx, be);
            if (area == null) return;

            class_3218 world = ctx.method_35943();
            world.method_8501(firstInterior(area), class_2246.field_10340.method_9564());
            seedStableWater(world, liquidTarget(area));
        });

        helper.method_36018(() -> {
            ChunkDestroyerBlockEntity be = getDestroyer(helper);
            QuarryArea area = requireArea(helper, be);
            if (area == null) return;

            // The water cell at area minY must be empty once cleanup is done.
            if (!helper.method_35943().method_8320(liquidTarget(area)).method_26215()) {
                helper.method_73071("Chunk destroyer should clear fluid targets during cleanup");
            }
            if (be.getDestroyerState() != ChunkDestroyerState.FINISHED) {
                helper.method_73071("Chunk destroyer should reach FINISHED after work is complete");
            }
            // A finished destroyer must hold no loaded chunks.
            if (be.getLoadedChunkCount() != 0) {
                helper.method_73071("Finished chunk destroyer should release chunk tickets");
            }
        });
    }

    /**
     * After a tier upgrade to EnergyTier.EV, one level each of efficiency, speed and fortune, and
     * a linked channel, the item tag must carry them under the keys Tier, EfficiencyLevel,
     * SpeedLevel, FortuneLevel, ChannelColor and Linked.
     */
    @GameTest(maxTicks = 180)
    public void chunkDestroyerPersistentTagStoresChassisAndPermanentUpgrades(class_4516 helper) {
        setupPoweredDestroyer(helper);

        helper.method_36003(20L, () -> {
            ChunkDestroyerBlockEntity be = getDestroyer(helper);
            be.upgradeTier(EnergyTier.EV);
            be.applyUpgrade(MiningUpgradeKind.EFFICIENCY);
            be.applyUpgrade(MiningUpgradeKind.SPEED);
            be.applyUpgrade(MiningUpgradeKind.FORTUNE);
            be.setDigitalChestChannel(class_1767.field_7958);
            be.setDigitalChestLinked(true);

            class_2487 tag = be.createPersistentItemTag();
            // Missing keys fall back to values that fail the check: an empty string for Tier, 0
            // for levels, -1 for the color and false for Linked.
            if (!"EV".equals(tag.method_10558("Tier").orElse(""))) {
                helper.method_73071("Persistent tag should store the destroyer chassis tier");
            }
            if (tag.method_10550("EfficiencyLevel").orElse(0) != 1
                || tag.method_10550("SpeedLevel").orElse(0) != 1
                || tag.method_10550("FortuneLevel").orElse(0) != 1) {
                helper.method_73071("Persistent tag should store destroyer upgrade levels");
            }
            // The color is stored as the numeric id returned by method_7789 of
            // class_1767.field_7958.
            if (tag.method_10550("ChannelColor").orElse(-1) != class_1767.field_7958.method_7789()
                || !tag.method_10577("Linked").orElse(false)) {
                helper.method_73071("Persistent tag should preserve the Digital Chest channel binding");
            }
            helper.method_36036();
        });
    }

    /**
     * Places the three blocks and loads the generator's fuel slot with 8 of class_1802.field_8797;
     * if the generator block entity is missing it reports a failure and skips fuelling.
     */
    private static void setupPoweredDestroyer(class_4516 helper) {
        helper.method_35986(GENERATOR_POS, ModPolyTechBlocks.GENERATOR.method_9564());
        helper.method_35986(CABLE_POS, ModPolyTechBlocks.CABLE.method_9564());
        helper.method_35986(DESTROYER_POS, ModPolyTechBlocks.CHUNK_DESTROYER.method_9564());

        class_3218 world = helper.method_35943();
        GeneratorBlockEntity generator = (GeneratorBlockEntity) world.method_8321(helper.method_36052(GENERATOR_POS));
        if (generator == null) {
            helper.method_73071("Generator block entity not created");
            return;
        }
        generator.getFuelSlot().method_5447(0, new class_1799(class_1802.field_8797, 8));
    }

    private static void setupPreparedDestroyer(class_4516 helper, BiConsumer<class_4516, ChunkDestroyerBlockEntity> configure) {
        // With no area factory given, prepared tests use the compact 9 by 9 area.
        setupPreparedDestroyer(helper, ChunkDestroyerGameTest::compactTestArea, configure);
    }

    /**
     * The preparation runs at delay 1, after the blocks from setupPoweredDestroyer exist as block
     * entities.
     */
    private static void setupPreparedDestroyer(
        class_4516 helper,
        Function<ChunkDestroyerBlockEntity, QuarryArea> areaFactory,
        BiConsumer<class_4516, ChunkDestroyerBlockEntity> configure
    ) {
        setupPoweredDestroyer(helper);
        helper.method_36003(1L, () -> {
            ChunkDestroyerBlockEntity be = getDestroyer(helper);
            // Pausing first keeps serverTick from acting while the area, world and output are
            // being changed.
            if (!be.isPaused()) be.togglePaused();
            be.setAssignedArea(areaFactory.apply(be));
            clearDestroyerArea(helper, be);
            be.getOutputInventory().method_5448();
            be.resetWorkStatistics();
            // The per-test callback seeds blocks after clearing and before restartWork, so the
            // restarted run starts from the seeded world.
            configure.accept(helper, be);
            be.restartWork();
            // Energy is set to full capacity after the restart so the run is not limited by the
            // generator's output.
            be.getEnergy().setStored(be.getEnergy().getCapacity());
            // Unpausing is the last step, so work begins only after every earlier step is done.
            if (be.isPaused()) be.togglePaused();
        });
    }

    /**
     * Sets every position in the inclusive bounding box of the area to the default state of
     * class_2246.field_10124; a null area reports a failure and nothing is cleared.
     */
    private static void clearDestroyerArea(class_4516 helper, ChunkDestroyerBlockEntity be) {
        QuarryArea area = requireArea(helper, be);
        if (area == null) return;
        class_3218 world = helper.method_35943();
        for (int x = area.minX(); x <= area.maxX(); x++) {
            for (int y = area.minY(); y <= area.maxY(); y++) {
                for (int z = area.minZ(); z <= area.maxZ(); z++) {
                    world.method_8501(new class_2338(x, y, z), class_2246.field_10124.method_9564());
                }
            }
        }
    }

    private static ChunkDestroyerBlockEntity getDestroyer(class_4516 helper) {
        class_3218 world = helper.method_35943();
        ChunkDestroyerBlockEntity be = (ChunkDestroyerBlockEntity) world.method_8321(helper.method_36052(DESTROYER_POS));
        // A missing block entity reports a failure, but the null value is still returned.
        if (be == null) helper.method_73071("Chunk destroyer block entity not created");
        return be;
    }

    private static QuarryArea requireArea(class_4516 helper, ChunkDestroyerBlockEntity be) {
        QuarryArea area = be.getArea();
        // Reports a failure when no area exists yet and returns the null, so callers check for
        // null and return early.
        if (area == null) helper.method_73071("Chunk destroyer area not ready");
        return area;
    }

    private static class_2338 firstInterior(QuarryArea area) {
        // Picks one column from the middle of the interior order; with 49 interior columns the
        // index is (49 - 1) / 2 = 24.
        return area.interiorColumnPosition(sampleStartIndex(area, 1));
    }

    private static class_2338 liquidTarget(QuarryArea area) {
        class_2338 column = firstInterior(area);
        // Same x and z as firstInterior, but at the area's lowest y.
        return new class_2338(column.method_10263(), area.minY(), column.method_10260());
    }

    private static class_2338[] topCorners(QuarryArea area) {
        return new class_2338[]{
            new class_2338(area.minX(), area.maxY(), area.minZ()),
            new class_2338(area.minX(), area.maxY(), area.maxZ()),
            new class_2338(area.maxX(), area.maxY(), area.minZ()),
            new class_2338(area.maxX(), area.maxY(), area.maxZ())
        };
    }

    /**
     * One block in from the minX, minZ top corner along x, so it lies on the perimeter but is not
     * a corner when the area is wider than 2.
     */
    private static class_2338 nonCornerPerimeter(QuarryArea area) {
        return new class_2338(area.minX() + 1, area.maxY(), area.minZ());
    }

    private static void fillOutput(ChunkDestroyerBlockEntity be, class_1792 item) {
        // Every slot gets a full 64-count stack of the item, replacing what was there.
        for (int i = 0; i < be.getOutputInventory().method_5439(); i++) {
            be.getOutputInventory().method_5447(i, new class_1799(item, 64));
        }
    }

    /**
     * Sums counts over all output slots whose stack matches the item through method_31574.
     */
    private static int countOutput(ChunkDestroyerBlockEntity be, class_1792 item) {
        int total = 0;
        for (int i = 0; i < be.getOutputInventory().method_5439(); i++) {
            class_1799 stack = be.getOutputInventory().method_5438(i);
            if (stack.method_31574(item)) total += stack.method_7947();
        }
        return total;
    }

    /**
     * Counts positions in the inclusive box that the destroyer's own isValidSolidTarget accepts;
     * used only to build a failure message.
     */
    private static int countValidSolidTargets(class_3218 world, ChunkDestroyerBlockEntity be, QuarryArea area) {
        int total = 0;
        for (int x = area.minX(); x <= area.maxX(); x++) {
            for (int y = area.minY(); y <= area.maxY(); y++) {
                for (int z = area.minZ(); z <= area.maxZ(); z++) {
                    class_2338 pos = new class_2338(x, y, z);
                    if (be.isValidSolidTarget(world, pos, world.method_8320(pos))) {
                        total++;
                    }
                }
            }
        }
        return total;
    }

    private static int sampleStartIndex(QuarryArea area, int sampleCount) {
        // Centers a run of sampleCount columns; the max(0, ...) keeps the index valid when the
        // area has fewer columns than samples, for example 1 column and 5 samples gives (1 - 5) /
        // 2 = -2, clamped to 0.
        return Math.max(0, (area.interiorColumnCount() - sampleCount) / 2);
    }

    private static QuarryArea compactTestArea(ChunkDestroyerBlockEntity be) {
        // Builds the area from the destroyer position and its FACING property, with 9 and 9 as the
        // size arguments and a y value three below the destroyer.
        return QuarryArea.defaultFor(be.method_11016(), be.method_11010().method_11654(ChunkDestroyerBlock.FACING), 9, 9, be.method_11016().method_10264() - 3);
    }

    private static QuarryArea wideFrameTestArea(ChunkDestroyerBlockEntity be) {
        // Same construction as compactTestArea with 27 and 27, which makes the perimeter long
        // enough for mining to start before the frame finishes.
        return QuarryArea.defaultFor(be.method_11016(), be.method_11010().method_11654(ChunkDestroyerBlock.FACING), 27, 27, be.method_11016().method_10264() - 3);
    }

    /**
     * Returns the method reference so tests can pass it as the area factory to
     * setupPreparedDestroyer.
     */
    private static Function<ChunkDestroyerBlockEntity, QuarryArea> wideFrameTestArea() {
        return ChunkDestroyerGameTest::wideFrameTestArea;
    }

    private static QuarryArea frameAnchorTestArea(ChunkDestroyerBlockEntity be) {
        // Same construction with 13 and 13, used for the corner-anchor test.
        return QuarryArea.defaultFor(be.method_11016(), be.method_11010().method_11654(ChunkDestroyerBlock.FACING), 13, 13, be.method_11016().method_10264() - 3);
    }

    private static Function<ChunkDestroyerBlockEntity, QuarryArea> frameAnchorTestArea() {
        return ChunkDestroyerGameTest::frameAnchorTestArea;
    }

    private static void seedSolidSamples(class_3218 world, QuarryArea area, int sampleCount) {
        // At least one sample is placed and never more than the interior has; sampleCount 0 gives
        // max(1, 0) = 1, then min(interior count, 1).
        int limit = Math.min(area.interiorColumnCount(), Math.max(1, sampleCount));
        for (int i = 0; i < limit; i++) {
            world.method_8501(area.interiorColumnPosition(i), class_2246.field_10340.method_9564());
        }
    }

    // Encloses the water source in bedrock on every side but the top so it cannot spread.
    private static void seedStableWater(class_3218 world, class_2338 target) {
        world.method_8501(target.method_10074(), class_2246.field_9987.method_9564());
        world.method_8501(target.method_10095(), class_2246.field_9987.method_9564());
        world.method_8501(target.method_10072(), class_2246.field_9987.method_9564());
        world.method_8501(target.method_10078(), class_2246.field_9987.method_9564());
        world.method_8501(target.method_10067(), class_2246.field_9987.method_9564());
        // The water is placed after the five bedrock walls, so the source is already enclosed when
        // it appears.
        world.method_8501(target, class_2246.field_10382.method_9564());
    }

    /**
     * Calls the destroyer block's item-use handler directly with the player's main-hand stack and
     * a hit at the block center on side class_2350.field_11036, and returns the handler's result.
     */
    private static class_1269 interactWithDestroyer(class_3218 world, class_2338 pos, class_1657 player) {
        return ModPolyTechBlocks.CHUNK_DESTROYER.method_55765(
            player.method_5998(class_1268.field_5808),
            world.method_8320(pos),
            world,
            pos,
            player,
            class_1268.field_5808,
            new class_3965(
                new class_243(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5),
                class_2350.field_11036,
                pos,
                false
            )
        );
    }

    /**
     * Channels live in one server-wide store, so the reset holds the channel's lock while it
     * empties the items, the index and the cached total, sets the tier, rebuilds the index and
     * marks it for saving.
     */
    private static ColorChannel resetChannel(class_3218 world, class_1767 color, ChestTier tier) {
        ColorChannel channel = LinkedDigitalStorage.get(world.method_8503()).getOrCreateChannel(color);
        synchronized (channel) {
            channel.getItems().clear();
            channel.getItemIndex().clear();
            channel.setCachedTotalCount(0L);
            channel.setTier(tier);
            channel.rebuildIndex();
            channel.markDirty();
        }
        return channel;
    }

    /**
     * Sums the counts of every stored entry whose template matches the item, holding the channel
     * lock while reading.
     */
    private static long countInChannel(class_3218 world, class_1767 color, class_1792 item) {
        ColorChannel channel = LinkedDigitalStorage.get(world.method_8503()).getOrCreateChannel(color);
        long total = 0L;
        synchronized (channel) {
            for (StoredItemEntry entry : channel.getItems()) {
                if (entry.getTemplate().method_31574(item)) {
                    total += entry.getCount();
                }
            }
        }
        return total;
    }

    /**
     * Walks the item registry in order, skipping class_1802.field_8162 and skipItem, and adds one
     * count of each item until ChestTier.IRON.getMaxSlots entries exist, so the limit is the IRON
     * one whatever tier the channel has.
     */
    private static void fillChannelToCapacity(ColorChannel channel, class_1792 skipItem) {
        synchronized (channel) {
            channel.getItems().clear();
            channel.getItemIndex().clear();
            channel.setCachedTotalCount(0L);
            int inserted = 0;
            for (class_1792 item : class_7923.field_41178) {
                if (item == class_1802.field_8162 || item == skipItem) continue;
                channel.getItems().add(new StoredItemEntry(new class_1799(item), 1L));
                inserted++;
                if (inserted >= ChestTier.IRON.getMaxSlots()) break;
            }
            // The index is rebuilt after the entries are added directly to the list.
            channel.rebuildIndex();
            channel.markDirty();
        }
    }

    private static void assertTransferTier(
        class_4516 helper,
        class_3218 world,
        ChunkDestroyerBlockEntity be,
        class_1767 color,
        ChestTier tier,
        int expectedRate,
        int expectedInterval
    ) {
        // Resetting the channel first means the tier read back comes from this call, not from an
        // earlier test using the same color.
        resetChannel(world, color, tier);
        be.setDigitalChestChannel(color);
        be.setDigitalChestLinked(true);
        // Each mismatch is reported with the expected and actual values so a wrong rate or
        // interval shows which tier failed.
        if (be.getDigitalChestEffectiveTier() != tier) {
            helper.method_73071("Expected linked tier " + tier + " for " + color.method_7792());
        }
        if (be.getDigitalChestTransferRate() != expectedRate) {
            helper.method_73071("Expected transfer rate " + expectedRate + " for " + tier + ", got " + be.getDigitalChestTransferRate());
        }
        if (be.getDigitalChestTransferInterval() != expectedInterval) {
            helper.method_73071("Expected transfer interval " + expectedInterval + " for " + tier + ", got " + be.getDigitalChestTransferInterval());
        }
    }
}
