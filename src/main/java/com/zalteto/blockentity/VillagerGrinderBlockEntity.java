/*
 * Traps a villager that passes the scan filter above the block, pins it at the top face, and over
 * GRIND_DURATION ticks sinks it while playing staged particles and sounds. It then removes the
 * villager and adds one or two VILLAGER_SOUL items to a single output slot. serverTick switches
 * between two states: with no target UUID it scans every SCAN_INTERVAL ticks, and with a target it
 * calls tickGrinding every tick. The villager is tracked only by UUID and is looked up again each
 * tick by findTarget. Losing the villager, finishing, or a signal from method_49803 clears the
 * state through resetGrinding.
 */
package com.zalteto.blockentity;

import com.zalteto.block.ModPolyTechBlocks;
import com.zalteto.item.ModPolyTechItems;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1277;
import net.minecraft.class_1646;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Villager Grinder — traps a villager above the block, holds it in place,
 * and plays sounds + particles before converting it to a villager_soul.
 */
public class VillagerGrinderBlockEntity extends class_2586 {

    /** Duration: ticks to fully grind and convert a villager. */
    private static final int GRIND_DURATION = 80;
    /** How often (every N ticks) to check for a target villager. */
    private static final int SCAN_INTERVAL = 10;

    /**
     * Forwards each change the container reports to the block entity's method_5431, so edits made
     * through getOutputSlot reach the block entity as well.
     */
    private final class_1277 outputSlot = new class_1277(1) {
        @Override
        public void method_5431() {
            super.method_5431();
            VillagerGrinderBlockEntity.this.method_5431();
        }
    };

    /**
     * Non-null while a villager is held. The entity object itself is never kept, only this id,
     * which findTarget resolves again on every tick.
     */
    private UUID targetUUID;
    /**
     * Counts grinding ticks from 0 up to GRIND_DURATION. It is saved, so a reload resumes a grind
     * from the same point.
     */
    private int grindProgress;
    private int idleTicks;
    /**
     * Captured when the villager is trapped and saved with the block entity, so the soul count
     * chosen in completeGrinding still holds after a reload mid-grind.
     */
    private boolean targetWasNamed;

    public VillagerGrinderBlockEntity(class_2338 pos, class_2680 state) {
        super(ModPolyTechBlocks.VILLAGER_GRINDER_BLOCK_ENTITY, pos, state);
    }

    public class_1277 getOutputSlot() { return outputSlot; }
    public int getGrindProgress() { return grindProgress; }
    public boolean isGrinding() { return targetUUID != null; }

    // ── Server Tick ─────────────────────────────────────────────────────────

    public void serverTick() {
        if (this.field_11863 == null || this.field_11863.method_8608()) return;
        class_3218 serverLevel = (class_3218) this.field_11863;

        // A redstone signal releases the villager and pauses the grinder
        if (serverLevel.method_49803(this.field_11867)) {
            if (targetUUID != null) {
                releaseTarget(serverLevel);
            }
            return;
        }

        if (targetUUID != null) {
            tickGrinding(serverLevel);
        } else {
            idleTicks++;
            // With SCAN_INTERVAL at 10, an idle grinder scans on every tenth tick and resets the
            // counter after each scan.
            if (idleTicks >= SCAN_INTERVAL) {
                idleTicks = 0;
                scanForVillager(serverLevel);
            }
        }
    }

    private void scanForVillager(class_3218 level) {
        class_1799 existing = outputSlot.method_5438(0);
        // No scan runs while the output stack is at its max size, so a full slot never traps a new
        // villager. A partly filled slot still allows a scan, and completeGrinding then caps the
        // added count to the free space: one below max plus a named villager's 2 adds only 1.
        if (!existing.method_7960() && existing.method_7947() >= existing.method_7914()) return;

        class_2338 above = this.field_11867.method_10084();
        // The box spans x and z from one below to two above the block above the grinder (a 3 by 3
        // area) and runs two blocks up from that block.
        class_238 scanBox = new class_238(
                above.method_10263() - 1, above.method_10264(), above.method_10260() - 1,
                above.method_10263() + 2, above.method_10264() + 2, above.method_10260() + 2
        );

        // Only living adult villagers
        List<class_1646> villagers = level.method_8390(class_1646.class, scanBox,
                v -> v.method_5805() && !v.method_6109());

        if (!villagers.isEmpty()) {
            // Only the first villager in the list is taken; any others are left for later scans.
            class_1646 target = villagers.getFirst();
            this.targetUUID = target.method_5667();
            this.grindProgress = 0;
            this.targetWasNamed = target.method_16914();

            // Trap the villager logically: AI disabled, no gravity, frozen in place
            target.method_5977(true);
            target.method_5803(true);
            // The offsets are the centre of the block's x and z and the top face of the grinder,
            // where tickGrinding starts sinking from.
            double cx = field_11867.method_10263() + 0.5;
            double cy = field_11867.method_10264() + 1.0;
            double cz = field_11867.method_10260() + 0.5;
            target.method_5808(cx, cy, cz, target.method_36454(), target.method_36455());

            // Sound: villager trapped
            level.method_8396(null, this.field_11867, class_3417.field_14819, class_3419.field_15245, 0.7f, 0.8f);
            level.method_8396(null, this.field_11867, class_3417.field_15008, class_3419.field_15245, 0.8f, 0.7f);

            method_5431();
        }
    }

    private void tickGrinding(class_3218 level) {
        class_1646 target = findTarget(level);
        if (target == null) {
            resetGrinding();
            return;
        }

        grindProgress++;
        // This is a fraction of the full grind: tick 20 gives 0.25 (first phase), tick 40 gives
        // 0.5 (middle phase) and tick 60 gives 0.75 (last phase).
        float progress = (float) grindProgress / GRIND_DURATION;

        double x = target.method_23317();
        double y = target.method_23318() + target.method_17682() / 2.0;
        double z = target.method_23321();

        // The three phases emit effects more often as grinding goes on (every 5, 3 and then 2
        // ticks), and the main particle count grows with grindProgress: tick 10 sends 13 and tick
        // 60 sends 68.
        if (progress < 0.33f) {
            if (grindProgress % 5 == 0) {
                level.method_65096(class_2398.field_11251, x, y, z, 3 + grindProgress, 0.2, 0.4, 0.2, 0.02);
                level.method_8396(null, this.field_11867, class_3417.field_16865, class_3419.field_15245, 0.3f, 0.5f + progress);
            }
        } else if (progress < 0.66f) {
            if (grindProgress % 3 == 0) {
                level.method_65096(class_2398.field_11251, x, y, z, 5 + grindProgress, 0.3, 0.6, 0.3, 0.03);
                level.method_65096(class_2398.field_22246, x, y + 0.5, z, 2, 0.2, 0.4, 0.2, 0.03);
                level.method_8396(null, this.field_11867, class_3417.field_16865, class_3419.field_15245, 0.5f, 0.4f + progress * 0.3f);
            }
        } else {
            if (grindProgress % 2 == 0) {
                level.method_65096(class_2398.field_11251, x, y, z, 8 + grindProgress, 0.4, 0.8, 0.4, 0.04);
                level.method_65096(class_2398.field_22246, x, y + 0.3, z, 4, 0.3, 0.5, 0.3, 0.04);
                level.method_65096(class_2398.field_11231, x, y + 1.0, z, 1, 0.3, 0.3, 0.3, 0.0);
            }
            if (grindProgress % 7 == 0) {
                level.method_8396(null, this.field_11867, class_3417.field_15139, class_3419.field_15245, 0.6f, 0.4f);
            }
        }

        // Completion is checked after the effects, so the final tick still plays its last-phase
        // effects before the villager is removed.
        if (grindProgress >= GRIND_DURATION) {
            completeGrinding(level, target);
        } else {
            // Sink the villager into the block as grinding progresses
            double sinkAmount = progress * 1.2; 
            double baseY = field_11867.method_10264() + 1.0;
            target.method_5808(target.method_23317(), baseY - sinkAmount, target.method_23321(),
                    target.method_36454(), target.method_36455());
        }
    }

    private void completeGrinding(class_3218 level, class_1646 target) {
        // The effect position is read before the villager is removed, while the target is still
        // valid.
        double x = target.method_23317();
        double y = target.method_23318() + target.method_17682() / 2.0;
        double z = target.method_23321();

        level.method_65096(
                new class_2388(class_2398.field_54870, class_2246.field_10114.method_9564()),
                x, y, z, 40, 0.4, 0.8, 0.4, 0.05
        );
        level.method_65096(class_2398.field_23114, x, y + 0.5, z, 5, 0.3, 0.5, 0.3, 0.05);

        level.method_8396(null, this.field_11867, class_3417.field_23060.comp_349(), class_3419.field_15245, 1.0f, 0.8f);

        target.method_31472();

        // Souls: 2 for named villagers, 1 for unnamed
        int soulCount = targetWasNamed ? 2 : 1;

        class_1799 existing = outputSlot.method_5438(0);
        // A slot holding any other item gets no souls, even though the villager has already been
        // removed.
        if (existing.method_7960()) {
            outputSlot.method_5447(0, new class_1799(ModPolyTechItems.VILLAGER_SOUL, soulCount));
        } else if (existing.method_7909() == ModPolyTechItems.VILLAGER_SOUL) {
            int space = existing.method_7914() - existing.method_7947();
            existing.method_7933(Math.min(soulCount, space));
        }

        // Clearing the UUID sends the next serverTick back to idle counting and scanning.
        resetGrinding();
    }

    /**
     * The search box is wider than the scan box and reaches one block below the spot where the
     * villager was placed, covering it as it sinks. Returning null here makes tickGrinding reset
     * without undoing the two calls that trapped the villager.
     */
    public class_1646 findTarget(class_3218 level) {
        if (targetUUID == null) return null;

        class_2338 above = this.field_11867.method_10084();
        class_238 searchBox = new class_238(
                above.method_10263() - 2, above.method_10264() - 1, above.method_10260() - 2,
                above.method_10263() + 3, above.method_10264() + 3, above.method_10260() + 3
        );
        List<class_1646> nearby = level.method_8390(class_1646.class, searchBox,
                v -> v.method_5667().equals(targetUUID) && v.method_5805());
        return nearby.isEmpty() ? null : nearby.getFirst();
    }

    public void releaseTarget(class_3218 level) {
        class_1646 target = findTarget(level);
        // This undoes the two calls made when the villager was trapped. If the villager cannot be
        // found, only the grinder's own state is cleared.
        if (target != null) {
            target.method_5977(false);
            target.method_5803(false);
        }
        resetGrinding();
    }

    private void resetGrinding() {
        this.targetUUID = null;
        this.grindProgress = 0;
        this.idleTicks = 0;
        this.targetWasNamed = false;
        method_5431();
    }

    // ── Serialization ──────────────────────────────────────────────────────

    @Override
    protected void method_11007(class_11372 output) {
        super.method_11007(output);
        output.method_71465("GrindProgress", grindProgress);
        output.method_71472("TargetWasNamed", targetWasNamed);
        // The UUID is written only when set. On load, a missing or empty string leaves the field
        // as it was, and an unparsable string clears it.
        if (targetUUID != null) {
            output.method_71469("TargetUUID", targetUUID.toString());
        }
        class_1799 soulStack = outputSlot.method_5438(0);
        if (!soulStack.method_7960()) {
            output.method_71468("OutputSoul", class_1799.field_24671, soulStack);
        }
    }

    @Override
    protected void method_11014(class_11368 input) {
        super.method_11014(input);
        this.grindProgress = input.method_71424("GrindProgress", 0);
        this.targetWasNamed = input.method_71433("TargetWasNamed", false);
        String uuidStr = input.method_71428("TargetUUID", "");
        if (!uuidStr.isEmpty()) {
            try {
                this.targetUUID = UUID.fromString(uuidStr);
            } catch (IllegalArgumentException e) {
                this.targetUUID = null;
            }
        }
        input.method_71426("OutputSoul", class_1799.field_24671)
                .ifPresent(stack -> outputSlot.method_5447(0, stack));
    }
}
