/*
 * Creates a villager profession named "Jim" whose job site is a POI made of the digital chest
 * block's states. It registers both the POI and the profession and marks each as a server entry
 * for Polymer registry sync. registerTrades then stores five levels of sell offers under the
 * profession key. Offers for other mods' items are resolved against the item registry while the
 * trade arrays are built. Those items therefore appear only if they are already registered when
 * registerTrades runs.
 */
package com.zalteto.villager;

import com.digitalchest.block.ModBlocks;
import com.digitalchest.item.ModItems;
import com.google.common.collect.ImmutableSet;
import com.polymerpipes.block.ModPipeBlocks;
import com.zalteto.block.ModPolyTechBlocks;
import com.zalteto.item.ModPolyTechItems;
import com.zalteto.mixin.PoiTypesAccessor;

import eu.pb4.polymer.rsm.api.RegistrySyncUtils;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3852;
import net.minecraft.class_3853;
import net.minecraft.class_4158;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

/**
 * The polytech:jim villager profession, plus trade offers.
 *
 * Trades are tiered by villager level and cover digital chests, pipes and
 * tech items, plus optional items from other mods when they are installed.
 */
public final class JimVendorSetup {
    /** polytech:jim profession. */
    public static final class_5321<class_3852> JIM = class_5321.method_29179(class_7924.field_41234, class_2960.method_60655("polytech", "jim"));
    /** Job-site POI covering every digital chest block state. */
    public static final class_5321<class_4158> JIM_DIGITAL_CHEST_POI = class_5321.method_29179(class_7924.field_41212, class_2960.method_60655("polytech", "jim_digital_chest"));

    private JimVendorSetup() {
    }

    /** Registers the Jim POI and profession. */
    public static void registerProfession() {
        // The POI is registered first, so the key that both job-site predicates test for already
        // names a registered entry.
        registerPoiType();
        // Both holder predicates accept only the Jim POI key, so the same digital-chest POI serves
        // both checks. The set holding the digital chest block and the other arguments are passed
        // as shown.
        class_3852 jim = new class_3852(
                class_2561.method_43470("Jim"),
                holder -> holder.method_40225(JIM_DIGITAL_CHEST_POI),
                holder -> holder.method_40225(JIM_DIGITAL_CHEST_POI),
                ImmutableSet.of(),
                ImmutableSet.of(ModBlocks.DIGITAL_CHEST),
                null
        );
        class_2378.method_39197(class_7923.field_41195, JIM, jim);
        // The profession gets the same server-entry marking as its POI type.
        RegistrySyncUtils.setServerEntry(class_7923.field_41195, jim);
    }

    private static void registerPoiType() {
        // Copies every state of the digital chest block into one unmodifiable set. That same set
        // is given to the POI type and to the state registration below, so the two agree.
        Set<class_2680> states = Set.copyOf(ModBlocks.DIGITAL_CHEST.method_9595().method_11662());
        class_4158 poiType = new class_4158(states, 1, 1);
        class_2378.method_39197(class_7923.field_41128, JIM_DIGITAL_CHEST_POI, poiType);
        RegistrySyncUtils.setServerEntry(class_7923.field_41128, poiType);
        // Runs after the registration just above, so the key resolves to the newly added POI
        // entry.
        registerPoiBlockStates(class_7923.field_41128.method_46747(JIM_DIGITAL_CHEST_POI), states);
    }

    private static void registerPoiBlockStates(class_6880<class_4158> holder, Set<class_2680> states) {
        // Errors are caught as well as runtime exceptions. Any failure in the accessor is rethrown
        // as an IllegalStateException that keeps the cause and names the Jim POI, stopping setup.
        try {
            PoiTypesAccessor.polytech$registerBlockStates(holder, states);
        } catch (RuntimeException | Error e) {
            throw new IllegalStateException("Failed to register Jim Digital Chest POI block states", e);
        }
    }

    /** Registers all Jim trades into the merchant factory. */
    public static void registerTrades() {
        // Keys 1 to 5 are villager levels, and each value holds the offers available at that
        // level.
        Int2ObjectOpenHashMap<class_3853.class_1652[]> trades = new Int2ObjectOpenHashMap<>();
        trades.put(1, buildLevel1());
        trades.put(2, buildLevel2());
        trades.put(3, buildLevel3());
        trades.put(4, buildLevel4());
        trades.put(5, buildLevel5());
        // Putting under JIM replaces any map already stored for this profession, so repeated calls
        // keep only the latest arrays.
        class_3853.field_17067.put(JIM, trades);
    }

    /** Beginner: guide books, dusts, cables, pipes and basic storage. */
    private static class_3853.class_1652[] buildLevel1() {
        List<class_3853.class_1652> out = new ArrayList<>();
        // Arguments are price, items given, uses and experience. For example, the iron dust offer
        // costs 1, gives 4 dust, can be used 16 times and awards 1 experience.
        out.add(sell(ModPolyTechItems.GUIDE_BOOK, 1, 1, 12, 1));
        out.add(sell(ModPolyTechItems.IRON_DUST, 1, 4, 16, 1));
        out.add(sell(ModPolyTechItems.COPPER_DUST, 1, 4, 16, 1));
        out.add(sell(ModPolyTechBlocks.CABLE_ITEM, 1, 4, 16, 1));
        out.add(sell(ModItems.GUIDE_BOOK, 1, 1, 12, 1));
        out.add(sell(ModItems.IRON_CHEST, 5, 1, 12, 2));
        out.add(sell(ModPipeBlocks.GUIDE_BOOK_ITEM, 1, 1, 12, 1));
        out.add(sell(ModPipeBlocks.PIPE_ITEM, 1, 6, 16, 1));
        // Optional entry-level items from other mods, added only when present.
        addOpt(out, "battlefox", "fox_guide_book", 1, 1, 12, 1);
        addOpt(out, "battlefox", "training_treat", 1, 3, 16, 1);
        addOpt(out, "guardian-mobs", "guardian_guide", 1, 1, 12, 1);
        addOpt(out, "guardian-mobs", "skeleton_guardian_guide", 1, 1, 12, 1);
        addOpt(out, "polycrops", "polycrops_guide", 1, 1, 12, 1);
        addOpt(out, "polycrops", "crop_sticks", 1, 4, 16, 1);
        addOpt(out, "polymagic", "polymagic_guide", 1, 1, 12, 1);
        addOpt(out, "polydecor", "decoration_placer", 4, 1, 8, 2);
        // A zero-length array argument makes toArray allocate an array exactly as long as the
        // list.
        return out.toArray(new class_3853.class_1652[0]);
    }

    /** Apprentice: logistics items + intermediate materials. */
    private static class_3853.class_1652[] buildLevel2() {
        List<class_3853.class_1652> out = new ArrayList<>();
        out.add(sell(ModPolyTechItems.IRON_PLATE, 2, 4, 12, 2));
        out.add(sell(ModPolyTechItems.COPPER_PLATE, 2, 4, 12, 2));
        out.add(sell(ModPolyTechBlocks.MACERATOR_ITEM, 8, 1, 8, 5));
        out.add(sell(ModPolyTechBlocks.COMPRESSOR_ITEM, 8, 1, 8, 5));
        out.add(sell(ModItems.GOLD_CHEST, 8, 1, 8, 3));
        out.add(sell(ModItems.DIGITAL_KEY, 5, 1, 8, 3));
        out.add(sell(ModPipeBlocks.WRENCH_ITEM, 6, 1, 8, 4));
        // Level 2 has 7 fixed offers and up to 6 optional ones.
        addOpt(out, "battlefox", "battle_rations", 2, 2, 12, 2);
        addOpt(out, "battlefox", "fox_bond_charm", 6, 1, 8, 3);
        addOpt(out, "polycrops", "seed", 1, 4, 16, 2);
        addOpt(out, "polycrops", "crop_plot", 4, 1, 8, 3);
        addOpt(out, "polycrops", "magnifying_glass", 4, 1, 8, 3);
        addOpt(out, "polymagic", "spell_book", 6, 1, 8, 4);
        return out.toArray(new class_3853.class_1652[0]);
    }

    /** Journeyman: powered machines and gold-tier items. */
    private static class_3853.class_1652[] buildLevel3() {
        List<class_3853.class_1652> out = new ArrayList<>();
        out.add(sell(ModPolyTechItems.GOLD_PLATE, 4, 3, 8, 5));
        out.add(sell(ModPolyTechBlocks.GENERATOR_ITEM, 10, 1, 6, 8));
        out.add(sell(ModPolyTechBlocks.ELECTRIC_FURNACE_ITEM, 12, 1, 6, 8));
        out.add(sell(ModItems.DIAMOND_CHEST, 15, 1, 6, 6));
        out.add(sell(ModItems.QUANTUM_KEY, 10, 1, 6, 6));
        // Level 3 has 5 fixed offers and up to 9 optional ones, mostly priced at 8 to 14 with 6
        // uses.
        addOpt(out, "battlefox", "fox_leather_armor", 8, 1, 6, 6);
        addOpt(out, "battlefox", "fox_command_whistle", 14, 1, 6, 7);
        addOpt(out, "guardian-mobs", "guardian_creaking_heart", 12, 1, 6, 8);
        addOpt(out, "polycrops", "field_journal", 8, 1, 6, 5);
        addOpt(out, "polycrops", "seed_analyzer", 10, 1, 6, 6);
        addOpt(out, "polycrops", "water_tank", 10, 1, 6, 6);
        addOpt(out, "polymagic", "fire_staff", 12, 1, 6, 8);
        addOpt(out, "polymagic", "ice_staff", 12, 1, 6, 8);
        addOpt(out, "polymagic", "nature_staff", 12, 1, 6, 8);
        return out.toArray(new class_3853.class_1652[0]);
    }

    /** Expert: crafting automation and high-tier blocks. */
    private static class_3853.class_1652[] buildLevel4() {
        List<class_3853.class_1652> out = new ArrayList<>();
        out.add(sell(ModPolyTechBlocks.DIGITAL_CRAFTER_ITEM, 16, 1, 5, 10));
        out.add(sell(ModPolyTechBlocks.PATTERN_TERMINAL_ITEM, 18, 1, 5, 10));
        out.add(sell(ModPolyTechBlocks.WIRELESS_TRANSMITTER_ITEM, 20, 1, 5, 10));
        out.add(sell(ModItems.QUANTUM_HOPPER, 20, 1, 5, 10));
        addOpt(out, "battlefox", "fox_iron_armor", 15, 1, 5, 10);
        addOpt(out, "battlefox", "fox_diamond_armor", 30, 1, 5, 15);
        addOpt(out, "guardian-mobs", "skeleton_heart", 24, 1, 5, 12);
        // The irrigation channel is a bulk offer: 4 items for a price of 2 with 12 uses. It is the
        // cheapest offer at this level.
        addOpt(out, "polycrops", "irrigation_channel", 2, 4, 12, 5);
        addOpt(out, "polycrops", "sprinkler", 18, 1, 5, 10);
        addOpt(out, "polymagic", "void_staff", 15, 1, 5, 10);
        addOpt(out, "polymagic", "arcane_staff", 15, 1, 5, 10);
        addOpt(out, "polymagic", "dark_staff", 15, 1, 5, 10);
        return out.toArray(new class_3853.class_1652[0]);
    }

    /** Master: premium tech and the big automation blocks. */
    private static class_3853.class_1652[] buildLevel5() {
        List<class_3853.class_1652> out = new ArrayList<>();
        out.add(sell(ModPolyTechBlocks.WIRELESS_RECEIVER_ITEM, 24, 1, 4, 15));
        out.add(sell(ModPolyTechBlocks.VILLAGER_GRINDER_ITEM, 30, 1, 4, 20));
        out.add(sell(ModPolyTechBlocks.VILLAGER_COMBINER_ITEM, 30, 1, 4, 20));
        // Villager souls are cheap and restock-heavy here: a price of 5 for one soul with 8 uses,
        // against 4 uses for the other level 5 offers.
        out.add(sell(ModPolyTechItems.VILLAGER_SOUL, 5, 1, 8, 10));
        out.add(sell(ModItems.DIGITAL_CHEST, 35, 1, 4, 20));
        out.add(sell(ModItems.QUANTUM_FURNACE, 28, 1, 4, 15));
        // Level 5 has 6 fixed offers and up to 8 optional ones, with prices up to 40.
        addOpt(out, "battlefox", "fox_netherite_armor", 40, 1, 4, 25);
        addOpt(out, "polycrops", "cross_plot", 18, 1, 4, 15);
        addOpt(out, "polymagic", "fire_staff_ii", 28, 1, 4, 20);
        addOpt(out, "polymagic", "ice_staff_ii", 28, 1, 4, 20);
        addOpt(out, "polymagic", "void_staff_ii", 30, 1, 4, 20);
        addOpt(out, "polymagic", "arcane_staff_ii", 30, 1, 4, 20);
        addOpt(out, "polymagic", "nature_staff_ii", 28, 1, 4, 20);
        addOpt(out, "polymagic", "dark_staff_ii", 30, 1, 4, 20);
        return out.toArray(new class_3853.class_1652[0]);
    }

    /** Trade offer selling the given item. */
    private static class_3853.class_1652 sell(class_1792 item, int cost, int count, int uses, int xp) {
        // Each call builds a new offer factory. The item and the four numbers are passed through
        // in the same order.
        return new class_3853.class_4165(item, cost, count, uses, xp);
    }

    /** Adds a trade only if the item is present in the item registry. */
    private static void addOpt(List<class_3853.class_1652> out, String namespace, String path, int cost, int count, int uses, int xp) {
        // Builds an identifier from the namespace and path and asks the item registry for it. The
        // Optional is empty when no item has that id.
        Optional<class_1792> opt = class_7923.field_41178.method_17966(class_2960.method_60655(namespace, path));
        // Present items are appended at the end of the list, so offers keep the order in which
        // addOpt is called within each level.
        opt.ifPresent(item -> out.add(sell(item, cost, count, uses, xp)));
    }
}
