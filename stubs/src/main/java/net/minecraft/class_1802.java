// Stand-in for Minecraft's Items (net.minecraft.item.Items): the vanilla items that PolyTech, its tests and the cleric's trades name.
package net.minecraft;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Every item is registered in class_7923.field_41178 under its vanilla id. Block items: this class
 * makes them. blockItem(id) looks up the block registered under the same id by class_2246
 * (Blocks, which registers blocks only, never items) and makes a class_1747 for it; when no such
 * block is registered it makes a plain item. After the named items, every other vanilla block
 * registered by then gets its block item too, so loot tables can name any of them; so do the
 * other vanilla items that the data files name. Loading this class first loads class_2246.
 */
public final class class_1802 {
    private static final Map<class_2248, class_1792> BY_BLOCK = new IdentityHashMap<>();
    private static int indexedItems;

    public static final class_1792 field_8162 = airItem();

    public static final class_1792 field_27063 = item("amethyst_shard", 64);
    public static final class_1792 field_8279 = item("apple", 64);
    public static final class_1792 field_8107 = item("arrow", 64);
    public static final class_1792 field_8077 = blockItem("barrier");
    public static final class_1792 field_8542 = blockItem("bedrock");
    public static final class_1792 field_8226 = register("black_dye", new class_1769(class_1767.field_7963, settings("black_dye")));
    public static final class_1792 field_16306 = blockItem("blast_furnace");
    public static final class_1792 field_8183 = item("blaze_powder", 64);
    public static final class_1792 field_8894 = item("blaze_rod", 64);
    public static final class_1792 field_8345 = register("blue_dye", new class_1769(class_1767.field_7966, settings("blue_dye")));
    public static final class_1792 field_8747 = blockItem("blue_stained_glass_pane");
    public static final class_1792 field_8606 = item("bone", 64);
    public static final class_1792 field_8529 = item("book", 64);
    public static final class_1792 field_8229 = item("bread", 64);
    public static final class_1792 field_8740 = blockItem("brewing_stand");
    public static final class_1792 field_8099 = register("brown_dye", new class_1769(class_1767.field_7957, settings("brown_dye")));
    public static final class_1792 field_8501 = blockItem("brown_stained_glass_pane");
    public static final class_1792 field_8550 = item("bucket", 16);
    public static final class_1792 field_16313 = blockItem("cartography_table");
    public static final class_1792 field_8638 = blockItem("cauldron");
    public static final class_1792 field_8665 = item("charcoal", 64);
    public static final class_1792 field_8106 = blockItem("chest");
    public static final class_1792 field_8233 = item("chorus_fruit", 64);
    public static final class_1792 field_8696 = item("clay_ball", 64);
    public static final class_1792 field_8557 = item("clock", 64);
    public static final class_1792 field_8713 = item("coal", 64);
    public static final class_1792 field_8797 = blockItem("coal_block");
    public static final class_1792 field_20412 = blockItem("cobblestone");
    /**
     * This is a plain item here, while in the game the cocoa beans are the block item that places
     * the cocoa block.
     */
    public static final class_1792 field_8116 = item("cocoa_beans", 64);
    public static final class_1792 field_8857 = blockItem("comparator");
    public static final class_1792 field_8251 = item("compass", 64);
    public static final class_1792 field_17530 = blockItem("composter");
    public static final class_1792 field_8176 = item("cooked_beef", 64);
    public static final class_1792 field_27022 = item("copper_ingot", 64);
    public static final class_1792 field_8465 = blockItem("crafting_table");
    public static final class_1792 field_8632 = register("cyan_dye", new class_1769(class_1767.field_7955, settings("cyan_dye")));
    public static final class_1792 field_8085 = blockItem("cyan_stained_glass_pane");
    public static final class_1792 field_8566 = blockItem("daylight_detector");
    public static final class_1792 field_8477 = item("diamond", 64);
    public static final class_1792 field_8802 = item("diamond_sword", 1);
    public static final class_1792 field_8831 = blockItem("dirt");
    public static final class_1792 field_8613 = item("dragon_breath", 64);
    public static final class_1792 field_38746 = item("echo_shard", 64);
    public static final class_1792 field_8687 = item("emerald", 64);
    public static final class_1792 field_8657 = blockItem("enchanting_table");
    public static final class_1792 field_8466 = blockItem("ender_chest");
    public static final class_1792 field_8449 = item("ender_eye", 64);
    public static final class_1792 field_8634 = item("ender_pearl", 16);
    public static final class_1792 field_8287 = item("experience_bottle", 64);
    public static final class_1792 field_8153 = item("feather", 64);
    public static final class_1792 field_8204 = item("filled_map", 64);
    public static final class_1792 field_8814 = item("fire_charge", 64);
    public static final class_1792 field_8378 = item("fishing_rod", 1);
    public static final class_1792 field_16310 = blockItem("fletching_table");
    public static final class_1792 field_8145 = item("flint", 64);
    public static final class_1792 field_8732 = blockItem("furnace");
    public static final class_1792 field_8070 = item("ghast_tear", 64);
    public static final class_1792 field_8280 = blockItem("glass");
    public static final class_1792 field_8141 = blockItem("glass_pane");
    public static final class_1792 field_8469 = item("glass_bottle", 64);
    public static final class_1792 field_8601 = item("glowstone_dust", 64);
    public static final class_1792 field_8463 = item("golden_apple", 64);
    public static final class_1792 field_8695 = item("gold_ingot", 64);
    public static final class_1792 field_8110 = blockItem("gravel");
    public static final class_1792 field_8298 = register("gray_dye", new class_1769(class_1767.field_7944, settings("gray_dye")));
    public static final class_1792 field_8871 = blockItem("gray_stained_glass_pane");
    public static final class_1792 field_8408 = register("green_dye", new class_1769(class_1767.field_7942, settings("green_dye")));
    public static final class_1792 field_8656 = blockItem("green_stained_glass_pane");
    public static final class_1792 field_16311 = blockItem("grindstone");
    public static final class_1792 field_8054 = item("gunpowder", 64);
    public static final class_1792 field_8207 = item("heart_of_the_sea", 64);
    public static final class_1792 field_20414 = item("honeycomb", 64);
    public static final class_1792 field_8794 = item("ink_sac", 64);
    public static final class_1792 field_8076 = blockItem("iron_bars");
    public static final class_1792 field_8620 = item("iron_ingot", 64);
    public static final class_1792 field_8599 = blockItem("iron_ore");
    public static final class_1792 field_8759 = item("lapis_lazuli", 64);
    /**
     * This is a plain item with the bucket as its recipe remainder, while the game's lava and
     * water buckets are bucket items that place their fluid, which neither of these can.
     */
    public static final class_1792 field_8187 = register("lava_bucket", new class_1792(settings("lava_bucket").method_7889(1).method_7896(field_8550)));
    public static final class_1792 field_8745 = item("leather", 64);
    public static final class_1792 field_16312 = blockItem("lectern");
    public static final class_1792 field_8273 = register("light_blue_dye", new class_1769(class_1767.field_7951, settings("light_blue_dye")));
    public static final class_1792 field_8196 = blockItem("light_blue_stained_glass_pane");
    public static final class_1792 field_8851 = register("light_gray_dye", new class_1769(class_1767.field_7967, settings("light_gray_dye")));
    public static final class_1792 field_8240 = blockItem("light_gray_stained_glass_pane");
    public static final class_1792 field_8131 = register("lime_dye", new class_1769(class_1767.field_7961, settings("lime_dye")));
    public static final class_1792 field_8581 = blockItem("lime_stained_glass_pane");
    public static final class_1792 field_8772 = blockItem("loom");
    public static final class_1792 field_8669 = register("magenta_dye", new class_1769(class_1767.field_7958, settings("magenta_dye")));
    public static final class_1792 field_8895 = item("map", 64);
    public static final class_1792 field_8497 = item("melon_slice", 64);
    public static final class_1792 field_8448 = item("name_tag", 64);
    public static final class_1792 field_8864 = item("nautilus_shell", 64);
    public static final class_1792 field_22018 = blockItem("netherite_block");
    public static final class_1792 field_22024 = item("netherite_pickaxe", 1);
    public static final class_1792 field_22021 = item("netherite_scrap", 64);
    public static final class_1792 field_8137 = item("nether_star", 64);
    public static final class_1792 field_8790 = blockItem("nether_wart");
    public static final class_1792 field_8583 = blockItem("oak_log");
    public static final class_1792 field_8118 = blockItem("oak_planks");
    public static final class_1792 field_8492 = register("orange_dye", new class_1769(class_1767.field_7946, settings("orange_dye")));
    public static final class_1792 field_8761 = blockItem("orange_stained_glass_pane");
    public static final class_1792 field_8407 = item("paper", 64);
    public static final class_1792 field_8614 = item("phantom_membrane", 64);
    public static final class_1792 field_8330 = register("pink_dye", new class_1769(class_1767.field_7954, settings("pink_dye")));
    public static final class_1792 field_8249 = blockItem("piston");
    public static final class_1792 field_8575 = blockItem("player_head");
    public static final class_1792 field_8662 = item("prismarine_shard", 64);
    public static final class_1792 field_8296 = register("purple_dye", new class_1769(class_1767.field_7945, settings("purple_dye")));
    public static final class_1792 field_8155 = item("quartz", 64);
    public static final class_1792 field_8073 = item("rabbit_foot", 64);
    public static final class_1792 field_8245 = item("rabbit_hide", 64);
    public static final class_1792 field_33400 = item("raw_iron", 64);
    public static final class_1792 field_38747 = item("recovery_compass", 64);
    /**
     * This is a plain item here, while in the game redstone is the block item for redstone_wire;
     * the static loop also gives that block no item, so byBlock of it yields AIR in this stub.
     */
    public static final class_1792 field_8725 = item("redstone", 64);
    public static final class_1792 field_8793 = blockItem("redstone_block");
    public static final class_1792 field_8230 = blockItem("redstone_lamp");
    public static final class_1792 field_8264 = register("red_dye", new class_1769(class_1767.field_7964, settings("red_dye")));
    public static final class_1792 field_8879 = blockItem("red_stained_glass_pane");
    public static final class_1792 field_8619 = blockItem("repeater");
    public static final class_1792 field_23141 = blockItem("respawn_anchor");
    public static final class_1792 field_8511 = item("rotten_flesh", 64);
    public static final class_1792 field_8175 = item("saddle", 1);
    public static final class_1792 field_8858 = blockItem("sand");
    public static final class_1792 field_8815 = item("shulker_shell", 64);
    public static final class_1792 field_8777 = item("slime_ball", 64);
    public static final class_1792 field_16308 = blockItem("smithing_table");
    public static final class_1792 field_16309 = blockItem("smoker");
    public static final class_1792 field_8236 = item("spectral_arrow", 64);
    public static final class_1792 field_27070 = item("spyglass", 1);
    public static final class_1792 field_8600 = item("stick", 64);
    public static final class_1792 field_20391 = blockItem("stone");
    public static final class_1792 field_16305 = blockItem("stonecutter");
    /**
     * This is a plain item here, while in the game string is the block item that places tripwire.
     */
    public static final class_1792 field_8276 = item("string", 64);
    public static final class_1792 field_8479 = item("sugar", 64);
    /**
     * This is a plain block item for the standing torch, while the game's torch item can also
     * place the wall torch against a side, which this one cannot.
     */
    public static final class_1792 field_8810 = blockItem("torch");
    public static final class_1792 field_8161 = item("turtle_scute", 64);
    public static final class_1792 field_8086 = item("villager_spawn_egg", 64);
    public static final class_1792 field_8705 = register("water_bucket", new class_1792(settings("water_bucket").method_7889(1).method_7896(field_8550)));
    public static final class_1792 field_8861 = item("wheat", 64);
    public static final class_1792 field_8446 = register("white_dye", new class_1769(class_1767.field_7952, settings("white_dye")));
    public static final class_1792 field_8736 = blockItem("white_stained_glass_pane");
    public static final class_1792 field_8360 = item("written_book", 16);
    public static final class_1792 field_8192 = register("yellow_dye", new class_1769(class_1767.field_7947, settings("yellow_dye")));
    public static final class_1792 field_8703 = blockItem("yellow_stained_glass_pane");

    static {
        for (class_2248 block : class_7923.field_41175) {
            class_2960 id = class_7923.field_41175.method_10221(block);
            String path = id.method_12832();
            boolean noItem = path.equals("water") || path.equals("lava") || path.equals("redstone_wire") || path.contains("wall_");
            // Every minecraft block that passes these checks gets a block item, so a block that
            // the game gives no item, such as fire or a portal, would get one here if class_2246
            // registers it, and byBlock would then return that item instead of AIR.
            if (id.method_12836().equals("minecraft") && !noItem && !class_7923.field_41178.containsId(id) && byBlock(block) == field_8162) {
                register(path, new class_1747(block, settings(path)));
            }
        }
        // Further vanilla items that the data files (recipes, loot tables) name.
        for (String id : new String[] {"ancient_debris", "bone_meal", "coal_ore", "copper_ore", "deepslate_copper_ore",
                "deepslate_gold_ore", "deepslate_iron_ore", "emerald_ore", "glowstone", "gold_ore", "ice", "lapis_ore", "raw_copper",
                "raw_gold", "redstone_ore", "sandstone", "snow_block"}) {
            if (!class_7923.field_41178.containsId(class_2960.method_60656(id))) blockItem(id);
        }
    }

    private class_1802() { }

    /** The block item that places the block (vanilla or mod), or AIR; for class_2248.method_8389. */
    public static synchronized class_1792 byBlock(class_2248 block) {
        if (indexedItems != class_7923.field_41178.size()) {
            BY_BLOCK.clear();
            for (class_1792 item : class_7923.field_41178) if (item instanceof class_1747 bi) BY_BLOCK.putIfAbsent(bi.method_7711(), item);
            indexedItems = class_7923.field_41178.size();
        }
        return BY_BLOCK.getOrDefault(block, field_8162);
    }

    private static class_1792 airItem() {
        class_2246.field_10124.getClass();
        return item("air", 64);
    }

    private static class_1792.class_1793 settings(String id) {
        return new class_1792.class_1793().method_63686(class_5321.method_29179(class_7924.field_41197, class_2960.method_60656(id)));
    }

    /**
     * This makes a plain class_1792 with only an id and a stack size. Where the game's item of
     * that id is a subclass with its own behaviour, such as a spawn egg, ender pearl, filled map
     * or written book, or carries components such as the durability of the sword, pickaxe and
     * fishing rod, the item made here has none of it.
     */
    private static class_1792 item(String id, int maxCount) {
        return register(id, new class_1792(settings(id).method_7889(maxCount)));
    }

    private static class_1792 blockItem(String id) {
        class_2248 block = class_7923.field_41175.get(class_2960.method_60656(id));
        // When no block is registered under the id, the result is a plain item that places
        // nothing, while the game's item of that id is always a block item.
        return register(id, block == null ? new class_1792(settings(id)) : new class_1747(block, settings(id)));
    }

    private static class_1792 register(String id, class_1792 item) {
        return class_2378.method_10230(class_7923.field_41178, class_2960.method_60656(id), item);
    }
}
