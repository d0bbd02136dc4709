// Stand-in for the digital storage mod's MetalChestBlockEntity: an inventory with its chest block's number of slots.
package com.digitalchest.block;

import net.minecraft.class_1263;
import net.minecraft.class_1277;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

public class MetalChestBlockEntity extends class_2586 implements class_1263 {
    private final class_1277 inventory;

    public MetalChestBlockEntity(class_2338 pos, class_2680 state) {
        super(ModBlocks.METAL_CHEST_BLOCK_ENTITY, pos, state);
        this.inventory = new class_1277(((MetalChestBlock) state.method_26204()).getSlots());
    }

    @Override
    public int method_5439() { return inventory.method_5439(); }

    @Override
    public boolean method_5442() { return inventory.method_5442(); }

    @Override
    public class_1799 method_5438(int slot) { return inventory.method_5438(slot); }

    @Override
    public class_1799 method_5434(int slot, int amount) { return inventory.method_5434(slot, amount); }

    @Override
    public class_1799 method_5441(int slot) { return inventory.method_5441(slot); }

    @Override
    public void method_5447(int slot, class_1799 stack) { inventory.method_5447(slot, stack); }

    @Override
    public void method_5448() { inventory.method_5448(); }
}
