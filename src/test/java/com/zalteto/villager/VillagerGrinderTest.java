/*
 * Spawns a villager on a grinder in the test server's world, advances the server tick by tick, and
 * checks two outcomes. In one, the villager ends as one VILLAGER_SOUL in the output slot. In the
 * other, a block placed at pos.method_10078() stops the grind and the villager survives.
 */
package com.zalteto.villager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalteto.TestServer;
import com.zalteto.block.ModPolyTechBlocks;
import com.zalteto.blockentity.VillagerGrinderBlockEntity;
import com.zalteto.item.ModPolyTechItems;
import net.minecraft.class_1299;
import net.minecraft.class_1646;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3854;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;

/** The villager grinder traps a villager standing on it and grinds it into a soul. */
class VillagerGrinderTest {

    /**
     * Puts the new entity at the horizontal centre of the block (+0.5) and one block up, so it
     * stands on the grinder's top, then adds it to the world.
     */
    private static class_1646 villagerAbove(class_3218 world, class_2338 pos) {
        class_1646 villager = new class_1646(class_1299.field_6077, world, class_3854.PLAINS);
        villager.method_5814(pos.method_10263() + 0.5, pos.method_10264() + 1, pos.method_10260() + 0.5);
        world.method_8649(villager);
        return villager;
    }

    @Test
    void grindsAVillagerIntoOneSoul() {
        MinecraftServer server = TestServer.get();
        class_3218 world = server.method_30002();
        class_2338 pos = new class_2338(80, 0, 80);
        world.method_8501(pos, ModPolyTechBlocks.VILLAGER_GRINDER.method_9564());
        class_1646 villager = villagerAbove(world, pos);
        VillagerGrinderBlockEntity grinder = (VillagerGrinderBlockEntity) world.method_8321(pos);
        // Within these 100 ticks the grind must finish: the villager is gone and exactly 1 soul
        // sits in output slot 0.
        for (int i = 0; i < 100; i++) server.tick();
        assertFalse(villager.method_5805());
        class_1799 soul = grinder.getOutputSlot().method_5438(0);
        assertTrue(soul.method_31574(ModPolyTechItems.VILLAGER_SOUL));
        assertEquals(1, soul.method_7947());
    }

    @Test
    void redstoneReleasesTheTrappedVillager() {
        MinecraftServer server = TestServer.get();
        class_3218 world = server.method_30002();
        class_2338 pos = new class_2338(84, 0, 80);
        world.method_8501(pos, ModPolyTechBlocks.VILLAGER_GRINDER.method_9564());
        class_1646 villager = villagerAbove(world, pos);
        VillagerGrinderBlockEntity grinder = (VillagerGrinderBlockEntity) world.method_8321(pos);
        // After 20 ticks the villager is already trapped and grinding, so the block placed next
        // arrives while a grind is under way.
        for (int i = 0; i < 20; i++) server.tick();
        assertTrue(grinder.isGrinding());
        world.method_8501(pos.method_10078(), class_2246.field_10002.method_9564());
        // The same 100 ticks completed a grind in the other test, so an empty output slot here
        // shows the grind was stopped, not just unfinished.
        for (int i = 0; i < 100; i++) server.tick();
        assertFalse(grinder.isGrinding());
        assertTrue(villager.method_5805());
        assertTrue(grinder.getOutputSlot().method_5438(0).method_7960());
    }
}
