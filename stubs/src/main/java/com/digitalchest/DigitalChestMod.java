// Stand-in for the digital storage mod's initialiser: registers its blocks, items and the digital chest's item storage.
package com.digitalchest;

import com.digitalchest.block.DigitalChestBlockEntity;
import com.digitalchest.block.DigitalChestItemStorage;
import com.digitalchest.block.ModBlocks;
import com.digitalchest.item.ModItems;

import net.fabricmc.fabric.api.transfer.v1.item.ItemStorage;

public final class DigitalChestMod {
    private DigitalChestMod() { }

    /** The host calls this before PolyTech's onInitialize. Metal chests are inventories, which the lookup finds by itself. */
    public static void init() {
        ModBlocks.register();
        ModItems.register();
        ItemStorage.SIDED.registerForBlocks((world, pos, state, be, direction) ->
                be instanceof DigitalChestBlockEntity chest ? new DigitalChestItemStorage(chest.getEffectiveStorage()) : null,
                ModBlocks.DIGITAL_CHEST);
    }
}
