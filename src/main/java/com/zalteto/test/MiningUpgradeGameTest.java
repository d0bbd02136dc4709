/*
 * Game tests that check quarry mining upgrades by placing a generator, cable and quarry in a row
 * and giving the quarry a compact 7 by 7 area. They cover the purchase cost and level cap, lower
 * energy use with Efficiency, fewer ticks with Speed, more drops of one seeded block with Fortune,
 * and an unchanged count for another. Each measurement follows the same order: pause, clear output
 * and area, restart work, refill energy, seed a centered run of columns, then unpause.
 * waitForBlocks then polls each tick until the quarry's blocks-mined counter reaches the target.
 * Stages chain through scheduled callbacks and find the quarry again by its fixed position.
 */
package com.zalteto.test;

import com.zalteto.block.ModPolyTechBlocks;
import com.zalteto.block.QuarryBlock;
import com.zalteto.blockentity.GeneratorBlockEntity;
import com.zalteto.blockentity.QuarryBlockEntity;
import com.zalteto.energy.EnergyTier;
import com.zalteto.quarry.area.QuarryArea;
import com.zalteto.quarry.runtime.MiningUpgradeKind;
import com.zalteto.quarry.runtime.MiningUpgradePurchaseResult;
import com.zalteto.quarry.runtime.MiningUpgradeTransactions;

import java.util.function.Consumer;

import net.fabricmc.fabric.api.gametest.v1.GameTest;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1934;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_4516;

public class MiningUpgradeGameTest {
    /**
     * Generator, cable and quarry sit next to each other along x, with the cable between them;
     * disconnectGrid replaces the block at CABLE_POS, leaving the quarry with only its own buffer.
     */
    private static final class_2338 GENERATOR_POS = new class_2338(1, 2, 3);
    private static final class_2338 CABLE_POS = new class_2338(2, 2, 3);
    private static final class_2338 QUARRY_POS = new class_2338(3, 2, 3);
    /**
     * Sample sizes: each run seeds this many columns and waits until blocks-mined has risen by the
     * same amount.
     */
    private static final int ENERGY_SAMPLE_BLOCKS = 12;
    private static final int SPEED_SAMPLE_BLOCKS = 24;
    private static final int FORTUNE_SAMPLE_BLOCKS = 12;

    @GameTest(maxTicks = 120)
    public void upgradeCostsConsumeOneStackAndCapAtThree(class_4516 helper) {
        setupPoweredQuarry(helper);
        // Work starts 20 ticks after the blocks are placed.
        helper.method_36003(20L, () -> {
            QuarryBlockEntity quarry = getQuarry(helper);
            class_3222 player = helper.method_51891();
            // The mock player's game mode and ability flag are set, and the ability update is
            // sent, before purchaseUpgrade checks whether the player has to pay.
            player.method_7336(class_1934.field_9215);
            player.method_31549().field_7477 = false;
            player.method_7355();
            player.method_31548().method_5447(0, new class_1799(class_1802.field_8620, 64));

            if (quarry.purchaseUpgrade(player, MiningUpgradeKind.EFFICIENCY) != MiningUpgradePurchaseResult.SUCCESS) {
                helper.method_73071("Quarry should accept efficiency I");
                return;
            }
            if (quarry.getUpgradeLevel(MiningUpgradeKind.EFFICIENCY) != 1) {
                helper.method_73071("Efficiency I should apply");
                return;
            }
            if (MiningUpgradeTransactions.countPlayerItems(player, class_1802.field_8620) != 0) {
                helper.method_73071("Full stack cost should be consumed");
                return;
            }
            // applyUpgrade takes no items; three calls are expected to bring Speed to III, after
            // which canUpgrade must report false.
            quarry.applyUpgrade(MiningUpgradeKind.SPEED);
            quarry.applyUpgrade(MiningUpgradeKind.SPEED);
            quarry.applyUpgrade(MiningUpgradeKind.SPEED);
            if (quarry.canUpgrade(MiningUpgradeKind.SPEED)) {
                helper.method_73071("Speed should cap at III");
                return;
            }
            helper.method_36036();
        });
    }

    @GameTest(maxTicks = 320)
    public void efficiencyUpgradeReducesEnergyUse(class_4516 helper) {
        // configure runs inside setupPreparedQuarry before the area is assigned and work restarts,
        // so tier and flag changes are already set for the first run.
        setupPreparedQuarry(helper, quarry -> {
            quarry.upgradeTier(EnergyTier.EV);
            quarry.togglePlaceFrame();
        });
        helper.method_36003(20L, () -> {
            QuarryBlockEntity quarry = getQuarry(helper);
            QuarryArea area = requireArea(helper, quarry);
            if (area == null) return;
            // The cable is removed before measuring, so energy use is read only from the quarry's
            // own buffer.
            disconnectGrid(helper);
            // Pausing first stops mining while the area is cleared and reseeded; the unpause below
            // starts the measured run.
            if (!quarry.isPaused()) quarry.togglePaused();
            clearOutput(quarry);
            clearArea(helper, area);
            quarry.restartWork();
            // Both runs start from a full buffer, and use is start minus stored at the target.
            // Example: a 10000 buffer left at 8800 after 12 blocks gives a baseline of 1200, and
            // the upgraded run must then use less than 1200.
            quarry.getEnergy().setStored(quarry.getEnergy().getCapacity());
            seedColumns(helper, area, ENERGY_SAMPLE_BLOCKS, class_2246.field_10340.method_9564());
            long baselineStartEnergy = quarry.getEnergy().getStored();
            // The target is the current counter plus the sample, so it holds whether or not
            // restartWork reset the counter.
            long baselineTarget = quarry.getBlocksMined() + ENERGY_SAMPLE_BLOCKS;
            if (quarry.isPaused()) quarry.togglePaused();

            waitForBlocks(helper, quarry, baselineTarget, 200, () -> {
                long baselineUse = baselineStartEnergy - quarry.getEnergy().getStored();
                if (!quarry.isPaused()) quarry.togglePaused();
                // The second run repeats the same preparation, so only the Efficiency level,
                // raised three times here, differs between the two runs.
                quarry.applyUpgrade(MiningUpgradeKind.EFFICIENCY);
                quarry.applyUpgrade(MiningUpgradeKind.EFFICIENCY);
                quarry.applyUpgrade(MiningUpgradeKind.EFFICIENCY);
                clearOutput(quarry);
                clearArea(helper, area);
                quarry.restartWork();
                quarry.getEnergy().setStored(quarry.getEnergy().getCapacity());
                seedColumns(helper, area, ENERGY_SAMPLE_BLOCKS, class_2246.field_10340.method_9564());
                long upgradedStartEnergy = quarry.getEnergy().getStored();
                long upgradedTarget = quarry.getBlocksMined() + ENERGY_SAMPLE_BLOCKS;
                if (quarry.isPaused()) quarry.togglePaused();

                waitForBlocks(helper, quarry, upgradedTarget, 200, () -> {
                    long upgradedUse = upgradedStartEnergy - quarry.getEnergy().getStored();
                    if (upgradedUse >= baselineUse) {
                        helper.method_73071("Efficiency upgrade should reduce energy use");
                        return;
                    }
                    helper.method_36036();
                });
            });
        });
    }

    @GameTest(maxTicks = 400)
    public void speedUpgradeMinesSampleFaster(class_4516 helper) {
        setupPreparedQuarry(helper, quarry -> quarry.upgradeTier(EnergyTier.EV));
        helper.method_36003(20L, () -> {
            QuarryBlockEntity quarry = getQuarry(helper);
            QuarryArea area = requireArea(helper, quarry);
            if (area == null) return;
            if (!quarry.isPaused()) quarry.togglePaused();
            clearOutput(quarry);
            clearArea(helper, area);
            quarry.restartWork();
            quarry.getEnergy().setStored(quarry.getEnergy().getCapacity());
            seedColumns(helper, area, SPEED_SAMPLE_BLOCKS, class_2246.field_10340.method_9564());
            // Elapsed game-time ticks between unpausing and reaching the target give each run's
            // duration.
            long baselineStart = helper.method_35943().method_75260();
            long baselineTarget = quarry.getBlocksMined() + SPEED_SAMPLE_BLOCKS;
            if (quarry.isPaused()) quarry.togglePaused();

            waitForBlocks(helper, quarry, baselineTarget, 240, () -> {
                long baselineTicks = helper.method_35943().method_75260() - baselineStart;
                if (!quarry.isPaused()) quarry.togglePaused();
                quarry.applyUpgrade(MiningUpgradeKind.SPEED);
                quarry.applyUpgrade(MiningUpgradeKind.SPEED);
                quarry.applyUpgrade(MiningUpgradeKind.SPEED);
                clearOutput(quarry);
                clearArea(helper, area);
                quarry.restartWork();
                quarry.getEnergy().setStored(quarry.getEnergy().getCapacity());
                seedColumns(helper, area, SPEED_SAMPLE_BLOCKS, class_2246.field_10340.method_9564());
                long upgradedStart = helper.method_35943().method_75260();
                long upgradedTarget = quarry.getBlocksMined() + SPEED_SAMPLE_BLOCKS;
                if (quarry.isPaused()) quarry.togglePaused();

                waitForBlocks(helper, quarry, upgradedTarget, 240, () -> {
                    long upgradedTicks = helper.method_35943().method_75260() - upgradedStart;
                    // The comparison is strict, so an upgraded run that takes the same number of
                    // ticks fails.
                    if (upgradedTicks >= baselineTicks) {
                        helper.method_73071("Speed III should mine the same sample faster baseline="
                                + baselineTicks + " upgraded=" + upgradedTicks);
                        return;
                    }
                    helper.method_36036();
                });
            });
        });
    }

    @GameTest(maxTicks = 480)
    public void fortuneThreeBoostsDiamondOreDrops(class_4516 helper) {
        // Speed III is applied along with Fortune III, which shortens the wait for the seeded
        // columns to be mined.
        setupPreparedQuarry(helper, quarry -> {
            quarry.upgradeTier(EnergyTier.EV);
            quarry.togglePlaceFrame();
            quarry.applyUpgrade(MiningUpgradeKind.SPEED);
            quarry.applyUpgrade(MiningUpgradeKind.SPEED);
            quarry.applyUpgrade(MiningUpgradeKind.SPEED);
            quarry.applyUpgrade(MiningUpgradeKind.FORTUNE);
            quarry.applyUpgrade(MiningUpgradeKind.FORTUNE);
            quarry.applyUpgrade(MiningUpgradeKind.FORTUNE);
        });
        helper.method_36003(20L, () -> {
            QuarryBlockEntity quarry = getQuarry(helper);
            QuarryArea area = requireArea(helper, quarry);
            if (area == null) return;
            if (!quarry.isPaused()) quarry.togglePaused();
            disconnectGrid(helper);
            clearOutput(quarry);
            clearArea(helper, area);
            quarry.restartWork();
            quarry.getEnergy().setStored(quarry.getEnergy().getCapacity());
            seedColumns(helper, area, FORTUNE_SAMPLE_BLOCKS, class_2246.field_10442.method_9564());
            long target = quarry.getBlocksMined() + FORTUNE_SAMPLE_BLOCKS;
            if (quarry.isPaused()) quarry.togglePaused();

            waitForBlocks(helper, quarry, target, 320, () -> {
                int diamonds = countOutput(quarry, class_1802.field_8477);
                // More items than blocks are needed: with 12 blocks, 13 or more passes and exactly
                // 12 fails.
                if (diamonds <= FORTUNE_SAMPLE_BLOCKS) {
                    helper.method_73071("Fortune III should increase diamond ore drops over the block count");
                    return;
                }
                helper.method_36036();
            });
        });
    }

    @GameTest(maxTicks = 320)
    public void fortuneDoesNotChangeStoneDrops(class_4516 helper) {
        setupPreparedQuarry(helper, quarry -> {
            quarry.upgradeTier(EnergyTier.EV);
            quarry.togglePlaceFrame();
            quarry.applyUpgrade(MiningUpgradeKind.SPEED);
            quarry.applyUpgrade(MiningUpgradeKind.SPEED);
            quarry.applyUpgrade(MiningUpgradeKind.SPEED);
            quarry.applyUpgrade(MiningUpgradeKind.FORTUNE);
            quarry.applyUpgrade(MiningUpgradeKind.FORTUNE);
            quarry.applyUpgrade(MiningUpgradeKind.FORTUNE);
        });
        helper.method_36003(20L, () -> {
            QuarryBlockEntity quarry = getQuarry(helper);
            QuarryArea area = requireArea(helper, quarry);
            if (area == null) return;
            if (!quarry.isPaused()) quarry.togglePaused();
            disconnectGrid(helper);
            clearOutput(quarry);
            clearArea(helper, area);
            quarry.restartWork();
            quarry.getEnergy().setStored(quarry.getEnergy().getCapacity());
            // The larger speed sample is reused here, so 24 columns are seeded.
            seedColumns(helper, area, SPEED_SAMPLE_BLOCKS, class_2246.field_10340.method_9564());
            long target = quarry.getBlocksMined() + SPEED_SAMPLE_BLOCKS;
            if (quarry.isPaused()) quarry.togglePaused();

            waitForBlocks(helper, quarry, target, 200, () -> {
                int cobble = countOutput(quarry, class_1802.field_20412);
                // Equality is exact: 24 seeded blocks must give exactly 24 of the counted item, so
                // any change to the drop count fails.
                if (cobble != SPEED_SAMPLE_BLOCKS) {
                    helper.method_73071("Fortune should not change stone drops");
                    return;
                }
                helper.method_36036();
            });
        });
    }

    /**
     * Places the three blocks, finds the generator's block entity at the absolute position of
     * GENERATOR_POS and puts 8 items in its fuel slot. If the entity is missing it reports failure
     * and returns before fueling.
     */
    private static void setupPoweredQuarry(class_4516 helper) {
        helper.method_35986(GENERATOR_POS, ModPolyTechBlocks.GENERATOR.method_9564());
        helper.method_35986(CABLE_POS, ModPolyTechBlocks.CABLE.method_9564());
        helper.method_35986(QUARRY_POS, ModPolyTechBlocks.QUARRY.method_9564());
        class_3218 level = helper.method_35943();
        GeneratorBlockEntity generator = (GeneratorBlockEntity) level.method_8321(helper.method_36052(GENERATOR_POS));
        if (generator == null) {
            helper.method_73071("Generator block entity not created");
            return;
        }
        generator.getFuelSlot().method_5447(0, new class_1799(class_1802.field_8797, 8));
    }

    /**
     * Waits one tick after placement, then pauses, clears output, resets statistics, applies
     * configure, assigns the compact area, clears it, restarts work, refills energy and unpauses.
     * Callers wait 20 more ticks and then reset and reseed before measuring.
     */
    private static void setupPreparedQuarry(class_4516 helper,
                                            Consumer<QuarryBlockEntity> configure) {
        setupPoweredQuarry(helper);
        helper.method_36003(1L, () -> {
            QuarryBlockEntity quarry = getQuarry(helper);
            if (!quarry.isPaused()) quarry.togglePaused();
            clearOutput(quarry);
            quarry.resetWorkStatistics();
            configure.accept(quarry);
            quarry.setAssignedArea(compactTestArea(quarry));
            QuarryArea area = requireArea(helper, quarry);
            if (area == null) return;
            clearArea(helper, area);
            quarry.restartWork();
            quarry.getEnergy().setStored(quarry.getEnergy().getCapacity());
            if (quarry.isPaused()) quarry.togglePaused();
        });
    }

    /**
     * Converts QUARRY_POS to an absolute position and casts its block entity. It reports failure
     * when the entity is absent but still returns null.
     */
    private static QuarryBlockEntity getQuarry(class_4516 helper) {
        class_3218 level = helper.method_35943();
        QuarryBlockEntity quarry = (QuarryBlockEntity) level.method_8321(helper.method_36052(QUARRY_POS));
        if (quarry == null) helper.method_73071("Quarry block entity not created");
        return quarry;
    }

    private static void disconnectGrid(class_4516 helper) {
        helper.method_35986(CABLE_POS, class_2246.field_10124.method_9564());
    }

    /**
     * Callers return early when this yields null, since the failure has already been reported.
     */
    private static QuarryArea requireArea(class_4516 helper, QuarryBlockEntity quarry) {
        QuarryArea area = quarry.getArea();
        if (area == null) helper.method_73071("Quarry area not ready");
        return area;
    }

    /**
     * Sets every position inside the area's bounds, which are inclusive on all three axes, to one
     * block state; a span from 0 to 6 covers 7 blocks.
     */
    private static void clearArea(class_4516 helper, QuarryArea area) {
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
     * Empties the output inventory so countOutput sees only what the next run produces.
     */
    private static void clearOutput(QuarryBlockEntity quarry) {
        quarry.getOutputInventory().method_5448();
    }

    /**
     * Writes the state into count consecutive interior columns, starting at the centered index.
     * Example: 25 interior columns and count 12 give a start of 6, so indices 6 to 17 are used.
     */
    private static void seedColumns(class_4516 helper, QuarryArea area, int count, class_2680 state) {
        class_3218 level = helper.method_35943();
        int start = sampleStartIndex(area, count);
        for (int index = 0; index < count; index++) {
            level.method_8501(area.interiorColumnPosition(start + index), state);
        }
    }

    private static class_2338 firstInterior(QuarryArea area) {
        return area.interiorColumnPosition(sampleStartIndex(area, 1));
    }

    /**
     * Adds up the counts of every matching stack across all slots, so drops split over several
     * slots are counted together.
     */
    private static int countOutput(QuarryBlockEntity quarry, class_1792 item) {
        int total = 0;
        for (int slot = 0; slot < quarry.getOutputInventory().method_5439(); slot++) {
            class_1799 stack = quarry.getOutputInventory().method_5438(slot);
            if (stack.method_31574(item)) total += stack.method_7947();
        }
        return total;
    }

    // Centers the sample among the area's interior columns.
    private static int sampleStartIndex(QuarryArea area, int sampleCount) {
        // Integer division rounds down, and Math.max clamps a negative start: 10 columns with a
        // sample of 12 give (10 − 12) / 2 = −1, which becomes 0.
        return Math.max(0, (area.interiorColumnCount() - sampleCount) / 2);
    }

    /**
     * Polls once per tick by scheduling itself again with remainingTicks lowered by one, so 200
     * allows up to 201 polls. When the target is reached, onSuccess runs in that same tick; when
     * the budget runs out, the test fails with the count it reached.
     */
    private static void waitForBlocks(class_4516 helper,
                                      QuarryBlockEntity quarry,
                                      long targetBlocks,
                                      int remainingTicks,
                                      Runnable onSuccess) {
        helper.method_36003(1L, () -> {
            if (quarry.getBlocksMined() >= targetBlocks) {
                onSuccess.run();
                return;
            }
            if (remainingTicks <= 0) {
                helper.method_73071("Timed out waiting for " + targetBlocks
                        + " mined blocks; only reached " + quarry.getBlocksMined());
                return;
            }
            waitForBlocks(helper, quarry, targetBlocks, remainingTicks - 1, onSuccess);
        });
    }

    /**
     * Builds the default area from the quarry's position and facing, 7 by 7, with the quarry's y
     * minus 3 as the last argument; a quarry at y 66 passes 63.
     */
    private static QuarryArea compactTestArea(QuarryBlockEntity quarry) {
        return QuarryArea.defaultFor(
            quarry.method_11016(),
            quarry.method_11010().method_11654(QuarryBlock.FACING),
            7, 7, quarry.method_11016().method_10264() - 3);
    }
}
