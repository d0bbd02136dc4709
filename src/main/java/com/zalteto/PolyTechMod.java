/*
 * Fabric entry point that registers the PolyTech content at startup and hooks it into the server's
 * tick and lifecycle. Blocks, items, the villager profession, recipe types, the energy transfer
 * API and the resource pack assets are registered in that order. A creative tab is built and
 * registered, and five of the items are also added to the vanilla functional blocks tab. Per-tick
 * hooks reset the energy colour channels at the start of each tick and advance the crafting
 * animations at the end. Static grid, animation, channel and crafter state is cleared when the
 * server stops, and Polydex support is enabled only when that mod is present.
 */
package com.zalteto;

import com.zalteto.block.ModPolyTechBlocks;
import com.zalteto.compat.PolydexCompat;
import com.zalteto.crafting.CrafterRegistry;
import com.zalteto.energy.EnergyColorChannel;
import com.zalteto.grid.EnergyGridManager;
import com.zalteto.item.ModPolyTechItems;
import com.zalteto.recipe.PolyTechRecipeTypes;
import com.zalteto.resource.PolyTechResourceSetup;
import com.zalteto.test.MasterTestFacility;
import com.zalteto.transfer.TransferApiSetup;
import com.zalteto.villager.JimVendorSetup;
import com.zalteto.visual.CraftingAnimator;

import eu.pb4.polymer.resourcepack.api.PolymerResourcePackUtils;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroup;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1761;
import net.minecraft.class_1799;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PolyTechMod implements ModInitializer {

    /**
     * Serves as the logger name and as the namespace of the creative tab's identifier
     * "polytech:main".
     */
    public static final String MOD_ID = "polytech";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * The entry and icon lambdas passed to the tab builder read the ModPolyTechBlocks item fields
     * when the game gathers tab contents, not while this method runs. The block and item
     * registrations must still complete here before any tab is shown.
     */
    @Override
    public void onInitialize() {
        // Register blocks
        ModPolyTechBlocks.register();

        // Register items
        ModPolyTechItems.register();

        // Register villager profession
        JimVendorSetup.registerProfession();

        // Register recipe types
        PolyTechRecipeTypes.register();

        // Initialize energy transfer API
        TransferApiSetup.init();

        // Load resource pack assets
        PolyTechResourceSetup.init();

        // Mark the PolyTech resource pack as required for connected clients.
        PolymerResourcePackUtils.markAsRequired();

        // Creative tab registration
        class_5321<class_1761> tabKey = class_5321.method_29179(
                class_7924.field_44688,
                class_2960.method_60655(MOD_ID, "main")
        );

        // Builds a tab titled "PolyTech" in colour 0xFFAA00 with a generator stack as its icon.
        // The entries are added in groups, and ModPolyTechItems appends the tools and materials
        // last.
        class_1761 tab = FabricItemGroup.builder()
                .method_47321(class_2561.method_43470("PolyTech").method_27694(s -> s.method_36139(0xFFAA00)))
                .method_47320(() -> new class_1799(ModPolyTechBlocks.GENERATOR_ITEM))
                .method_47317((context, entries) -> {
                    // Energy machines
                    entries.method_45421(ModPolyTechBlocks.GENERATOR_ITEM);
                    entries.method_45421(ModPolyTechBlocks.SOLAR_PANEL_ITEM);
                    entries.method_45421(ModPolyTechBlocks.BATTERY_BOX_ITEM);

                    // Processing machines
                    entries.method_45421(ModPolyTechBlocks.ELECTRIC_FURNACE_ITEM);
                    entries.method_45421(ModPolyTechBlocks.MACERATOR_ITEM);
                    entries.method_45421(ModPolyTechBlocks.COMPRESSOR_ITEM);
                    entries.method_45421(ModPolyTechBlocks.QUARRY_ITEM);
                    entries.method_45421(ModPolyTechBlocks.CHUNK_DESTROYER_ITEM);

                    // Cable
                    entries.method_45421(ModPolyTechBlocks.CABLE_ITEM);

                    // Digital crafting
                    entries.method_45421(ModPolyTechBlocks.DIGITAL_CRAFTER_ITEM);
                    entries.method_45421(ModPolyTechBlocks.PATTERN_TERMINAL_ITEM);
                    entries.method_45421(ModPolyTechBlocks.WIRELESS_TRANSMITTER_ITEM);
                    entries.method_45421(ModPolyTechBlocks.WIRELESS_RECEIVER_ITEM);

                    // Villager machines
                    entries.method_45421(ModPolyTechBlocks.VILLAGER_GRINDER_ITEM);
                    entries.method_45421(ModPolyTechBlocks.VILLAGER_COMBINER_ITEM);

                    // Decorative
                    entries.method_45421(ModPolyTechBlocks.INVERTED_REDSTONE_LAMP_ITEM);

                    // Tools & materials
                    ModPolyTechItems.addToCreativeTab(entries);
                })
                .method_47324();

        // The tab only becomes visible once it is registered under tabKey in the item group
        // registry.
        class_2378.method_39197(class_7923.field_44687, tabKey, tab);

        // Add original machines to vanilla Functional Blocks category
        ItemGroupEvents.modifyEntriesEvent(class_5321.method_29179(
                class_7924.field_44688, class_2960.method_60656("functional_blocks")
        )).register(entries -> {
            // These items are listed in both the vanilla functional blocks tab and the PolyTech
            // tab.
            entries.method_45421(ModPolyTechBlocks.GENERATOR_ITEM);
            entries.method_45421(ModPolyTechBlocks.SOLAR_PANEL_ITEM);
            entries.method_45421(ModPolyTechBlocks.BATTERY_BOX_ITEM);
            entries.method_45421(ModPolyTechBlocks.CABLE_ITEM);
            entries.method_45421(ModPolyTechBlocks.INVERTED_REDSTONE_LAMP_ITEM);
        });

        // Energy Grid - reset color channel usage at start of each tick
        ServerTickEvents.START_SERVER_TICK.register(server -> EnergyColorChannel.resetTick());

        // Crafting Animator - tick item transit animations at end of each tick
        ServerTickEvents.END_SERVER_TICK.register(server -> CraftingAnimator.tick());

        // Master test facility
        MasterTestFacility.register();

        // Energy Grid - clear state on server shutdown
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
            // Static state is cleared after each server stops, so a later server started in the
            // same process begins with empty grids, animations, channels and crafters.
            EnergyGridManager.clearState();
            com.zalteto.visual.CraftingAnimator.clearAll();
            EnergyColorChannel.clearAll();
            CrafterRegistry.clear();
        });

        // Villager trades - register on server start
        ServerLifecycleEvents.SERVER_STARTING.register(server -> JimVendorSetup.registerTrades());

        LOGGER.info("PolyTech initialized!");

        // Register Polydex (Mod Index) integration if available
        if (FabricLoader.getInstance().isModLoaded("polydex")) {
            // Guarded by isModLoaded, so PolydexCompat is never initialised when Polydex is
            // absent.
            PolydexCompat.init();
            LOGGER.info("Polydex integration enabled!");
        }
    }
}
