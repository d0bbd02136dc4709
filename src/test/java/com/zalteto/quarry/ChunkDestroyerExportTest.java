/*
 * Places a chunk destroyer on the shared server and pauses it so that mining adds nothing to its
 * output. It then links the destroyer to one colour channel of the digital storage and seeds the
 * output with 64 items. The test counts how many of them reach the channel within 41 ticks.
 */
package com.zalteto.quarry;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.digitalchest.storage.ColorChannel;
import com.digitalchest.storage.LinkedDigitalStorage;
import com.digitalchest.storage.StoredItemEntry;
import com.zalteto.TestServer;
import com.zalteto.block.ModPolyTechBlocks;
import com.zalteto.blockentity.ChunkDestroyerBlockEntity;
import net.minecraft.class_1767;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;

/** The chunk destroyer's export to a linked digital chest channel keeps its rate and interval. */
class ChunkDestroyerExportTest {

    @Test
    void ironChannelTakesOneItemEveryEightTicks() {
        MinecraftServer server = TestServer.get();
        class_3218 world = server.method_30002();
        class_2338 pos = new class_2338(300, 0, 300);
        world.method_8501(pos, ModPolyTechBlocks.CHUNK_DESTROYER.method_9564());
        ChunkDestroyerBlockEntity destroyer = (ChunkDestroyerBlockEntity) world.method_8321(pos);
        // togglePaused flips the state, so it is called only when the machine is not already
        // paused; the expected count shows that export still runs while paused.
        if (!destroyer.isPaused()) destroyer.togglePaused();
        destroyer.setDigitalChestChannel(class_1767.field_7961);
        destroyer.setDigitalChestLinked(true);
        // Only output slot 0 holds items, and its 64 are far more than the six expected transfers
        // need.
        destroyer.getOutputInventory().method_5447(0, new class_1799(class_1802.field_20412, 64));
        ColorChannel channel = LinkedDigitalStorage.get(server).getOrCreateChannel(class_1767.field_7961);
        // the first transfer comes at once, then one every 8 ticks: ticks 1, 9, 17, 25, 33, 41
        for (int i = 0; i < 41; i++) server.tick();
        long exported = 0;
        for (StoredItemEntry entry : channel.getItems()) exported += entry.getCount();
        // Six transfers of one item each. A larger batch per transfer or a shorter interval would
        // overshoot this count, and a first transfer that waited a full interval would give 5.
        assertEquals(6, exported);
    }
}
