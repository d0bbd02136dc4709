/*
 * A class_1277 fixed at SLOT_COUNT, five, slots for quarry modules.
 */
package com.zalteto.quarry.module;

import net.minecraft.class_1277;

public class QuarryModuleInventory extends class_1277 {
    public static final int SLOT_COUNT = 5;

    public QuarryModuleInventory() {
        super(SLOT_COUNT);
    }
}
