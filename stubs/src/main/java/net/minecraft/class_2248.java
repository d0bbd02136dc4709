// Stand-in for Minecraft's Block (net.minecraft.block.Block): a block kind with its states, hooks and drops.
package net.minecraft;

import java.util.List;

public class class_2248 extends class_4970 implements class_1935 {
    protected final class_2689<class_2248, class_2680> field_10647;
    private class_2680 defaultState;

    public class_2248(class_4970.class_2251 settings) {
        super(settings);
        class_2689.class_2690<class_2248, class_2680> builder = new class_2689.class_2690<>(this);
        method_9515(builder);
        field_10647 = builder.build(class_2680::new);
        defaultState = field_10647.method_11664();
    }

    /** appendProperties: subclasses add their properties here. */
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
    }

    protected final void method_9590(class_2680 state) { defaultState = state; }

    public final class_2680 method_9564() { return defaultState; }

    public class_2689<class_2248, class_2680> method_9595() { return field_10647; }

    /** getPlacementState: the state to place for this context. */
    public class_2680 method_9605(class_1750 ctx) { return method_9564(); }

    /** onBreak: called before a player's break removes the block; returns the state being broken. */
    public class_2680 method_9576(class_1937 world, class_2338 pos, class_2680 state, class_1657 player) { return state; }

    /** getName: translatable "block.<namespace>.<path>", as vanilla. */
    public class_5250 method_9518() {
        class_2960 id = id();
        return class_2561.method_43471(id == null ? "block.unknown" : "block." + id.method_12836() + "." + id.method_12832());
    }

    /** A box in sixteenths of a block. */
    public static class_265 method_9541(double x1, double y1, double z1, double x2, double y2, double z2) {
        return class_265.cuboid(x1 / 16, y1 / 16, z1 / 16, x2 / 16, y2 / 16, z2 / 16);
    }

    /** dropStack: spawns the stack as an item entity at the block's centre. */
    public static void method_9577(class_1937 world, class_2338 pos, class_1799 stack) {
        if (world.method_8608() || stack.method_7960()) return;
        world.method_8649(new class_1542(world, pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5, stack));
    }

    /** getDroppedStacks: runs the block's loot table with the given tool. */
    public static List<class_1799> method_9609(class_2680 state, class_3218 world, class_2338 pos, class_2586 blockEntity,
                                               class_1297 entity, class_1799 tool) {
        return class_52.forBlock(state.method_26204()).generate(tool);
    }

    /** asItem: the registered block item that places this block, or the AIR item. */
    @Override
    public class_1792 method_8389() { return class_1802.byBlock(this); }

    /** The block's id: from its registry key, else from the block registry. */
    public class_2960 id() {
        return settings.registryKey != null ? settings.registryKey.method_29177() : class_7923.field_41175.method_10221(this);
    }

    @Override
    public String toString() { return "Block{" + id() + "}"; }
}
