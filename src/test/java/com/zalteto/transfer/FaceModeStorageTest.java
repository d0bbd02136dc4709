/*
 * Places PolyTech machines and a quarry in the test server's world, then uses Fabric's
 * ItemStorage.SIDED lookup to check which storage each face exposes under each PipeMode. The
 * insert and extract helpers each run one operation in their own outer transaction and commit it,
 * so later assertions see the change. The aborted-transfer test instead leaves its transaction
 * uncommitted to check the rollback. Each test places its block at its own position, so no test
 * overwrites another test's block.
 */
package com.zalteto.transfer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.polymerpipes.block.PipeMode;
import com.zalteto.TestServer;
import com.zalteto.block.ModPolyTechBlocks;
import com.zalteto.blockentity.PolyMachineBlockEntity;
import com.zalteto.blockentity.QuarryBlockEntity;
import com.zalteto.item.ModPolyTechItems;
import net.fabricmc.fabric.api.transfer.v1.item.ItemStorage;
import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_3218;
import org.junit.jupiter.api.Test;

/** The per-face item storages that TransferApiSetup exposes to pipes. */
class FaceModeStorageTest {
    static {
        TestServer.get(); // PolyTech's items exist once the server has started
    }

    private static final ItemVariant ORE = ItemVariant.of(new class_1799(class_1802.field_8599));
    private static final ItemVariant DUST = ItemVariant.of(new class_1799(ModPolyTechItems.IRON_DUST));

    /**
     * Returns how many items were accepted; without the commit, closing the outer transaction
     * would undo the insert.
     */
    private static long insert(Storage<ItemVariant> storage, ItemVariant item, long amount) {
        try (Transaction tx = Transaction.openOuter()) {
            long moved = storage.insert(item, amount, tx);
            tx.commit();
            return moved;
        }
    }

    /**
     * Same pattern as insert: the amount is committed, so those items stay out of the machine.
     */
    private static long extract(Storage<ItemVariant> storage, ItemVariant item, long amount) {
        try (Transaction tx = Transaction.openOuter()) {
            long moved = storage.extract(item, amount, tx);
            tx.commit();
            return moved;
        }
    }

    @Test
    void machineFacesFollowTheirModes() {
        class_3218 world = TestServer.get().method_30002();
        class_2338 pos = new class_2338(60, 0, 60);
        world.method_8501(pos, ModPolyTechBlocks.MACERATOR.method_9564());
        PolyMachineBlockEntity machine = (PolyMachineBlockEntity) world.method_8321(pos);
        // Five dust in output slot 0: the OUTPUT face later gives 2 and the NORMAL face gives the
        // other 3.
        machine.getOutputInventory().method_5447(0, new class_1799(ModPolyTechItems.IRON_DUST, 5));

        // With a null side the lookup finds nothing.
        assertNull(ItemStorage.SIDED.find(world, pos, null));

        machine.setMode(class_2350.field_11043, PipeMode.DISABLED);
        assertNull(ItemStorage.SIDED.find(world, pos, class_2350.field_11043));

        machine.setMode(class_2350.field_11043, PipeMode.INPUT);
        Storage<ItemVariant> input = ItemStorage.SIDED.find(world, pos, class_2350.field_11043);
        // An INPUT face refuses extraction even with dust in the output slot, yet takes all 3 ore.
        assertEquals(0, extract(input, DUST, 5));
        assertEquals(3, insert(input, ORE, 3));

        machine.setMode(class_2350.field_11043, PipeMode.OUTPUT);
        Storage<ItemVariant> output = ItemStorage.SIDED.find(world, pos, class_2350.field_11043);
        // An OUTPUT face is the reverse: it refuses insertion, but output-slot dust comes out.
        assertEquals(0, insert(output, ORE, 1));
        assertEquals(2, extract(output, DUST, 2));

        machine.setMode(class_2350.field_11043, PipeMode.NORMAL);
        Storage<ItemVariant> normal = ItemStorage.SIDED.find(world, pos, class_2350.field_11043);
        assertEquals(1, insert(normal, ORE, 1));
        // Asked for 10, it gives only the 3 left after the earlier 2.
        assertEquals(3, extract(normal, DUST, 10));
        // Both accepted ore inserts reached input slot 0: 3 + 1 = 4.
        assertEquals(4, machine.getInputInventory().method_5438(0).method_7947());
        // Input-slot items cannot be pulled back out through the NORMAL face.
        assertEquals(0, extract(normal, ORE, 1));
    }

    @Test
    void abortedTransferLeavesTheMachineUnchanged() {
        class_3218 world = TestServer.get().method_30002();
        class_2338 pos = new class_2338(64, 0, 60);
        world.method_8501(pos, ModPolyTechBlocks.COMPRESSOR.method_9564());
        PolyMachineBlockEntity machine = (PolyMachineBlockEntity) world.method_8321(pos);
        // No setMode call: this face keeps its default mode, which accepts the insert below.
        Storage<ItemVariant> face = ItemStorage.SIDED.find(world, pos, class_2350.field_11036);
        // The transaction is closed without commit, so the 2 items accepted inside must be rolled
        // back.
        try (Transaction tx = Transaction.openOuter()) {
            assertEquals(2, face.insert(ItemVariant.of(new class_1799(class_1802.field_8620)), 2, tx));
        }
        assertEquals(0, machine.getInputInventory().method_5438(0).method_7947());
    }

    @Test
    void quarryOnlyGivesMinedItemsOnNormalAndOutputFaces() {
        class_3218 world = TestServer.get().method_30002();
        class_2338 pos = new class_2338(68, 0, 60);
        world.method_8501(pos, ModPolyTechBlocks.QUARRY.method_9564());
        QuarryBlockEntity quarry = (QuarryBlockEntity) world.method_8321(pos);
        quarry.setMode(class_2350.field_11034, PipeMode.INPUT);
        // A quarry exposes nothing on an INPUT face.
        assertNull(ItemStorage.SIDED.find(world, pos, class_2350.field_11034));
        Storage<ItemVariant> normal = ItemStorage.SIDED.find(world, pos, class_2350.field_11039);
        assertNotNull(normal);
        // Its default-mode face exists but accepts no items; it only gives out what the quarry
        // mined.
        assertEquals(0, insert(normal, ORE, 1));
    }
}
