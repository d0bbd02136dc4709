/*
 * Benchmarks how long a quarry and a chunk destroyer at EV tier take to mine 100 blocks, stock and
 * with speed or efficiency upgrades. Each test places its machine, and one tick later pauses it,
 * empties its output, resets its statistics, sets the tier and upgrades, fills its energy and
 * prepares 100 interior columns of its area. It then restarts and unpauses the machine and samples
 * it once per tick through a chain of delayed callbacks. Sampling counts ticks per machine state
 * and notes when the first block breaks (and, for the destroyer, when the frame is done). When the
 * mined count reaches the target, it logs timings, rate and phase counts, then succeeds.
 */
package com.zalteto.test;

import com.zalteto.block.ModPolyTechBlocks;
import com.zalteto.blockentity.ChunkDestroyerBlockEntity;
import com.zalteto.blockentity.QuarryBlockEntity;
import com.zalteto.energy.EnergyTier;
import com.zalteto.quarry.area.QuarryArea;
import com.zalteto.quarry.machine.ChunkDestroyerState;
import com.zalteto.quarry.machine.QuarryState;
import com.zalteto.quarry.runtime.MiningUpgradeKind;

import java.util.EnumMap;
import java.util.Locale;

import net.fabricmc.fabric.api.gametest.v1.GameTest;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_4516;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MiningBenchmarkGameTest {
	private static final Logger LOGGER = LoggerFactory.getLogger("MiningBenchmarkGameTest");

	/**
	 * Relative test position; getQuarry and getDestroyer pass it through the helper's method_36052
	 * before looking up the block entity in the level.
	 */
	private static final class_2338 MACHINE_POS = new class_2338(3, 2, 3);
	/**
	 * Used as the finish threshold, as the number of columns prepared, and as the minimum interior
	 * column count the area must have.
	 */
	private static final int TARGET_BLOCKS = 100;
	private static final EnergyTier BENCHMARK_TIER = EnergyTier.EV;

	/**
	 * If 100 blocks are not mined within this tick budget, the test ends without the success call.
	 * The three int arguments are efficiency, speed and fortune levels in that order.
	 */
	@GameTest(maxTicks = 2000)
	public void quarryEv100BlocksStock(class_4516 helper) {
		benchmarkQuarry(helper, "stock", 0, 0, 0);
	}

	@GameTest(maxTicks = 2000)
	public void quarryEv100BlocksSpeedIii(class_4516 helper) {
		benchmarkQuarry(helper, "speed_iii", 0, 3, 0);
	}

	@GameTest(maxTicks = 2000)
	public void quarryEv100BlocksEfficiencyIiiSpeedIii(class_4516 helper) {
		benchmarkQuarry(helper, "efficiency_iii_speed_iii", 3, 3, 0);
	}

	/**
	 * Destroyer variants get a larger budget (2400 ticks) than quarry variants (2000).
	 */
	@GameTest(maxTicks = 2400)
	public void chunkDestroyerEv100BlocksStock(class_4516 helper) {
		benchmarkDestroyer(helper, "stock", 0, 0, 0);
	}

	@GameTest(maxTicks = 2400)
	public void chunkDestroyerEv100BlocksSpeedIii(class_4516 helper) {
		benchmarkDestroyer(helper, "speed_iii", 0, 3, 0);
	}

	@GameTest(maxTicks = 2400)
	public void chunkDestroyerEv100BlocksEfficiencyIiiSpeedIii(class_4516 helper) {
		benchmarkDestroyer(helper, "efficiency_iii_speed_iii", 3, 3, 0);
	}

	private static void benchmarkQuarry(class_4516 helper, String variant, int efficiency, int speed, int fortune) {
		helper.method_35986(MACHINE_POS, ModPolyTechBlocks.QUARRY.method_9564());
		// Setup runs in a callback one tick later, after the block has been placed.
		helper.method_36003(1L, () -> {
			QuarryBlockEntity quarry = getQuarry(helper);
			// Paused before any setup so the machine is not working while tier, upgrades, energy
			// and area change; it is unpaused only after the area is ready.
			if (!quarry.isPaused()) {
				quarry.togglePaused();
			}
			quarry.getOutputInventory().method_5448();
			quarry.resetWorkStatistics();
			quarry.upgradeTier(BENCHMARK_TIER);
			applyUpgrades(quarry, efficiency, speed, fortune);
			// Energy is set to full capacity after the tier change, so the capacity read is the EV
			// one.
			quarry.getEnergy().setStored(quarry.getEnergy().getCapacity());

			QuarryArea area = quarry.getArea();
			// A null area or fewer than 100 interior columns fails the test; the return stops
			// setup from going on.
			if (area == null || area.interiorColumnCount() < TARGET_BLOCKS) {
				helper.method_73071("Quarry benchmark area is not ready for " + TARGET_BLOCKS + " blocks");
				return;
			}

			class_3218 level = helper.method_35943();
			prepareBenchmarkArea(level, area);
			// The start tick is taken after area preparation and just before restartWork, so all
			// timings include the restart.
			long startTick = level.method_75260();
			quarry.restartWork();
			if (quarry.isPaused()) {
				quarry.togglePaused();
			}
			// -1 marks "first break not seen yet"; the empty map is shared and filled across every
			// later sample.
			sampleQuarry(helper, quarry, variant, startTick, -1L, new EnumMap<>(QuarryState.class));
		});
	}

	private static void benchmarkDestroyer(class_4516 helper, String variant, int efficiency, int speed, int fortune) {
		helper.method_35986(MACHINE_POS, ModPolyTechBlocks.CHUNK_DESTROYER.method_9564());
		helper.method_36003(1L, () -> {
			ChunkDestroyerBlockEntity destroyer = getDestroyer(helper);
			if (!destroyer.isPaused()) {
				destroyer.togglePaused();
			}
			destroyer.getOutputInventory().method_5448();
			destroyer.resetWorkStatistics();
			destroyer.upgradeTier(BENCHMARK_TIER);
			applyUpgrades(destroyer, efficiency, speed, fortune);
			destroyer.getEnergy().setStored(destroyer.getEnergy().getCapacity());

			QuarryArea area = destroyer.getArea();
			if (area == null || area.interiorColumnCount() < TARGET_BLOCKS) {
				helper.method_73071("Chunk destroyer benchmark area is not ready for " + TARGET_BLOCKS + " blocks");
				return;
			}

			class_3218 level = helper.method_35943();
			prepareBenchmarkArea(level, area);
			long startTick = level.method_75260();
			destroyer.restartWork();
			if (destroyer.isPaused()) {
				destroyer.togglePaused();
			}
			sampleDestroyer(helper, destroyer, variant, startTick, -1L, -1L, new EnumMap<>(ChunkDestroyerState.class));
		});
	}

	private static void sampleQuarry(
			class_4516 helper,
			QuarryBlockEntity quarry,
			String variant,
			long startTick,
			long firstBreakTicks,
			EnumMap<QuarryState, Integer> stateTicks
	) {
		// Each call schedules one callback and, if unfinished, the callback schedules the next, so
		// the chain advances one tick at a time rather than nesting on the stack.
		helper.method_36003(1L, () -> {
			class_3218 level = helper.method_35943();
			QuarryState state = quarry.getQuarryState();
			// Adds one tick for the current state; states never seen stay absent and show as zero
			// in formatPhase.
			stateTicks.merge(state, 1, Integer::sum);

			long mined = quarry.getBlocksMined();
			long observedFirstBreak = firstBreakTicks;
			// Recorded only while still negative, so the first tick with mined > 0 fixes the value
			// and later samples carry it forward unchanged.
			if (observedFirstBreak < 0 && mined > 0) {
				observedFirstBreak = level.method_75260() - startTick;
			}

			// Finishing skips the next schedule, which ends the chain.
			if (mined >= TARGET_BLOCKS) {
				long elapsedTicks = level.method_75260() - startTick;
				logQuarryBenchmark(quarry, variant, observedFirstBreak, elapsedTicks, stateTicks);
				helper.method_36036();
				return;
			}

			sampleQuarry(helper, quarry, variant, startTick, observedFirstBreak, stateTicks);
		});
	}

	private static void sampleDestroyer(
			class_4516 helper,
			ChunkDestroyerBlockEntity destroyer,
			String variant,
			long startTick,
			long firstBreakTicks,
			long frameDoneTicks,
			EnumMap<ChunkDestroyerState, Integer> stateTicks
	) {
		helper.method_36003(1L, () -> {
			class_3218 level = helper.method_35943();
			ChunkDestroyerState state = destroyer.getDestroyerState();
			stateTicks.merge(state, 1, Integer::sum);

			long elapsedTicks = level.method_75260() - startTick;
			long observedFirstBreak = firstBreakTicks;
			if (observedFirstBreak < 0 && destroyer.getBlocksMined() > 0) {
				observedFirstBreak = elapsedTicks;
			}
			long observedFrameDone = frameDoneTicks;
			// Requires frameTotal > 0 so that a 0 total with 0 progress does not count as a
			// finished frame.
			if (observedFrameDone < 0 && destroyer.getFrameTotal() > 0 && destroyer.getFrameProgress() >= destroyer.getFrameTotal()) {
				observedFrameDone = elapsedTicks;
			}

			if (destroyer.getBlocksMined() >= TARGET_BLOCKS) {
				logDestroyerBenchmark(destroyer, variant, observedFirstBreak, observedFrameDone, elapsedTicks, stateTicks);
				helper.method_36036();
				return;
			}

			sampleDestroyer(helper, destroyer, variant, startTick, observedFirstBreak, observedFrameDone, stateTicks);
		});
	}

	private static void logQuarryBenchmark(
			QuarryBlockEntity quarry,
			String variant,
			long firstBreakTicks,
			long elapsedTicks,
			EnumMap<QuarryState, Integer> stateTicks
	) {
		// 1200 ticks make a minute at 20 ticks per second, so rate = 100 × 1200 / elapsed; e.g.
		// 600 ticks gives 200.00 blocks/min. Math.max keeps a zero elapsed count from dividing by
		// zero.
		double blocksPerMinute = (TARGET_BLOCKS * 1200.0D) / Math.max(1L, elapsedTicks);
		LOGGER.info(
				"[quarry.{}] tier={} upgrades=E{}-S{}-F{} area={} target={} first_break={}t/{}s total={}t/{}s rate={} blocks/min phases={}",
				variant,
				quarry.getTier().name(),
				quarry.getUpgradeLevel(MiningUpgradeKind.EFFICIENCY),
				quarry.getUpgradeLevel(MiningUpgradeKind.SPEED),
				quarry.getUpgradeLevel(MiningUpgradeKind.FORTUNE),
				quarry.getArea() == null ? "<none>" : quarry.getArea().horizontalSummary(),
				TARGET_BLOCKS,
				firstBreakTicks,
				formatSeconds(firstBreakTicks),
				elapsedTicks,
				formatSeconds(elapsedTicks),
				formatRate(blocksPerMinute),
				formatQuarryPhases(stateTicks)
		);
	}

	private static void logDestroyerBenchmark(
			ChunkDestroyerBlockEntity destroyer,
			String variant,
			long firstBreakTicks,
			long frameDoneTicks,
			long elapsedTicks,
			EnumMap<ChunkDestroyerState, Integer> stateTicks
	) {
		// Same rate formula as the quarry log; frame_done is logged first because it is recorded
		// separately from the first break.
		double blocksPerMinute = (TARGET_BLOCKS * 1200.0D) / Math.max(1L, elapsedTicks);
		LOGGER.info(
				"[chunk_destroyer.{}] tier={} upgrades=E{}-S{}-F{} area={} target={} frame_done={}t/{}s first_break={}t/{}s total={}t/{}s rate={} blocks/min phases={}",
				variant,
				destroyer.getTier().name(),
				destroyer.getUpgradeLevel(MiningUpgradeKind.EFFICIENCY),
				destroyer.getUpgradeLevel(MiningUpgradeKind.SPEED),
				destroyer.getUpgradeLevel(MiningUpgradeKind.FORTUNE),
				destroyer.getArea() == null ? "<none>" : destroyer.getArea().horizontalSummary(),
				TARGET_BLOCKS,
				frameDoneTicks,
				formatSeconds(frameDoneTicks),
				firstBreakTicks,
				formatSeconds(firstBreakTicks),
				elapsedTicks,
				formatSeconds(elapsedTicks),
				formatRate(blocksPerMinute),
				formatDestroyerPhases(stateTicks)
		);
	}

	/**
	 * Prints the five quarry states in a fixed order whatever order they were entered in.
	 */
	private static String formatQuarryPhases(EnumMap<QuarryState, Integer> stateTicks) {
		return "MAKE_FRAME=" + formatPhase(stateTicks.get(QuarryState.MAKE_FRAME))
				+ ", MOVE_HEAD=" + formatPhase(stateTicks.get(QuarryState.MOVE_HEAD))
				+ ", BREAK_BLOCK=" + formatPhase(stateTicks.get(QuarryState.BREAK_BLOCK))
				+ ", REMOVE_FLUID=" + formatPhase(stateTicks.get(QuarryState.REMOVE_FLUID))
				+ ", WAITING=" + formatPhase(stateTicks.get(QuarryState.WAITING));
	}

	private static String formatDestroyerPhases(EnumMap<ChunkDestroyerState, Integer> stateTicks) {
		return "MAKE_FRAME=" + formatPhase(stateTicks.get(ChunkDestroyerState.MAKE_FRAME))
				+ ", BREAK_BLOCK=" + formatPhase(stateTicks.get(ChunkDestroyerState.BREAK_BLOCK))
				+ ", SEAL_PERIMETER=" + formatPhase(stateTicks.get(ChunkDestroyerState.SEAL_PERIMETER))
				+ ", CLEAN_UP=" + formatPhase(stateTicks.get(ChunkDestroyerState.CLEAN_UP))
				+ ", WAITING=" + formatPhase(stateTicks.get(ChunkDestroyerState.WAITING));
	}

	private static String formatPhase(Integer ticks) {
		// A null count from the map means the state never occurred, so it is shown as 0t/0.00s.
		int safeTicks = ticks == null ? 0 : ticks;
		return safeTicks + "t/" + formatSeconds(safeTicks) + "s";
	}

	private static String formatSeconds(long ticks) {
		// A negative value is the -1 "never observed" marker and prints "n/a"; otherwise ticks are
		// divided by 20, e.g. 30 ticks becomes "1.50". Locale.ROOT keeps the decimal point a dot
		// on any system locale.
		if (ticks < 0) {
			return "n/a";
		}
		return String.format(Locale.ROOT, "%.2f", ticks / 20.0D);
	}

	private static String formatRate(double blocksPerMinute) {
		return String.format(Locale.ROOT, "%.2f", blocksPerMinute);
	}

	/**
	 * Clears the perimeter first, then rewrites 100 consecutive interior columns starting at
	 * sampleStartIndex. Every y from minY to maxY gets one block state, and the top layer is then
	 * overwritten with a second state, so each prepared column differs only at maxY.
	 */
	private static void prepareBenchmarkArea(class_3218 level, QuarryArea area) {
		clearTopPerimeter(level, area);
		int start = sampleStartIndex(area, TARGET_BLOCKS);
		for (int index = 0; index < TARGET_BLOCKS; index++) {
			class_2338 column = area.interiorColumnPosition(start + index);
			for (int y = area.minY(); y <= area.maxY(); y++) {
				level.method_8501(new class_2338(column.method_10263(), y, column.method_10260()), class_2246.field_10124.method_9564());
			}
			level.method_8501(new class_2338(column.method_10263(), area.maxY(), column.method_10260()), class_2246.field_10340.method_9564());
		}
	}

	private static void clearTopPerimeter(class_3218 level, QuarryArea area) {
		// Walks every perimeter index from 0 up to perimeterColumnCount and sets each position to
		// the same block state used to fill the columns.
		for (int index = 0; index < area.perimeterColumnCount(); index++) {
			level.method_8501(area.perimeterPosition(index), class_2246.field_10124.method_9564());
		}
	}

	/**
	 * Applies each upgrade kind as many times as its level; a level of 0 skips that kind. Quarry
	 * and destroyer overloads are identical apart from the type.
	 */
	private static void applyUpgrades(QuarryBlockEntity quarry, int efficiency, int speed, int fortune) {
		for (int i = 0; i < efficiency; i++) {
			quarry.applyUpgrade(MiningUpgradeKind.EFFICIENCY);
		}
		for (int i = 0; i < speed; i++) {
			quarry.applyUpgrade(MiningUpgradeKind.SPEED);
		}
		for (int i = 0; i < fortune; i++) {
			quarry.applyUpgrade(MiningUpgradeKind.FORTUNE);
		}
	}

	private static void applyUpgrades(ChunkDestroyerBlockEntity destroyer, int efficiency, int speed, int fortune) {
		for (int i = 0; i < efficiency; i++) {
			destroyer.applyUpgrade(MiningUpgradeKind.EFFICIENCY);
		}
		for (int i = 0; i < speed; i++) {
			destroyer.applyUpgrade(MiningUpgradeKind.SPEED);
		}
		for (int i = 0; i < fortune; i++) {
			destroyer.applyUpgrade(MiningUpgradeKind.FORTUNE);
		}
	}

	/**
	 * Start is capped at 20 and floored at 0: 130 interior columns give min(20, 30) = 20, 110 give
	 * 10, 100 give 0. Since callers first check for at least 100 columns, start + 99 stays below
	 * the interior column count.
	 */
	private static int sampleStartIndex(QuarryArea area, int sampleCount) {
		return Math.max(0, Math.min(20, area.interiorColumnCount() - sampleCount));
	}

	/**
	 * Casts whatever block entity is at the absolute position; on null it reports failure but
	 * still returns null to the caller.
	 */
	private static QuarryBlockEntity getQuarry(class_4516 helper) {
		class_3218 level = helper.method_35943();
		QuarryBlockEntity quarry = (QuarryBlockEntity) level.method_8321(helper.method_36052(MACHINE_POS));
		if (quarry == null) {
			helper.method_73071("Quarry block entity not created");
		}
		return quarry;
	}

	private static ChunkDestroyerBlockEntity getDestroyer(class_4516 helper) {
		class_3218 level = helper.method_35943();
		ChunkDestroyerBlockEntity destroyer = (ChunkDestroyerBlockEntity) level.method_8321(helper.method_36052(MACHINE_POS));
		if (destroyer == null) {
			helper.method_73071("Chunk destroyer block entity not created");
		}
		return destroyer;
	}
}
