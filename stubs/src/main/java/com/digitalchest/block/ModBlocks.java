// Stand-in for the digital storage mod's ModBlocks: the metal chests, the digital chest and their block entity types.
package com.digitalchest.block;

import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2591;
import net.minecraft.class_2960;
import net.minecraft.class_4970;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

public final class ModBlocks {
    public static class_2248 IRON_CHEST;
    public static class_2248 GOLD_CHEST;
    public static class_2248 DIAMOND_CHEST;
    public static class_2248 DIGITAL_CHEST;
    public static class_2591<MetalChestBlockEntity> METAL_CHEST_BLOCK_ENTITY;
    public static class_2591<DigitalChestBlockEntity> DIGITAL_CHEST_BLOCK_ENTITY;

    private ModBlocks() { }

    public static void register() {
        IRON_CHEST = register("iron_chest", new MetalChestBlock(settings("iron_chest"), 36));
        GOLD_CHEST = register("gold_chest", new MetalChestBlock(settings("gold_chest"), 45));
        DIAMOND_CHEST = register("diamond_chest", new MetalChestBlock(settings("diamond_chest"), 54));
        DIGITAL_CHEST = register("digital_chest", new DigitalChestBlock(settings("digital_chest")));
        METAL_CHEST_BLOCK_ENTITY = class_2378.method_10230(class_7923.field_41181, id("metal_chest"),
                FabricBlockEntityTypeBuilder.create(MetalChestBlockEntity::new, IRON_CHEST, GOLD_CHEST, DIAMOND_CHEST).build());
        DIGITAL_CHEST_BLOCK_ENTITY = class_2378.method_10230(class_7923.field_41181, id("digital_chest"),
                FabricBlockEntityTypeBuilder.create(DigitalChestBlockEntity::new, DIGITAL_CHEST).build());
    }

    private static class_2960 id(String path) {
        return class_2960.method_60655("digitalchest", path);
    }

    private static class_4970.class_2251 settings(String path) {
        return class_4970.class_2251.method_9637().method_9632(3.0f)
                .method_63500(class_5321.method_29179(class_7924.field_41254, id(path)));
    }

    private static class_2248 register(String path, class_2248 block) {
        return class_2378.method_10230(class_7923.field_41175, id(path), block);
    }
}
