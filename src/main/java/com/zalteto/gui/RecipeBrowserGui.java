/*
 * Builds a paged menu that lists one entry per distinct result item of the server's class_3955
 * recipes, sorted by name, and lets the player save one as a CraftingPattern on the given crafter.
 * The constructor collects the results and caches ingredient counts for each result item.
 * refreshDisplay then filters by searchQuery, clamps page, and fills slots 0–44 plus the control
 * bar in slots 45–53. Each recipe slot compares its cached ingredient counts with the totals
 * summed from the crafter's linked ColorChannel to colour and annotate the entry. Search hands off
 * to an anvil text input, which opens a fresh browser carrying the query; clicking a result
 * returns to DigitalCrafterGui.
 */
package com.zalteto.gui;

import com.digitalchest.storage.ColorChannel;
import com.digitalchest.storage.LinkedDigitalStorage;
import com.digitalchest.storage.StoredItemEntry;
import com.zalteto.blockentity.DigitalCrafterBlockEntity;
import com.zalteto.crafting.CraftingPattern;

import eu.pb4.sgui.api.elements.GuiElementBuilder;
import eu.pb4.sgui.api.gui.AnvilInputGui;
import eu.pb4.sgui.api.gui.SimpleGui;

import it.unimi.dsi.fastutil.ints.IntList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1856;
import net.minecraft.class_1863;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3917;
import net.minecraft.class_3955;
import net.minecraft.class_8786;
import net.minecraft.class_9694;
import net.minecraft.class_9887;

/**
 * Paginated recipe browser for the Digital Crafter pattern engine.
 *
 * Shows the results of all crafting recipes.
 *
 *  Click a result  → saves a CraftingPattern to the crafter's pattern store
 *                    and returns to the DigitalCrafterGui.
 *  Slot 45         → Previous page
 *  Slot 47         → Search (AnvilInputGui)
 *  Slot 49         → Page indicator
 *  Slot 51         → Clear search
 *  Slot 53         → Next page
 *
 * Items show green if craftable from current linked storage, aqua otherwise.
 */
public class RecipeBrowserGui extends SimpleGui {

    /**
     * Sets both the number of recipe slots (0 to 44) and the page stride; the control bar starts
     * at slot 45, so a larger value would run into SLOT_PREV.
     */
    private static final int ITEMS_PER_PAGE = 45;   // 5 rows × 9
    private static final int SLOT_PREV   = 45;
    private static final int SLOT_SEARCH = 47;
    private static final int SLOT_PAGE   = 49;
    private static final int SLOT_CLEAR  = 51;
    private static final int SLOT_NEXT   = 53;

    /**
     * These three texture strings are passed unchanged to setProfileSkinTexture for the previous,
     * next and search buttons.
     */
    private static final String SKULL_PREV =
        "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZjdhYWNhZDE5M2UyMjI2OTcxZWQ5NTMwMmRiYTQzMzQzOGJlNDY0NGZiYWI1ZWJmODE4MDU0MDYxNjY3ZmJlMiJ9fX0=";
    private static final String SKULL_NEXT =
        "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZDM0ZWYwNjM4NTM3MjIyYjIwZjQ4MDY5NGRhZGMwZjg1ZmJlMDc1OWQ1ODFhYTdmY2RmMmU0MzEzOTM3NzE1OCJ9fX0=";
    private static final String SKULL_SEARCH =
        "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZDM0ZTA2M2NhZmI0NjdhNWM4ZGU0M2VjNzg2MTkzOTlmMzY5ZjRhNTI0MzRkYTgwMTdhOTgzY2RkOTI1MTZhMCJ9fX0=";

    /**
     * The crafter receives saved patterns and supplies the linked colour that selects the storage
     * channel to count items from.
     */
    private final DigitalCrafterBlockEntity crafter;
    private final class_3222 player;

    /** Full list of results from all crafting recipes. */
    private List<class_1799> allRecipeResults;
    /** Filtered view (applies search query). */
    private List<class_1799> filteredResults;
    /**
     * An empty query means no filter; refreshDisplay lowercases both sides at match time, so the
     * stored query keeps the player's casing.
     */
    private String searchQuery = "";
    /**
     * The page index is zero-based; refreshDisplay clamps it into range, so callers can change it
     * freely before calling refreshDisplay.
     */
    private int page = 0;

    public RecipeBrowserGui(class_3222 player, DigitalCrafterBlockEntity crafter) {
        super(class_3917.field_17327, player, false);
        this.player = player;
        this.crafter = crafter;
        setTitle(class_2561.method_43470("Recipe Browser"));

        // Build complete list once
        allRecipeResults = buildRecipeResultList(player);
        // The ingredientCache field initializer has already run by this point, so cacheIngredients
        // can fill it during buildRecipeResultList. filteredResults starts as the same list object
        // as allRecipeResults and stays shared while the query is empty, so neither list should be
        // changed in place.
        filteredResults  = allRecipeResults;
        refreshDisplay();
    }

    public static void open(class_3222 player, DigitalCrafterBlockEntity crafter) {
        new RecipeBrowserGui(player, crafter).open();
    }

    // ------- Recipe list building ========================================

    private List<class_1799> buildRecipeResultList(class_3222 player) {
        class_1863 manager = player.method_51469().method_8503().method_3772();
        List<class_1799> results = new ArrayList<>();
        // seen is keyed by method_7909, so only the first recipe found for an item supplies both
        // its listed entry and its cached ingredients; later recipes for the same item are
        // skipped.
        Set<class_1792> seen = new HashSet<>();

        // Dummy 1×1 crafting input used to query recipe results
        class_9694 dummyInput = class_9694.method_59986(1, 1, List.of(class_1799.field_8037));

        for (class_8786<?> holder : manager.method_8126()) {
            if (!(holder.comp_1933() instanceof class_3955 recipe)) continue;
            class_1799 result;
            // Each recipe is asked for its result with a 1×1 dummy input, and any recipe that
            // throws is left out of the list.
            try {
                result = recipe.method_8116(dummyInput, player.method_56673());
            } catch (Exception e) {
                continue;
            }
            // seen.add runs only when the first test passes, so an item is marked as seen only
            // when a usable result is actually added.
            if (result.method_7960() || !seen.add(result.method_7909())) continue;
            class_1799 display = result.method_46651(1);
            results.add(display);

            // Pre-cache the ingredient list for this result item
            cacheIngredients(recipe, display.method_7909());
        }
        // Sorts by display name, ignoring case; List.sort is stable, so equal names keep their
        // recipe order.
        results.sort((a, b) -> a.method_7964().getString()
            .compareToIgnoreCase(b.method_7964().getString()));
        return results;
    }

    /** Cache: resultItem → list of (ingredientItem, ingredientName, countNeeded). */
    private final Map<class_1792, List<IngredientEntry>> ingredientCache = new HashMap<>();

    /**
     * Holds one representative item per used ingredient, its name captured when cached, and how
     * many recipe slots that ingredient fills.
     */
    private record IngredientEntry(class_1792 item, String name, int countNeeded) {}

    private void cacheIngredients(class_3955 recipe, class_1792 resultItem) {
        // The first recipe cached for an item wins, matching the seen check in
        // buildRecipeResultList.
        if (ingredientCache.containsKey(resultItem)) return;

        class_9887 placement = recipe.method_61671();
        // A null placement, or one where method_61687 is true, is cached as an empty list;
        // setRecipeSlot shows that as "(unknown)" and never marks it craftable.
        if (placement == null || placement.method_61687()) {
            ingredientCache.put(resultItem, List.of());
            return;
        }

        List<class_1856> ingredients = placement.method_64675();
        IntList slotMap = placement.method_65800();

        // Count how many times each ingredient index fills a slot
        int[] counts = new int[ingredients.size()];
        // Example: slotMap [0, 0, 1, -1] with two ingredients gives counts [2, 1]; the -1 fails
        // the bounds check and is not counted.
        for (int s = 0; s < slotMap.size(); s++) {
            int idx = slotMap.getInt(s);
            if (idx >= 0 && idx < counts.length) counts[idx]++;
        }

        List<IngredientEntry> entries = new ArrayList<>();
        for (int i = 0; i < ingredients.size(); i++) {
            // Ingredients that fill no slot are left out, so they never affect craftability.
            if (counts[i] == 0) continue;
            class_1856 ingredient = ingredients.get(i);
            int count = counts[i];
            try {
                // Only the first option of each ingredient is recorded, so availability checks
                // look for that one item and ignore alternatives. Any exception silently drops the
                // ingredient, which makes the cached list shorter.
                ingredient.method_8105()
                    .findFirst()
                    .map(h -> new class_1799(h.comp_349()))
                    .ifPresent(s -> entries.add(new IngredientEntry(
                        s.method_7909(), s.method_7964().getString(), count)));
            } catch (Exception ignored) {}
        }
        // List.copyOf stores an unmodifiable list.
        ingredientCache.put(resultItem, List.copyOf(entries));
    }

    // ------- Display =======================================================

    private void refreshDisplay() {
        // Build filtered list
        if (searchQuery.isEmpty()) {
            filteredResults = allRecipeResults;
        } else {
            // Matching is a case-insensitive substring test on the display name string.
            String q = searchQuery.toLowerCase();
            filteredResults = new ArrayList<>();
            for (class_1799 s : allRecipeResults) {
                if (s.method_7964().getString().toLowerCase().contains(q))
                    filteredResults.add(s);
            }
        }

        // Example: 100 results give ceil(100/45) = 3 pages; 0 results still give 1 page, so the
        // indicator never shows "/ 0".
        int totalPages = Math.max(1, (int) Math.ceil(filteredResults.size() / (double) ITEMS_PER_PAGE));
        // Clamps after a filter shrinks the list; the lower clamp then catches a negative page.
        if (page >= totalPages) page = totalPages - 1;
        if (page < 0) page = 0;

        // Example: page 2 starts at index 90, so with 100 results slots 0–9 are filled and slots
        // 10–44 take the placeholder.
        int startIndex = page * ITEMS_PER_PAGE;
        for (int i = 0; i < ITEMS_PER_PAGE; i++) {
            int viewIndex = startIndex + i;
            if (viewIndex < filteredResults.size()) {
                class_1799 result = filteredResults.get(viewIndex);
                setRecipeSlot(i, result);
            } else {
                // Unused slots are overwritten with a class_1802.field_8162 element so entries
                // left over from the previous page disappear.
                setSlot(i, new GuiElementBuilder(class_1802.field_8162).build());
            }
        }

        // The control bar is rebuilt on every refresh because its texts depend on page,
        // searchQuery and the filtered count.
        buildControlBar(totalPages);
    }

    private void setRecipeSlot(int slot, class_1799 result) {
        // The copy is captured by the click callback and becomes the pattern's item.
        class_1799 copy = result.method_7972();
        ColorChannel channel = getLinkedChannel();

        // Determine ingredients and craftability
        List<IngredientEntry> ingredients = ingredientCache.getOrDefault(result.method_7909(), List.of());
        // Craftable only if there is at least one cached ingredient, a channel exists, and every
        // ingredient meets its count. Example: a recipe needs 3 of an item and the channel holds
        // 2, so the name turns aqua.
        boolean allAvailable = !ingredients.isEmpty();
        if (allAvailable && channel != null) {
            for (IngredientEntry e : ingredients) {
                if (countInChannel(channel, e.item) < e.countNeeded) { allAvailable = false; break; }
            }
        } else if (channel == null) allAvailable = false;

        GuiElementBuilder b = new GuiElementBuilder(result.method_7909()).hideDefaultTooltip();

        // Name — green / aqua
        b.setName(result.method_7964().method_27661()
            .method_27692(allAvailable ? class_124.field_1060 : class_124.field_1075));

        if (allAvailable) b.addLoreLine(
            class_2561.method_43470("✔ Craftable now!")
                .method_27694(s -> s.method_36139(0x55FF55)));

        b.addLoreLine(class_2561.method_43470("Ingredients:").method_27692(class_124.field_1080));
        if (ingredients.isEmpty()) {
            b.addLoreLine(class_2561.method_43470("  (unknown)").method_27692(class_124.field_1063));
        } else {
            for (IngredientEntry e : ingredients) {
                // Without a channel every ingredient reports 0 available and gets a red ✘.
                long available = channel != null ? countInChannel(channel, e.item) : 0;
                boolean enough = available >= e.countNeeded;
                String check = enough ? " ✔" : " ✘";
                int color = enough ? 0x55FF55 : 0xFF5555;
                b.addLoreLine(class_2561.method_43470("  " + e.countNeeded + "× " + e.name + " [" + available + " avail]" + check)
                    .method_27694(s -> s.method_36139(color)));
            }
        }
        b.addLoreLine(class_2561.method_43473());
        b.addLoreLine(class_2561.method_43470("▶ Click to save as pattern")
            .method_27694(s -> s.method_36139(0x55FF55)));

        // The crafter decides whether the pattern fits; a false return shows the "slots full"
        // message with the second argument true. In both cases the browser closes and reopens
        // DigitalCrafterGui.
        b.setCallback((idx, type, action) -> {
            CraftingPattern pattern = new CraftingPattern(copy);
            boolean added = crafter.addPattern(pattern);
            if (added) {
                player.method_7353(
                    class_2561.method_43470("✔ Pattern saved: ")
                        .method_27694(s -> s.method_36139(0x55FF55))
                        .method_10852(copy.method_7964().method_27661().method_27692(class_124.field_1068)),
                    false);
            } else {
                player.method_7353(
                    class_2561.method_43470("✖ Pattern slots full! Upgrade tier for more.")
                        .method_27694(s -> s.method_36139(0xFF5555)),
                    true);
            }
            // Return to main GUI
            close();
            DigitalCrafterGui.open(player, crafter);
        });
        setSlot(slot, b);
    }

    /**
     * Slots 46, 48, 50 and 52 are always fillers. The previous-page callback does nothing on page
     * 0.
     */
    private void buildControlBar(int totalPages) {
        // Prev
        setSlot(SLOT_PREV, new GuiElementBuilder(class_1802.field_8575)
            .setProfileSkinTexture(SKULL_PREV)
            .setName(class_2561.method_43470("◄ Previous Page")
                .method_27694(s -> s.method_36139(0x55FFFF).method_10982(true)))
            .addLoreLine(page > 0
                ? class_2561.method_43470("Click to go back").method_27694(s -> s.method_36139(0xAAAAAA))
                : class_2561.method_43470("Already on first page").method_27694(s -> s.method_36139(0x555555)))
            .hideDefaultTooltip()
            .setCallback((idx, type, action) -> { if (page > 0) { page--; refreshDisplay(); } }));

        // Filler
        setSlot(46, new GuiElementBuilder(class_1802.field_8871).setName(class_2561.method_43473()));

        // Search
        setSlot(SLOT_SEARCH, new GuiElementBuilder(class_1802.field_8575)
            .setProfileSkinTexture(SKULL_SEARCH)
            .setName(class_2561.method_43470("🔍 Search").method_27692(class_124.field_1060))
            .addLoreLine(searchQuery.isEmpty()
                ? class_2561.method_43470("Click to search recipes").method_27692(class_124.field_1080)
                : class_2561.method_43470("Current: \"" + searchQuery + "\"").method_27692(class_124.field_1075))
            .hideDefaultTooltip()
            .setCallback((idx, type, action) -> openSearch()));

        // Filler
        setSlot(48, new GuiElementBuilder(class_1802.field_8871).setName(class_2561.method_43473()));

        // Page indicator
        setSlot(SLOT_PAGE, new GuiElementBuilder(class_1802.field_8449)
            .setName(class_2561.method_43470("Page " + (page + 1) + " / " + totalPages)
                .method_27692(class_124.field_1068))
            .addLoreLine(class_2561.method_43470(filteredResults.size() + " recipes").method_27692(class_124.field_1080))
            .setCount(Math.max(1, Math.min(page + 1, 64))));

        // Filler
        setSlot(50, new GuiElementBuilder(class_1802.field_8871).setName(class_2561.method_43473()));

        // Clear search
        if (!searchQuery.isEmpty()) {
            // The clear button appears only while a query is set; clicking it resets page to 0 so
            // the unfiltered list starts at the top.
            setSlot(SLOT_CLEAR, new GuiElementBuilder(class_1802.field_8077)
                .setName(class_2561.method_43470("✖ Clear Search").method_27692(class_124.field_1061))
                .addLoreLine(class_2561.method_43470("Filter: \"" + searchQuery + "\"").method_27692(class_124.field_1080))
                .setCallback((idx, type, action) -> { searchQuery = ""; page = 0; refreshDisplay(); }));
        } else {
            // With no query, slot 51 becomes a filler so an older clear button is replaced.
            setSlot(SLOT_CLEAR, new GuiElementBuilder(class_1802.field_8871).setName(class_2561.method_43473()));
        }

        setSlot(52, new GuiElementBuilder(class_1802.field_8871).setName(class_2561.method_43473()));

        // Next
        setSlot(SLOT_NEXT, new GuiElementBuilder(class_1802.field_8575)
            .setProfileSkinTexture(SKULL_NEXT)
            .setName(class_2561.method_43470("Next Page ►")
                .method_27694(s -> s.method_36139(0x55FFFF).method_10982(true)))
            .addLoreLine(class_2561.method_43470("Click to go forward").method_27694(s -> s.method_36139(0xAAAAAA)))
            .hideDefaultTooltip()
            .setCallback((idx, type, action) -> {
                // Uses the same page formula as refreshDisplay, so clicking on the last page does
                // nothing.
                int totalPagesNow = Math.max(1, (int) Math.ceil(filteredResults.size() / (double) ITEMS_PER_PAGE));
                if (page < totalPagesNow - 1) { page++; refreshDisplay(); }
            }));
    }

    // ------- Search =======================================================

    private void openSearch() {
        // The browser closes before the anvil opens, and this instance is not reopened afterwards.
        close();
        AnvilInputGui anvil = new AnvilInputGui(player, false) {
            // Typing is ignored; the text is read only when the confirm slot is clicked.
            @Override public void onInput(String input) {}
        };
        anvil.setTitle(class_2561.method_43470("Search Recipes"));
        // Pre-fills the anvil with the current query so the player can edit it.
        anvil.setDefaultInputValue(searchQuery);
        anvil.setSlot(2, new GuiElementBuilder(class_1802.field_8448)
            .setName(class_2561.method_43470("Confirm Search").method_27692(class_124.field_1060))
            .addLoreLine(class_2561.method_43470("Click to apply filter").method_27692(class_124.field_1080))
            .hideDefaultTooltip()
            .setCallback((idx, type, action, gui) -> {
                // The input is trimmed, so a query of only spaces becomes empty and shows the
                // unfiltered list.
                searchQuery = anvil.getInput().trim();
                page = 0;
                anvil.close();
                // The new browser's constructor first renders the unfiltered list. The query and
                // this instance's list and cache are then copied in, and refreshDisplay renders
                // again before open.
                RecipeBrowserGui browser = new RecipeBrowserGui(player, crafter);
                // Reuse the already-built list and ingredient cache
                browser.searchQuery = searchQuery;
                browser.allRecipeResults = allRecipeResults;
                browser.ingredientCache.putAll(ingredientCache);
                browser.refreshDisplay();
                browser.open();
            }).build());
        anvil.open();
    }

    // ------- Helpers =======================================================

    private ColorChannel getLinkedChannel() {
        // Returns null when the world is not a class_3218; every caller treats null as zero stock.
        if (player.method_51469() instanceof class_3218 sl) {
            LinkedDigitalStorage storage = LinkedDigitalStorage.get(sl.method_8503());
            // Uses getOrCreateChannel, so the crafter's linked colour always yields a channel,
            // even one holding no items yet.
            return storage.getOrCreateChannel(crafter.getLinkedColor());
        }
        return null;
    }

    /**
     * Sums the counts of every stored entry whose template matches the item; the long total cannot
     * overflow int. Example: entries of 64 and 10 return 74.
     */
    private static long countInChannel(ColorChannel channel, class_1792 item) {
        if (channel == null) return 0;
        long total = 0;
        for (StoredItemEntry e : channel.getItems()) {
            if (e.getTemplate().method_31574(item)) total += e.getCount();
        }
        return total;
    }
}
