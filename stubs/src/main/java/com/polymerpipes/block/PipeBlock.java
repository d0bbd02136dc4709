// Stand-in for the item pipe mod's PipeBlock: six sides that connect to pipes and item storages; a wrench cycles a face's mode.
package com.polymerpipes.block;

import com.polymerpipes.item.PipeWrenchItem;

import net.fabricmc.fabric.api.transfer.v1.item.ItemStorage;
import net.minecraft.class_10225;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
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
import net.minecraft.class_2746;
import net.minecraft.class_3965;
import net.minecraft.class_4538;
import net.minecraft.class_4970;
import net.minecraft.class_5558;
import net.minecraft.class_5819;

public class PipeBlock extends class_2248 implements class_2343 {
    public static final class_2746 NORTH = class_2741.field_12489;
    public static final class_2746 EAST = class_2741.field_12487;
    public static final class_2746 SOUTH = class_2741.field_12540;
    public static final class_2746 WEST = class_2741.field_12527;
    public static final class_2746 UP = class_2741.field_12519;
    public static final class_2746 DOWN = class_2741.field_12546;

    public PipeBlock(class_4970.class_2251 settings) {
        super(settings);
        method_9590(field_10647.method_11664().method_11657(NORTH, false).method_11657(EAST, false)
                .method_11657(SOUTH, false).method_11657(WEST, false).method_11657(UP, false).method_11657(DOWN, false));
    }

    private static class_2746 property(class_2350 dir) {
        return switch (dir) {
            case field_11043 -> NORTH;
            case field_11034 -> EAST;
            case field_11035 -> SOUTH;
            case field_11039 -> WEST;
            case field_11036 -> UP;
            case field_11033 -> DOWN;
        };
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(NORTH, EAST, SOUTH, WEST, UP, DOWN);
    }

    @Override
    public class_2680 method_9605(class_1750 ctx) {
        return connections(ctx.method_8045(), ctx.method_8037());
    }

    @Override
    protected class_2680 method_9559(class_2680 state, class_4538 world, class_10225 tickView, class_2338 pos, class_2350 dir,
                                     class_2338 neighborPos, class_2680 neighborState, class_5819 random) {
        return connections(world, pos);
    }

    /** The state with each side connected where the neighbour is a pipe or offers an item storage on that face. */
    public class_2680 connections(class_4538 world, class_2338 pos) {
        class_2680 state = method_9564();
        PipeBlockEntity self = world.method_8321(pos) instanceof PipeBlockEntity pipe ? pipe : null;
        for (class_2350 dir : class_2350.values()) {
            boolean connected = false;
            if (self == null || self.getMode(dir) != PipeMode.DISABLED) {
                class_2338 neighbor = pos.method_10093(dir);
                connected = world.method_8320(neighbor).method_26204() instanceof PipeBlock
                        || world instanceof class_1937 level && ItemStorage.SIDED.find(level, neighbor, dir.method_10153()) != null;
            }
            state = state.method_11657(property(dir), connected);
        }
        return state;
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new PipeBlockEntity(pos, state);
    }

    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 world, class_2680 state, class_2591<T> type) {
        if (world.method_8608()) return null;
        return (w, pos, st, be) -> {
            if (be instanceof PipeBlockEntity pipe) pipe.tick(w);
        };
    }

    @Override
    protected class_1269 method_55765(class_1799 stack, class_2680 state, class_1937 world, class_2338 pos,
                                      class_1657 player, class_1268 hand, class_3965 hit) {
        if (!(stack.method_7909() instanceof PipeWrenchItem)) return class_1269.field_52423;
        if (!world.method_8608() && world.method_8321(pos) instanceof PipeBlockEntity pipe) {
            class_2350 face = hit.method_17780();
            PipeMode mode = pipe.getMode(face).next();
            pipe.setMode(face, mode);
            player.method_7353(class_2561.method_43470("Pipe " + face.method_10151() + " face: ").method_10852(mode.displayComponent()), true);
        }
        return class_1269.field_5812;
    }
}
