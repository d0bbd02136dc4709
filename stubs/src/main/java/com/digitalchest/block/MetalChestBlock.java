// Stand-in for the digital storage mod's metal chest block: a chest whose block entity holds its tier's number of slots.
package com.digitalchest.block;

import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_4970;

public class MetalChestBlock extends class_2248 implements class_2343 {
    private final int slots;

    public MetalChestBlock(class_4970.class_2251 settings, int slots) {
        super(settings);
        this.slots = slots;
    }

    public int getSlots() { return slots; }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new MetalChestBlockEntity(pos, state);
    }
}
