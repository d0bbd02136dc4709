/*
 * Drives the villager combiner through console commands, as a player would, and checks that a
 * summon adds one class_1646 entity and takes souls from the combiner's soul storage.
 */
package com.zalteto.villager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalteto.TestServer;
import com.zalteto.blockentity.VillagerCombinerBlockEntity;
import com.zalteto.item.ModPolyTechItems;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import net.minecraft.class_1646;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.server.Console;
import org.junit.jupiter.api.Test;

/** The villager combiner's screen summons a villager for souls. */
class VillagerCombinerTest {

    /**
     * Counts the world's class_1646 entities for which method_5805 holds, so the test can compare
     * the count before and after a summon.
     */
    private static long villagers(class_3218 world) {
        return world.entities().stream().filter(e -> e instanceof class_1646 && e.method_5805()).count();
    }

    @Test
    void summoningTakesTheLevelsSoulCost() {
        class_3218 world = TestServer.get().method_30002();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Console output goes into bytes, which failing assertions print and the last assertion
        // searches.
        Console console = new Console(TestServer.get(), new PrintStream(bytes, true));
        console.execute("give polytech:villager_combiner");
        console.execute("place 90 0 80");
        VillagerCombinerBlockEntity combiner = (VillagerCombinerBlockEntity) world.method_8321(new class_2338(90, 0, 80));
        combiner.getSoulStorage().method_5447(0, new class_1799(ModPolyTechItems.VILLAGER_SOUL, 3));
        long before = villagers(world);
        console.execute("use 90 0 80");
        console.execute("click 11");
        assertEquals(before + 1, villagers(world), bytes.toString());
        // The summon on slot 11 took 1 of the 3 souls.
        assertEquals(3 - 1, combiner.countSouls());
        // A second summon via slot 15, with 2 souls left, adds no villager, and the console prints
        // a line containing Need.
        console.execute("click 15");
        assertEquals(before + 1, villagers(world));
        assertTrue(bytes.toString().contains("Need"), bytes.toString());
    }
}
