/*
 * Energy cable whose six boolean face properties record which neighbours it links to. These
 * properties are recomputed from the world on placement and on every neighbour update. A face
 * connects to any adjacent cable or, when the level is a real world, to any neighbour whose block
 * entity is an IGridNode. The outline shape is looked up in a 64-entry cache indexed by a bit mask
 * of the connected faces. Using a pipe wrench reports the cable's fixed tier throughput. Energy
 * tier upgrade materials only print a notice. The cable has no ticker.
 */
package com.zalteto.block;

import com.polymerpipes.item.PipeWrenchItem;
import com.zalteto.blockentity.CableBlockEntity;
import com.zalteto.energy.EnergyTier;
import com.zalteto.grid.IGridNode;
import com.zalteto.resource.PolyTechResourceSetup;

import eu.pb4.polymer.blocks.api.PolymerTexturedBlock;

import net.minecraft.class_10225;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_259;
import net.minecraft.class_2591;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2746;
import net.minecraft.class_3222;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4538;
import net.minecraft.class_4970;
import net.minecraft.class_5558;
import net.minecraft.class_5819;

import org.jetbrains.annotations.Nullable;

import xyz.nucleoid.packettweaker.PacketContext;

/**
 * Energy cable — connects to adjacent cables and blocks whose block entity is a grid node.
 * Slim 4/16 core with arm extensions toward each connected face.
 */
public class CableBlock extends class_2248 implements PolymerTexturedBlock, class_2343 {

    /**
     * One boolean per face, and each one is true when an arm should be drawn toward that
     * neighbour.
     */
    public static final class_2746 NORTH = class_2741.field_12489;
    public static final class_2746 EAST = class_2741.field_12487;
    public static final class_2746 SOUTH = class_2741.field_12540;
    public static final class_2746 WEST = class_2741.field_12527;
    public static final class_2746 UP = class_2741.field_12519;
    public static final class_2746 DOWN = class_2741.field_12546;

    // Slim core: 6/16 to 10/16 = 4/16 width
    private static final class_265 CORE = class_2248.method_9541(6, 6, 6, 10, 10, 10);
    // Arms extend from the core to the block edges
    private static final class_265 ARM_N = class_2248.method_9541(6, 6, 0, 10, 10, 6);
    /**
     * Each arm is 4×4 pixels in section and spans the 6 pixels between a core face and the block
     * edge.
     */
    private static final class_265 ARM_S = class_2248.method_9541(6, 6, 10, 10, 10, 16);
    private static final class_265 ARM_E = class_2248.method_9541(10, 6, 6, 16, 10, 10);
    private static final class_265 ARM_W = class_2248.method_9541(0, 6, 6, 6, 10, 10);
    private static final class_265 ARM_U = class_2248.method_9541(6, 10, 6, 10, 16, 10);
    private static final class_265 ARM_D = class_2248.method_9541(6, 0, 6, 10, 6, 10);

    /** Pre-computed shapes for each of the 64 possible connection combinations (N|S|E|W|U|D). */
    private static final class_265[] SHAPE_CACHE = new class_265[64];
    static {
        // The bit layout is N=1, S=2, E=4, W=8, U=16 and D=32, and it must match the mask built in
        // method_9530. For example, i=5 (N and E) gives the core plus the north and east arms.
        for (int i = 0; i < 64; i++) {
            class_265 shape = CORE;
            if ((i & 1) != 0) shape = class_259.method_1084(shape, ARM_N);
            if ((i & 2) != 0) shape = class_259.method_1084(shape, ARM_S);
            if ((i & 4) != 0) shape = class_259.method_1084(shape, ARM_E);
            if ((i & 8) != 0) shape = class_259.method_1084(shape, ARM_W);
            if ((i & 16) != 0) shape = class_259.method_1084(shape, ARM_U);
            if ((i & 32) != 0) shape = class_259.method_1084(shape, ARM_D);
            SHAPE_CACHE[i] = shape;
        }
    }

    /**
     * A new cable starts with no arms; the real connections are filled in by method_9605 at
     * placement.
     */
    public CableBlock(class_4970.class_2251 properties) {
        super(properties);
        method_9590(this.field_10647.method_11664()
                .method_11657(NORTH, false).method_11657(EAST, false).method_11657(SOUTH, false)
                .method_11657(WEST, false).method_11657(UP, false).method_11657(DOWN, false));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(NORTH, EAST, SOUTH, WEST, UP, DOWN);
    }

    @Override
    public class_2680 method_9605(class_1750 ctx) {
        // Connections come from the world at the placement position, so a cable placed between two
        // cables shows both arms immediately.
        return makeConnections(ctx.method_8045(), ctx.method_8037());
    }

    @Override
    protected class_2680 method_9559(class_2680 state, class_4538 level,
                                                    class_10225 tickAccess, class_2338 pos,
                                                    class_2350 dir, class_2338 neighborPos,
                                                    class_2680 neighborState, class_5819 random) {
        // All six faces are rebuilt from the default state, not only the face in dir. The incoming
        // state is therefore discarded, and any face whose neighbour changed is corrected in a
        // single update.
        return makeConnections(level, pos);
    }

    private class_2680 makeConnections(class_4538 level, class_2338 pos) {
        return method_9564()
                .method_11657(NORTH, canConnect(level, pos, class_2350.field_11043))
                .method_11657(EAST, canConnect(level, pos, class_2350.field_11034))
                .method_11657(SOUTH, canConnect(level, pos, class_2350.field_11035))
                .method_11657(WEST, canConnect(level, pos, class_2350.field_11039))
                .method_11657(UP, canConnect(level, pos, class_2350.field_11036))
                .method_11657(DOWN, canConnect(level, pos, class_2350.field_11033));
    }

    /**
     * Cable-to-cable links are decided from the neighbour's block alone, regardless of that
     * cable's own arms. Non-cable neighbours are only checked for a block entity when the level is
     * a class_1937; otherwise the result is false.
     */
    private boolean canConnect(class_4538 level, class_2338 pos, class_2350 dir) {
        class_2338 neighborPos = pos.method_10093(dir);
        class_2680 neighborState = level.method_8320(neighborPos);

        // Always connect to other cables
        if (neighborState.method_26204() instanceof CableBlock) return true;

        // Connect to grid nodes (machines/blocks with energy)
        if (level instanceof class_1937 realLevel) {
            class_2586 be = realLevel.method_8321(neighborPos);
            return be instanceof IGridNode;
        }
        return false;
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 ctx) {
        // Builds the cache index from the face properties. For example, NORTH and UP set gives
        // 1|16 = 17, which selects the core plus the north and up arms.
        int index = 0;
        if (state.method_11654(NORTH)) index |= 1;
        if (state.method_11654(SOUTH)) index |= 2;
        if (state.method_11654(EAST)) index |= 4;
        if (state.method_11654(WEST)) index |= 8;
        if (state.method_11654(UP)) index |= 16;
        if (state.method_11654(DOWN)) index |= 32;
        return SHAPE_CACHE[index];
    }

    /**
     * Check if a cable has an arm toward the given direction.
     */
    public static boolean isConnected(class_2680 state, class_2350 dir) {
        // Non-cable states return false before any property is read, because reading a property
        // the state does not have throws.
        if (!(state.method_26204() instanceof CableBlock)) return false;
        // The switch covers all six directions, so every face maps to its own property.
        return switch (dir) {
            case field_11043 -> state.method_11654(NORTH);
            case field_11035 -> state.method_11654(SOUTH);
            case field_11034 -> state.method_11654(EAST);
            case field_11039 -> state.method_11654(WEST);
            case field_11036 -> state.method_11654(UP);
            case field_11033 -> state.method_11654(DOWN);
        };
    }

    @Override
    protected class_1269 method_55765(class_1799 stack, class_2680 state, class_1937 level, class_2338 pos,
                                          class_1657 player, class_1268 hand, class_3965 hit) {
        // Client clicks pass on; all feedback is sent from the server.
        if (level.method_8608()) return class_1269.field_52423;

        class_2586 be = level.method_8321(pos);
        // Without a CableBlockEntity there is no tier to report, so the click passes on.
        if (!(be instanceof CableBlockEntity cable)) return class_1269.field_52423;

        // Pipe wrench: show cable info
        if (stack.method_7909() instanceof PipeWrenchItem) {
            if (player instanceof class_3222 sp) {
                // Reports the cable's tier and its maximum per tick, marked as fixed. The cable
                // itself is left unchanged.
                EnergyTier tier = cable.getTier();
                sp.method_64398(
                    class_2561.method_43470("Cable throughput: ")
                        .method_10852(tier.displayComponent())
                        .method_10852(class_2561.method_43470(" (" + tier.getMaxEUPerTick() + " PU/t)").method_27692(class_124.field_1080))
                        .method_10852(class_2561.method_43470(" fixed").method_27692(class_124.field_1063))
                );
            }
            return class_1269.field_5812;
        }

        // Energy tier upgrade materials have no effect on cables
        EnergyTier checkTier = EnergyTier.getTierForMaterial(stack);
        if (checkTier != null) {
            if (player instanceof class_3222 sp) {
                EnergyTier tier = cable.getTier();
                sp.method_64398(
                    class_2561.method_43470("Cable upgrades removed. All cables run at ")
                        .method_10852(tier.displayComponent())
                        .method_10852(class_2561.method_43470(" (" + tier.getMaxEUPerTick() + " PU/t)").method_27692(class_124.field_1080))
                );
            }
            return class_1269.field_5812;
        }

        // Other items fall through to the default block interaction.
        return class_1269.field_52423;
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new CableBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 level, class_2680 state, class_2591<T> type) {
        // No ticker is returned on either side, so CableBlockEntity is never ticked through this
        // block.
        return null; // No ticking needed
    }

    @Override
    public class_2680 getPolymerBlockState(class_2680 state, PacketContext context) {
        // The client-visible state is chosen by PolyTechResourceSetup from this state's connection
        // properties.
        return PolyTechResourceSetup.getCableState(state);
    }

    @Override
    public class_2680 getPolymerBreakEventBlockState(class_2680 state, PacketContext context) {
        // Break particles and sounds on the client come from a fixed vanilla block's default
        // state.
        return class_2246.field_10576.method_9564();
    }
}
