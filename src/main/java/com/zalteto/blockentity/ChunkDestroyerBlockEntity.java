/*
 * Runs a chunk-clearing miner as a tick-driven state machine. serverTick gates on pause,
 * completion, manual start and cooldown, then hands the tick to one phase handler: frame building,
 * solid breaking, perimeter sealing or fluid cleanup. The handlers take targets and per-block work
 * from MiningEngine, which calls back through the MiningEngineHost methods here for energy, output
 * space, target validity and base costs. state and resumeState are shared by every phase: WAITING
 * or a cooldown parks the machine, and resumeState holds the phase to return to. Changing area,
 * tier, frame or chunk options first releases chunks, anchors and seals, then rebuilds the plan.
 */
package com.zalteto.blockentity;

import com.digitalchest.storage.ChestTier;
import com.polymerpipes.block.PipeMode;
import com.zalteto.block.ChunkDestroyerBlock;
import com.zalteto.block.ModPolyTechBlocks;
import com.zalteto.compat.digitalchest.ChunkDestroyerDigitalChestCompat;
import com.zalteto.energy.EnergyComponent;
import com.zalteto.energy.EnergyTier;
import com.zalteto.grid.EnergyGridManager;
import com.zalteto.grid.IGridNode;
import com.zalteto.quarry.area.QuarryArea;
import com.zalteto.quarry.machine.ChunkDestroyerConfigState;
import com.zalteto.quarry.machine.ChunkDestroyerState;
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

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1277;
import net.minecraft.class_1767;
import net.minecraft.class_1799;
import net.minecraft.class_1923;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.jetbrains.annotations.Nullable;

/**
 * Implements IGridNode, so serverTick can pass it to EnergyGridManager.handleGridTick as a
 * consumer node, and MiningEngineHost, so MiningEngine can query and charge this machine while a
 * phase runs.
 */
public class ChunkDestroyerBlockEntity extends class_2586 implements IGridNode, MiningEngineHost {

    /**
     * Starting tier for a new machine, and the fallback when a saved tier name cannot be read.
     */
    private static final EnergyTier BASE_TIER = EnergyTier.HV;
    private static final int OUTPUT_SLOTS = 27;

    /**
     * Returned unchanged by the host getters below, for MiningEngine to use as base costs for
     * frame placement, replaceable clearing and fluid clearing.
     */
    private static final long FRAME_PLACE_COST = 32L;
    private static final long REPLACEABLE_CLEAR_COST = 12L;
    private static final long FLUID_CLEAR_COST = 48L;
    /**
     * Used only here, in processSealPerimeter, after getMiningProfile().adjustNonSolidCost applies
     * the upgrade state.
     */
    private static final long SEAL_PLACE_COST = 32L;

    private final EnergyComponent energy;
    private final class_1277 outputInventory;
    private final QuarryModuleInventory moduleInventory;
    /**
     * One PipeMode per direction. The constructor fills it with NORMAL, and only non-NORMAL
     * entries are written on save.
     */
    private final EnumMap<class_2350, PipeMode> modes;

    /**
     * Synced on every serverTick through syncRuntime and cleared by cleanupRuntime.
     */
    private final QuarryChunkLoader chunkLoader;

    /**
     * Positions where this machine placed a class_2246.field_10445 block. removeSealBlocks reverts
     * only those still holding that block, so player changes at those spots are left alone.
     */
    private final Set<class_2338> sealPositions;

    /**
     * Raised only through upgradeTier, which compares ordinals. It sets the chunk span of the
     * default area and the grid input limit.
     */
    private EnergyTier tier;
    private ChunkDestroyerConfigState configState;
    /**
     * state is the phase that runs this tick. resumeState is where WAITING or a finished cooldown
     * returns to, and FINISHED in either one reads as complete.
     */
    private ChunkDestroyerState state;
    private ChunkDestroyerState resumeState;
    private QuarryArea area;
    /**
     * Rebuilt from area and chunkByChunk by resetWorkCursor and on load. It is null only while
     * area is null.
     */
    private MiningPlan plan;
    private MiningUpgradeState upgradeState;
    private long blocksMined;
    private long breakOperations;
    /**
     * Ticks that serverTick still skips before the next phase step. It is set by setPhaseCooldown.
     */
    private int workCooldown;
    private boolean outputBlocked;
    /**
     * Set by resetWorkCursor when startImmediately is off. It holds the machine in WAITING until
     * restartWork or finishDestroyer clears it.
     */
    private boolean manualStartRequired;
    /**
     * Set on load when the module inventory holds anything, so serverTick moves those stacks out.
     */
    private boolean legacyModuleMigrationPending;
    /**
     * Set after each successful break or fluid clear. It lets the plan be rewound once when
     * targets run out, so blocks changed since the last scan are found.
     */
    private boolean rescanPending;

    /**
     * Next perimeter index for the seal phase. processSealPerimeter advances it one position at a
     * time.
     */
    private int sealPerimeterIndex;

    @Nullable
    private class_1767 digitalChestChannel;
    private boolean digitalChestLinked;
    private int digitalChestTransferCooldown;

    /**
     * Kept across ticks, so a target held when power or output space runs out is retried on the
     * next tick instead of being rescanned.
     */
    private class_2338 currentTarget;
    /**
     * Kept only for the grid through the getter and setter below. It is not saved.
     */
    private long lastNetworkTick;

    private boolean locked;
    @Nullable
    private UUID ownerUuid;

    /**
     * Starts in WAITING with resumeState MAKE_FRAME. area and plan stay null until
     * ensureAreaAssigned on the first server tick, or until a saved area is loaded.
     */
    public ChunkDestroyerBlockEntity(class_2338 pos, class_2680 state) {
        super(ModPolyTechBlocks.CHUNK_DESTROYER_BLOCK_ENTITY, pos, state);
        this.energy = new EnergyComponent(BASE_TIER);
        this.outputInventory = new class_1277(OUTPUT_SLOTS);
        this.moduleInventory = new QuarryModuleInventory();
        this.modes = new EnumMap<>(class_2350.class);
        this.chunkLoader = new QuarryChunkLoader();
        this.sealPositions = new HashSet<>();
        this.tier = BASE_TIER;
        this.configState = ChunkDestroyerConfigState.DEFAULT;
        this.state = ChunkDestroyerState.WAITING;
        this.resumeState = ChunkDestroyerState.MAKE_FRAME;
        this.upgradeState = MiningUpgradeState.DEFAULT;
        this.blocksMined = 0;
        this.breakOperations = 0;
        this.workCooldown = 0;
        this.outputBlocked = false;
        this.manualStartRequired = false;
        this.legacyModuleMigrationPending = false;
        this.rescanPending = false;
        this.sealPerimeterIndex = 0;
        this.digitalChestChannel = null;
        this.digitalChestLinked = false;
        this.digitalChestTransferCooldown = 0;
        this.lastNetworkTick = 0L;
        this.locked = false;
        this.ownerUuid = null;

        for (class_2350 direction : class_2350.values()) {
            modes.put(direction, PipeMode.NORMAL);
        }
    }

    // --- Protection API ---

    public boolean isLocked() {
        return locked;
    }

    @Nullable
    public UUID getOwnerUuid() {
        return ownerUuid;
    }

    /**
     * Returns false for a null uuid, and false for everyone when no owner is set.
     */
    public boolean isOwner(UUID uuid) {
        return uuid != null && uuid.equals(ownerUuid);
    }

    /**
     * Unlocked machines and locked machines without an owner allow everyone. For example, locked
     * with ownerUuid null returns true for any player.
     */
    public boolean canAccess(UUID playerUuid) {
        if (!locked) return true;
        if (ownerUuid == null) return true;
        return ownerUuid.equals(playerUuid);
    }

    /**
     * The owner is replaced on every call, including when unlocking.
     */
    public void setLocked(boolean locked, @Nullable UUID owner) {
        this.locked = locked;
        this.ownerUuid = owner;
        method_5431();
    }

    // --- Getters ---

    public EnergyComponent getEnergy() { return energy; }
    public EnergyTier getTier() { return tier; }
    public class_1277 getOutputInventory() { return outputInventory; }
    public QuarryModuleInventory getModuleInventory() { return moduleInventory; }
    public ChunkDestroyerConfigState getConfigState() { return configState; }
    public ChunkDestroyerState getDestroyerState() { return state; }
    public ChunkDestroyerState getResumeState() { return resumeState; }
    public QuarryArea getArea() { return area; }
    public MiningUpgradeState getUpgradeState() { return upgradeState; }
    public int getUpgradeLevel(MiningUpgradeKind kind) { return upgradeState.getLevel(kind); }
    public boolean canUpgrade(MiningUpgradeKind kind) { return upgradeState.canUpgrade(kind); }

    /**
     * Returns false without changing anything when canUpgrade refuses. Otherwise upgradeState is
     * replaced by the value returned from upgrade.
     */
    public boolean applyUpgrade(MiningUpgradeKind kind) {
        if (!canUpgrade(kind)) return false;
        upgradeState = upgradeState.upgrade(kind);
        method_5431();
        return true;
    }

    /**
     * The check and the apply step are passed in as suppliers, so MiningUpgradeTransactions
     * decides when each runs. applyUpgrade checks canUpgrade again itself.
     */
    public MiningUpgradePurchaseResult purchaseUpgrade(class_3222 player, MiningUpgradeKind kind) {
        return MiningUpgradeTransactions.purchasePermanentUpgrade(
                player,
                kind,
                () -> canUpgrade(kind),
                () -> applyUpgrade(kind)
        );
    }

    public long getBlocksMined() { return blocksMined; }
    public long getBreakOperations() { return breakOperations; }
    /**
     * Returns the same counter as getBreakOperations. Save writes it under both keys.
     */
    public long getFakePlayerBreaks() { return breakOperations; }
    public void resetWorkStatistics() { blocksMined = 0; breakOperations = 0; method_5431(); }
    /**
     * The progress getters read the plan when there is one. Otherwise they fall back to the area's
     * column counts, and to 0 when both are null.
     */
    public int getWorkCursor() { return plan != null ? plan.getColumnCursor() : 0; }
    public int getColumnCount() { return plan != null ? plan.getColumnCount() : (area != null ? area.interiorColumnCount() : 0); }
    public int getFrameProgress() { return plan != null ? plan.getFrameProgress() : 0; }
    public int getFrameTotal() { return plan != null ? plan.getFrameTotal() : (area != null ? area.perimeterColumnCount() : 0); }
    public int getWorkCooldown() { return workCooldown; }
    @Nullable public class_2338 getCurrentTarget() { return currentTarget; }
    public boolean isOutputBlocked() { return outputBlocked; }
    @Nullable public class_1767 getDigitalChestChannel() { return digitalChestChannel; }
    public boolean isDigitalChestLinked() { return digitalChestLinked; }
    public int getDigitalChestTransferCooldown() { return digitalChestTransferCooldown; }

    public boolean isPaused() { return configState.paused(); }
    public boolean isPreviewEnabled() { return configState.previewEnabled(); }
    public boolean isRemoveLiquidsEnabled() { return configState.removeLiquids(); }
    public boolean isPlaceFrameEnabled() { return configState.placeFrame(); }
    public boolean isChunkByChunkEnabled() { return configState.chunkByChunk(); }
    public boolean isStartImmediatelyEnabled() { return configState.startImmediately(); }
    public int getLoadedChunkCount() { return chunkLoader.loadedChunkCount(); }

    // --- Digital Chest Integration ---

    public void setDigitalChestChannel(@Nullable class_1767 channel) {
        this.digitalChestChannel = channel;
        if (channel == null) this.digitalChestLinked = false;
        this.digitalChestTransferCooldown = 0;
        method_5431();
    }

    public void clearDigitalChestChannel() { setDigitalChestChannel(null); }

    public void setDigitalChestLinked(boolean linked) {
        // Linking is refused while no channel is set, so linked can never be true with a null
        // channel.
        this.digitalChestLinked = linked && digitalChestChannel != null;
        this.digitalChestTransferCooldown = 0;
        method_5431();
    }

    public boolean toggleDigitalChestLinked() {
        setDigitalChestLinked(!digitalChestLinked);
        return digitalChestLinked;
    }

    /**
     * Falls back to ChestTier.IRON off a class_3218, without a channel, or while unlinked, so the
     * rate and interval below always have a tier.
     */
    public ChestTier getDigitalChestEffectiveTier() {
        if (field_11863 instanceof class_3218 serverLevel && digitalChestChannel != null && digitalChestLinked) {
            return ChunkDestroyerDigitalChestCompat.getLinkedTier(serverLevel, digitalChestChannel);
        }
        return ChestTier.IRON;
    }

    public int getDigitalChestTransferRate() {
        return ChunkDestroyerDigitalChestCompat.getTransferRate(getDigitalChestEffectiveTier());
    }

    public int getDigitalChestTransferInterval() {
        return ChunkDestroyerDigitalChestCompat.getTransferInterval(getDigitalChestEffectiveTier());
    }

    // --- Status Helpers ---

    public boolean isWaitingForPower() {
        // True only when WAITING has no other cause. For example, WAITING with resumeState
        // BREAK_BLOCK, not paused, not blocked and no manual start returns true. The same state
        // with outputBlocked set returns false.
        return state == ChunkDestroyerState.WAITING
                && !outputBlocked
                && !configState.paused()
                && !manualStartRequired
                && resumeState != ChunkDestroyerState.FINISHED;
    }

    public boolean isAwaitingManualStart() {
        return manualStartRequired && state == ChunkDestroyerState.WAITING;
    }

    /**
     * Joins field_9181 and field_9180 of the class_1923 built from currentTarget with a comma. It
     * returns "scanning" while there is no target.
     */
    public String getCurrentChunkSummary() {
        if (currentTarget == null) return "scanning";
        class_1923 chunkPos = new class_1923(currentTarget);
        return chunkPos.field_9181 + ", " + chunkPos.field_9180;
    }

    /**
     * The checks run in priority order. A machine that is both finished and paused shows
     * "Complete", and one that is paused with full output shows "Paused".
     */
    public String getStatusText() {
        if (area == null) return "Unbound";
        if (state == ChunkDestroyerState.FINISHED || resumeState == ChunkDestroyerState.FINISHED) return "Complete";
        if (configState.paused()) return "Paused";
        if (outputBlocked) return "Output full";
        if (manualStartRequired && state == ChunkDestroyerState.WAITING) return "Awaiting start";
        if (state == ChunkDestroyerState.WAITING) return "Waiting for power";
        return switch (state) {
            case MAKE_FRAME -> "Aligning perimeter";
            case BREAK_BLOCK -> "Destroying";
            case SEAL_PERIMETER -> "Sealing perimeter";
            case CLEAN_UP -> "Clearing liquids";
            default -> "Ready";
        };
    }

    public void serverTick() {
        // The cast to class_3218 below depends on this early return.
        if (field_11863 == null || field_11863.method_8608()) return;
        // Grid handling runs before any phase work in the same tick.
        EnergyGridManager.handleGridTick(this);
        ensureAreaAssigned();

        class_3218 serverLevel = (class_3218) field_11863;
        // Export runs before the pause, finished and manual-start returns, so output keeps
        // draining in those states too.
        tickDigitalChestExport(serverLevel);

        // Every return path below calls syncRuntime first, so chunk loading follows the state left
        // by this tick.
        if (area == null || plan == null) {
            syncRuntime(serverLevel);
            return;
        }

        // Migration runs only once an area and plan exist.
        if (legacyModuleMigrationPending) {
            migrateLegacyModules(serverLevel);
        }

        // Pausing records the running phase as resumeState through enterWaiting, so unpausing
        // resumes that phase.
        if (configState.paused()) {
            if (state != ChunkDestroyerState.WAITING) {
                enterWaiting(state);
            }
            syncRuntime(serverLevel);
            return;
        }

        if (state == ChunkDestroyerState.FINISHED) {
            syncRuntime(serverLevel);
            return;
        }

        if (manualStartRequired && state == ChunkDestroyerState.WAITING) {
            syncRuntime(serverLevel);
            return;
        }

        // Leaving WAITING clears outputBlocked, so the phase tries again. If output is still full,
        // the engine reports WAITING_OUTPUT and the machine parks again.
        if (state == ChunkDestroyerState.WAITING && resumeState != ChunkDestroyerState.FINISHED) {
            outputBlocked = false;
            state = resumeState;
        }

        // While the cooldown is above 0 no phase work runs. The tick that reaches 0 restores
        // resumeState, and the work runs on the next tick.
        if (workCooldown > 0) {
            workCooldown--;
            if (workCooldown == 0) {
                state = resumeState;
            }
            syncRuntime(serverLevel);
            return;
        }

        // WAITING and FINISHED fall into the empty default branch.
        switch (state) {
            case MAKE_FRAME -> processFrame(serverLevel);
            case BREAK_BLOCK -> processSolidBreaking(serverLevel);
            case SEAL_PERIMETER -> processSealPerimeter(serverLevel);
            case CLEAN_UP -> processFluidCleanup(serverLevel);
            default -> {}
        }

        syncRuntime(serverLevel);
    }

    /**
     * The old plan is cleaned up before resetWorkCursor replaces it, so its anchors are removed.
     */
    public void resetAreaFromFacing() {
        if (field_11863 instanceof class_3218 serverLevel) {
            cleanupRuntime(serverLevel, plan);
        }
        this.area = buildDefaultArea();
        resetWorkCursor(!configState.startImmediately());
        method_5431();
    }

    /**
     * Keeps the current area and always passes false, so it clears any manual-start hold and
     * starts at once.
     */
    public void restartWork() {
        if (field_11863 instanceof class_3218 serverLevel) {
            cleanupRuntime(serverLevel, plan);
        }
        resetWorkCursor(false);
        method_5431();
    }

    public void setAssignedArea(QuarryArea area) {
        if (field_11863 instanceof class_3218 serverLevel) {
            cleanupRuntime(serverLevel, plan);
        }
        this.area = area;
        resetWorkCursor(!configState.startImmediately());
        method_5431();
    }

    /**
     * Accepts only a strictly higher ordinal. A null, equal or lower tier returns false and
     * changes nothing. The area is rebuilt because its chunk span depends on the tier.
     */
    public boolean upgradeTier(EnergyTier newTier) {
        if (newTier == null || newTier.ordinal() <= tier.ordinal()) return false;
        if (field_11863 instanceof class_3218 serverLevel) {
            cleanupRuntime(serverLevel, plan);
        }
        this.tier = newTier;
        this.energy.setTier(newTier);
        this.energy.setCapacity(newTier.getDefaultCapacity());
        this.area = buildDefaultArea();
        resetWorkCursor(!configState.startImmediately());
        method_5431();
        return true;
    }

    public PipeMode getMode(class_2350 direction) {
        return modes.getOrDefault(direction, PipeMode.NORMAL);
    }

    /**
     * Advances this side's mode with PipeMode.next and stores it, so repeated calls walk through
     * the modes.
     */
    public PipeMode cycleMode(class_2350 direction) {
        PipeMode next = getMode(direction).next();
        modes.put(direction, next);
        method_5431();
        return next;
    }

    public void setMode(class_2350 direction, PipeMode mode) {
        modes.put(direction, mode);
        method_5431();
    }

    public boolean togglePaused() {
        this.configState = configState.togglePaused();
        method_5431();
        return configState.paused();
    }

    public boolean togglePreview() {
        this.configState = configState.togglePreview();
        method_5431();
        return configState.previewEnabled();
    }

    /**
     * Turning liquid removal off during SEAL_PERIMETER or CLEAN_UP ends the run at once and
     * removes the seals. Turning it on does not reopen a finished run.
     */
    public boolean toggleRemoveLiquids() {
        this.configState = configState.toggleRemoveLiquids();
        if (!configState.removeLiquids() && field_11863 instanceof class_3218 serverLevel) {
            if (state == ChunkDestroyerState.CLEAN_UP || state == ChunkDestroyerState.SEAL_PERIMETER) {
                finishDestroyer(serverLevel);
            }
        }
        method_5431();
        return configState.removeLiquids();
    }

    /**
     * The frame option decides the first phase in resetWorkCursor, so the run restarts.
     * chunkByChunk, below, restarts it too because it is passed into the MiningPlan.
     */
    public boolean togglePlaceFrame() {
        if (field_11863 instanceof class_3218 serverLevel) {
            cleanupRuntime(serverLevel, plan);
        }
        this.configState = configState.togglePlaceFrame();
        resetWorkCursor(!configState.startImmediately());
        method_5431();
        return configState.placeFrame();
    }

    public boolean toggleChunkByChunk() {
        if (field_11863 instanceof class_3218 serverLevel) {
            cleanupRuntime(serverLevel, plan);
        }
        this.configState = configState.toggleChunkByChunk();
        resetWorkCursor(!configState.startImmediately());
        method_5431();
        return configState.chunkByChunk();
    }

    /**
     * Only affects later resets. A run already waiting for manual start stays waiting.
     */
    public boolean toggleStartImmediately() {
        this.configState = configState.toggleStartImmediately();
        method_5431();
        return configState.startImmediately();
    }

    /**
     * Holds only tier, config, upgrade levels, the channel and the link flag. It leaves out
     * energy, progress, area and inventories. ChannelColor is left out when there is no channel,
     * so loading reads -1 and sets a null channel.
     */
    public class_2487 createPersistentItemTag() {
        class_2487 tag = new class_2487();
        tag.method_10582("Tier", tier.name());
        tag.method_10556("Paused", configState.paused());
        tag.method_10556("PreviewEnabled", configState.previewEnabled());
        tag.method_10556("RemoveLiquids", configState.removeLiquids());
        tag.method_10556("PlaceFrame", configState.placeFrame());
        tag.method_10556("ChunkByChunk", configState.chunkByChunk());
        tag.method_10556("StartImmediately", configState.startImmediately());
        tag.method_10569("EfficiencyLevel", upgradeState.efficiencyLevel());
        tag.method_10569("SpeedLevel", upgradeState.speedLevel());
        tag.method_10569("FortuneLevel", upgradeState.fortuneLevel());
        if (digitalChestChannel != null) {
            tag.method_10569("ChannelColor", digitalChestChannel.method_7789());
        }
        tag.method_10556("Linked", digitalChestLinked);
        return tag;
    }

    @Override
    public void insertOutputStack(class_1799 stack) {
        // Whatever tryInsertOutput could not place is passed to class_2248.method_9577 at
        // method_11016.
        class_1799 remaining = tryInsertOutput(stack);
        if (remaining.method_7960()) return;
        if (field_11863 instanceof class_3218 serverLevel) {
            class_2248.method_9577(serverLevel, method_11016(), remaining);
        }
    }

    private class_1799 tryInsertOutput(class_1799 stack) {
        // The caller's stack is copied and never modified. Matching stacks are filled first, then
        // the first empty slot takes the whole remainder. The method returns field_8037 when
        // everything was placed, and otherwise what is left.
        class_1799 remaining = stack.method_7972();
        for (int slot = 0; slot < outputInventory.method_5439(); slot++) {
            class_1799 existing = outputInventory.method_5438(slot);
            if (existing.method_7960()) continue;
            if (!class_1799.method_31577(existing, remaining)) continue;
            // Example: if method_7914 gives 64 and method_7947 gives 60 for existing and 10 for
            // remaining, then 4 move and 6 remain for the next slot.
            int movable = Math.min(existing.method_7914() - existing.method_7947(), remaining.method_7947());
            if (movable <= 0) continue;
            existing.method_7933(movable);
            remaining.method_7934(movable);
            if (remaining.method_7960()) {
                method_5431();
                return class_1799.field_8037;
            }
        }
        for (int slot = 0; slot < outputInventory.method_5439(); slot++) {
            if (!outputInventory.method_5438(slot).method_7960()) continue;
            // The whole remainder goes into the first empty slot as one stack, without being
            // split.
            outputInventory.method_5447(slot, remaining);
            method_5431();
            return class_1799.field_8037;
        }
        return remaining;
    }

    /**
     * On the first tick it builds the default area and plan. When an area exists without a plan,
     * only the plan is rebuilt, and no method_5431 call is made.
     */
    private void ensureAreaAssigned() {
        if (area == null) {
            area = buildDefaultArea();
            resetWorkCursor(!configState.startImmediately());
            method_5431();
        } else if (plan == null) {
            resetWorkCursor(!configState.startImmediately());
        }
    }

    /**
     * The first phase is MAKE_FRAME when frames are enabled and BREAK_BLOCK otherwise. With
     * requireManualStart the machine sits in WAITING with that phase as resumeState. Only the seal
     * set is cleared here, not the blocks in the world, so callers that change the area run
     * cleanupRuntime first.
     */
    private void resetWorkCursor(boolean requireManualStart) {
        this.plan = area == null ? null : new MiningPlan(area, configState.chunkByChunk());
        ChunkDestroyerState initial = configState.placeFrame()
                ? ChunkDestroyerState.MAKE_FRAME
                : ChunkDestroyerState.BREAK_BLOCK;
        this.state = requireManualStart ? ChunkDestroyerState.WAITING : initial;
        this.resumeState = initial;
        this.workCooldown = 0;
        this.outputBlocked = false;
        this.manualStartRequired = requireManualStart;
        this.rescanPending = false;
        this.sealPerimeterIndex = 0;
        this.sealPositions.clear();
        this.currentTarget = null;
    }

    // --- Digital Chest Export ---

    private void tickDigitalChestExport(class_3218 level) {
        // The cooldown is held at 0 while unlinked or while output is empty (method_5442), so the
        // first export after either changes happens at once.
        if (!digitalChestLinked || digitalChestChannel == null) {
            digitalChestTransferCooldown = 0;
            return;
        }
        if (outputInventory.method_5442()) {
            digitalChestTransferCooldown = 0;
            return;
        }
        // The tick that counts the cooldown down to 0 transfers, so a move happens every interval
        // ticks.
        if (digitalChestTransferCooldown > 0) digitalChestTransferCooldown--;
        if (digitalChestTransferCooldown > 0) return;
        int moved = ChunkDestroyerDigitalChestCompat.exportFromOutput(
                level, outputInventory, digitalChestChannel, getDigitalChestTransferRate()
        );
        // When nothing moved the cooldown stays 0, and the export is tried again on the next tick.
        if (moved <= 0) return;
        digitalChestTransferCooldown = getDigitalChestTransferInterval();
        method_5431();
    }

    // --- Phase Logic ---

    private void processFrame(class_3218 level) {
        if (plan != null && configState.placeFrame()) {
            MiningEngineResult result = MiningEngine.processFrame(this, plan, level);

            if (result.status() == MiningEngineStatus.WAITING_POWER) {
                enterWaiting(ChunkDestroyerState.MAKE_FRAME);
                return;
            }

            if (result.status() == MiningEngineStatus.WAITING_OUTPUT) {
                outputBlocked = true;
                enterWaiting(ChunkDestroyerState.MAKE_FRAME);
                return;
            }

            // finalizeWhenExhausted is false, so running out of solid targets during framing
            // neither rewinds nor starts sealing or finishing.
            SolidBatchResult mining = runSolidBatch(level, getMiningProfile().getBreakOps(tier, upgradeState), false);
            if (mining.waitingPower()) {
                enterWaiting(ChunkDestroyerState.MAKE_FRAME);
                return;
            }

            if (mining.waitingOutput()) {
                outputBlocked = true;
                enterWaiting(ChunkDestroyerState.MAKE_FRAME);
                return;
            }

            int totalProgress = result.completedOperations() + mining.completed();

            // When no work was done this tick the machine enters BREAK_BLOCK without a cooldown,
            // and breaking starts on the next tick.
            if (plan.isFrameComplete()) {
                transitionTo(ChunkDestroyerState.BREAK_BLOCK);
                if (totalProgress > 0) {
                    setPhaseCooldown(ChunkDestroyerState.BREAK_BLOCK, getActionDelayTicks());
                }
                method_5431();
                return;
            }

            // With no progress and the frame still open, no cooldown is set and the frame step is
            // tried again on the next tick.
            if (totalProgress > 0) {
                setPhaseCooldown(ChunkDestroyerState.MAKE_FRAME, getActionDelayTicks());
                method_5431();
            }
            return;
        }

        transitionTo(ChunkDestroyerState.BREAK_BLOCK);
    }

    private void processSolidBreaking(class_3218 level) {
        // finalizeWhenExhausted is true, so running out of targets inside runSolidBatch may rewind
        // the plan, start sealing or finish the run.
        SolidBatchResult result = runSolidBatch(level, getMiningProfile().getBreakOps(tier, upgradeState), true);
        if (result.waitingPower()) {
            enterWaiting(ChunkDestroyerState.BREAK_BLOCK);
            return;
        }
        if (result.waitingOutput()) {
            outputBlocked = true;
            enterWaiting(ChunkDestroyerState.BREAK_BLOCK);
            return;
        }

        if (result.completed() > 0) {
            setPhaseCooldown(ChunkDestroyerState.BREAK_BLOCK, getActionDelayTicks());
            method_5431();
        }
    }

    /**
     * Clears up to getBreakOps fluid targets per tick. Stale targets are dropped without counting,
     * so the loop can run more iterations than targetOps.
     */
    private void processFluidCleanup(class_3218 level) {
        if (!configState.removeLiquids()) {
            finishDestroyer(level);
            return;
        }

        int targetOps = getMiningProfile().getBreakOps(tier, upgradeState);
        int completed = 0;

        while (completed < targetOps) {
            if (currentTarget == null) {
                MiningTarget target = MiningEngine.acquireFluidTarget(this, plan, level);
                if (target == null) {
                    // With no fluid target left, the plan is rescanned once if anything was
                    // cleared since the last rescan. Otherwise the run finishes.
                    if (rewindPlanAfterWorldChanges(ChunkDestroyerState.CLEAN_UP)) return;
                    finishDestroyer(level);
                    return;
                }
                currentTarget = target.pos();
            }

            class_2680 state = level.method_8320(currentTarget);
            if (!isValidFluidTarget(level, currentTarget, state)) {
                currentTarget = null;
                continue;
            }

            MiningEngineStatus status = MiningEngine.processFluidTarget(this, level, currentTarget, state);
            if (status == MiningEngineStatus.WAITING_POWER) {
                enterWaiting(ChunkDestroyerState.CLEAN_UP);
                return;
            }

            if (status == MiningEngineStatus.WAITING_OUTPUT) {
                outputBlocked = true;
                enterWaiting(ChunkDestroyerState.CLEAN_UP);
                return;
            }

            currentTarget = null;
            completed++;
            rescanPending = true;
        }

        if (completed > 0) {
            setPhaseCooldown(ChunkDestroyerState.CLEAN_UP, getActionDelayTicks());
            method_5431();
        }
    }

    /**
     * Used when the seal phase ends or has no area or plan. currentTarget is cleared so the fluid
     * scan starts fresh.
     */
    private void startCleanupPass() {
        state = ChunkDestroyerState.CLEAN_UP;
        resumeState = ChunkDestroyerState.CLEAN_UP;
        currentTarget = null;
        method_5431();
    }

    /**
     * Resets the perimeter walk and the seal set before switching, so the walk always starts at
     * index 0.
     */
    private void startSealPhase() {
        sealPerimeterIndex = 0;
        sealPositions.clear();
        state = ChunkDestroyerState.SEAL_PERIMETER;
        resumeState = ChunkDestroyerState.SEAL_PERIMETER;
        currentTarget = null;
        method_5431();
    }

    /**
     * Walks the perimeter by index, placing up to getBreakOps seals per tick. Positions that need
     * no seal advance the index without counting. Without an area or plan, sealing is skipped and
     * cleanup starts.
     */
    private void processSealPerimeter(class_3218 level) {
        if (area == null || plan == null) {
            startCleanupPass();
            return;
        }

        int totalPositions = area.perimeterCount();
        int targetOps = getMiningProfile().getBreakOps(tier, upgradeState);
        int completed = 0;

        while (completed < targetOps && sealPerimeterIndex < totalPositions) {
            class_2338 pos = area.perimeterPosition(sealPerimeterIndex);
            sealPerimeterIndex++;

            if (!needsSeal(level, pos)) continue;

            long cost = getMiningProfile().adjustNonSolidCost(SEAL_PLACE_COST, upgradeState);
            // On a shortage the index is stepped back, so this same position is checked again when
            // power returns.
            if (energy.getStored() < cost) {
                sealPerimeterIndex--;
                enterWaiting(ChunkDestroyerState.SEAL_PERIMETER);
                return;
            }

            energy.extractUnbounded(cost);
            level.method_8501(pos, class_2246.field_10445.method_9564());
            sealPositions.add(pos.method_10062());
            completed++;
        }

        // Once the whole perimeter has been walked, cleanup starts. The cooldown is set only if
        // seals were placed this tick.
        if (sealPerimeterIndex >= totalPositions) {
            startCleanupPass();
            if (completed > 0) {
                setPhaseCooldown(ChunkDestroyerState.CLEAN_UP, getActionDelayTicks());
            }
            method_5431();
            return;
        }

        if (completed > 0) {
            setPhaseCooldown(ChunkDestroyerState.SEAL_PERIMETER, getActionDelayTicks());
            method_5431();
        }
    }

    private boolean needsSeal(class_3218 level, class_2338 perimeterPos) {
        // A block entity is never replaced by a seal. Any other perimeter position that holds
        // fluid is always sealed. Otherwise it is sealed only when method_51367 is false for its
        // state and a neighbour outside the area holds fluid.
        if (level.method_8321(perimeterPos) != null) return false;
        class_2680 state = level.method_8320(perimeterPos);
        if (!state.method_26227().method_15769()) return true;
        if (state.method_51367()) return false;
        for (class_2350 dir : area.outsideDirections(perimeterPos)) {
            class_2338 outside = perimeterPos.method_10093(dir);
            class_2680 outsideState = level.method_8320(outside);
            if (!outsideState.method_26227().method_15769()) return true;
        }
        return false;
    }

    /**
     * Only positions still holding class_2246.field_10445 are set to class_2246.field_10124, and
     * the set is emptied either way.
     */
    private void removeSealBlocks(class_3218 level) {
        for (class_2338 pos : sealPositions) {
            class_2680 state = level.method_8320(pos);
            if (state.method_27852(class_2246.field_10445)) {
                level.method_8501(pos, class_2246.field_10124.method_9564());
            }
        }
        sealPositions.clear();
    }

    /**
     * Setting FINISHED in both state fields makes serverTick return early and getStatusText report
     * "Complete" until a reset or restart.
     */
    private void finishDestroyer(class_3218 level) {
        removeSealBlocks(level);
        cleanupRuntime(level, plan);
        state = ChunkDestroyerState.FINISHED;
        resumeState = ChunkDestroyerState.FINISHED;
        workCooldown = 0;
        outputBlocked = false;
        manualStartRequired = false;
        method_5431();
    }

    /** Breaking the destroyer releases its chunks and removes its anchors and seals, as finishing does. */
    public void onBroken(class_3218 level) {
        cleanupRuntime(level, plan);
    }

    /**
     * The plan is passed in because callers clean up the old plan before building a new one.
     * outputBlocked is cleared so the next run is not held back.
     */
    private void cleanupRuntime(class_3218 level, @Nullable MiningPlan cleanupPlan) {
        chunkLoader.clear(level);
        if (cleanupPlan != null) {
            MiningEngine.cleanupAnchors(level, cleanupPlan);
        }
        removeSealBlocks(level);
        currentTarget = null;
        outputBlocked = false;
    }

    /**
     * Chunks stay loaded only while a working phase actually runs. Waiting, blocked output, pause
     * or a manual-start hold release them.
     */
    private void syncRuntime(class_3218 level) {
        boolean active = area != null
                && ChunkDestroyerState.isWorking(state)
                && state != ChunkDestroyerState.WAITING
                && !outputBlocked
                && !configState.paused()
                && !manualStartRequired;

        chunkLoader.sync(level, area, active);
    }

    /**
     * Each stored module stack goes into the output inventory, any overflow is dropped at the
     * block, and the slot is emptied.
     */
    private void migrateLegacyModules(class_3218 level) {
        for (int slot = 0; slot < moduleInventory.method_5439(); slot++) {
            class_1799 stack = moduleInventory.method_5438(slot);
            if (stack.method_7960()) continue;
            class_1799 remaining = tryInsertOutput(stack);
            if (!remaining.method_7960()) {
                class_2248.method_9577(level, method_11016(), remaining);
            }
            moduleInventory.method_5447(slot, class_1799.field_8037);
        }
        legacyModuleMigrationPending = false;
        method_5431();
    }

    /**
     * The cooldown is zeroed, so on the next tick serverTick moves back to resumeState and
     * retries. A machine short of power therefore tries again every tick.
     */
    private void enterWaiting(ChunkDestroyerState waitingResumeState) {
        resumeState = waitingResumeState;
        state = ChunkDestroyerState.WAITING;
        workCooldown = 0;
        method_5431();
    }

    /**
     * Negative tick counts are clamped to 0, and both state fields are set to the next phase.
     */
    private void setPhaseCooldown(ChunkDestroyerState nextState, int ticks) {
        state = nextState;
        resumeState = nextState;
        workCooldown = Math.max(0, ticks);
    }

    /**
     * Changes phase with no cooldown. Any cooldown already running is left as it is.
     */
    private void transitionTo(ChunkDestroyerState nextState) {
        state = nextState;
        resumeState = nextState;
    }

    /**
     * Loops until targetOps blocks are broken. On a power or output wait it returns early with
     * currentTarget kept, so that block is retried first. Invalid targets are dropped without
     * counting.
     */
    private SolidBatchResult runSolidBatch(class_3218 level, int targetOps, boolean finalizeWhenExhausted) {
        int completed = 0;

        while (completed < targetOps) {
            if (currentTarget == null) {
                MiningTarget target = MiningEngine.acquireSolidTarget(this, plan, level);
                // Out of targets: in the breaking phase it rewinds once if anything was broken
                // since the last rewind, then seals when liquid removal is on, or else finishes.
                if (target == null) {
                    if (finalizeWhenExhausted) {
                        if (rewindPlanAfterWorldChanges(ChunkDestroyerState.BREAK_BLOCK)) {
                            return SolidBatchResult.rewound(completed);
                        }
                        if (configState.removeLiquids()) {
                            startSealPhase();
                        } else {
                            finishDestroyer(level);
                        }
                    }
                    return SolidBatchResult.progressed(completed);
                }
                currentTarget = target.pos();
            }

            class_2680 state = level.method_8320(currentTarget);
            if (!isValidSolidTarget(level, currentTarget, state)) {
                currentTarget = null;
                continue;
            }

            MiningEngineStatus status = MiningEngine.processSolidTarget(this, level, currentTarget, state, true);
            if (status == MiningEngineStatus.WAITING_POWER) {
                return SolidBatchResult.waitingPower(completed);
            }
            if (status == MiningEngineStatus.WAITING_OUTPUT) {
                return SolidBatchResult.waitingOutput(completed);
            }

            currentTarget = null;
            completed++;
            rescanPending = true;
        }

        return SolidBatchResult.progressed(completed);
    }

    /**
     * Works only when something changed since the last rewind. Example: a pass breaks blocks and
     * runs out, a rewind rescans all columns, and if the rescan also runs out with nothing new
     * broken, rescanPending is false and the caller seals or finishes.
     */
    private boolean rewindPlanAfterWorldChanges(ChunkDestroyerState nextState) {
        if (!rescanPending || plan == null) return false;
        plan.resetColumnScans();
        rescanPending = false;
        currentTarget = null;
        transitionTo(nextState);
        method_5431();
        return true;
    }

    /**
     * With an interval of 4 from getIntervalTicks, this returns 3. Work on tick T is followed by
     * skipped ticks T+1 through T+3, and work runs again on T+4.
     */
    private int getActionDelayTicks() {
        return Math.max(0, getMiningProfile().getIntervalTicks(tier) - 1);
    }

    // --- MiningEngineHost Implementation ---

    @Override
    public QuarryArea getMiningArea() { return area; }

    @Override
    public EnergyTier getMiningTier() { return tier; }

    @Override
    public MiningProfile getMiningProfile() { return MiningProfile.CHUNK_DESTROYER; }

    @Override
    public MiningUpgradeState getMiningUpgradeState() { return upgradeState; }

    @Override
    public long getStoredEnergy() { return energy.getStored(); }

    @Override
    public long getMaxEnergy() { return energy.getCapacity(); }

    @Override
    public long extractEnergy(long maxAmount) { return energy.extract(maxAmount); }

    @Override
    public void consumeMiningEnergy(long amount) { energy.extractUnbounded(amount); }

    /**
     * Fills copies of the output slots by the same rules as tryInsertOutput, without touching the
     * real inventory. Each drop takes at most one empty slot for its remainder. Example: two drops
     * that both need an empty slot, with one slot free, return false.
     */
    @Override
    public boolean canStoreAllDrops(List<class_1799> drops) {
        List<class_1799> simulated = new ArrayList<>(outputInventory.method_5439());
        for (int slot = 0; slot < outputInventory.method_5439(); slot++) {
            simulated.add(outputInventory.method_5438(slot).method_7972());
        }

        for (class_1799 drop : drops) {
            if (drop.method_7960()) continue;
            class_1799 remaining = drop.method_7972();

            for (class_1799 existing : simulated) {
                if (existing.method_7960()) continue;
                if (!class_1799.method_31577(existing, remaining)) continue;

                int movable = Math.min(existing.method_7914() - existing.method_7947(), remaining.method_7947());
                if (movable <= 0) continue;

                existing.method_7933(movable);
                remaining.method_7934(movable);
                if (remaining.method_7960()) break;
            }

            if (!remaining.method_7960()) {
                for (int slot = 0; slot < simulated.size(); slot++) {
                    if (!simulated.get(slot).method_7960()) continue;
                    simulated.set(slot, remaining.method_7972());
                    remaining = class_1799.field_8037;
                    break;
                }
            }

            if (!remaining.method_7960()) return false;
        }

        return true;
    }

    @Override
    public void markOutputBlocked() { outputBlocked = true; }

    @Override
    public void clearOutputBlocked() { outputBlocked = false; }

    @Override
    public long getFramePlaceBaseCost() { return FRAME_PLACE_COST; }

    @Override
    public long getReplaceableClearBaseCost() { return REPLACEABLE_CLEAR_COST; }

    @Override
    public long getFluidClearBaseCost() { return FLUID_CLEAR_COST; }

    @Override
    public long getSolidBreakBaseCost(class_3218 level, class_2338 pos, class_2680 state) {
        // Negative method_26214 values are clamped to 0. Example: 1.5 gives 64 + ceil(36.0) = 100,
        // and 0.5 gives 64 + 12 = 76.
        float hardness = Math.max(0.0F, state.method_26214(level, pos));
        return 64L + (long) Math.ceil(hardness * 24.0D);
    }

    @Override
    public boolean isValidSolidTarget(class_3218 level, class_2338 pos, class_2680 state) {
        // Only the area interior is mined. Perimeter positions, air, frame blocks, fluids, block
        // entities and blocks with negative method_26214 are rejected.
        if (area == null || !area.contains(pos) || area.isPerimeter(pos)) return false;
        if (state.method_26215() || state.method_27852(ModPolyTechBlocks.QUARRY_FRAME)) return false;
        if (!state.method_26227().method_15769()) return false;  // skip fluids
        if (level.method_8321(pos) != null) return false;  // skip block entities
        return state.method_26214(level, pos) >= 0.0F;
    }

    @Override
    public boolean isValidFluidTarget(class_3218 level, class_2338 pos, class_2680 state) {
        // Fluid targets exist only while liquid removal is on. They must lie inside the interior
        // and hold a non-empty fluid state.
        if (!configState.removeLiquids() || area == null || !area.contains(pos) || area.isPerimeter(pos)) return false;
        if (state.method_26215() || state.method_27852(ModPolyTechBlocks.QUARRY_FRAME)) return false;
        if (state.method_26227().method_15769()) return false;
        return level.method_8321(pos) == null;  // skip block entities
    }

    @Override
    public void onSolidBlockMined() { blocksMined++; }

    @Override
    public void onBreakOperation() { breakOperations++; }

    // --- Area Building ---

    private QuarryArea buildDefaultArea() {
        class_2350 facing = class_2350.field_11043;
        class_2680 blockState = method_11010();
        if (blockState.method_28498(ChunkDestroyerBlock.FACING)) {
            facing = blockState.method_11654(ChunkDestroyerBlock.FACING);
        }

        class_1923 machineChunk = new class_1923(method_11016());
        int span = getChunkSpan();
        int minY = field_11863 != null ? field_11863.method_31607() : method_11016().method_10264() - 32;
        int topY = method_11016().method_10264() - 1;
        // Example: span 2, facing field_11043, machine chunk field_9181 5 and field_9180 10.
        // sideStart is 4 and sideEnd is 5, so x runs 64 to 95 and z runs from (10-2)<<4 = 128 to
        // (9<<4)+15 = 159.
        int sideStart = facing == class_2350.field_11043 || facing == class_2350.field_11035
                ? machineChunk.field_9181 - (span / 2)
                : machineChunk.field_9180 - (span / 2);
        int sideEnd = sideStart + span - 1;

        return switch (facing) {
            case field_11043 -> new QuarryArea(
                    sideStart << 4,
                    minY,
                    (machineChunk.field_9180 - span) << 4,
                    (sideEnd << 4) + 15,
                    topY,
                    ((machineChunk.field_9180 - 1) << 4) + 15,
                    facing
            );
            case field_11035 -> new QuarryArea(
                    sideStart << 4,
                    minY,
                    (machineChunk.field_9180 + 1) << 4,
                    (sideEnd << 4) + 15,
                    topY,
                    ((machineChunk.field_9180 + span) << 4) + 15,
                    facing
            );
            case field_11034 -> new QuarryArea(
                    (machineChunk.field_9181 + 1) << 4,
                    minY,
                    sideStart << 4,
                    ((machineChunk.field_9181 + span) << 4) + 15,
                    topY,
                    (sideEnd << 4) + 15,
                    facing
            );
            case field_11039 -> new QuarryArea(
                    (machineChunk.field_9181 - span) << 4,
                    minY,
                    sideStart << 4,
                    ((machineChunk.field_9181 - 1) << 4) + 15,
                    topY,
                    (sideEnd << 4) + 15,
                    facing
            );
            // Any facing outside the four horizontal constants stops area building with an
            // exception.
            default -> throw new IllegalStateException("Chunk destroyer requires a horizontal facing");
        };
    }

    private int getChunkSpan() {
        // The switch has no default, so it covers every EnergyTier constant. LV and MV share a
        // span of 1.
        return switch (tier) {
            case LV, MV -> 1;
            case HV -> 2;
            case EV -> 3;
        };
    }

    // --- IGridNode ---

    @Override public boolean isEnergySource() { return false; }
    /**
     * A consumer only: it gives no output and accepts up to the tier's getMaxEUPerTick.
     */
    @Override public boolean isEnergyConsumer() { return true; }
    @Override public boolean isEnergyConduit() { return false; }
    @Override public long getMaxEnergyOutput() { return 0L; }
    @Override public long getMaxEnergyInput() { return tier.getMaxEUPerTick(); }
    @Override public long insertEnergy(long amount) { return energy.insert(amount); }
    @Override public EnergyTier getEnergyTier() { return tier; }
    @Override public class_2338 getNodePos() { return method_11016(); }
    @Override public long getLastNetworkTick() { return lastNetworkTick; }
    @Override public void setLastNetworkTick(long tick) { this.lastNetworkTick = tick; }

    // --- NBT ---

    @Override
    protected void method_11007(class_11372 output) {
        super.method_11007(output);
        output.method_71469("Tier", tier.name());
        energy.save(output);
        output.method_71472("Paused", configState.paused());
        output.method_71472("PreviewEnabled", configState.previewEnabled());
        output.method_71472("RemoveLiquids", configState.removeLiquids());
        output.method_71472("PlaceFrame", configState.placeFrame());
        output.method_71472("ChunkByChunk", configState.chunkByChunk());
        output.method_71472("StartImmediately", configState.startImmediately());
        output.method_71469("DestroyerState", state.name());
        output.method_71469("ResumeState", resumeState.name());
        output.method_71466("BlocksMined", blocksMined);
        output.method_71466("BreakOperations", breakOperations);
        output.method_71466("FakePlayerBreaks", breakOperations);
        output.method_71465("WorkCooldown", workCooldown);
        output.method_71472("OutputBlocked", outputBlocked);
        output.method_71472("ManualStartRequired", manualStartRequired);
        output.method_71465("EfficiencyLevel", upgradeState.efficiencyLevel());
        output.method_71465("SpeedLevel", upgradeState.speedLevel());
        output.method_71465("FortuneLevel", upgradeState.fortuneLevel());
        if (digitalChestChannel != null) {
            output.method_71465("ChannelColor", digitalChestChannel.method_7789());
        }
        output.method_71472("Linked", digitalChestLinked);
        output.method_71465("DigitalChestTransferCooldown", digitalChestTransferCooldown);

        output.method_71472("Locked", locked);
        if (ownerUuid != null) output.method_71469("OwnerUUID", ownerUuid.toString());

        // Area bounds are written only with the HasArea flag, which load checks before reading
        // them.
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

        // Seal positions tilføjes her
        if (!sealPositions.isEmpty()) {
            // Each seal is written as a long from method_10063 under an indexed key, after the
            // count. SealPerimeterIndex is written only when at least one seal exists.
            output.method_71465("SealCount", sealPositions.size());
            int sealIdx = 0;
            for (class_2338 pos : sealPositions) {
                output.method_71466("Seal_" + sealIdx, pos.method_10063());
                sealIdx++;
            }
            output.method_71465("SealPerimeterIndex", sealPerimeterIndex);
        }

        // Slots are saved sparsely by index. Empty slots get no key and load back empty.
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
            // NORMAL is the load default, so leaving it out restores the same mode.
            if (mode != PipeMode.NORMAL) {
                output.method_71469("Mode_" + direction.method_10151(), mode.name());
            }
        }
    }

    @Override
    protected void method_11014(class_11368 input) {
        super.method_11014(input);
        String tierName = input.method_71428("Tier", BASE_TIER.name());
        try {
            tier = EnergyTier.valueOf(tierName);
        } catch (IllegalArgumentException ignored) {
            tier = BASE_TIER;
        }

        // The capacity follows the tier and is set after energy.load, so a stale EnergyCapacity (a
        // fresh block's, merged with an item tag that carries only the tier) does not replace it.
        energy.setTier(tier);
        energy.load(input);
        energy.setCapacity(tier.getDefaultCapacity());

        // Each config flag falls back on its own to the matching field of
        // ChunkDestroyerConfigState.DEFAULT.
        configState = new ChunkDestroyerConfigState(
                input.method_71433("Paused", ChunkDestroyerConfigState.DEFAULT.paused()),
                input.method_71433("PreviewEnabled", ChunkDestroyerConfigState.DEFAULT.previewEnabled()),
                input.method_71433("RemoveLiquids", ChunkDestroyerConfigState.DEFAULT.removeLiquids()),
                input.method_71433("PlaceFrame", ChunkDestroyerConfigState.DEFAULT.placeFrame()),
                input.method_71433("ChunkByChunk", ChunkDestroyerConfigState.DEFAULT.chunkByChunk()),
                input.method_71433("StartImmediately", ChunkDestroyerConfigState.DEFAULT.startImmediately())
        );
        upgradeState = new MiningUpgradeState(
                input.method_71424("EfficiencyLevel", 0),
                input.method_71424("SpeedLevel", 0),
                input.method_71424("FortuneLevel", 0)
        );

        try {
            state = ChunkDestroyerState.valueOf(input.method_71428("DestroyerState", ChunkDestroyerState.WAITING.name()));
        } catch (IllegalArgumentException ignored) {
            state = ChunkDestroyerState.WAITING;
        }
        try {
            resumeState = ChunkDestroyerState.valueOf(input.method_71428("ResumeState", ChunkDestroyerState.MAKE_FRAME.name()));
        } catch (IllegalArgumentException ignored) {
            resumeState = ChunkDestroyerState.MAKE_FRAME;
        }

        blocksMined = input.method_71425("BlocksMined", 0L);
        // Reads BreakOperations first and falls back to FakePlayerBreaks when it is absent.
        breakOperations = input.method_71425("BreakOperations", input.method_71425("FakePlayerBreaks", 0L));
        workCooldown = input.method_71424("WorkCooldown", 0);
        outputBlocked = input.method_71433("OutputBlocked", false);
        manualStartRequired = input.method_71433("ManualStartRequired", false);

        // A missing ChannelColor reads as -1 and gives no channel, and linked is then forced
        // false.
        int colorId = input.method_71424("ChannelColor", -1);
        digitalChestChannel = colorId >= 0 ? class_1767.method_7791(colorId) : null;
        digitalChestLinked = digitalChestChannel != null && input.method_71433("Linked", false);
        digitalChestTransferCooldown = input.method_71424("DigitalChestTransferCooldown", 0);

        if (input.method_71433("HasArea", false)) {
            // Falls back to field_11043 when the name is unreadable, or when method_10179 of its
            // method_10166 is false. That is the same constant buildDefaultArea starts from.
            class_2350 areaFacing = class_2350.method_10168(input.method_71428("AreaFacing", class_2350.field_11043.method_10151()));
            if (areaFacing == null || !areaFacing.method_10166().method_10179()) {
                areaFacing = class_2350.field_11043;
            }
            area = new QuarryArea(
                    input.method_71424("AreaMinX", method_11016().method_10263()),
                    input.method_71424("AreaMinY", method_11016().method_10264() - 32),
                    input.method_71424("AreaMinZ", method_11016().method_10260()),
                    input.method_71424("AreaMaxX", method_11016().method_10263()),
                    input.method_71424("AreaMaxY", method_11016().method_10264() - 1),
                    input.method_71424("AreaMaxZ", method_11016().method_10260()),
                    areaFacing
            );
        } else {
            area = null;
        }

        // Load seal positions
        sealPositions.clear();
        int sealCount = input.method_71424("SealCount", 0);
        for (int i = 0; i < sealCount; i++) {
            // Each seal position is rebuilt from its packed long with class_2338.method_10092. A
            // missing key reads as 0L.
            long packed = input.method_71425("Seal_" + i, 0L);
            sealPositions.add(class_2338.method_10092(packed));
        }
        sealPerimeterIndex = input.method_71424("SealPerimeterIndex", 0);

        // Inventories are cleared first, so slots with no saved key end up empty.
        outputInventory.method_5448();
        for (int slot = 0; slot < outputInventory.method_5439(); slot++) {
            int finalSlot = slot;
            input.method_71426("Output_" + slot, class_1799.field_24671)
                    .ifPresent(stack -> outputInventory.method_5447(finalSlot, stack));
        }

        moduleInventory.method_5448();
        for (int slot = 0; slot < moduleInventory.method_5439(); slot++) {
            int finalSlot = slot;
            input.method_71426("Module_" + slot, class_1799.field_24671)
                    .ifPresent(stack -> moduleInventory.method_5447(finalSlot, stack));
        }
        // Any stack loaded into the module inventory schedules its transfer to output on a later
        // server tick.
        legacyModuleMigrationPending = !moduleInventory.method_5442();

        for (class_2350 direction : class_2350.values()) {
            String modeName = input.method_71428("Mode_" + direction.method_10151(), PipeMode.NORMAL.name());
            try {
                modes.put(direction, PipeMode.valueOf(modeName));
            } catch (IllegalArgumentException ignored) {
                modes.put(direction, PipeMode.NORMAL);
            }
        }

        // The plan is not saved. A new MiningPlan is built from the loaded area and chunkByChunk.
        this.plan = area == null ? null : new MiningPlan(area, configState.chunkByChunk());
        this.locked = input.method_71433("Locked", false);
        String uuidStr = input.method_71428("OwnerUUID", "");
        // A missing OwnerUUID reads as the default, and ownerUuid stays null.
        this.ownerUuid = uuidStr.isEmpty() ? null : UUID.fromString(uuidStr);
    }

    /**
     * Each factory sets at most one flag. completed carries the progress made before a wait or a
     * rewind, which processFrame adds to its frame progress.
     */
    private record SolidBatchResult(int completed, boolean waitingPower, boolean waitingOutput, boolean rewound) {
        private static SolidBatchResult progressed(int completed) {
            return new SolidBatchResult(completed, false, false, false);
        }

        private static SolidBatchResult waitingPower(int completed) {
            return new SolidBatchResult(completed, true, false, false);
        }

        private static SolidBatchResult waitingOutput(int completed) {
            return new SolidBatchResult(completed, false, true, false);
        }

        private static SolidBatchResult rewound(int completed) {
            return new SolidBatchResult(completed, false, false, true);
        }
    }
}
