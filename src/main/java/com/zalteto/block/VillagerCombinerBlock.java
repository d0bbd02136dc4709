/*
 * Directional block backed by VillagerCombinerBlockEntity. It opens VillagerCombinerGui when used
 * on the server, and its comparator output is derived from countSouls. Breaking or exploding it
 * scatters the soul storage inventory before the parent logic runs; no item with saved data is
 * made. There is no ticker, and no handler for using an item.
 */
package com.zalteto.block;

import com.zalteto.blockentity.VillagerCombinerBlockEntity;
import com.zalteto.gui.VillagerCombinerGui;
import com.zalteto.resource.PolyTechResourceSetup;

import eu.pb4.polymer.blocks.api.PolymerTexturedBlock;

import java.util.function.BiConsumer;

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
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2754;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

import org.jetbrains.annotations.Nullable;

import xyz.nucleoid.packettweaker.PacketContext;

public class VillagerCombinerBlock extends class_2248 implements PolymerTexturedBlock, class_2343 {

    public static final class_2754<class_2350> FACING = class_2741.field_12481;

    public VillagerCombinerBlock(class_4970.class_2251 properties) {
        super(properties);
        // The default facing is north; placement turns the block to face the placer.
        method_9590(field_10647.method_11664().method_11657(FACING, class_2350.field_11043));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING);
    }

    @Override
    public class_2680 method_9605(class_1750 ctx) {
        return method_9564().method_11657(FACING, ctx.method_8042().method_10153());
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos,
                                       class_1657 player, class_3965 hit) {
        // The GUI opens only for a server player when the entity is present. The client and other
        // players get success with no effect.
        if (!level.method_8608() && player instanceof class_3222 serverPlayer) {
            class_2586 blockEntity = level.method_8321(pos);
            if (blockEntity instanceof VillagerCombinerBlockEntity combiner) {
                VillagerCombinerGui.open(serverPlayer, combiner);
            }
        }
        return class_1269.field_5812;
    }

    @Override
    public class_2680 method_9576(class_1937 level, class_2338 pos, class_2680 state, class_1657 player) {
        if (!level.method_8608()) {
            class_2586 blockEntity = level.method_8321(pos);
            if (blockEntity instanceof VillagerCombinerBlockEntity combiner) {
                // Soul storage is scattered in every game mode, including when method_68878 is
                // true, because no player check guards it.
                class_1264.method_5451(level, pos, combiner.getSoulStorage());
            }
        }
        return super.method_9576(level, pos, state, player);
    }

    @Override
    protected void method_55124(class_2680 state, class_3218 level, class_2338 pos,
                                class_1927 explosion,
                                BiConsumer<class_1799, class_2338> dropper) {
        class_2586 blockEntity = level.method_8321(pos);
        if (blockEntity instanceof VillagerCombinerBlockEntity combiner) {
            // The explosion path scatters the same inventory directly at pos instead of through
            // dropper.
            class_1264.method_5451(level, pos, combiner.getSoulStorage());
        }
        super.method_55124(state, level, pos, explosion, dropper);
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new VillagerCombinerBlockEntity(pos, state);
    }

    @Override
    protected boolean method_9498(class_2680 state) {
        return true;
    }

    @Override
    protected int method_9572(class_2680 state, class_1937 level, class_2338 pos, class_2350 direction) {
        class_2586 blockEntity = level.method_8321(pos);
        if (blockEntity instanceof VillagerCombinerBlockEntity combiner) {
            // Zero souls gives 0. Otherwise the output is 1 plus souls*14 divided by 576, using
            // integer division. For example, 1 soul gives 1, 288 gives 8, and 576 gives 15.
            int souls = combiner.countSouls();
            if (souls == 0) return 0;
            return 1 + (souls * 14 / (48 * 12));
        }
        return 0;
    }

    @Override
    public class_2680 getPolymerBlockState(class_2680 state, PacketContext context) {
        // Client appearance comes from the "villager_combiner" machine key together with this
        // state.
        return PolyTechResourceSetup.getMachineState("villager_combiner", state);
    }

    @Override
    public class_2680 getPolymerBreakEventBlockState(class_2680 state, PacketContext context) {
        // Fixed vanilla state sent to the client for break events.
        return class_2246.field_10485.method_9564();
    }
}
