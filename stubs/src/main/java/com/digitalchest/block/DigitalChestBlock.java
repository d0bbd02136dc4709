// Stand-in for the digital storage mod's digital chest block: a dye links it to a colour channel, other items are stored.
package com.digitalchest.block;

import com.digitalchest.storage.DigitalStorage;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1769;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

public class DigitalChestBlock extends class_2248 implements class_2343 {
    public DigitalChestBlock(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new DigitalChestBlockEntity(pos, state);
    }

    @Override
    protected class_1269 method_55765(class_1799 stack, class_2680 state, class_1937 world, class_2338 pos,
                                      class_1657 player, class_1268 hand, class_3965 hit) {
        if (stack.method_7960() || world.method_8608() || !(world.method_8321(pos) instanceof DigitalChestBlockEntity chest)) {
            return class_1269.field_52423;
        }
        if (stack.method_7909() instanceof class_1769 dye) {
            chest.link(dye.method_7802());
            player.method_7353(class_2561.method_43470("Linked to the " + dye.method_7802().method_7792() + " channel"), false);
            return class_1269.field_5812;
        }
        DigitalStorage storage = chest.getEffectiveStorage();
        String name = stack.toString();
        long stored;
        synchronized (storage) {
            stored = storage.depositItem(stack);
        }
        player.method_7353(class_2561.method_43470(stored > 0 ? "Stored " + name : "No room for a new item type"), false);
        return class_1269.field_5812;
    }
}
