/*
 * Static routines that run quarry work against a MiningPlan: processFrame walks the perimeter, and
 * the pass methods pull interior targets and either break solids or clear fluids. All energy,
 * costs, output storage and target tests go through the MiningEngineHost. Each call does at most a
 * profile-given number of operations and stops at the first one that cannot finish, reporting why
 * in a MiningEngineResult. Progress lives in the plan, so the next call carries on from there.
 */
package com.zalteto.quarry.runtime;

import com.zalteto.block.ModPolyTechBlocks;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_1893;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3481;
import net.minecraft.class_6880;
import net.minecraft.class_7225;
import net.minecraft.class_7924;
import net.minecraft.class_9304;
import net.minecraft.class_9334;

public final class MiningEngine {
    private MiningEngine() {
    }

    /**
     * Anchor columns go through ensureAnchor; other perimeter columns place nothing here but are
     * still charged the adjusted frame-place cost. frameProgress advances only after a column
     * succeeds, so a stop retries the same column on the next call. Example: a budget of 4 with 2
     * columns left gives completed 2 and EXHAUSTED; a power shortfall on the second column gives
     * completed 1 and WAITING_POWER.
     */
    public static MiningEngineResult processFrame(
            MiningEngineHost host,
            MiningPlan plan,
            class_3218 level
    ) {
        // A finished frame returns at once, with no target and no energy spent.
        if (plan.isFrameComplete()) {
            return MiningEngineResult.of(MiningEngineStatus.EXHAUSTED, 0, 0, null);
        }

        MiningProfile profile = host.getMiningProfile();
        MiningUpgradeState upgrades = host.getMiningUpgradeState();
        int targetOps = profile.getFrameOps(host.getMiningTier(), upgrades);
        int completed = 0;
        class_2338 visualTarget = null;

        while (completed < targetOps && !plan.isFrameComplete()) {
            class_2338 target = plan.getFrameColumn(plan.getFrameProgress());
            visualTarget = target;

            if (plan.isAnchor(target)) {
                MiningEngineStatus status = ensureAnchor(host, upgrades, level, target);
                if (status != MiningEngineStatus.PROGRESSED) {
                    return MiningEngineResult.of(status, completed, 0, visualTarget);
                }
            } else {
                long cost = profile.adjustNonSolidCost(host.getFramePlaceBaseCost(), upgrades);
                if (host.getStoredEnergy() < cost) {
                    return MiningEngineResult.of(MiningEngineStatus.WAITING_POWER, completed, 0, visualTarget);
                }

                host.consumeMiningEnergy(cost);
                host.clearOutputBlocked();
            }

            plan.advanceFrame();
            completed++;
        }

        // EXHAUSTED is reported by the call that finishes the last column, not by a later one.
        MiningEngineStatus status = plan.isFrameComplete()
                ? MiningEngineStatus.EXHAUSTED
                : MiningEngineStatus.PROGRESSED;
        return MiningEngineResult.of(status, completed, 0, visualTarget);
    }

    /**
     * The three pass methods differ only in which plan scan feeds processTargets; each takes its
     * budget from getBreakOps for the host's tier and upgrades.
     */
    public static MiningEngineResult processMixedPass(
            MiningEngineHost host,
            MiningPlan plan,
            class_3218 level
    ) {
        int targetOps = host.getMiningProfile().getBreakOps(host.getMiningTier(), host.getMiningUpgradeState());
        return processTargets(host, plan, level, targetOps, MiningPass.MIXED);
    }

    public static MiningEngineResult processSolidPass(
            MiningEngineHost host,
            MiningPlan plan,
            class_3218 level
    ) {
        int targetOps = host.getMiningProfile().getBreakOps(host.getMiningTier(), host.getMiningUpgradeState());
        return processTargets(host, plan, level, targetOps, MiningPass.SOLID_ONLY);
    }

    public static MiningEngineResult processFluidPass(
            MiningEngineHost host,
            MiningPlan plan,
            class_3218 level
    ) {
        int targetOps = host.getMiningProfile().getBreakOps(host.getMiningTier(), host.getMiningUpgradeState());
        return processTargets(host, plan, level, targetOps, MiningPass.FLUID_ONLY);
    }

    /**
     * Wrappers for callers that take one target and handle it themselves, for example with
     * processSolidTarget or processFluidTarget.
     */
    public static MiningTarget acquireMixedTarget(MiningEngineHost host, MiningPlan plan, class_3218 level) {
        return plan.nextMixedTarget(host, level);
    }

    public static MiningTarget acquireSolidTarget(MiningEngineHost host, MiningPlan plan, class_3218 level) {
        return plan.nextSolidTarget(host, level);
    }

    public static MiningTarget acquireFluidTarget(MiningEngineHost host, MiningPlan plan, class_3218 level) {
        return plan.nextFluidTarget(host, level);
    }

    /**
     * When countMinedBlock is false, onSolidBlockMined is skipped, but onBreakOperation still runs
     * on a successful break.
     */
    public static MiningEngineStatus processSolidTarget(
            MiningEngineHost host,
            class_3218 level,
            class_2338 pos,
            class_2680 state,
            boolean countMinedBlock
    ) {
        return breakSolidTarget(host, level, pos, state, countMinedBlock);
    }

    public static MiningEngineStatus processFluidTarget(
            MiningEngineHost host,
            class_3218 level,
            class_2338 pos,
            class_2680 state
    ) {
        return clearFluidTarget(host, level, pos, state);
    }

    /**
     * Only anchors whose current state is QUARRY_FRAME are passed to method_8650; anything else
     * standing at an anchor is left in place.
     */
    public static void cleanupAnchors(class_3218 level, MiningPlan plan) {
        for (class_2338 anchor : plan.getAnchors()) {
            if (level.method_8320(anchor).method_27852(ModPolyTechBlocks.QUARRY_FRAME)) {
                level.method_8650(anchor, false);
            }
        }
    }

    /**
     * completedOperations counts both solids and fluids, while blocksMined counts only solids.
     * Example with a budget of 3: a solid, then a fluid, then no target gives PROGRESSED, 2, 1; no
     * target at the first step gives EXHAUSTED, 0, 0. Using the whole budget reports PROGRESSED
     * even if nothing remains, which leaves EXHAUSTED to the next call.
     */
    private static MiningEngineResult processTargets(
            MiningEngineHost host,
            MiningPlan plan,
            class_3218 level,
            int targetOps,
            MiningPass pass
    ) {
        int completed = 0;
        int blocksMined = 0;
        class_2338 visualTarget = null;

        while (completed < targetOps) {
            MiningTarget target = switch (pass) {
                case MIXED -> plan.nextMixedTarget(host, level);
                case SOLID_ONLY -> plan.nextSolidTarget(host, level);
                case FLUID_ONLY -> plan.nextFluidTarget(host, level);
            };
            if (target == null) {
                MiningEngineStatus status = completed > 0
                        ? MiningEngineStatus.PROGRESSED
                        : MiningEngineStatus.EXHAUSTED;
                return MiningEngineResult.of(status, completed, blocksMined, visualTarget);
            }

            visualTarget = target.pos();
            MiningEngineStatus status = switch (target.type()) {
                case SOLID -> breakSolidTarget(host, level, target.pos(), target.state(), true);
                case FLUID -> clearFluidTarget(host, level, target.pos(), target.state());
            };
            // A stopped target is not counted, but it stays as visualTarget.
            if (status != MiningEngineStatus.PROGRESSED) {
                return MiningEngineResult.of(status, completed, blocksMined, visualTarget);
            }

            completed++;
            if (target.type() == MiningTargetType.SOLID) {
                blocksMined++;
            }
        }

        return MiningEngineResult.of(MiningEngineStatus.PROGRESSED, completed, blocksMined, visualTarget);
    }

    /**
     * Accepts an existing frame at no cost. Otherwise it clears fluid, breaks a state that is
     * neither method_26215 nor method_45474 without counting it as mined, and then places
     * QUARRY_FRAME for the adjusted frame-place cost. A stop from clearing or breaking is passed
     * up, and nothing is placed.
     */
    private static MiningEngineStatus ensureAnchor(
            MiningEngineHost host,
            MiningUpgradeState upgrades,
            class_3218 level,
            class_2338 pos
    ) {
        class_2680 state = level.method_8320(pos);
        if (state.method_27852(ModPolyTechBlocks.QUARRY_FRAME)) {
            host.clearOutputBlocked();
            return MiningEngineStatus.PROGRESSED;
        }

        if (!state.method_26227().method_15769() && state.method_45474()) {
            MiningEngineStatus status = clearFluidTarget(host, level, pos, state);
            if (status != MiningEngineStatus.PROGRESSED) {
                return status;
            }
            // The state is reread so the checks below see the position after clearing.
            state = level.method_8320(pos);
        }

        if (!state.method_26215() && !state.method_45474()) {
            // Such positions are never broken: the anchor counts as done, with no frame placed and
            // no energy spent.
            if (level.method_8321(pos) != null || state.method_26214(level, pos) < 0.0F) {
                host.clearOutputBlocked();
                return MiningEngineStatus.PROGRESSED;
            }

            MiningEngineStatus status = breakSolidTarget(host, level, pos, state, false);
            if (status != MiningEngineStatus.PROGRESSED) {
                return status;
            }
        }

        // Energy already spent on clearing or breaking is not returned if this check waits; the
        // next call then finds the changed position.
        long cost = host.getMiningProfile().adjustNonSolidCost(host.getFramePlaceBaseCost(), upgrades);
        if (host.getStoredEnergy() < cost) {
            return MiningEngineStatus.WAITING_POWER;
        }

        host.consumeMiningEnergy(cost);
        level.method_8501(pos, ModPolyTechBlocks.QUARRY_FRAME.method_9564());
        host.clearOutputBlocked();
        return MiningEngineStatus.PROGRESSED;
    }

    /**
     * Replaces the position with field_10124's default state for the host's adjusted fluid-clear
     * cost. A state for which method_26215 is true, or whose method_26227 fluid has method_15769
     * true, needs nothing and counts as progressed at no charge.
     */
    private static MiningEngineStatus clearFluidTarget(
            MiningEngineHost host,
            class_3218 level,
            class_2338 pos,
            class_2680 state
    ) {
        if (state.method_26215() || state.method_26227().method_15769()) {
            host.clearOutputBlocked();
            return MiningEngineStatus.PROGRESSED;
        }

        long cost = host.getMiningProfile().adjustNonSolidCost(host.getFluidClearBaseCost(), host.getMiningUpgradeState());
        if (host.getStoredEnergy() < cost) {
            return MiningEngineStatus.WAITING_POWER;
        }

        host.consumeMiningEnergy(cost);
        level.method_8501(pos, class_2246.field_10124.method_9564());
        host.clearOutputBlocked();
        return MiningEngineStatus.PROGRESSED;
    }

    /**
     * Drops are computed with the built tool before anything changes, so a full output returns
     * WAITING_OUTPUT with the world and energy untouched. Energy is consumed only after
     * method_8650 returns true; on false, the target counts as progressed with no charge and no
     * drops. Drops flagged by method_7960 are not inserted.
     */
    private static MiningEngineStatus breakSolidTarget(
            MiningEngineHost host,
            class_3218 level,
            class_2338 pos,
            class_2680 state,
            boolean countMinedBlock
    ) {
        class_1799 tool = buildTool(level, host.getMiningUpgradeState(), state);
        List<class_1799> drops = class_2248.method_9609(state, level, pos, null, null, tool);
        // This flag is cleared again by every successful operation in this class.
        if (!host.canStoreAllDrops(drops)) {
            host.markOutputBlocked();
            return MiningEngineStatus.WAITING_OUTPUT;
        }

        long cost = host.getMiningProfile().adjustSolidBreakCost(
                host.getSolidBreakBaseCost(level, pos, state),
                host.getMiningUpgradeState()
        );
        if (host.getStoredEnergy() < cost) {
            return MiningEngineStatus.WAITING_POWER;
        }

        if (!level.method_8650(pos, false)) {
            host.clearOutputBlocked();
            return MiningEngineStatus.PROGRESSED;
        }

        host.consumeMiningEnergy(cost);
        for (class_1799 drop : drops) {
            if (!drop.method_7960()) {
                host.insertOutputStack(drop);
            }
        }

        host.onBreakOperation();
        if (countMinedBlock) {
            host.onSolidBlockMined();
        }
        host.clearOutputBlocked();
        return MiningEngineStatus.PROGRESSED;
    }

    /**
     * Builds a fresh class_1799 of field_22024, used only to compute drops. When fortuneLevel is
     * above zero and isFortuneCompatible accepts the state, the fortune entry from the level's
     * registry is attached at that level through the field_49633 component; otherwise the tool is
     * returned as built.
     */
    private static class_1799 buildTool(class_3218 level, MiningUpgradeState upgrades, class_2680 state) {
        class_1799 tool = new class_1799(class_1802.field_22024);
        if (upgrades.fortuneLevel() > 0 && isFortuneCompatible(state)) {
            class_7225.class_7226<class_1887> registry = (class_7225.class_7226<class_1887>) level.method_30349()
                    .method_30530(class_7924.field_41265);
            class_6880.class_6883<class_1887> fortune = registry.method_46747(class_1893.field_9130);
            class_9304.class_9305 enchantments = new class_9304.class_9305(class_9304.field_49385);
            enchantments.method_57547(fortune, upgrades.fortuneLevel());
            tool.method_57379(class_9334.field_49633, enchantments.method_57549());
        }
        return tool;
    }

    /**
     * True when the state has any one of eight class_3481 tags; only these states get the fortune
     * tool in buildTool.
     */
    public static boolean isFortuneCompatible(class_2680 state) {
        return state.method_26164(class_3481.field_29193)
                || state.method_26164(class_3481.field_29195)
                || state.method_26164(class_3481.field_28989)
                || state.method_26164(class_3481.field_29194)
                || state.method_26164(class_3481.field_28990)
                || state.method_26164(class_3481.field_28991)
                || state.method_26164(class_3481.field_28988)
                || state.method_26164(class_3481.field_23062);
    }

    /**
     * Selects which MiningPlan scan processTargets uses.
     */
    private enum MiningPass {
        MIXED,
        SOLID_ONLY,
        FLUID_ONLY
    }
}
