/*
 * Places a quarry and a chunk destroyer far apart, powers both and ticks 40 times. In that time
 * each one marks its area with frame blocks at the corners and loads chunks. The asserts before
 * the break prove this setup took hold, so the asserts after it test the cleanup rather than a
 * machine that never started. Both machines are then broken through the console.
 */
package com.zalteto.quarry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalteto.TestServer;
import com.zalteto.block.ModPolyTechBlocks;
import com.zalteto.blockentity.ChunkDestroyerBlockEntity;
import com.zalteto.blockentity.QuarryBlockEntity;
import com.zalteto.quarry.area.QuarryArea;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.server.Console;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;

/** Breaking a working quarry or chunk destroyer cleans up as finishing does. */
class MachineBreakTest {

    /**
     * Returns the two opposite top corners of an area, both at maxY, as the anchor positions where
     * frame blocks are expected.
     */
    private static List<class_2338> corners(QuarryArea area) {
        return List.of(new class_2338(area.minX(), area.maxY(), area.minZ()), new class_2338(area.maxX(), area.maxY(), area.maxZ()));
    }

    @Test
    void breakingRemovesTheFrameAnchorsAndReleasesTheChunks() {
        MinecraftServer server = TestServer.get();
        class_3218 world = server.method_30002();
        // Console output is discarded; only the world state is checked.
        Console console = new Console(server, new PrintStream(OutputStream.nullOutputStream()));
        class_2338 quarryPos = new class_2338(500, 0, 500);
        class_2338 destroyerPos = new class_2338(600, 0, 600);
        world.method_8501(quarryPos, ModPolyTechBlocks.QUARRY.method_9564());
        world.method_8501(destroyerPos, ModPolyTechBlocks.CHUNK_DESTROYER.method_9564());
        QuarryBlockEntity quarry = (QuarryBlockEntity) world.method_8321(quarryPos);
        ChunkDestroyerBlockEntity destroyer = (ChunkDestroyerBlockEntity) world.method_8321(destroyerPos);
        quarry.getEnergy().setStored(quarry.getEnergy().getCapacity());
        destroyer.getEnergy().setStored(destroyer.getEnergy().getCapacity());
        // Full energy keeps power from holding the machines back during the 40 ticks they get to
        // build frames and load chunks.
        for (int i = 0; i < 40; i++) server.tick();
        List<class_2338> anchors = new java.util.ArrayList<>(corners(quarry.getArea()));
        anchors.addAll(corners(destroyer.getArea()));
        for (class_2338 anchor : anchors) assertTrue(world.method_8320(anchor).method_27852(ModPolyTechBlocks.QUARRY_FRAME), anchor.toString());
        assertTrue(quarry.getLoadedChunkCount() > 0 && destroyer.getLoadedChunkCount() > 0);

        // Each machine is broken by console command at its own position; the anchor list gathered
        // earlier supplies the positions to check afterwards.
        console.execute("break 500 0 500");
        console.execute("break 600 0 600");
        // Every anchor must now be air, and the two loaded-chunk counts must add up to 0.
        for (class_2338 anchor : anchors) assertTrue(world.method_8320(anchor).method_26215(), anchor.toString());
        assertEquals(0, quarry.getLoadedChunkCount() + destroyer.getLoadedChunkCount());
    }
}
