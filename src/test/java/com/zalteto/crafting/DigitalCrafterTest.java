/*
 * Checks the digital crafter against a colour channel of the linked digital storage on the shared
 * server from TestServer.get. Items are deposited into a channel, a continuous pattern is set and
 * the server is ticked. The channel's totals then show what was consumed and what was produced.
 * The second test checks that the crafter registry follows a colour change made after the crafter
 * was first registered.
 */
package com.zalteto.crafting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.digitalchest.storage.ColorChannel;
import com.digitalchest.storage.LinkedDigitalStorage;
import com.digitalchest.storage.StoredItemEntry;
import com.zalteto.TestServer;
import com.zalteto.block.ModPolyTechBlocks;
import com.zalteto.blockentity.DigitalCrafterBlockEntity;
import net.minecraft.class_1767;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;

/** The digital crafter takes each ingredient from its own channel entry. */
class DigitalCrafterTest {

    /**
     * Sums the counts of every entry whose template matches the item, so the total holds whether
     * the channel keeps one entry or several for an item; an item with no entry gives 0.
     */
    private static long count(ColorChannel channel, class_1792 item) {
        long total = 0;
        for (StoredItemEntry entry : channel.getItems()) if (entry.getTemplate().method_31574(item)) total += entry.getCount();
        return total;
    }

    @Test
    void torchTakesOneStickAndOneCoalEvenWhenTheStickRunsOut() {
        MinecraftServer server = TestServer.get();
        class_3218 world = server.method_30002();
        class_2338 pos = new class_2338(100, 0, 100);
        world.method_8501(pos, ModPolyTechBlocks.DIGITAL_CRAFTER.method_9564());
        DigitalCrafterBlockEntity crafter = (DigitalCrafterBlockEntity) world.method_8321(pos);
        // Filling the energy buffer to capacity keeps power from being what stops crafting during
        // the 100 ticks.
        crafter.getEnergy().setStored(crafter.getEnergy().getCapacity());
        crafter.setLinkedColor(class_1767.field_7954);
        ColorChannel channel = LinkedDigitalStorage.get(server).getOrCreateChannel(class_1767.field_7954);
        // Three separate deposits: one unit of field_8600, ten of field_8118 and five of
        // field_8713.
        channel.depositItem(new class_1799(class_1802.field_8600, 1));
        channel.depositItem(new class_1799(class_1802.field_8118, 10));
        channel.depositItem(new class_1799(class_1802.field_8713, 5));
        CraftingPattern torch = new CraftingPattern(new class_1799(class_1802.field_8810));
        torch.setContinuous(true);
        crafter.addPattern(torch);
        crafter.setActivePatternIndex(0);
        // The asserts expect exactly one craft, so 100 ticks only has to be long enough for a
        // continuous pattern to run out of its single field_8600 and settle.
        for (int i = 0; i < 100; i++) server.tick();
        // One craft gives four of field_8810, uses up the single field_8600 and takes one of the
        // five field_8713 (5 - 1 = 4). The ten field_8118 stay untouched, so the crafter takes
        // nothing from an unrelated entry once field_8600 is gone.
        assertEquals(4, count(channel, class_1802.field_8810));
        assertEquals(0, count(channel, class_1802.field_8600));
        assertEquals(4, count(channel, class_1802.field_8713));
        assertEquals(10, count(channel, class_1802.field_8118));
    }

    @Test
    void colourSetAfterRegistrationMovesTheCrafterInTheRegistry() {
        MinecraftServer server = TestServer.get();
        class_3218 world = server.method_30002();
        class_2338 pos = new class_2338(104, 0, 100);
        world.method_8501(pos, ModPolyTechBlocks.DIGITAL_CRAFTER.method_9564());
        DigitalCrafterBlockEntity crafter = (DigitalCrafterBlockEntity) world.method_8321(pos);
        crafter.setLinkedColor(class_1767.field_7955);
        // The tick sits between the two colour settings so that the second one comes after the
        // crafter has registered, which is the case under test.
        server.tick();
        crafter.setLinkedColor(class_1767.field_7951);
        // The crafter must leave the first colour's list and appear in the second's; a stale entry
        // under the old colour fails the first assert.
        assertFalse(CrafterRegistry.getCrafters(class_1767.field_7955).contains(crafter));
        assertTrue(CrafterRegistry.getCrafters(class_1767.field_7951).contains(crafter));
    }
}
