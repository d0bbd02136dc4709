package com.zalteto.item;

import eu.pb4.polymer.core.api.item.PolymerItem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3895;
import net.minecraft.class_9262;
import net.minecraft.class_9302;
import net.minecraft.class_9334;

import xyz.nucleoid.packettweaker.PacketContext;

/**
 * Handbook item. Clients receive it as a vanilla book carrying the written
 * BOOK_CONTENT; using it on the server opens the book screen.
 */
public class PolyTechGuideBookItem extends class_1792 implements PolymerItem {

    /**
     * Built once during static initialization, before any constructor runs, and never reassigned.
     * Every client-facing stack and every bookContent() caller gets this same instance rather than
     * a fresh copy. Because buildBookContent runs from this initializer, an exception while
     * building pages would surface as a class initialization failure. Any later use of the item
     * class would then fail too, not just the book display.
     */
    private static final class_9302 BOOK_CONTENT = buildBookContent();

    /**
     * Hands out the cached record, so other code can reuse the same pages without paying the cost
     * of rebuilding roughly a hundred appended text parts. Repeated calls return the identical
     * object.
     */
    public static class_9302 bookContent() {
        return BOOK_CONTENT;
    }

    /**
     * Passes the settings straight to the base item. No per-instance state is kept, so all
     * handbook behavior comes from the overrides below and the shared static content.
     */
    public PolyTechGuideBookItem(class_1792.class_1793 properties) {
        super(properties);
    }

    @Override
    public class_1792 getPolymerItem(class_1799 stack, PacketContext context) {
        return class_1802.field_8360;
    }

    @Override
    public class_2960 getPolymerItemModel(class_1799 stack, PacketContext context) {
        return class_2960.method_60655("polytech", "polytech_guide");
    }

    @Override
    public void modifyBasePolymerItemStack(class_1799 out, class_1799 stack, PacketContext context) {
        // A literal text rather than a translation key, so every client sees this exact English
        // title whatever its language setting, with both formatting constants applied.
        out.method_57379(class_9334.field_50239, class_2561.method_43470("PolyTech Handbook")
                .method_27695(class_124.field_1077, class_124.field_1067));
        // The client renders pages from the stack it holds, so this component is what carries the
        // handbook text across. If it were dropped, the open-book packet sent from method_7836
        // would find a book stack with no written content to show.
        out.method_57379(class_9334.field_49606, BOOK_CONTENT);
    }

    /**
     * Handles a player using the item in one hand. The hand argument is forwarded unchanged into
     * the packet so the client looks at the correct stack.
     */
    @Override
    public class_1269 method_7836(class_1937 level, class_1657 player, class_1268 hand) {
        // Two conditions must both hold: the level is not client-side, and the player is the
        // server-side player type that owns a network connection. For example, in single-player
        // the method runs on both the client and the integrated server. Only the server call
        // passes this check, so the open request is sent once per use.
        if (!level.method_8608() && player instanceof class_3222 sp) {
            // The packet carries only the hand, not the pages. The client reads the content from
            // the stack it already has in that hand, which is why modifyBasePolymerItemStack must
            // have attached BOOK_CONTENT beforehand.
            sp.field_13987.method_14364(new class_3895(hand));
            // Result for the branch that actually sent the packet.
            return class_1269.field_52422;
        }
        // Fall-through result, returned on the client side and for player objects that are not the
        // server player type. Nothing is sent in this case.
        return class_1269.field_5812;
    }

    /**
     * Converts the plain page list into the record the book component expects. It keeps page order
     * and fixes the title, author and generation.
     */
    private static class_9302 buildBookContent() {
        // Page order from buildPages is kept as is, so list index n becomes book page n + 1. The
        // table-of-contents numbers written in buildPages rely on this.
        var pages = buildPages();
        // The record wants each page as a filterable pair rather than bare text, hence a second
        // list instead of passing pages directly.
        var filterablePages = new ArrayList<class_9262<class_2561>>();
        // A single in-order pass, so the wrapped list has the same length and order as pages. With
        // seventeen input pages there are seventeen wrapped entries.
        for (var page : pages) {
            // Each page gets only its raw text and no separate filtered variant, so clients with
            // text filtering on and off see the same page.
            filterablePages.add(class_9262.method_57137(page));
        }
        // Arguments in order are the filterable title, the author string, generation 0, the
        // wrapped pages, and true. The true marks the page text as already resolved, so the built
        // components are used as they are.
        return new class_9302(
                class_9262.method_57137("PolyTech Handbook"),
                "PolyTech",
                0,
                filterablePages,
                true
        );
    }

    /**
     * Builds the seventeen pages in reading order. Each page is one empty root text with styled
     * parts and BookBuilder results appended in sequence. The numbers passed to
     * BookBuilder.tocEntry are 1-based positions in this list. For example, the Generator entry
     * says 5 because the Generator page is the fifth one added, at list index 4. Inserting,
     * removing or moving a page shifts every later page, and the entries on the first two pages
     * must be renumbered to match.
     */
    private static List<class_2561> buildPages() {
        // Filled in place, and its add order is the book's page order. Figures in the page strings
        // are literals, not computed here, so they must be edited by hand. The energy-tier buffers
        // equal max rate times 200 (LV: 32 × 200 = 6,400). The Battery Box capacities equal max
        // rate times 1200 (LV: 32 × 1200 = 38,400).
        var pages = new ArrayList<class_2561>();

        // === PAGE 1: Table of Contents ===
        pages.add(
            class_2561.method_43473()
            .method_10852(BookBuilder.heading("PolyTech Handbook"))
            .method_10852(BookBuilder.tocEntry("Getting Started", 3, "Generator, your first power"))
            .method_10852(BookBuilder.tocEntry("Energy System", 4, "PU, tiers, buffers"))
            .method_10852(BookBuilder.tocEntry("Generator", 5, "Burns fuel for PU"))
            .method_10852(BookBuilder.tocEntry("Macerator", 6, "Ores → dusts (2× yield)"))
            .method_10852(BookBuilder.tocEntry("Compressor", 7, "Items → plates & blocks"))
            .method_10852(BookBuilder.tocEntry("Electric Furnace", 8, "Electric smelting"))
            .method_10852(BookBuilder.tocEntry("Cables", 9, "Energy transport grid"))
            .method_10852(BookBuilder.tocEntry("Wireless Energy", 10, "Transmit across dimension"))
        );

        // === PAGE 2: TOC continued ===
        pages.add(
            class_2561.method_43473()
            .method_10852(BookBuilder.tocEntry("Digital Crafter", 11, "Auto-crafting from channels"))
            .method_10852(BookBuilder.tocEntry("Machine Config", 12, "Per-face I/O modes"))
            .method_10852(BookBuilder.tocEntry("Machine Recipes", 13, "Macerating, compressing"))
            .method_10852(BookBuilder.tocEntry("Crafting Recipes", 14, "Build all machines"))
            .method_10852(BookBuilder.tocEntry("Pipe Integration", 15, "Fabric Transfer API"))
            .method_10852(BookBuilder.tocEntry("Solar Panel", 16, "Daylight generation"))
            .method_10852(BookBuilder.tocEntry("Battery Box", 17, "Stores surplus PU"))
            .method_10852(class_2561.method_43470("\n\n").method_27692(class_124.field_1074))
            .method_10852(class_2561.method_43470("Hover text for extra detail!")
                .method_27695(class_124.field_1063, class_124.field_1056))
        );

        // === PAGE 3: Getting Started ===
        pages.add(
            class_2561.method_43473()
            .method_10852(BookBuilder.heading("Getting Started"))
            .method_10852(class_2561.method_43470("1. ").method_27692(class_124.field_1065))
            .method_10852(BookBuilder.hoverDetail("Craft a Generator", class_124.field_1074,
                class_2561.method_43470("6 Iron Ingot + Furnace + Redstone\nShaped")))
            .method_10852(class_2561.method_43470("\n\n").method_27692(class_124.field_1074))
            .method_10852(class_2561.method_43470("2. ").method_27692(class_124.field_1065))
            .method_10852(BookBuilder.hoverDetail("Craft Cables", class_124.field_1074,
                class_2561.method_43470("4 Copper Ingot + Redstone\n= 8 Cables")))
            .method_10852(class_2561.method_43470("\n\n").method_27692(class_124.field_1074))
            .method_10852(class_2561.method_43470("3. ").method_27692(class_124.field_1065))
            .method_10852(class_2561.method_43470("Connect Generator to a Machine via Cables\n\n")
                .method_27692(class_124.field_1074))
            .method_10852(class_2561.method_43470("4. ").method_27692(class_124.field_1065))
            .method_10852(class_2561.method_43470("Add fuel → power flows!\n\n")
                .method_27692(class_124.field_1074))
            .method_10852(class_2561.method_43470("Start with a Macerator for\n2× ore yield!")
                .method_27695(class_124.field_1062, class_124.field_1056))
            .method_10852(BookBuilder.backLink())
        );

        // === PAGE 4: Energy System ===
        pages.add(
            class_2561.method_43473()
            .method_10852(BookBuilder.heading("Energy System"))
            .method_10852(class_2561.method_43470("Power Units (PU):\n\n").method_27692(class_124.field_1074))
            .method_10852(BookBuilder.hoverDetail("LV", class_124.field_1060,
                class_2561.method_43470("Low Voltage\nMax: 32 PU/t\nBuffer: 6,400 PU\nUpgrade: Copper Ingot")))
            .method_10852(class_2561.method_43470(" — 32 PU/t\n").method_27692(class_124.field_1074))
            .method_10852(BookBuilder.hoverDetail("MV", class_124.field_1065,
                class_2561.method_43470("Medium Voltage\nMax: 128 PU/t\nBuffer: 25,600 PU\nUpgrade: Iron Ingot")))
            .method_10852(class_2561.method_43470(" — 128 PU/t\n").method_27692(class_124.field_1074))
            .method_10852(BookBuilder.hoverDetail("HV", class_124.field_1061,
                class_2561.method_43470("High Voltage\nMax: 512 PU/t\nBuffer: 102,400 PU\nUpgrade: Gold Ingot")))
            .method_10852(class_2561.method_43470(" — 512 PU/t\n").method_27692(class_124.field_1074))
            .method_10852(BookBuilder.hoverDetail("EV", class_124.field_1064,
                class_2561.method_43470("Extreme Voltage\nMax: 2,048 PU/t\nBuffer: 409,600 PU\nUpgrade: Diamond")))
            .method_10852(class_2561.method_43470(" — 2,048 PU/t\n\n").method_27692(class_124.field_1074))
            .method_10852(BookBuilder.hoverDetail("Buffer = tier × 200 ticks", class_124.field_1063,
                class_2561.method_43470("10 seconds of capacity at max rate.\nStores energy for demand spikes.")))
            .method_10852(BookBuilder.backLink())
        );

        // === PAGE 5: Generator ===
        pages.add(
            class_2561.method_43473()
            .method_10852(BookBuilder.heading("Generator"))
            .method_10852(class_2561.method_43470("Burns furnace fuels for PU.\n\n")
                .method_27692(class_124.field_1074))
            .method_10852(BookBuilder.bulletHover("Base: 10 PU/t at LV",
                class_2561.method_43470("Scales ×4 per tier:\nLV=10, MV=40, HV=160, EV=640 PU/t")))
            .method_10852(BookBuilder.bullet("1 fuel slot, internal buffer"))
            .method_10852(BookBuilder.bulletHover("Wrench cycles facing",
                class_2561.method_43470("Right-click with Pipe Wrench\nto rotate the output direction.")))
            .method_10852(class_2561.method_43470("\nGUI shows: fuel slot, burn\nstatus, PU/t rate, energy bar.\n\n")
                .method_27692(class_124.field_1080))
            .method_10852(class_2561.method_43470("Coal = 1,600 ticks of burn.\nLava Bucket = 20,000 ticks!")
                .method_27695(class_124.field_1062, class_124.field_1056))
            .method_10852(BookBuilder.backLink())
        );

        // === PAGE 6: Macerator ===
        pages.add(
            class_2561.method_43473()
            .method_10852(BookBuilder.heading("Macerator"))
            .method_10852(class_2561.method_43470("Grinds ores into dusts for\n2× ingot yield!\n\n")
                .method_27692(class_124.field_1074))
            .method_10852(BookBuilder.bulletHover("Ores → 2× Dust",
                class_2561.method_43470("Iron/Gold/Copper Ore or Raw\n→ 2× respective Dust\nDeepslate variants work too!")))
            .method_10852(BookBuilder.bulletHover("Gem ores → extra gems",
                class_2561.method_43470("Coal/Diamond/Emerald Ore → 2×\nRedstone Ore → 6×\nLapis Ore → 8×")))
            .method_10852(BookBuilder.bulletHover("Utility recipes",
                class_2561.method_43470("Cobble→Gravel, Gravel→Sand\nSandstone→24 Sand\nGlowstone→4 Dust\nBone→4 Meal, Blaze Rod→4 Powder\nAncient Debris→2 Netherite Scrap")))
            .method_10852(class_2561.method_43470("\n8 PU/t consumption")
                .method_27692(class_124.field_1080))
            .method_10852(BookBuilder.backLink())
        );

        // === PAGE 7: Compressor ===
        pages.add(
            class_2561.method_43473()
            .method_10852(BookBuilder.heading("Compressor"))
            .method_10852(class_2561.method_43470("Compresses items into plates\nand blocks.\n\n")
                .method_27692(class_124.field_1074))
            .method_10852(BookBuilder.bulletHover("Iron/Gold/Copper Ingot → Plate",
                class_2561.method_43470("Intermediate material for\nadvanced crafting recipes.")))
            .method_10852(BookBuilder.bulletHover("Utility recipes",
                class_2561.method_43470("Gravel → Flint\nSand → Sandstone\nSnow Block → Ice")))
            .method_10852(class_2561.method_43470("\n8 PU/t consumption\n\n")
                .method_27692(class_124.field_1080))
            .method_10852(class_2561.method_43470("Dusts from Macerator →\nSmelt in Electric Furnace →\n2× ingots from 1 ore!")
                .method_27695(class_124.field_1062, class_124.field_1056))
            .method_10852(BookBuilder.backLink())
        );

        // === PAGE 8: Electric Furnace ===
        pages.add(
            class_2561.method_43473()
            .method_10852(BookBuilder.heading("Electric Furnace"))
            .method_10852(class_2561.method_43470("Electric smelting machine.\n\n")
                .method_27692(class_124.field_1074))
            .method_10852(BookBuilder.bulletHover("All vanilla furnace recipes",
                class_2561.method_43470("Everything you can smelt in a\nvanilla furnace works here.\nNo fuel needed — uses PU.")))
            .method_10852(BookBuilder.bulletHover("Dust → Ingot recipes",
                class_2561.method_43470("Iron/Gold/Copper Dust → Ingot\nComplete the Macerator chain!")))
            .method_10852(class_2561.method_43470("\n8 PU/t consumption\n\n")
                .method_27692(class_124.field_1080))
            .method_10852(class_2561.method_43470("Processing chain:\n")
                .method_27692(class_124.field_1077))
            .method_10852(class_2561.method_43470("Ore → Macerator (2× Dust)\n→ Electric Furnace (2× Ingot)\n→ Compressor (2× Plate)")
                .method_27695(class_124.field_1080, class_124.field_1056))
            .method_10852(BookBuilder.backLink())
        );

        // === PAGE 9: Cables ===
        pages.add(
            class_2561.method_43473()
            .method_10852(BookBuilder.heading("Cables"))
            .method_10852(class_2561.method_43470("6-way energy conduit.\n\n")
                .method_27692(class_124.field_1074))
            .method_10852(BookBuilder.bullet("Auto-connects to cables & machines"))
            .method_10852(BookBuilder.bulletHover("Does not tick",
                class_2561.method_43470("Cables are passive.\nDiscovered by the energy grid\nmanager when sources tick.")))
            .method_10852(class_2561.method_43470("\n")
                .method_27692(class_124.field_1074))
            .method_10852(BookBuilder.hoverDetail("Grid networking:", class_124.field_1077,
                class_2561.method_43470("BFS discovers full network.\n1. Sum supply from sources\n2. Sum demand from consumers\n3. Cap by cable bottleneck\n4. Proportional distribution\n5. Undelivered energy refunded")))
            .method_10852(class_2561.method_43470("\n\n")
                .method_27692(class_124.field_1074))
            .method_10852(class_2561.method_43470("The narrowest cable tier in\na network limits throughput!")
                .method_27695(class_124.field_1061, class_124.field_1056))
            .method_10852(BookBuilder.backLink())
        );

        // === PAGE 10: Wireless Energy ===
        pages.add(
            class_2561.method_43473()
            .method_10852(BookBuilder.heading("Wireless Energy"))
            .method_10852(class_2561.method_43470("Transmit energy wirelessly!\n\n")
                .method_27692(class_124.field_1074))
            .method_10852(BookBuilder.hoverDetail("Wireless Transmitter", class_124.field_1065,
                class_2561.method_43470("Pulls energy from cable grid.\nPushes to a wireless color channel.\nHV tier: 512 PU/t max.")))
            .method_10852(class_2561.method_43470(" — sends\n").method_27692(class_124.field_1074))
            .method_10852(BookBuilder.hoverDetail("Wireless Receiver", class_124.field_1075,
                class_2561.method_43470("Pulls from wireless channel.\nInjects into local cable grid.\nHV tier: 512 PU/t max.")))
            .method_10852(class_2561.method_43470(" — receives\n\n").method_27692(class_124.field_1074))
            .method_10852(BookBuilder.bullet("16 color channels"))
            .method_10852(BookBuilder.bulletHover("Dimension-wide range",
                class_2561.method_43470("Works across any distance\nwithin the same dimension.")))
            .method_10852(BookBuilder.bulletHover("Ephemeral relay",
                class_2561.method_43470("Energy not consumed by receivers\nis LOST. No storage in channels.")))
            .method_10852(BookBuilder.backLink())
        );

        // === PAGE 11: Digital Crafter ===
        pages.add(
            class_2561.method_43473()
            .method_10852(BookBuilder.heading("Digital Crafter"))
            .method_10852(class_2561.method_43470("Endgame auto-crafter!\n\n")
                .method_27692(class_124.field_1074))
            .method_10852(BookBuilder.bulletHover("Links to a Digital Chest channel",
                class_2561.method_43470("Reads items from a color channel\nvia its GUI color selector.")))
            .method_10852(BookBuilder.bulletHover("Scans all recipes every 40 ticks",
                class_2561.method_43470("Automatically finds craftable\nrecipes from available materials.")))
            .method_10852(BookBuilder.bulletHover("64 PU per craft",
                class_2561.method_43470("MV tier: max 128 PU/t input.\nCan buffer for 2 crafts.")))
            .method_10852(class_2561.method_43470("\nGUI: channel selector, energy\ndisplay, last crafted item.\n\n")
                .method_27692(class_124.field_1080))
            .method_10852(class_2561.method_43470("Requires Digital Chests mod!")
                .method_27695(class_124.field_1061, class_124.field_1056))
            .method_10852(BookBuilder.backLink())
        );

        // === PAGE 12: Machine Config ===
        pages.add(
            class_2561.method_43473()
            .method_10852(BookBuilder.heading("Machine Config"))
            .method_10852(class_2561.method_43470("All machines have per-face I/O:\n\n")
                .method_27692(class_124.field_1074))
            .method_10852(BookBuilder.hoverDetail("NORMAL", class_124.field_1068,
                class_2561.method_43470("Insert AND extract allowed.\nDefault for all faces.")))
            .method_10852(class_2561.method_43470(" — in + out\n")
                .method_27692(class_124.field_1074))
            .method_10852(BookBuilder.hoverDetail("INPUT", class_124.field_1060,
                class_2561.method_43470("Insert only.\nPipes can push items in\nbut cannot pull out.")))
            .method_10852(class_2561.method_43470(" — insert only\n")
                .method_27692(class_124.field_1074))
            .method_10852(BookBuilder.hoverDetail("OUTPUT", class_124.field_1065,
                class_2561.method_43470("Extract only.\nPipes can pull items out\nbut cannot push in.")))
            .method_10852(class_2561.method_43470(" — extract only\n")
                .method_27692(class_124.field_1074))
            .method_10852(BookBuilder.hoverDetail("DISABLED", class_124.field_1061,
                class_2561.method_43470("No access at all.\nCompletely blocks item transfer.")))
            .method_10852(class_2561.method_43470(" — blocked\n\n")
                .method_27692(class_124.field_1074))
            .method_10852(class_2561.method_43470("Machines show floating holograms\nwith progress and status.")
                .method_27695(class_124.field_1080, class_124.field_1056))
            .method_10852(BookBuilder.backLink())
        );

        // === PAGE 13: Machine Recipes ===
        pages.add(
            class_2561.method_43473()
            .method_10852(BookBuilder.heading("Machine Recipes"))
            .method_10852(BookBuilder.hoverDetail("Macerating (22 recipes)", class_124.field_1065,
                class_2561.method_43470("All ores → 2× dust\nCobble→Gravel→Sand\nSandstone→24 Sand\nGlowstone→4 Dust\nBone→4 Meal\nBlaze Rod→4 Powder\nAncient Debris→2 Scrap")))
            .method_10852(class_2561.method_43470("\n").method_27692(class_124.field_1074))
            .method_10852(BookBuilder.hoverDetail("Compressing (6 recipes)", class_124.field_1065,
                class_2561.method_43470("Iron/Gold/Copper Ingot → Plate\nGravel → Flint\nSand → Sandstone\nSnow Block → Ice")))
            .method_10852(class_2561.method_43470("\n").method_27692(class_124.field_1074))
            .method_10852(BookBuilder.hoverDetail("Electric Smelting (3+all)", class_124.field_1065,
                class_2561.method_43470("Iron/Gold/Copper Dust → Ingot\n+ ALL vanilla furnace recipes")))
            .method_10852(class_2561.method_43470("\n\n").method_27692(class_124.field_1074))
            .method_10852(class_2561.method_43470("Hover each for full recipe list!")
                .method_27695(class_124.field_1063, class_124.field_1056))
            .method_10852(BookBuilder.backLink())
        );

        // === PAGE 14: Crafting Recipes ===
        pages.add(
            class_2561.method_43473()
            .method_10852(BookBuilder.heading("Crafting Recipes"))
            .method_10852(BookBuilder.hoverDetail("Generator", class_124.field_1065,
                class_2561.method_43470("6 Iron Ingot + Furnace + Redstone\nShaped")))
            .method_10852(class_2561.method_43470("\n").method_27692(class_124.field_1074))
            .method_10852(BookBuilder.hoverDetail("Macerator", class_124.field_1065,
                class_2561.method_43470("4 Flint + 4 Iron Ingot + Piston\nShaped")))
            .method_10852(class_2561.method_43470("\n").method_27692(class_124.field_1074))
            .method_10852(BookBuilder.hoverDetail("Compressor", class_124.field_1065,
                class_2561.method_43470("6 Iron Ingot + Piston + Redstone\nShaped")))
            .method_10852(class_2561.method_43470("\n").method_27692(class_124.field_1074))
            .method_10852(BookBuilder.hoverDetail("Electric Furnace", class_124.field_1065,
                class_2561.method_43470("6 Iron Ingot + Furnace + Copper Ingot\nShaped")))
            .method_10852(class_2561.method_43470("\n").method_27692(class_124.field_1074))
            .method_10852(BookBuilder.hoverDetail("Cable ×8", class_124.field_1065,
                class_2561.method_43470("4 Copper Ingot + Redstone\nShaped")))
            .method_10852(class_2561.method_43470("\n").method_27692(class_124.field_1074))
            .method_10852(BookBuilder.hoverDetail("Digital Crafter", class_124.field_1065,
                class_2561.method_43470("4 Diamond + 4 Redstone +\nCrafting Table\nShaped")))
            .method_10852(class_2561.method_43470("\n").method_27692(class_124.field_1074))
            .method_10852(BookBuilder.hoverDetail("Wireless TX/RX", class_124.field_1065,
                class_2561.method_43470("TX: 4 Diamond + 4 Ender Pearl +\n  Iron Block + Redstone Block\nRX: same but Copper Block\n  instead of Redstone Block")))
            .method_10852(class_2561.method_43470("\n\n").method_27692(class_124.field_1074))
            .method_10852(class_2561.method_43470("Hover each for ingredients!")
                .method_27695(class_124.field_1063, class_124.field_1056))
            .method_10852(BookBuilder.backLink())
        );

        // === PAGE 15: Pipe Integration ===
        pages.add(
            class_2561.method_43473()
            .method_10852(BookBuilder.heading("Pipe Integration"))
            .method_10852(class_2561.method_43470("All machines expose Fabric\nTransfer API sided storage:\n\n")
                .method_27692(class_124.field_1074))
            .method_10852(BookBuilder.bulletHover("INPUT face: insert only",
                class_2561.method_43470("Pipes can push items in.")))
            .method_10852(BookBuilder.bulletHover("OUTPUT face: extract only",
                class_2561.method_43470("Pipes can pull products out.")))
            .method_10852(BookBuilder.bulletHover("NORMAL face: both",
                class_2561.method_43470("Insert and extract allowed.")))
            .method_10852(BookBuilder.bulletHover("DISABLED face: blocked",
                class_2561.method_43470("No item transfer at all.")))
            .method_10852(class_2561.method_43470("\nGenerator: fuel slot exposed\non all sides.\n\n")
                .method_27692(class_124.field_1080))
            .method_10852(class_2561.method_43470("Works with Polymer Pipes!")
                .method_27695(class_124.field_1062, class_124.field_1056))
            .method_10852(BookBuilder.backLink())
        );

        // === PAGE 16: Solar Panel ===
        pages.add(
            class_2561.method_43473()
            .method_10852(BookBuilder.heading("Solar Panel"))
            .method_10852(class_2561.method_43470("Passive daylight generator.\n\n")
                .method_27692(class_124.field_1074))
            .method_10852(BookBuilder.bulletHover("Open sky required",
                class_2561.method_43470("Needs direct sky access above\nthe block to generate.")))
            .method_10852(BookBuilder.bulletHover("Day only",
                class_2561.method_43470("Runs during daytime.\nRain halves output.\nThunder stops generation.")))
            .method_10852(BookBuilder.bulletHover("Tier scaling",
                class_2561.method_43470("LV=4, MV=16, HV=64, EV=256 PU/t")))
            .method_10852(class_2561.method_43470("\nRecipe:\nGlass + Copper + Redstone\n+ Iron Plate + Cable\n")
                .method_27692(class_124.field_1080))
            .method_10852(BookBuilder.backLink())
        );

        // === PAGE 17: Battery Box ===
        pages.add(
            class_2561.method_43473()
            .method_10852(BookBuilder.heading("Battery Box"))
            .method_10852(class_2561.method_43470("Grid storage node.\n\n")
                .method_27692(class_124.field_1074))
            .method_10852(BookBuilder.bulletHover("Charges from surplus",
                class_2561.method_43470("Only absorbs energy when\nsources exceed machine demand.")))
            .method_10852(BookBuilder.bulletHover("Discharges on deficit",
                class_2561.method_43470("Feeds the grid only when\nmachines need more than\nactive sources can provide.")))
            .method_10852(BookBuilder.bulletHover("Capacity",
                class_2561.method_43470("Capacity = tier throughput × 1200\nLV=38,400 PU\nMV=153,600 PU\nHV=614,400 PU\nEV=2,457,600 PU")))
            .method_10852(class_2561.method_43470("\nRecipe:\nIron + Cable + Redstone\n+ Redstone Block + Iron Plate\n")
                .method_27692(class_124.field_1080))
            .method_10852(BookBuilder.backLink())
        );

        // Returns exactly the seventeen pages added above. buildBookContent only reads this list
        // to build its own wrapped copy and does not keep a reference to it.
        return pages;
    }
}
