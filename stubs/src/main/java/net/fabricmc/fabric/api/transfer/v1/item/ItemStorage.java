// Stand-in for Fabric API's ItemStorage (net.fabricmc.fabric.api.transfer.v1.item): the sided item storage lookup.
package net.fabricmc.fabric.api.transfer.v1.item;

import net.fabricmc.fabric.api.lookup.v1.block.BlockApiLookup;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.minecraft.class_1263;
import net.minecraft.class_2350;

public final class ItemStorage {
    /** Context: the side of the block being accessed (may be null). */
    public static final BlockApiLookup<Storage<ItemVariant>, class_2350> SIDED = new BlockApiLookup<>();

    static {
        // As in Fabric: a block entity that is an Inventory (a barrel, a chest) is a storage of its slots.
        SIDED.registerFallback((world, pos, state, blockEntity, side) ->
                blockEntity instanceof class_1263 inventory ? InventoryStorage.of(inventory, side) : null);
    }

    private ItemStorage() { }
}
