/*
 * Two checks shared by the quarry and the chunk destroyer through the MiningEngineHost interface.
 * The first is that drops accepted by the host's capacity check all land in its output inventory,
 * split between a partial stack and a free slot. The second is that a machine which has finished
 * its area still reports Complete after a pause and resume. Each machine has its own positions, so
 * the two tests touch different blocks.
 */
package com.zalteto.quarry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalteto.TestServer;
import com.zalteto.block.ModPolyTechBlocks;
import com.zalteto.blockentity.ChunkDestroyerBlockEntity;
import com.zalteto.blockentity.QuarryBlockEntity;
import com.zalteto.quarry.area.QuarryArea;
import com.zalteto.quarry.runtime.MiningEngineHost;
import java.util.List;
import net.minecraft.class_1277;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;

/** The quarry's and the chunk destroyer's output buffers and their status once finished. */
class MiningOutputAndStatusTest {

    @Test
    void dropsThatTheCapacityCheckAcceptsAllLandInTheOutput() {
        MinecraftServer server = TestServer.get();
        class_3218 world = server.method_30002();
        world.method_8501(new class_2338(800, 0, 800), ModPolyTechBlocks.QUARRY.method_9564());
        world.method_8501(new class_2338(900, 0, 900), ModPolyTechBlocks.CHUNK_DESTROYER.method_9564());
        QuarryBlockEntity quarry = (QuarryBlockEntity) world.method_8321(new class_2338(800, 0, 800));
        ChunkDestroyerBlockEntity destroyer = (ChunkDestroyerBlockEntity) world.method_8321(new class_2338(900, 0, 900));
        // The same helper runs for both machines, since each exposes canStoreAllDrops and
        // insertOutputStack through MiningEngineHost.
        assertDropsLand(quarry, quarry.getOutputInventory());
        assertDropsLand(destroyer, destroyer.getOutputInventory());
    }

    /** Slot 0 free, slot 1 with 60 cobblestone, the rest full: 4 cobblestone and 1 coal fit. */
    private static void assertDropsLand(MiningEngineHost host, class_1277 output) {
        // Every slot from index 2 up gets a full stack of field_8797, so only slots 0 and 1 can
        // take anything.
        for (int slot = 2; slot < output.method_5439(); slot++) output.method_5447(slot, new class_1799(class_1802.field_8797, 64));
        output.method_5447(1, new class_1799(class_1802.field_20412, 60));
        // The 4 of field_20412 fill slot 1 from 60 to exactly 64, and the single field_8713 cannot
        // merge there, so it needs the free slot 0.
        List<class_1799> drops = List.of(new class_1799(class_1802.field_20412, 4), new class_1799(class_1802.field_8713));
        // The capacity check must accept the batch, so any loss found below comes from insertion
        // and not from a refused batch.
        assertTrue(host.canStoreAllDrops(drops));
        for (class_1799 drop : drops) host.insertOutputStack(drop);
        // Slot 1 at 64 and slot 0 holding field_8713 together show that both drops landed; a drop
        // placed nowhere would leave slot 0 empty.
        assertEquals(64, output.method_5438(1).method_7947());
        assertTrue(output.method_5438(0).method_31574(class_1802.field_8713), output.method_5438(0).toString());
    }

    @Test
    void aFinishedMachinePausedAndResumedStillReportsComplete() {
        MinecraftServer server = TestServer.get();
        class_3218 world = server.method_30002();
        // over air, with a small area, both finish within a few ticks
        class_2338 quarryPos = new class_2338(800, 100, 820);
        class_2338 destroyerPos = new class_2338(900, 100, 920);
        world.method_8501(quarryPos, ModPolyTechBlocks.QUARRY.method_9564());
        world.method_8501(destroyerPos, ModPolyTechBlocks.CHUNK_DESTROYER.method_9564());
        QuarryBlockEntity quarry = (QuarryBlockEntity) world.method_8321(quarryPos);
        ChunkDestroyerBlockEntity destroyer = (ChunkDestroyerBlockEntity) world.method_8321(destroyerPos);
        quarry.getEnergy().setStored(quarry.getEnergy().getCapacity());
        destroyer.getEnergy().setStored(destroyer.getEnergy().getCapacity());
        // Each assigned area spans 4 × 3 × 4 = 48 positions below its machine.
        quarry.setAssignedArea(new QuarryArea(801, 96, 821, 804, 98, 824, class_2350.field_11043));
        destroyer.setAssignedArea(new QuarryArea(901, 96, 921, 904, 98, 924, class_2350.field_11043));
        // Ticks until both machines read Complete or 400 ticks pass, whichever comes first; the
        // asserts after the loop catch the timeout case.
        for (int i = 0; i < 400 && !(quarry.getStatusText().equals("Complete") && destroyer.getStatusText().equals("Complete")); i++) server.tick();
        assertEquals("Complete", quarry.getStatusText());
        assertEquals("Complete", destroyer.getStatusText());

        // A full pause and resume, with one tick in each state; the status must still read
        // Complete afterwards, so resuming must not reset the finished state.
        quarry.togglePaused();
        destroyer.togglePaused();
        server.tick();
        quarry.togglePaused();
        destroyer.togglePaused();
        server.tick();
        assertEquals("Complete", quarry.getStatusText());
        assertEquals("Complete", destroyer.getStatusText());
    }
}
