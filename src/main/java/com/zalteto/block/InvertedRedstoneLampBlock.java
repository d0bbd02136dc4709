/*
 * Keeps a lamp whose LIT property is the opposite of its redstone input. Placement and neighbour
 * updates compare the two: the lamp turns on at once when the input disappears, but turns off only
 * through a tick scheduled 4 ticks later that checks the input again. Clients are sent a vanilla
 * redstone lamp state with the same LIT value.
 */
package com.zalteto.block;

import eu.pb4.polymer.blocks.api.PolymerTexturedBlock;

import net.minecraft.class_1750;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2453;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2746;
import net.minecraft.class_2769;
import net.minecraft.class_3218;
import net.minecraft.class_4970;
import net.minecraft.class_5819;
import net.minecraft.class_9904;

import org.jetbrains.annotations.Nullable;

import xyz.nucleoid.packettweaker.PacketContext;

/**
 * Redstone lamp with inverted logic: lit while it receives no redstone signal,
 * switched off (after a short delay) while powered.
 */
public class InvertedRedstoneLampBlock extends class_2248 implements PolymerTexturedBlock {
    public static final class_2746 LIT = class_2453.field_11413;

    public InvertedRedstoneLampBlock(class_4970.class_2251 properties) {
        super(properties);
        // The default state is lit, matching a lamp that receives no signal.
        method_9590(method_9564().method_11657(LIT, true));
    }

    @Override
    public class_2680 method_9605(class_1750 context) {
        // A lamp placed where a signal already arrives starts unlit, so it needs no update to
        // settle.
        return method_9564().method_11657(LIT, !context.method_8045().method_49803(context.method_8037()));
    }

    @Override
    protected void method_9612(class_2680 state, class_1937 level, class_2338 pos,
                               class_2248 neighborBlock, @Nullable class_9904 orientation, boolean movedByPiston) {
        // The comparison and any state change happen only on the server.
        if (!level.method_8608()) {
            boolean lit = state.method_11654(LIT);
            // `powered` holds the lit value the lamp should have: it is true when no signal
            // arrives.
            boolean powered = !level.method_49803(pos);
            if (lit != powered) {
                // Example: a lit lamp gets a signal, so lit=true and powered=false; a tick is
                // scheduled 4 ticks out instead of switching now. An unlit lamp that loses its
                // signal has lit=false and powered=true, so it cycles to lit at once with update
                // flag 2.
                if (lit) level.method_64310(pos, this, 4);
                else level.method_8652(pos, state.method_28493(LIT), 2);
            }
        }
    }

    @Override
    protected void method_9588(class_2680 state, class_3218 level, class_2338 pos, class_5819 random) {
        // The check is repeated because the signal may have stopped during the delay; in that case
        // the lamp stays lit.
        if (state.method_11654(LIT) && level.method_49803(pos)) {
            level.method_8652(pos, state.method_28493(LIT), 2);
        }
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(new class_2769[]{LIT});
    }

    @Override
    public class_2680 getPolymerBlockState(class_2680 state, PacketContext context) {
        // Copying LIT into the vanilla lamp state lets clients show the correct on/off look.
        return class_2246.field_10524.method_9564()
                .method_11657(class_2741.field_12548, state.method_11654(LIT));
    }

    @Override
    public class_2680 getPolymerBreakEventBlockState(class_2680 state, PacketContext context) {
        return class_2246.field_10524.method_9564()
                .method_11657(class_2741.field_12548, state.method_11654(LIT));
    }
}
