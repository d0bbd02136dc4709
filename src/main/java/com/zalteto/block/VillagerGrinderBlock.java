/*
 * Runs a rotatable block backed by VillagerGrinderBlockEntity. When level.method_8608() is false,
 * using the block hands the entity's single output slot to the player, or else reports grind
 * progress or idle status. Both removal paths, method_9576 and method_55124, call releaseTarget
 * and then scatter the output slot at the block before deferring to super. A ticker that calls
 * serverTick is installed only for VILLAGER_GRINDER_BLOCK_ENTITY when method_8608() is false.
 * Comparators read the output slot's fill level, and clients get the state that getMachineState
 * returns for "villager_grinder".
 */
package com.zalteto.block;

import com.zalteto.blockentity.VillagerGrinderBlockEntity;
import com.zalteto.resource.PolyTechResourceSetup;

import eu.pb4.polymer.blocks.api.PolymerTexturedBlock;

import java.util.function.BiConsumer;

import net.minecraft.class_124;
import net.minecraft.class_1264;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1927;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2754;
import net.minecraft.class_2769;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5558;

import org.jetbrains.annotations.Nullable;

import xyz.nucleoid.packettweaker.PacketContext;

public class VillagerGrinderBlock extends class_2248 implements PolymerTexturedBlock, class_2343 {

    /**
     * FACING is the only property this block adds. The constructor sets its default to
     * field_11043, and placement overrides it.
     */
    public static final class_2754<class_2350> FACING = class_2741.field_12481;

    public VillagerGrinderBlock(class_4970.class_2251 properties) {
        super(properties);
        this.method_9590(this.field_10647.method_11664().method_11657(FACING, class_2350.field_11043));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(new class_2769[]{FACING});
    }

    @Override
    public class_2680 method_9605(class_1750 ctx) {
        // FACING is set from ctx.method_8042().method_10153(), not from method_8042() directly.
        return this.method_9564().method_11657(FACING, ctx.method_8042().method_10153());
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_3965 hit) {
        // Nothing happens unless method_8608() is false and the player is a class_3222. The method
        // still returns field_5812 either way.
        if (!level.method_8608() && player instanceof class_3222 serverPlayer) {
            class_2586 be = level.method_8321(pos);
            if (be instanceof VillagerGrinderBlockEntity grinder) {
                // Always: extract output if available, else show status
                class_1799 output = grinder.getOutputSlot().method_5438(0);
                // count is read before the slot is cleared with method_5448, so the message shows
                // the amount taken. The suffix "s" is added only when count > 1: 1 gives "+1
                // Villager Soul", 3 gives "+3 Villager Souls".
                if (!output.method_7960()) {
                    int count = output.method_7947();
                    player.method_31548().method_7398(output.method_7972());
                    grinder.getOutputSlot().method_5448();
                    grinder.method_5431();
                    serverPlayer.method_7353(class_2561.method_43470("+" + count + " Villager Soul" + (count > 1 ? "s" : ""))
                        .method_27694(s -> s.method_36139(0x55FFAA)), true);
                    ((class_3218) level).method_8396(null, pos, class_3417.field_14627,
                        class_3419.field_15245, 0.6f, 1.2f);
                } else if (grinder.isGrinding()) {
                    // A progress value of 80 maps to 100%, and the int cast truncates. For
                    // example, 20 gives 20 / 80 × 100 = 25%, and 79 gives 98.75, shown as 98%.
                    int pct = (int)(grinder.getGrindProgress() / 80.0f * 100.0f);
                    serverPlayer.method_7353(class_2561.method_43470("Grinding... " + pct + "%")
                        .method_27692(class_124.field_1061), true);
                } else {
                    serverPlayer.method_7353(class_2561.method_43470("Place a villager above to grind")
                        .method_27692(class_124.field_1080), true);
                }
            }
        }
        return class_1269.field_5812;
    }

    @Override
    public class_2680 method_9576(class_1937 level, class_2338 pos, class_2680 state, class_1657 player) {
        if (!level.method_8608()) {
            class_2586 be = level.method_8321(pos);
            if (be instanceof VillagerGrinderBlockEntity grinder) {
                // The target is released before the output is dropped and before super runs, while
                // the entity is still reachable at pos.
                releaseTarget(grinder, (class_3218) level);
                class_1264.method_5451(level, pos, grinder.getOutputSlot());
            }
        }
        return super.method_9576(level, pos, state, player);
    }

    @Override
    protected void method_55124(class_2680 state, class_3218 level, class_2338 pos, class_1927 explosion,
            BiConsumer<class_1799, class_2338> dropper) {
        // This is the same cleanup for the explosion path. It needs no method_8608() check because
        // the level already arrives as a class_3218.
        class_2586 be = level.method_8321(pos);
        if (be instanceof VillagerGrinderBlockEntity grinder) {
            releaseTarget(grinder, level);
            class_1264.method_5451(level, pos, grinder.getOutputSlot());
        }
        super.method_55124(state, level, pos, explosion, dropper);
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new VillagerGrinderBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 level, class_2680 state, class_2591<T> type) {
        // The cast in the lambda relies on this type check. Any other type, or a true
        // method_8608(), gets null and so no ticker.
        if (!level.method_8608() && type == ModPolyTechBlocks.VILLAGER_GRINDER_BLOCK_ENTITY) {
            return (lvl, pos, st, be) -> ((VillagerGrinderBlockEntity) be).serverTick();
        }
        return null;
    }

    /**
     * The entity's releaseTarget is called only while isGrinding() is true, so an idle grinder is
     * left untouched.
     */
    private static void releaseTarget(VillagerGrinderBlockEntity grinder, class_3218 level) {
        if (grinder.isGrinding()) {
            grinder.releaseTarget(level);
        }
    }

    // Comparator output — signal strength based on slot fill
    @Override
    protected boolean method_9498(class_2680 state) {
        return true;
    }

    @Override
    protected int method_9572(class_2680 state, class_1937 level, class_2338 pos, class_2350 direction) {
        class_2586 be = level.method_8321(pos);
        if (be instanceof VillagerGrinderBlockEntity grinder) {
            class_1799 output = grinder.getOutputSlot().method_5438(0);
            if (output.method_7960()) return 0;
            // The signal is 0 when the slot is empty and 1 to 15 otherwise, using integer
            // division. For example, 32 of a max of 64 gives 1 + 448 / 64 = 8, a full stack gives
            // 1 + 14 = 15, and 1 of 64 gives 1 + 0 = 1.
            return 1 + (output.method_7947() * 14 / output.method_7914());
        }
        return 0;
    }

    @Override
    public class_2680 getPolymerBlockState(class_2680 state, PacketContext context) {
        // The server state is passed along with the model id, so the lookup can depend on it, such
        // as FACING.
        return PolyTechResourceSetup.getMachineState("villager_grinder", state);
    }

    @Override
    public class_2680 getPolymerBreakEventBlockState(class_2680 state, PacketContext context) {
        return class_2246.field_16337.method_9564();
    }
}
