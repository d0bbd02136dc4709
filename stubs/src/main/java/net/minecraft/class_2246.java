// Stand-in for Minecraft's Blocks (net.minecraft.block.Blocks): the vanilla blocks PolyTech and its tests name, under their vanilla ids.
package net.minecraft;

import java.util.function.Function;

/**
 * Unlike Minecraft's Blocks, which gives many of these their own classes (for example AirBlock,
 * FluidBlock for water, PillarBlock for the log, WallBlock for the wall, FurnaceBlock for the
 * furnace), this stub builds every block registered without a factory as a plain class_2248, so
 * those have no extra state properties, no block entity and no special behaviour.
 */
public final class class_2246 {
    public static final class_2248 field_10124 = register("air", settings().air());
    public static final class_2248 field_10340 = register("stone", settings().method_9632(1.5f));
    public static final class_2248 field_10445 = register("cobblestone", settings().method_9632(2.0f));
    public static final class_2248 field_10566 = register("dirt", settings().method_9632(0.5f));
    public static final class_2248 field_9987 = register("bedrock", settings().method_9632(-1.0f));
    public static final class_2248 field_10382 = register("water", settings().method_9632(100.0f).liquid());
    public static final class_2248 field_10442 = register("diamond_ore", settings().method_9632(3.0f).method_29292());
    public static final class_2248 field_10033 = register("glass", settings().method_9632(0.3f).method_22488());
    public static final class_2248 field_10056 = register("stone_bricks", settings().method_9632(1.5f));
    public static final class_2248 field_10252 = register("stone_brick_wall", settings().method_9632(1.5f));
    public static final class_2248 field_10360 = register("smooth_stone", settings().method_9632(2.0f));
    public static final class_2248 field_28892 = register("polished_deepslate", settings().method_9632(3.5f));
    public static final class_2248 field_10085 = register("iron_block", settings().method_9632(5.0f));
    public static final class_2248 field_10205 = register("gold_block", settings().method_9632(3.0f));
    public static final class_2248 field_10201 = register("diamond_block", settings().method_9632(5.0f));
    public static final class_2248 field_10234 = register("emerald_block", settings().method_9632(5.0f));
    public static final class_2248 field_10441 = register("lapis_block", settings().method_9632(3.0f));
    public static final class_2248 field_10002 = register("redstone_block", settings().method_9632(5.0f));
    public static final class_2248 field_10114 = register("soul_sand", settings().method_9632(0.5f));
    public static final class_2248 field_10171 = register("glowstone", settings().method_9632(0.3f));
    public static final class_2248 field_10431 = register("oak_log", settings().method_9632(2.0f));
    public static final class_2248 field_10576 = register("iron_bars", settings().method_9632(5.0f).method_22488());
    public static final class_2248 field_10181 = register("furnace", settings().method_9632(3.5f));
    public static final class_2248 field_16333 = register("blast_furnace", settings().method_9632(3.5f));
    public static final class_2248 field_16337 = register("grindstone", settings().method_9632(2.0f));
    public static final class_2248 field_10485 = register("enchanting_table", settings().method_9632(5.0f));
    public static final class_2248 field_10429 = register("daylight_detector", settings().method_9632(0.2f));
    public static final class_2248 field_10524 = register("redstone_lamp", class_2453::new, settings().method_9632(0.3f));
    public static final class_2248 field_10494 = register("stone_button", class_2269::new, settings().method_9632(0.5f).notSolid());
    public static final class_2248 field_10187 = register("oak_wall_sign", class_2551::new, settings().method_9632(1.0f).notSolid());
    public static final class_2248 field_16328 = register("barrel", class_3708::new, settings().method_9632(2.5f));

    private class_2246() { }

    private static class_4970.class_2251 settings() { return class_4970.class_2251.method_9637(); }

    private static class_2248 register(String id, class_4970.class_2251 settings) { return register(id, class_2248::new, settings); }

    /** Registers a block under minecraft:id, with its registry key set in its settings. */
    private static class_2248 register(String id, Function<class_4970.class_2251, class_2248> factory, class_4970.class_2251 settings) {
        class_5321<class_2248> key = class_5321.method_29179(class_7924.field_41254, class_2960.method_60656(id));
        return class_2378.method_39197(class_7923.field_41175, key, factory.apply(settings.method_63500(key)));
    }
}
