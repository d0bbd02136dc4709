package com.zalteto.item;

import com.zalteto.PolyTechMod;

import eu.pb4.polymer.core.api.item.PolymerItem;

import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1814;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_9334;

import org.jetbrains.annotations.Nullable;

import xyz.nucleoid.packettweaker.PacketContext;

/**
 * Registers all PolyTech mod items using Polymer for client compatibility.
 *
 * Each simple item wears a vanilla item as its polymer visual together with
 * its own polymer model id.
 */
public final class ModPolyTechItems {

    // Dusts
    public static class_1792 IRON_DUST;
    public static class_1792 GOLD_DUST;
    public static class_1792 COPPER_DUST;

    // Plates
    public static class_1792 IRON_PLATE;
    public static class_1792 GOLD_PLATE;
    public static class_1792 COPPER_PLATE;

    // Tools
    /** Used in the Villager Combiner. */
    public static class_1792 VILLAGER_SOUL;

    /**
     * The PolyTech guide written book. Its text is carried as written book
     * content (see {@link PolyTechGuideBookItem#bookContent()}).
     */
    public static class_1792 GUIDE_BOOK;

    private ModPolyTechItems() {}

    /**
     * Register all items with the game registry.
     */
    public static void register() {
        // Each id is namespaced "polytech". The second argument is only the vanilla item sent to
        // clients in place of this one.
        IRON_DUST = registerItem("iron_dust", class_1802.field_8054);
        GOLD_DUST = registerItem("gold_dust", class_1802.field_8601);
        COPPER_DUST = registerItem("copper_dust", class_1802.field_8054);
        IRON_PLATE = registerItem("iron_plate", class_1802.field_8620);
        GOLD_PLATE = registerItem("gold_plate", class_1802.field_8695);
        COPPER_PLATE = registerItem("copper_plate", class_1802.field_27022);

        // Villager Soul — has its own polymer model
        var soulId = class_2960.method_60655("polytech", "villager_soul");
        // soulId matches VillagerSoulItem.MODEL_ID, so the registered id and the polymer model id
        // coincide. Stacks hold up to 64.
        VILLAGER_SOUL = class_2378.method_10230(
                class_7923.field_41178,
                soulId,
                new VillagerSoulItem(new class_1792.class_1793()
                        .method_63686(class_5321.method_29179(
                                class_7924.field_41197, soulId))
                        .method_7889(64).method_7894(class_1814.field_8907)));

        // Guide book — a single-stack written book carrying its pages as a component
        var guideId = class_2960.method_60655("polytech", "polytech_guide");
        // The pages are set as a default component in the settings, so every new stack starts with
        // the same content. Stack size is 1.
        GUIDE_BOOK = class_2378.method_10230(
                class_7923.field_41178,
                guideId,
                new PolyTechGuideBookItem(new class_1792.class_1793()
                        .method_63686(class_5321.method_29179(
                                class_7924.field_41197, guideId))
                        .method_7889(1)
                        .method_57349(class_9334.field_49606,
                                PolyTechGuideBookItem.bookContent())));

        PolyTechMod.LOGGER.info("Registered PolyTech items (dusts, plates)");
    }

    /**
     * Add all PolyTech items to a creative tab output consumer.
     * Called during item group population.
     */
    public static void addToCreativeTab(class_1761.class_7704 output) {
        // Every field is null until register() has run, so this must run after it. The call order
        // here is the order items appear in the tab.
        output.method_45421(IRON_DUST);
        output.method_45421(GOLD_DUST);
        output.method_45421(COPPER_DUST);
        output.method_45421(IRON_PLATE);
        output.method_45421(GOLD_PLATE);
        output.method_45421(COPPER_PLATE);
        output.method_45421(VILLAGER_SOUL);
        output.method_45421(GUIDE_BOOK);
    }

    /**
     * The settings' registry key and the registry entry are built from the same id, keeping the
     * two in step. The id also serves as the polymer model id.
     */
    private static class_1792 registerItem(String name, class_1792 vanillaItem) {
        class_2960 id = class_2960.method_60655("polytech", name);
        class_1792 item = new PolyTechItem(new class_1792.class_1793()
                .method_63686(class_5321.method_29179(class_7924.field_41197, id)),
                vanillaItem, id);
        return class_2378.method_10230(class_7923.field_41178, id, item);
    }

    /**
     * Simple item that uses a vanilla item as its polymer visual.
     * Packet-only — not a block item.
     */
    private static class PolyTechItem extends class_1792 implements PolymerItem {

        private final class_1792 polymerVisual;

        /** The registered id, reused for the polymer item model. */
        private final class_2960 modelId;

        PolyTechItem(class_1792.class_1793 settings, class_1792 polymerVisual, class_2960 id) {
            super(settings);
            this.polymerVisual = polymerVisual;
            this.modelId = id;
        }

        @Override
        public class_1792 getPolymerItem(class_1799 itemStack, @Nullable PacketContext context) {
            // The same vanilla item is returned for every stack and context, so all stacks of one
            // PolyTech item look alike to clients.
            return polymerVisual;
        }

        /**
         * @return the item's own polymer model, so the client resolves the custom
         *     texture and model
         */
        @Override
        public @Nullable class_2960 getPolymerItemModel(class_1799 itemStack,
                                                        @Nullable PacketContext context) {
            return modelId;
        }
    }
}
