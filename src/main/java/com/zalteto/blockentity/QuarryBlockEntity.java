/*
 * Runs a quarry as a state machine. Each server tick draws energy through the grid, makes sure an
 * area and MiningPlan exist, and then advances one phase: place the frame, pick a target, break
 * solids, or clear fluids. It parks in WAITING when power or output space runs out. MiningEngine
 * does the world work and calls back through MiningEngineHost for energy, costs, target checks and
 * output space, while this class owns state, resumeState, currentTarget and the cooldown. Every
 * tick ends in syncRuntime, which drives chunk loading and the head visual. Any change of area,
 * tier or frame setting runs cleanupRuntime before resetWorkCursor, so old chunks, head and
 * anchors are released before the plan is rebuilt.
 */
package com.zalteto.blockentity;

import com.polymerpipes.block.PipeMode;
import com.zalteto.block.ModPolyTechBlocks;
import com.zalteto.block.QuarryBlock;
import com.zalteto.energy.EnergyComponent;
import com.zalteto.energy.EnergyTier;
import com.zalteto.grid.EnergyGridManager;
import com.zalteto.grid.IGridNode;
import com.zalteto.quarry.area.QuarryArea;
import com.zalteto.quarry.machine.QuarryConfigState;
import com.zalteto.quarry.machine.QuarryState;
import com.zalteto.quarry.module.QuarryModuleInventory;
import com.zalteto.quarry.runtime.MiningEngine;
import com.zalteto.quarry.runtime.MiningEngineHost;
import com.zalteto.quarry.runtime.MiningEngineResult;
import com.zalteto.quarry.runtime.MiningEngineStatus;
import com.zalteto.quarry.runtime.MiningPlan;
import com.zalteto.quarry.runtime.MiningProfile;
import com.zalteto.quarry.runtime.MiningTarget;
import com.zalteto.quarry.runtime.MiningUpgradeKind;
import com.zalteto.quarry.runtime.MiningUpgradePurchaseResult;
import com.zalteto.quarry.runtime.MiningUpgradeState;
import com.zalteto.quarry.runtime.MiningUpgradeTransactions;
import com.zalteto.quarry.runtime.QuarryChunkLoader;
import com.zalteto.visual.QuarryHeadVisual;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1277;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.jetbrains.annotations.Nullable;

public class QuarryBlockEntity extends class_2586 implements IGridNode, MiningEngineHost {

    /**
     * Starting tier for a new quarry, and the fallback when a saved tier name does not parse.
     */
    private static final EnergyTier BASE_TIER = EnergyTier.MV;

    private static final int OUTPUT_SLOTS = 27;

    /**
     * Flat base energy costs reported to MiningEngine through the cost getters further down; solid
     * blocks instead get a hardness-based cost from getSolidBreakBaseCost.
     */
    private static final long FRAME_PLACE_COST = 4L;
    private static final long REPLACEABLE_CLEAR_COST = 2L;
    private static final long FLUID_CLEAR_COST = 8L;

    private final EnergyComponent energy = new EnergyComponent(BASE_TIER);
    private final class_1277 outputInventory = new class_1277(OUTPUT_SLOTS);
    private final QuarryModuleInventory moduleInventory = new QuarryModuleInventory();
    /**
     * Per-side pipe mode; the constructor fills all six directions with NORMAL, and only
     * non-NORMAL sides are written on save.
     */
    private final EnumMap<class_2350, PipeMode> modes = new EnumMap<>(class_2350.class);
    /**
     * Both the chunk loader and the head visual are driven by syncRuntime every tick and released
     * by cleanupRuntime.
     */
    private final QuarryChunkLoader chunkLoader = new QuarryChunkLoader();
    private final QuarryHeadVisual headVisual = new QuarryHeadVisual();

    private EnergyTier tier = BASE_TIER;
    private QuarryConfigState configState = QuarryConfigState.DEFAULT;
    /**
     * state is the phase being run; resumeState is the phase that WAITING and a finished cooldown
     * return to. FINISHED in resumeState marks completion even while state reads WAITING.
     */
    private QuarryState state = QuarryState.WAITING;
    private QuarryState resumeState = QuarryState.MOVE_HEAD;
    private QuarryArea area;
    /**
     * Rebuilt from area by resetWorkCursor, so it is null whenever area was null at the last
     * reset.
     */
    private MiningPlan plan;
    private MiningUpgradeState upgradeState = MiningUpgradeState.DEFAULT;

    private long blocksMined = 0;
    private long breakOperations = 0;
    private int workCooldown = 0;
    private boolean outputBlocked = false;
    /**
     * Set on load when the module inventory holds items; serverTick then empties those modules
     * into the output once and clears it.
     */
    private boolean legacyModuleMigrationPending = false;
    /**
     * Set after every successful break or fluid clear. It allows one rewind of the plan's column
     * scans when targets run out, because removed blocks or fluids may have changed which
     * positions qualify.
     */
    private boolean rescanPending = false;

    @Nullable private class_2338 currentTarget;
    @Nullable private class_2338 headPos;
    @Nullable private class_2338 targetHeadPos;

    /**
     * Held only for EnergyGridManager through the IGridNode getter and setter.
     */
    private long lastNetworkTick = 0L;

    public QuarryBlockEntity(class_2338 pos, class_2680 state) {
        super(ModPolyTechBlocks.QUARRY_BLOCK_ENTITY, pos, state);
        // Every direction starts as NORMAL, so getMode's default only matters for maps changed
        // elsewhere.
        for (class_2350 dir : class_2350.values()) {
            this.modes.put(dir, PipeMode.NORMAL);
        }
    }

    public EnergyComponent getEnergy() {
        return energy;
    }

    public EnergyTier getTier() {
        return tier;
    }

    public class_1277 getOutputInventory() {
        return outputInventory;
    }

    public QuarryModuleInventory getModuleInventory() {
        return moduleInventory;
    }

    public QuarryConfigState getConfigState() {
        return configState;
    }

    public QuarryState getQuarryState() {
        return state;
    }

    public QuarryState getResumeState() {
        return resumeState;
    }

    public QuarryArea getArea() {
        return area;
    }

    public MiningUpgradeState getUpgradeState() {
        return upgradeState;
    }

    public int getUpgradeLevel(MiningUpgradeKind kind) {
        return upgradeState.getLevel(kind);
    }

    public boolean canUpgrade(MiningUpgradeKind kind) {
        return upgradeState.canUpgrade(kind);
    }

    /**
     * Returns false with nothing changed once canUpgrade refuses; otherwise upgradeState is
     * replaced by the value upgrade returns.
     */
    public boolean applyUpgrade(MiningUpgradeKind kind) {
        if (!canUpgrade(kind)) {
            return false;
        }
        upgradeState = upgradeState.upgrade(kind);
        method_5431();
        return true;
    }

    /**
     * The check and the change are passed as callbacks, so MiningUpgradeTransactions decides when,
     * and whether, the upgrade is applied around the player's payment.
     */
    public MiningUpgradePurchaseResult purchaseUpgrade(class_3222 player, MiningUpgradeKind kind) {
        return MiningUpgradeTransactions.purchasePermanentUpgrade(
                player,
                kind,
                () -> canUpgrade(kind),
                () -> applyUpgrade(kind)
        );
    }

    public long getBlocksMined() {
        return blocksMined;
    }

    public long getBreakOperations() {
        return breakOperations;
    }

    /**
     * Same counter as getBreakOperations; both names are also written on save.
     */
    public long getFakePlayerBreaks() {
        return breakOperations;
    }

    public void resetWorkStatistics() {
        blocksMined = 0L;
        breakOperations = 0L;
        method_5431();
    }

    public int getColumnCursor() {
        return plan != null ? plan.getColumnCursor() : 0;
    }

    /**
     * Before a plan exists, the interior column count of the area stands in; an unbound quarry
     * reports 0. getFrameTotal falls back to the perimeter column count in the same way.
     */
    public int getColumnCount() {
        return plan != null ? plan.getColumnCount() : (area != null ? area.interiorColumnCount() : 0);
    }

    public int getFrameProgress() {
        return plan != null ? plan.getFrameProgress() : 0;
    }

    public int getFrameTotal() {
        return plan != null ? plan.getFrameTotal() : (area != null ? area.perimeterColumnCount() : 0);
    }

    public int getWorkCooldown() {
        return workCooldown;
    }

    @Nullable
    public class_2338 getCurrentTarget() {
        return currentTarget;
    }

    @Nullable
    public class_2338 getHeadPos() {
        return headPos;
    }

    @Nullable
    public class_2338 getTargetHeadPos() {
        return targetHeadPos;
    }

    public boolean isOutputBlocked() {
        return outputBlocked;
    }

    public boolean isPaused() {
        return configState.paused();
    }

    public boolean isPreviewEnabled() {
        return configState.previewEnabled();
    }

    public boolean isRemoveLiquidsEnabled() {
        return configState.removeLiquids();
    }

    public boolean isPlaceFrameEnabled() {
        return configState.placeFrame();
    }

    public int getLoadedChunkCount() {
        return chunkLoader.loadedChunkCount();
    }

    /**
     * WAITING counts as waiting for power only when it was not caused by full output, a pause or
     * completion.
     */
    public boolean isWaitingForPower() {
        return state == QuarryState.WAITING && !outputBlocked && !configState.paused() && resumeState != QuarryState.FINISHED;
    }

    /**
     * Checks run in a fixed precedence. For example, a paused quarry with full output shows
     * "Paused", and a finished one shows "Complete" even when paused.
     */
    public String getStatusText() {
        if (area == null) {
            return "Unbound";
        }
        if (state == QuarryState.FINISHED || resumeState == QuarryState.FINISHED) {
            return "Complete";
        }
        if (configState.paused()) {
            return "Paused";
        }
        if (outputBlocked) {
            return "Output full";
        }
        return switch (state) {
            case WAITING -> "Waiting for power";
            case MAKE_FRAME -> "Aligning frame";
            case MOVE_HEAD -> "Positioning head";
            case BREAK_BLOCK -> "Excavating";
            case REMOVE_FLUID -> "Clearing liquids";
            case BREAK_INSIDE_FRAME -> "Preparing";
            default -> "Ready";
        };
    }

    public void serverTick() {
        if (field_11863 == null || field_11863.method_8608()) {
            return;
        }

        // Grid energy is handled before the area check, so an unbound or finished quarry still
        // charges.
        EnergyGridManager.handleGridTick(this);
        ensureAreaAssigned();

        class_3218 serverWorld = (class_3218) field_11863;
        // With no area the runtime sync sees an inactive quarry and releases chunks and the head.
        if (area == null || plan == null) {
            syncRuntime(serverWorld);
            return;
        }

        // Runs before the pause check, so old modules are moved out even while paused.
        if (legacyModuleMigrationPending) {
            migrateLegacyModules(serverWorld);
        }

        // enterWaiting stores the current phase in resumeState, so unpausing continues where work
        // stopped. If the quarry was already WAITING, the earlier resumeState is kept.
        if (configState.paused()) {
            if (state != QuarryState.WAITING) {
                enterWaiting(state);
            }
            syncRuntime(serverWorld);
            return;
        }

        if (state == QuarryState.FINISHED) {
            syncRuntime(serverWorld);
            return;
        }

        // WAITING is left on every unpaused tick, and the blocked flag is reset, so power and
        // output space are simply retried by running the phase again.
        if (state == QuarryState.WAITING && resumeState != QuarryState.FINISHED) {
            outputBlocked = false;
            state = resumeState;
        }

        // The cooldown is counted down before any work. A cooldown of 3 skips three ticks: 2, 1,
        // then 0 restores resumeState, and the fourth tick works.
        if (workCooldown > 0) {
            workCooldown--;
            if (workCooldown == 0) {
                state = resumeState;
            }
            syncRuntime(serverWorld);
            return;
        }

        // BREAK_INSIDE_FRAME only forwards to the first real phase; WAITING and FINISHED do
        // nothing here.
        switch (state) {
            case BREAK_INSIDE_FRAME -> transitionTo(configState.placeFrame() ? QuarryState.MAKE_FRAME : QuarryState.MOVE_HEAD);
            case MAKE_FRAME -> processFrame(serverWorld);
            case MOVE_HEAD -> processMoveHead(serverWorld);
            case BREAK_BLOCK -> processBlockBreaking(serverWorld);
            case REMOVE_FLUID -> processFluidRemoval(serverWorld);
            default -> {
            }
        }

        syncRuntime(serverWorld);
    }

    /**
     * Like restartWork and setAssignedArea, it releases the runtime of the current plan before the
     * area and plan are replaced.
     */
    public void resetAreaFromFacing() {
        if (field_11863 instanceof class_3218 serverWorld) {
            cleanupRuntime(serverWorld, plan);
        }
        this.area = buildDefaultArea();
        resetWorkCursor();
        method_5431();
    }

    public void restartWork() {
        if (field_11863 instanceof class_3218 serverWorld) {
            cleanupRuntime(serverWorld, plan);
        }
        resetWorkCursor();
        method_5431();
    }

    public void setAssignedArea(QuarryArea newArea) {
        if (field_11863 instanceof class_3218 serverWorld) {
            cleanupRuntime(serverWorld, plan);
        }
        this.area = newArea;
        resetWorkCursor();
        method_5431();
    }

    /**
     * Only a strictly higher tier is accepted; null, the same tier or a lower one returns false
     * with nothing changed. The area is rebuilt because its size follows the tier, so a custom
     * area is replaced.
     */
    public boolean upgradeTier(EnergyTier newTier) {
        if (newTier == null || newTier.ordinal() <= tier.ordinal()) {
            return false;
        }

        if (field_11863 instanceof class_3218 serverWorld) {
            cleanupRuntime(serverWorld, plan);
        }

        this.tier = newTier;
        this.energy.setTier(newTier);
        this.energy.setCapacity(newTier.getDefaultCapacity());
        this.area = buildDefaultArea();
        resetWorkCursor();
        method_5431();
        return true;
    }

    public PipeMode getMode(class_2350 direction) {
        return modes.getOrDefault(direction, PipeMode.NORMAL);
    }

    public PipeMode cycleMode(class_2350 direction) {
        PipeMode newMode = getMode(direction).next();
        modes.put(direction, newMode);
        method_5431();
        return newMode;
    }

    public void setMode(class_2350 direction, PipeMode mode) {
        modes.put(direction, mode);
        method_5431();
    }

    public boolean togglePaused() {
        configState = configState.togglePaused();
        method_5431();
        return configState.paused();
    }

    public boolean togglePreview() {
        configState = configState.togglePreview();
        method_5431();
        return configState.previewEnabled();
    }

    public boolean toggleRemoveLiquids() {
        configState = configState.toggleRemoveLiquids();
        method_5431();
        return configState.removeLiquids();
    }

    /**
     * Unlike the other toggles, this one restarts work, because the first phase chosen by
     * resetWorkCursor depends on placeFrame.
     */
    public boolean togglePlaceFrame() {
        if (field_11863 instanceof class_3218 serverWorld) {
            cleanupRuntime(serverWorld, plan);
        }
        configState = configState.togglePlaceFrame();
        resetWorkCursor();
        method_5431();
        return configState.placeFrame();
    }

    /**
     * Carries only the tier, the config flags and the upgrade levels; energy, area, inventories
     * and counters are not included.
     */
    public class_2487 createPersistentItemTag() {
        class_2487 tag = new class_2487();
        tag.method_10582("Tier", tier.name());
        tag.method_10556("Paused", configState.paused());
        tag.method_10556("PreviewEnabled", configState.previewEnabled());
        tag.method_10556("RemoveLiquids", configState.removeLiquids());
        tag.method_10556("PlaceFrame", configState.placeFrame());
        tag.method_10569("EfficiencyLevel", upgradeState.efficiencyLevel());
        tag.method_10569("SpeedLevel", upgradeState.speedLevel());
        tag.method_10569("FortuneLevel", upgradeState.fortuneLevel());
        return tag;
    }

    @Override
    public void insertOutputStack(class_1799 stack) {
        // Whatever does not fit is passed to class_2248.method_9577 at this block's position, but
        // only on a class_3218 world.
        class_1799 remaining = tryInsertOutput(stack);
        if (!remaining.method_7960() && field_11863 instanceof class_3218 serverWorld) {
            class_2248.method_9577(serverWorld, method_11016(), remaining);
        }
    }

    /**
     * Works on a copy, so the caller's stack is left untouched. Matching partial stacks are topped
     * up first, in slot order, and then the first empty slot takes the whole remainder. The return
     * value is the part that did not fit, or the empty stack when everything fit.
     */
    private class_1799 tryInsertOutput(class_1799 stack) {
        class_1799 remaining = stack.method_7972();

        // First pass: each matching stack takes min(space left, remaining). For example, a slot
        // holding 60 of 64 with 10 incoming takes 4 and leaves 6.
        for (int slot = 0; slot < outputInventory.method_5439(); slot++) {
            class_1799 current = outputInventory.method_5438(slot);
            if (current.method_7960()) {
                continue;
            }

            if (class_1799.method_31577(current, remaining)) {
                int transfer = Math.min(current.method_7914() - current.method_7947(), remaining.method_7947());
                if (transfer > 0) {
                    current.method_7933(transfer);
                    remaining.method_7934(transfer);
                    if (remaining.method_7960()) {
                        method_5431();
                        return class_1799.field_8037;
                    }
                }
            }
        }

        // Second pass: the first empty slot gets a copy of the whole remainder in one step.
        for (int slot = 0; slot < outputInventory.method_5439(); slot++) {
            if (outputInventory.method_5438(slot).method_7960()) {
                outputInventory.method_5447(slot, remaining.method_7972());
                method_5431();
                return class_1799.field_8037;
            }
        }

        return remaining;
    }

    /**
     * A new quarry gets its default area on its first server tick. An existing area without a plan
     * only gets its plan rebuilt.
     */
    private void ensureAreaAssigned() {
        if (area == null) {
            area = buildDefaultArea();
            resetWorkCursor();
            method_5431();
        } else if (plan == null) {
            resetWorkCursor();
        }
    }

    /**
     * The quarry starts at MAKE_FRAME when frame placement is on, otherwise at MOVE_HEAD, with
     * target, head, cooldown and the blocked and rescan flags cleared. It does not touch chunks or
     * the head visual, so callers run cleanupRuntime first.
     */
    private void resetWorkCursor() {
        plan = area != null ? new MiningPlan(area, false) : null;
        QuarryState initialState = configState.placeFrame() ? QuarryState.MAKE_FRAME : QuarryState.MOVE_HEAD;
        state = initialState;
        resumeState = initialState;
        workCooldown = 0;
        outputBlocked = false;
        rescanPending = false;
        currentTarget = null;
        headPos = null;
        targetHeadPos = null;
    }

    /**
     * Each call lets MiningEngine do one frame step. A cooldown is set only when some operations
     * finished; with none and the frame still incomplete, the quarry stays in MAKE_FRAME and
     * retries next tick.
     */
    private void processFrame(class_3218 world) {
        if (plan == null || !configState.placeFrame()) {
            transitionTo(QuarryState.MOVE_HEAD);
            return;
        }

        MiningEngineResult result = MiningEngine.processFrame(this, plan, world);
        if (result.status() == MiningEngineStatus.WAITING_POWER) {
            enterWaiting(QuarryState.MAKE_FRAME);
            return;
        }
        if (result.status() == MiningEngineStatus.WAITING_OUTPUT) {
            outputBlocked = true;
            enterWaiting(QuarryState.MAKE_FRAME);
            return;
        }

        if (plan.isFrameComplete()) {
            transitionTo(QuarryState.MOVE_HEAD);
            method_5431();
            return;
        }
        if (result.completedOperations() > 0) {
            setPhaseCooldown(QuarryState.MAKE_FRAME, getActionDelayTicks());
            method_5431();
        }
    }

    /**
     * Picks a target if none is held, then chooses the phase from the block state at that
     * position. The fluid test comes first, and the head position is derived from the target with
     * method_10084.
     */
    private void processMoveHead(class_3218 world) {
        if (plan == null) {
            finishQuarry(world);
            return;
        }

        if (currentTarget == null) {
            MiningTarget nextTarget = MiningEngine.acquireMixedTarget(this, plan, world);
            if (nextTarget == null) {
                // With no target left, one rewind is tried if something was removed since the last
                // scan; otherwise the quarry finishes.
                if (rewindPlanAfterWorldChanges()) {
                    return;
                }
                finishQuarry(world);
                return;
            }
            currentTarget = nextTarget.pos();
        }

        class_2680 state = world.method_8320(currentTarget);
        if (isValidFluidTarget(world, currentTarget, state)) {
            targetHeadPos = currentTarget.method_10084();
            headPos = targetHeadPos;
            transitionTo(QuarryState.REMOVE_FLUID);
            return;
        }
        if (isValidSolidTarget(world, currentTarget, state)) {
            targetHeadPos = currentTarget.method_10084();
            headPos = targetHeadPos;
            transitionTo(QuarryState.BREAK_BLOCK);
            return;
        }

        // A target that is neither solid nor fluid is dropped, and a new one is picked next tick.
        clearCurrentTarget();
    }

    /**
     * Does up to getBreakOps targets per call. Invalid targets are skipped without counting, so
     * one call can run through many targets. A fluid target hands over to REMOVE_FLUID while
     * resumeState stays BREAK_BLOCK.
     */
    private void processBlockBreaking(class_3218 world) {
        int targetOps = getMiningProfile().getBreakOps(tier, upgradeState);
        int completed = 0;

        // The loop only ends normally after targetOps successes. For example, with 3 ops there are
        // three breaks, then the cooldown to MOVE_HEAD.
        while (completed < targetOps) {
            if (currentTarget == null) {
                MiningTarget nextTarget = MiningEngine.acquireMixedTarget(this, plan, world);
                if (nextTarget == null) {
                    if (rewindPlanAfterWorldChanges()) {
                        return;
                    }
                    finishQuarry(world);
                    return;
                }
                currentTarget = nextTarget.pos();
                targetHeadPos = currentTarget.method_10084();
                headPos = targetHeadPos;
            }

            class_2680 state = world.method_8320(currentTarget);
            if (isValidFluidTarget(world, currentTarget, state)) {
                resumeState = QuarryState.BREAK_BLOCK;
                this.state = QuarryState.REMOVE_FLUID;
                method_5431();
                return;
            }
            if (!isValidSolidTarget(world, currentTarget, state)) {
                clearCurrentTarget();
                continue;
            }

            MiningEngineStatus status = MiningEngine.processSolidTarget(this, world, currentTarget, state, true);
            // enterWaiting keeps currentTarget, so the same block is retried after power or output
            // space returns.
            if (status == MiningEngineStatus.WAITING_POWER) {
                enterWaiting(QuarryState.BREAK_BLOCK);
                return;
            }
            if (status == MiningEngineStatus.WAITING_OUTPUT) {
                outputBlocked = true;
                enterWaiting(QuarryState.BREAK_BLOCK);
                return;
            }

            clearCurrentTarget();
            completed++;
            rescanPending = true;
        }

        if (completed > 0) {
            setPhaseCooldown(QuarryState.MOVE_HEAD, getActionDelayTicks());
            method_5431();
        } else {
            // Reached only when getBreakOps returns zero or less, because any positive count
            // leaves the loop with completed equal to it.
            transitionTo(QuarryState.MOVE_HEAD);
        }
    }

    /**
     * Mirrors processBlockBreaking for fluids. A target that tests as solid is handed to
     * BREAK_BLOCK without counting as an operation.
     */
    private void processFluidRemoval(class_3218 world) {
        int targetOps = getMiningProfile().getBreakOps(tier, upgradeState);
        int completed = 0;

        while (completed < targetOps) {
            if (currentTarget == null) {
                MiningTarget nextTarget = MiningEngine.acquireMixedTarget(this, plan, world);
                if (nextTarget == null) {
                    if (rewindPlanAfterWorldChanges()) {
                        return;
                    }
                    finishQuarry(world);
                    return;
                }
                currentTarget = nextTarget.pos();
            }

            class_2680 state = world.method_8320(currentTarget);
            if (isValidSolidTarget(world, currentTarget, state)) {
                transitionTo(QuarryState.BREAK_BLOCK);
                return;
            }
            if (!isValidFluidTarget(world, currentTarget, state)) {
                clearCurrentTarget();
                continue;
            }

            MiningEngineStatus status = MiningEngine.processFluidTarget(this, world, currentTarget, state);
            if (status == MiningEngineStatus.WAITING_POWER) {
                enterWaiting(QuarryState.REMOVE_FLUID);
                return;
            }
            if (status == MiningEngineStatus.WAITING_OUTPUT) {
                outputBlocked = true;
                enterWaiting(QuarryState.REMOVE_FLUID);
                return;
            }

            clearCurrentTarget();
            completed++;
            rescanPending = true;
        }

        if (completed > 0) {
            setPhaseCooldown(QuarryState.MOVE_HEAD, getActionDelayTicks());
            method_5431();
        } else {
            transitionTo(QuarryState.MOVE_HEAD);
        }
    }

    /**
     * FINISHED goes into both fields, so serverTick stops advancing and the status reads
     * "Complete" until a restart, area change, tier change or frame toggle resets the cursor.
     */
    private void finishQuarry(class_3218 world) {
        cleanupRuntime(world, plan);
        state = QuarryState.FINISHED;
        resumeState = QuarryState.FINISHED;
        workCooldown = 0;
        outputBlocked = false;
        method_5431();
    }

    /** Breaking the quarry releases its chunks and removes its head and anchors, as finishing does. */
    public void onBroken(class_3218 world) {
        cleanupRuntime(world, plan);
    }

    /**
     * The plan is passed in because callers release the anchors of the current plan just before
     * replacing it.
     */
    private void cleanupRuntime(class_3218 world, @Nullable MiningPlan oldPlan) {
        chunkLoader.clear(world);
        headVisual.destroy();
        if (oldPlan != null) {
            MiningEngine.cleanupAnchors(world, oldPlan);
        }
        currentTarget = null;
        headPos = null;
        targetHeadPos = null;
        outputBlocked = false;
    }

    private void syncRuntime(class_3218 world) {
        // Chunks stay loaded only while a working phase is actually running: not WAITING, not
        // blocked and not paused.
        boolean active = area != null
                && QuarryState.isWorking(state)
                && state != QuarryState.WAITING
                && !outputBlocked
                && !configState.paused();

        chunkLoader.sync(world, area, active);

        // targetHeadPos wins over headPos. After a completed operation both are cleared, so the
        // visual is removed during the cooldown until the next target is picked.
        class_2338 desiredHeadPos = targetHeadPos != null ? targetHeadPos : headPos;
        if (!active
                || desiredHeadPos == null
                || (state != QuarryState.MOVE_HEAD && state != QuarryState.BREAK_BLOCK && state != QuarryState.REMOVE_FLUID)) {
            headVisual.destroy();
            headPos = null;
            return;
        }

        headVisual.moveTo(world, desiredHeadPos);
        headPos = desiredHeadPos;
    }

    /**
     * Each non-empty module stack is pushed into the output, leftovers are passed to
     * class_2248.method_9577 at this block, and the slot is emptied either way. A single pass
     * clears the flag.
     */
    private void migrateLegacyModules(class_3218 world) {
        for (int slot = 0; slot < moduleInventory.method_5439(); slot++) {
            class_1799 stack = moduleInventory.method_5438(slot);
            if (stack.method_7960()) {
                continue;
            }
            class_1799 remaining = tryInsertOutput(stack);
            if (!remaining.method_7960()) {
                class_2248.method_9577(world, method_11016(), remaining);
            }
            moduleInventory.method_5447(slot, class_1799.field_8037);
        }
        legacyModuleMigrationPending = false;
        method_5431();
    }

    /**
     * The cooldown is zeroed, so the next unpaused tick goes straight back to backToState.
     */
    private void enterWaiting(QuarryState backToState) {
        resumeState = backToState;
        state = QuarryState.WAITING;
        workCooldown = 0;
        method_5431();
    }

    private void setPhaseCooldown(QuarryState newState, int ticks) {
        state = newState;
        resumeState = newState;
        workCooldown = Math.max(0, ticks);
    }

    private void transitionTo(QuarryState newState) {
        state = newState;
        resumeState = newState;
    }

    /**
     * One tick is taken off because the working tick itself counts. An interval of 4 gives a
     * cooldown of 3, so work runs every fourth tick; an interval of 1 or less gives 0, so work
     * runs every tick.
     */
    private int getActionDelayTicks() {
        return Math.max(0, getMiningProfile().getIntervalTicks(tier) - 1);
    }

    private void clearCurrentTarget() {
        currentTarget = null;
        targetHeadPos = null;
        headPos = null;
    }

    /**
     * Allows only one rewind per batch of successful work. If nothing was removed since the last
     * rewind, it returns false and the caller finishes instead of rescanning an unchanged area
     * forever.
     */
    private boolean rewindPlanAfterWorldChanges() {
        if (!rescanPending || plan == null) {
            return false;
        }

        plan.resetColumnScans();
        rescanPending = false;
        clearCurrentTarget();
        transitionTo(QuarryState.MOVE_HEAD);
        method_5431();
        return true;
    }

    @Override
    public QuarryArea getMiningArea() {
        return area;
    }

    @Override
    public EnergyTier getMiningTier() {
        return tier;
    }

    @Override
    public MiningProfile getMiningProfile() {
        return MiningProfile.QUARRY;
    }

    @Override
    public MiningUpgradeState getMiningUpgradeState() {
        return upgradeState;
    }

    @Override
    public long getStoredEnergy() {
        return energy.getStored();
    }

    @Override
    public long getMaxEnergy() {
        return energy.getCapacity();
    }

    @Override
    public long extractEnergy(long amount) {
        return energy.extract(amount);
    }

    @Override
    public void consumeMiningEnergy(long amount) {
        energy.extractUnbounded(amount);
    }

    /**
     * Simulates the same top-up-then-empty-slot rule as tryInsertOutput on copies of every slot,
     * without touching the real inventory. Drops are placed in order, so earlier drops use up
     * space that later ones see. For example, with one empty slot and two unmatched drop types,
     * the first takes the slot and the second makes the result false.
     */
    @Override
    public boolean canStoreAllDrops(List<class_1799> drops) {
        List<class_1799> simulated = new ArrayList<>(outputInventory.method_5439());
        for (int slot = 0; slot < outputInventory.method_5439(); slot++) {
            simulated.add(outputInventory.method_5438(slot).method_7972());
        }

        for (class_1799 drop : drops) {
            if (drop.method_7960()) {
                continue;
            }

            class_1799 remaining = drop.method_7972();
            for (class_1799 current : simulated) {
                if (current.method_7960() || !class_1799.method_31577(current, remaining)) {
                    continue;
                }

                int transfer = Math.min(current.method_7914() - current.method_7947(), remaining.method_7947());
                if (transfer <= 0) {
                    continue;
                }

                current.method_7933(transfer);
                remaining.method_7934(transfer);
                if (remaining.method_7960()) {
                    break;
                }
            }

            if (!remaining.method_7960()) {
                for (int index = 0; index < simulated.size(); index++) {
                    if (!simulated.get(index).method_7960()) {
                        continue;
                    }
                    simulated.set(index, remaining.method_7972());
                    remaining = class_1799.field_8037;
                    break;
                }
            }

            if (!remaining.method_7960()) {
                return false;
            }
        }

        return true;
    }

    @Override
    public void markOutputBlocked() {
        outputBlocked = true;
    }

    @Override
    public void clearOutputBlocked() {
        outputBlocked = false;
    }

    @Override
    public long getFramePlaceBaseCost() {
        return FRAME_PLACE_COST;
    }

    @Override
    public long getReplaceableClearBaseCost() {
        return REPLACEABLE_CLEAR_COST;
    }

    @Override
    public long getFluidClearBaseCost() {
        return FLUID_CLEAR_COST;
    }

    @Override
    public long getSolidBreakBaseCost(class_3218 world, class_2338 pos, class_2680 state) {
        // Negative hardness is clamped to 0. Hardness 1.5 costs 16 + ceil(12.0) = 28, and hardness
        // 0 costs 16.
        float hardness = Math.max(0.0F, state.method_26214(world, pos));
        return 16L + (long) Math.ceil(hardness * 8.0D);
    }

    @Override
    public boolean isValidSolidTarget(class_3218 world, class_2338 pos, class_2680 state) {
        // Solid and fluid targets share the area, perimeter and frame checks, but split on
        // method_15769 of the fluid state, so a state never passes both tests.
        if (area == null || !area.contains(pos) || area.isPerimeter(pos)) {
            return false;
        }
        if (state.method_26215() || state.method_27852(ModPolyTechBlocks.QUARRY_FRAME)) {
            return false;
        }
        if (!state.method_26227().method_15769()) {
            return false;
        }
        // Positions where method_8321 returns anything are never mined, and neither are states
        // with negative method_26214.
        if (world.method_8321(pos) != null) {
            return false;
        }
        return state.method_26214(world, pos) >= 0.0F;
    }

    @Override
    public boolean isValidFluidTarget(class_3218 world, class_2338 pos, class_2680 state) {
        // Fluid targets exist only while removeLiquids is on; with it off, such positions fail
        // both tests and are skipped.
        if (!configState.removeLiquids() || area == null || !area.contains(pos) || area.isPerimeter(pos)) {
            return false;
        }
        if (state.method_26215() || state.method_27852(ModPolyTechBlocks.QUARRY_FRAME)) {
            return false;
        }
        if (state.method_26227().method_15769()) {
            return false;
        }
        return world.method_8321(pos) == null;
    }

    @Override
    public void onSolidBlockMined() {
        blocksMined++;
    }

    @Override
    public void onBreakOperation() {
        breakOperations++;
    }

    private QuarryArea buildDefaultArea() {
        // Facing comes from the block state's FACING when the state has it, otherwise field_11043.
        class_2350 facing = class_2350.field_11043;
        class_2680 state = method_11010();
        if (state.method_28498(QuarryBlock.FACING)) {
            facing = state.method_11654(QuarryBlock.FACING);
        }

        // The square side grows by 4 per tier, from 5 at LV to 17 at EV. The switch has no
        // default, so every EnergyTier constant needs a case here.
        int size = switch (tier) {
            case LV -> 5;
            case MV -> 9;
            case HV -> 13;
            case EV -> 17;
        };

        // Without a world, the bottom falls back to 16 below the quarry.
        int bottomY = field_11863 != null ? field_11863.method_31607() : method_11016().method_10264() - 16;
        return QuarryArea.defaultFor(method_11016(), facing, size, size, bottomY);
    }

    @Override
    public boolean isEnergySource() {
        return false;
    }

    @Override
    public boolean isEnergyConsumer() {
        return true;
    }

    @Override
    public boolean isEnergyConduit() {
        return false;
    }

    @Override
    public long getMaxEnergyOutput() {
        return 0;
    }

    @Override
    public long getMaxEnergyInput() {
        // Grid input per tick is capped at the tier's limit.
        return tier.getMaxEUPerTick();
    }

    @Override
    public long insertEnergy(long amount) {
        return energy.insert(amount);
    }

    @Override
    public EnergyTier getEnergyTier() {
        return tier;
    }

    @Override
    public class_2338 getNodePos() {
        return method_11016();
    }

    @Override
    public long getLastNetworkTick() {
        return lastNetworkTick;
    }

    @Override
    public void setLastNetworkTick(long tick) {
        lastNetworkTick = tick;
    }

    /**
     * The area is written with a HasArea flag only when bound. Inventory slots are keyed by index
     * and written only when non-empty. The break counter goes under both its current and its older
     * key.
     */
    @Override
    protected void method_11007(class_11372 output) {
        super.method_11007(output);
        output.method_71469("Tier", tier.name());
        energy.save(output);
        output.method_71472("Paused", configState.paused());
        output.method_71472("PreviewEnabled", configState.previewEnabled());
        output.method_71472("RemoveLiquids", configState.removeLiquids());
        output.method_71472("PlaceFrame", configState.placeFrame());
        output.method_71469("QuarryState", state.name());
        output.method_71469("ResumeState", resumeState.name());
        output.method_71466("BlocksMined", blocksMined);
        output.method_71466("BreakOperations", breakOperations);
        output.method_71466("FakePlayerBreaks", breakOperations);
        output.method_71465("WorkCooldown", workCooldown);
        output.method_71472("OutputBlocked", outputBlocked);
        output.method_71465("EfficiencyLevel", upgradeState.efficiencyLevel());
        output.method_71465("SpeedLevel", upgradeState.speedLevel());
        output.method_71465("FortuneLevel", upgradeState.fortuneLevel());

        if (area != null) {
            output.method_71472("HasArea", true);
            output.method_71465("AreaMinX", area.minX());
            output.method_71465("AreaMinY", area.minY());
            output.method_71465("AreaMinZ", area.minZ());
            output.method_71465("AreaMaxX", area.maxX());
            output.method_71465("AreaMaxY", area.maxY());
            output.method_71465("AreaMaxZ", area.maxZ());
            output.method_71469("AreaFacing", area.facing().method_10151());
        }

        for (int slot = 0; slot < outputInventory.method_5439(); slot++) {
            class_1799 stack = outputInventory.method_5438(slot);
            if (!stack.method_7960()) {
                output.method_71468("Output_" + slot, class_1799.field_24671, stack);
            }
        }

        for (int slot = 0; slot < moduleInventory.method_5439(); slot++) {
            class_1799 stack = moduleInventory.method_5438(slot);
            if (!stack.method_7960()) {
                output.method_71468("Module_" + slot, class_1799.field_24671, stack);
            }
        }

        for (class_2350 direction : class_2350.values()) {
            PipeMode mode = getMode(direction);
            if (mode != PipeMode.NORMAL) {
                output.method_71469("Mode_" + direction.method_10151(), mode.name());
            }
        }
    }

    @Override
    protected void method_11014(class_11368 input) {
        super.method_11014(input);

        // An unknown tier name falls back to BASE_TIER instead of failing the load.
        String tierName = input.method_71428("Tier", BASE_TIER.name());
        try {
            tier = EnergyTier.valueOf(tierName);
        } catch (IllegalArgumentException ignored) {
            tier = BASE_TIER;
        }

        // The capacity follows the tier and is set after the energy is read, so a stale
        // EnergyCapacity (a fresh block's, merged with an item tag that carries only the tier)
        // does not replace it.
        energy.setTier(tier);
        energy.load(input);
        energy.setCapacity(tier.getDefaultCapacity());

        // Missing flags take the QuarryConfigState.DEFAULT values, and missing upgrade levels
        // start at 0.
        configState = new QuarryConfigState(
                input.method_71433("Paused", QuarryConfigState.DEFAULT.paused()),
                input.method_71433("PreviewEnabled", QuarryConfigState.DEFAULT.previewEnabled()),
                input.method_71433("RemoveLiquids", QuarryConfigState.DEFAULT.removeLiquids()),
                input.method_71433("PlaceFrame", QuarryConfigState.DEFAULT.placeFrame())
        );
        upgradeState = new MiningUpgradeState(
                input.method_71424("EfficiencyLevel", 0),
                input.method_71424("SpeedLevel", 0),
                input.method_71424("FortuneLevel", 0)
        );

        try {
            state = QuarryState.valueOf(input.method_71428("QuarryState", QuarryState.WAITING.name()));
        } catch (IllegalArgumentException ignored) {
            state = QuarryState.WAITING;
        }

        try {
            resumeState = QuarryState.valueOf(input.method_71428("ResumeState", QuarryState.MOVE_HEAD.name()));
        } catch (IllegalArgumentException ignored) {
            resumeState = QuarryState.MOVE_HEAD;
        }

        blocksMined = input.method_71425("BlocksMined", 0L);
        // BreakOperations is read first, then FakePlayerBreaks, then 0.
        breakOperations = input.method_71425("BreakOperations", input.method_71425("FakePlayerBreaks", 0L));
        workCooldown = input.method_71424("WorkCooldown", 0);
        outputBlocked = input.method_71433("OutputBlocked", false);

        if (input.method_71433("HasArea", false)) {
            // The saved facing falls back to field_11043 when the name does not resolve or its
            // axis fails method_10179.
            class_2350 areaFacing = class_2350.method_10168(
                    input.method_71428("AreaFacing", class_2350.field_11043.method_10151())
            );
            if (areaFacing == null || !areaFacing.method_10166().method_10179()) {
                areaFacing = class_2350.field_11043;
            }

            // Missing coordinates default to a one-column area at the block's x and z, from 16
            // below to 1 below it.
            area = new QuarryArea(
                    input.method_71424("AreaMinX", method_11016().method_10263()),
                    input.method_71424("AreaMinY", method_11016().method_10264() - 16),
                    input.method_71424("AreaMinZ", method_11016().method_10260()),
                    input.method_71424("AreaMaxX", method_11016().method_10263()),
                    input.method_71424("AreaMaxY", method_11016().method_10264() - 1),
                    input.method_71424("AreaMaxZ", method_11016().method_10260()),
                    areaFacing
            );
        } else {
            area = null;
        }

        // Both inventories are cleared first, so slots absent from the saved data end up empty.
        this.outputInventory.method_5448();
        for (int slot = 0; slot < outputInventory.method_5439(); slot++) {
            final int finalSlot = slot;
            input.method_71426("Output_" + slot, class_1799.field_24671).ifPresent(stack -> outputInventory.method_5447(finalSlot, stack));
        }

        this.moduleInventory.method_5448();
        for (int slot = 0; slot < moduleInventory.method_5439(); slot++) {
            final int finalSlot = slot;
            input.method_71426("Module_" + slot, class_1799.field_24671).ifPresent(stack -> moduleInventory.method_5447(finalSlot, stack));
        }
        // Any module read here is moved into the output on the next server tick by
        // migrateLegacyModules.
        legacyModuleMigrationPending = !moduleInventory.method_5442();

        for (class_2350 direction : class_2350.values()) {
            // A missing or unknown mode name for a side falls back to NORMAL.
            String modeName = input.method_71428("Mode_" + direction.method_10151(), PipeMode.NORMAL.name());
            try {
                modes.put(direction, PipeMode.valueOf(modeName));
            } catch (IllegalArgumentException ignored) {
                modes.put(direction, PipeMode.NORMAL);
            }
        }

        // Rebuilds the plan from the loaded area and resets phase, target, cooldown and blocked
        // flag, replacing the values read above.
        resetWorkCursor();
    }
}
