// Stand-in for the item pipe mod's ModPipeBlocks: the pipe, its block entity type, and the mod's items.
package com.polymerpipes.block;

import com.polymerpipes.item.PipeWrenchItem;

import eu.pb4.polymer.core.api.item.PolymerBlockItem;

import java.util.function.Function;

import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_2378;
import net.minecraft.class_2591;
import net.minecraft.class_2960;
import net.minecraft.class_4970;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

public final class ModPipeBlocks {
    public static PipeBlock PIPE;
    public static class_2591<PipeBlockEntity> PIPE_BLOCK_ENTITY;
    public static class_1792 PIPE_ITEM;
    public static class_1792 WRENCH_ITEM;
    public static class_1792 GUIDE_BOOK_ITEM;

    private ModPipeBlocks() { }

    public static void register() {
        PIPE = class_2378.method_10230(class_7923.field_41175, id("pipe"), new PipeBlock(class_4970.class_2251.method_9637()
                .method_9632(0.5f).method_22488().method_63500(class_5321.method_29179(class_7924.field_41254, id("pipe")))));
        PIPE_BLOCK_ENTITY = class_2378.method_10230(class_7923.field_41181, id("pipe"),
                FabricBlockEntityTypeBuilder.create(PipeBlockEntity::new, PIPE).build());
        PIPE_ITEM = registerItem("pipe", settings -> new PolymerBlockItem(PIPE, settings, class_1802.field_8280));
        WRENCH_ITEM = registerItem("pipe_wrench", settings -> new PipeWrenchItem(settings.method_7889(1)));
        GUIDE_BOOK_ITEM = registerItem("guide_book", settings -> new class_1792(settings.method_7889(1)));
    }

    private static class_2960 id(String path) {
        return class_2960.method_60655("polymerpipes", path);
    }

    private static class_1792 registerItem(String path, Function<class_1792.class_1793, class_1792> factory) {
        class_1792.class_1793 settings = new class_1792.class_1793().method_63686(class_5321.method_29179(class_7924.field_41197, id(path)));
        return class_2378.method_10230(class_7923.field_41178, id(path), factory.apply(settings));
    }
}
