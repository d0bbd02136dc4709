// Stand-in for the digital storage mod's ModItems: its block items, keys and the other items PolyTech trades.
package com.digitalchest.item;

import com.digitalchest.block.ModBlocks;

import eu.pb4.polymer.core.api.item.PolymerBlockItem;

import java.util.function.Function;

import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

public final class ModItems {
    public static class_1792 GUIDE_BOOK;
    public static class_1792 IRON_CHEST;
    public static class_1792 GOLD_CHEST;
    public static class_1792 DIAMOND_CHEST;
    public static class_1792 DIGITAL_CHEST;
    public static class_1792 DIGITAL_KEY;
    public static class_1792 QUANTUM_KEY;
    public static class_1792 QUANTUM_HOPPER;
    public static class_1792 QUANTUM_FURNACE;

    private ModItems() { }

    public static void register() {
        IRON_CHEST = blockItem("iron_chest", ModBlocks.IRON_CHEST, class_1802.field_8106);
        GOLD_CHEST = blockItem("gold_chest", ModBlocks.GOLD_CHEST, class_1802.field_8106);
        DIAMOND_CHEST = blockItem("diamond_chest", ModBlocks.DIAMOND_CHEST, class_1802.field_8106);
        DIGITAL_CHEST = blockItem("digital_chest", ModBlocks.DIGITAL_CHEST, class_1802.field_8466);
        GUIDE_BOOK = register("guide_book", class_1792::new);
        DIGITAL_KEY = register("digital_key", DigitalKeyItem::new);
        QUANTUM_KEY = register("quantum_key", class_1792::new);
        QUANTUM_HOPPER = register("quantum_hopper", class_1792::new);
        QUANTUM_FURNACE = register("quantum_furnace", class_1792::new);
    }

    private static class_1792 blockItem(String path, class_2248 block, class_1792 visual) {
        return register(path, settings -> new PolymerBlockItem(block, settings, visual));
    }

    private static class_1792 register(String path, Function<class_1792.class_1793, class_1792> factory) {
        class_2960 id = class_2960.method_60655("digitalchest", path);
        class_1792.class_1793 settings = new class_1792.class_1793().method_63686(class_5321.method_29179(class_7924.field_41197, id));
        return class_2378.method_10230(class_7923.field_41178, id, factory.apply(settings));
    }
}
