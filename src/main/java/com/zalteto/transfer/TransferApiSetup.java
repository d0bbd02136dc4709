/*
 * Registers per-face item storage providers with Fabric's sided item lookup for this mod's machine
 * blocks. When a pipe or other transfer code queries a block at a face, it gets a storage shaped
 * either by that face's PipeMode or by a fixed rule for the block. The fixed rules are full
 * access, insert-only or extract-only. A null result means the face exposes no item storage. All
 * exposed storages are built from the block entity's inventories through InventoryStorage and the
 * DirectionalStorage wrappers.
 */
package com.zalteto.transfer;

import com.polymerpipes.block.PipeMode;
import com.zalteto.block.ModPolyTechBlocks;
import com.zalteto.blockentity.ChunkDestroyerBlockEntity;
import com.zalteto.blockentity.GeneratorBlockEntity;
import com.zalteto.blockentity.PolyMachineBlockEntity;
import com.zalteto.blockentity.QuarryBlockEntity;
import com.zalteto.blockentity.VillagerCombinerBlockEntity;
import com.zalteto.blockentity.VillagerGrinderBlockEntity;

import java.util.List;

import net.fabricmc.fabric.api.transfer.v1.item.InventoryStorage;
import net.fabricmc.fabric.api.transfer.v1.item.ItemStorage;
import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.storage.base.CombinedStorage;

public final class TransferApiSetup {
    private TransferApiSetup() {}

    public static void init() {
        // PolyMachineBlockEntity subclasses respect PipeMode per side.
        ItemStorage.SIDED.registerForBlocks((world, pos, state, blockEntity, direction) -> {
            // A block entity of another type at a registered block gets no storage, instead of a
            // cast failure.
            if (!(blockEntity instanceof PolyMachineBlockEntity machine)) return null;
            // These machines answer only per face, so a side-less query (null direction) exposes
            // nothing.
            if (direction == null) return null;

            PipeMode mode = machine.getMode(direction);
            return switch (mode) {
                case NORMAL -> {
                    Storage<ItemVariant> input = DirectionalStorage.insertOnly(InventoryStorage.of(machine.getInputInventory(), direction));
                    Storage<ItemVariant> output = DirectionalStorage.extractOnly(InventoryStorage.of(machine.getOutputInventory(), direction));
                    // CombinedStorage tries its parts in list order. An insert reaches only the
                    // input inventory, because the output wrapper refuses inserts. An extract
                    // reaches only the output inventory. For example, a pipe pulling from a NORMAL
                    // face can never take unprocessed input, and the input items are not listed
                    // when iterating.
                    yield new CombinedStorage<>(List.of(input, output));
                }
                case INPUT -> DirectionalStorage.insertOnly(InventoryStorage.of(machine.getInputInventory(), direction));
                case OUTPUT -> DirectionalStorage.extractOnly(InventoryStorage.of(machine.getOutputInventory(), direction));
                // DISABLED makes the face look like it has no inventory at all.
                case DISABLED -> null;
            };
        }, ModPolyTechBlocks.MACERATOR, ModPolyTechBlocks.COMPRESSOR, ModPolyTechBlocks.ELECTRIC_FURNACE);

        // Quarry: output-only mining storage on NORMAL and OUTPUT faces (so pipes can pull mined items).
        ItemStorage.SIDED.registerForBlocks((world, pos, state, blockEntity, direction) -> {
            if (!(blockEntity instanceof QuarryBlockEntity quarry)) return null;
            if (direction == null) return null;

            PipeMode mode = quarry.getMode(direction);
            return switch (mode) {
                // Mining machines have only an output inventory, so INPUT is treated the same as
                // DISABLED.
                case NORMAL, OUTPUT -> DirectionalStorage.extractOnly(InventoryStorage.of(quarry.getOutputInventory(), direction));
                case INPUT, DISABLED -> null;
            };
        }, ModPolyTechBlocks.QUARRY);

        // Chunk Destroyer: output-only mining storage on NORMAL and OUTPUT faces.
        ItemStorage.SIDED.registerForBlocks((world, pos, state, blockEntity, direction) -> {
            if (!(blockEntity instanceof ChunkDestroyerBlockEntity destroyer)) return null;
            if (direction == null) return null;

            PipeMode mode = destroyer.getMode(direction);
            return switch (mode) {
                case NORMAL, OUTPUT -> DirectionalStorage.extractOnly(InventoryStorage.of(destroyer.getOutputInventory(), direction));
                case INPUT, DISABLED -> null;
            };
        }, ModPolyTechBlocks.CHUNK_DESTROYER);

        // Generator: fuel slot on all faces.
        ItemStorage.SIDED.registerForBlocks((world, pos, state, blockEntity, direction) -> {
            if (!(blockEntity instanceof GeneratorBlockEntity gen)) return null;
            // The fuel slot is not wrapped, so both insertion and extraction work on every face.
            // The direction is passed straight through, with no mode or null check.
            return InventoryStorage.of(gen.getFuelSlot(), direction);
        }, ModPolyTechBlocks.GENERATOR);

        // Villager Grinder: output-only slot on all faces.
        ItemStorage.SIDED.registerForBlocks((world, pos, state, blockEntity, direction) -> {
            if (!(blockEntity instanceof VillagerGrinderBlockEntity grinder)) return null;
            // Extraction only, on every face regardless of mode.
            return DirectionalStorage.extractOnly(InventoryStorage.of(grinder.getOutputSlot(), direction));
        }, ModPolyTechBlocks.VILLAGER_GRINDER);

        // Villager Combiner: input-only soul inventory on all faces.
        ItemStorage.SIDED.registerForBlocks((world, pos, state, blockEntity, direction) -> {
            if (!(blockEntity instanceof VillagerCombinerBlockEntity combiner)) return null;
            // Insertion only, on every face. Pipes cannot read or pull the soul inventory back
            // out.
            return DirectionalStorage.insertOnly(InventoryStorage.of(combiner.getSoulStorage(), direction));
        }, ModPolyTechBlocks.VILLAGER_COMBINER);
    }
}
