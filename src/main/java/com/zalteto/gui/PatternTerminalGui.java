/*
 * Builds and runs an inventory screen that lists the crafting patterns of every crafter registered
 * on the terminal's dye channel, with search, paging and craft requests. open creates a SimpleGui
 * whose tick handler rebuilds every slot each 10 ticks through refresh, which gathers patterns,
 * filters them by result name, picks one page and fills the pattern, info and control rows. The
 * search text and page of each open screen live in the shared GUI_STATE map, so navigation
 * callbacks store the new state before rebuilding, and the ticking refresh reads it back. Clicking
 * a pattern leads to a quantity picker or an anvil prompt, which write the request onto the
 * pattern and its crafter and then open a fresh terminal screen.
 */
package com.zalteto.gui;

import com.digitalchest.storage.ColorChannel;
import com.digitalchest.storage.LinkedDigitalStorage;
import com.digitalchest.storage.StoredItemEntry;
import com.zalteto.blockentity.DigitalCrafterBlockEntity;
import com.zalteto.blockentity.PatternTerminalBlockEntity;
import com.zalteto.crafting.CrafterRegistry;
import com.zalteto.crafting.CraftingPattern;

import eu.pb4.sgui.api.elements.GuiElementBuilder;
import eu.pb4.sgui.api.gui.AnvilInputGui;
import eu.pb4.sgui.api.gui.SimpleGui;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_124;
import net.minecraft.class_1767;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3917;

/**
 * SGUI-based Pattern Terminal GUI with paginated pattern view and search.
 *
 * Layout (54 slots = 6 rows):
 *   Rows 0–2 (0–26):  Pattern items (27 slots per page)
 *   Row 3     (27–35): Separators
 *   Row 4     (36–44): Info bar + separators + channel color
 *   Row 5     (45–53): Navigation controls (prev, search, page#, clear, next)
 */
public final class PatternTerminalGui {

    /**
     * Page size equals the three top rows of nine slots; refresh uses it both to count pages and
     * to find the first pattern index of a page.
     */
    private static final int SLOTS_PER_PAGE = 27;

    // Fixed layout for control bar
    private static final int SLOT_CRAFTER_COUNT = 36;
    /**
     * Slots 44 to 53 sit in the bottom two rows; the slots between these named ones are filled
     * with plain separator items by buildInfoBar and buildControlBar.
     */
    private static final int SLOT_CHANNEL_COLOR = 44;
    private static final int SLOT_PREV = 45;
    private static final int SLOT_SEARCH = 47;
    private static final int SLOT_PAGE = 49;
    private static final int SLOT_CLEAR = 51;
    private static final int SLOT_NEXT = 53;

    // Custom skull textures
    private static final String SKULL_PREV = "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZjdhYWNhZDE5M2UyMjI2OTcxZWQ5NTMwMmRiYTQzMzQzOGJlNDY0NGZiYWI1ZWJmODE4MDU0MDYxNjY3ZmJlMiJ9fX0=";
    private static final String SKULL_NEXT = "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZDM0ZWYwNjM4NTM3MjIyYjIwZjQ4MDY5NGRhZGMwZjg1ZmJlMDc1OWQ1ODFhYTdmY2RmMmU0MzEzOTM3NzE1OCJ9fX0=";
    private static final String SKULL_SEARCH = "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZDM0ZTA2M2NhZmI0NjdhNWM4ZGU0M2VjNzg2MTkzOTlmMzY5ZjRhNTI0MzRkYTgwMTdhOTgzY2RkOTI1MTZhMCJ9fX0=";

    /**
     * Private constructor: the class is only a holder for static methods and per-screen state.
     */
    private PatternTerminalGui() {}

    // ---- Pattern entry ----

    /**
     * Internal record to track which crafter a pattern belongs to.
     */
    private record PatternEntry(
            CraftingPattern pattern,
            DigitalCrafterBlockEntity crafter,
            int indexInCrafter
    ) {}

    // ---- Public entry point ----

    /**
     * Open the Pattern Terminal GUI for the given player.
     *
     * @param player   the server player to show the GUI to
     * @param terminal the pattern terminal block entity (for channel color access)
     */
    public static void open(class_3222 player, PatternTerminalBlockEntity terminal) {
        // Anonymous subclass so the screen can rebuild itself while open, which keeps crafting
        // progress, stock counts and channel changes current without the player clicking.
        SimpleGui gui = new SimpleGui(class_3917.field_17327, player, false) {
            private int refreshTimer = 0;

            @Override
            public void onTick() {
                // The counter is per screen instance, so two players' screens tick independently.
                refreshTimer++;
                if (refreshTimer >= 10) { // Auto-refresh every ~0.5s
                    refreshTimer = 0;
                    // Search and page come from GUI_STATE, not from the values passed to open, so
                    // the rebuild follows whatever the last navigation click stored.
                    refresh(this, terminal, this.player, getSearchQuery(this), getPageNumber(this));
                }
            }
        };
        gui.setTitle(class_2561.method_43470("Pattern Terminal"));

        // Track search query and page for this GUI
        setGuiState(gui, "", 0);

        // The first build happens before open so the player never sees an empty screen for the
        // first 10 ticks.
        refresh(gui, terminal, player, "", 0);
        gui.open();
    }

    // ---- Refresh / build ----

    /**
     * Refresh the entire GUI with paginated pattern view.
     */
    private static void refresh(SimpleGui gui, PatternTerminalBlockEntity terminal,
                                 class_3222 player, String searchQuery, int page) {
        // The color is read fresh on every refresh, so after the color button cycles the channel
        // the next tick shows the new channel's patterns.
        class_1767 color = terminal.getLinkedColor();

        // Aggregate + filter patterns
        List<PatternEntry> allPatterns = aggregatePatterns(color);
        List<PatternEntry> filtered;
        // An empty query skips filtering and reuses the aggregated list itself.
        if (searchQuery.isEmpty()) {
            filtered = allPatterns;
        } else {
            // Matching is a case-insensitive substring test on the result's display name, so the
            // query "plank" matches "Oak Planks".
            String query = searchQuery.toLowerCase();
            filtered = new ArrayList<>();
            for (PatternEntry entry : allPatterns) {
                String name = entry.pattern.getResult().method_7964().getString().toLowerCase();
                if (name.contains(query)) filtered.add(entry);
            }
        }

        // Example: 60 matches give ceil(60 / 27.0) = 3 pages; 0 matches give ceil(0) = 0, raised
        // to 1 so there is always a page 0 to show.
        int totalPages = Math.max(1, (int) Math.ceil(filtered.size() / (double) SLOTS_PER_PAGE));
        // Clamp page
        if (page >= totalPages) page = totalPages - 1;
        // Clamping keeps a stored page valid when the list shrinks: with 3 pages a stored page 5
        // becomes 2, and a negative page becomes 0.
        if (page < 0) page = 0;
        final int currentPage = page;

        // Example: page 2 starts at 2 × 27 = 54, so with 60 matches slots 0 to 5 show entries 54
        // to 59 and slots 6 to 26 are blanked.
        int startIndex = currentPage * SLOTS_PER_PAGE;

        // May be null when the player is not in a server world; buildPatternSlot then reports zero
        // of every ingredient.
        ColorChannel channel = getChannel(player, color);

        // -- Pattern slots (0 to 26) --
        for (int i = 0; i < SLOTS_PER_PAGE; i++) {
            int viewIndex = startIndex + i;
            if (viewIndex < filtered.size()) {
                buildPatternSlot(gui, i, filtered.get(viewIndex), channel, player, terminal);
            } else {
                // Unused pattern slots are overwritten on each refresh so entries from a longer
                // earlier page do not linger.
                gui.setSlot(i, new GuiElementBuilder(class_1802.field_8162).build());
            }
        }

        // -- Row 3 separators (27–35) --
        for (int i = 27; i < 36; i++) {
            // The empty name is set so the separator items show no item name on hover.
            gui.setSlot(i, new GuiElementBuilder(class_1802.field_8871)
                    .setName(class_2561.method_43473()));
        }

        // -- Row 4: Info bar (36–44) --
        buildInfoBar(gui, terminal, filtered.size(), allPatterns.size(), color);

        // -- Row 5: Control bar (45–53) --
        buildControlBar(gui, terminal, player, searchQuery, currentPage, totalPages, filtered.size());
    }

    /**
     * Aggregate patterns from all crafters on the pattern terminal's color channel.
     */
    private static List<PatternEntry> aggregatePatterns(class_1767 color) {
        // Entries are listed crafter by crafter in registry order, each crafter's patterns in its
        // own order, which fixes the order shown on screen.
        List<PatternEntry> result = new ArrayList<>();
        // Each entry keeps its crafter and its index inside that crafter, because requests and the
        // active marker address a pattern by that index.
        List<DigitalCrafterBlockEntity> crafters = CrafterRegistry.getCrafters(color);
        for (DigitalCrafterBlockEntity crafter : crafters) {
            List<CraftingPattern> patterns = crafter.getPatterns();
            for (int i = 0; i < patterns.size(); i++) {
                result.add(new PatternEntry(patterns.get(i), crafter, i));
            }
        }
        return result;
    }

    // ---- Pattern slot builder ----

    /**
     * Build a single pattern slot showing result item, status, ingredients, and click-to-request.
     */
    private static void buildPatternSlot(SimpleGui gui, int slot, PatternEntry entry,
                                          ColorChannel channel, class_3222 player,
                                          PatternTerminalBlockEntity terminal) {
        CraftingPattern pattern = entry.pattern;
        DigitalCrafterBlockEntity crafter = entry.crafter;
        class_1799 result = pattern.getResult();

        // The item icon is the pattern's result item; the name and lore below replace the default
        // tooltip.
        GuiElementBuilder builder = new GuiElementBuilder(result.method_7909())
                .hideDefaultTooltip();

        // Status emoji prefix
        String statusEmoji;
        int statusColor;
        // Checks run in this order, so an invalid pattern shows the cross even if it is also
        // continuous or complete; continuous and pending requests share the arrow glyph and differ
        // only in color.
        if (pattern.isInvalid()) {
            statusEmoji = "✘ ";
            statusColor = 0xFF5555;
        } else if (pattern.isContinuous()) {
            statusEmoji = "▶ ";
            statusColor = 0x55FFFF;
        } else if (pattern.isComplete()) {
            statusEmoji = "✔ ";
            statusColor = 0x55FF55;
        } else {
            statusEmoji = "▶ ";
            statusColor = 0xFFFF55;
        }

        // The color is applied through a style modifier on the text so the whole name, glyph
        // included, takes the status color.
        builder.setName(class_2561.method_43470(statusEmoji + result.method_7964().getString())
                .method_27694(s -> s.method_36139(statusColor)));

        // Lore: Mode row
        if (pattern.isContinuous()) {
            builder.addLoreLine(class_2561.method_43470("  Mode: Continuous")
                    .method_27694(s -> s.method_36139(0x55FFFF)));
        } else {
            // Progress is shown as crafted over requested, for example 12/32 in yellow until the
            // pattern reports complete, then green.
            String progStr = pattern.getCraftedAmount() + "/" + pattern.getRequestedAmount();
            int progColor = pattern.isComplete() ? 0x55FF55 : 0xFFFF55;
            builder.addLoreLine(class_2561.method_43470("  Mode: Request — " + progStr)
                    .method_27694(s -> s.method_36139(progColor)));
        }

        // Lore: Crafter node position
        builder.addLoreLine(class_2561.method_43470("  Crafter: " + formatPos(crafter.getNodePos()))
                .method_27692(class_124.field_1063));

        // Lore: Active status
        boolean isActive = crafter.getActivePatternIndex() == entry.indexInCrafter;
        // A pattern is marked active only when its index equals the crafter's current active
        // index, so at most one pattern per crafter shows the star.
        String activeLabel = isActive ? "★ Active" : "☆ Inactive";
        int activeColor = isActive ? 0xFFAA00 : 0x777777;
        builder.addLoreLine(class_2561.method_43470("  " + activeLabel)
                .method_27694(s -> s.method_36139(activeColor)));

        // Lore: Ingredients with availability check
        if (pattern.isResolved()) {
            // Ingredient lines are added only for resolved patterns, and skipped when the summary
            // is null or empty.
            List<CraftingPattern.IngredientInfo> ingredients = pattern.getIngredientSummary();
            if (ingredients != null && !ingredients.isEmpty()) {
                builder.addLoreLine(class_2561.method_43470("  Ingredients:")
                        .method_27692(class_124.field_1080));
                for (CraftingPattern.IngredientInfo info : ingredients) {
                    // Stock is counted across the whole channel at every refresh, so the check
                    // mark tracks storage as it changes.
                    long available = channel != null ? countInChannel(channel, info.item()) : 0;
                    // Example: 3 needed with 5 stored gives a green " ✔" and [5]; 3 needed with 2
                    // stored gives a red " ✘" and [2].
                    boolean enough = available >= info.countNeeded();
                    String check = enough ? " ✔" : " ✘";
                    int lineColor = enough ? 0x55FF55 : 0xFF5555;
                    builder.addLoreLine(class_2561.method_43470(
                            "    " + info.countNeeded() + "× " + info.name()
                            + " [" + available + "]" + check)
                            .method_27694(s -> s.method_36139(lineColor)));
                }
            }
        }

        // Separator
        builder.addLoreLine(class_2561.method_43473());

        // Action hint
        builder.addLoreLine(class_2561.method_43470("▶ Click to request craft")
                .method_27694(s -> s.method_36139(0x55FF55)));

        // Click callback — open quantity picker
        builder.setCallback((idx, type, action) -> {
            // Any click type opens the picker; the entry captured here carries the pattern,
            // crafter and index to the request.
            openQuantityPicker(gui, player, terminal, entry);
        });

        // Passing the builder lets the GUI build the element when it stores the slot.
        gui.setSlot(slot, builder);
    }

    // ---- Info bar ----

    private static void buildInfoBar(SimpleGui gui, PatternTerminalBlockEntity terminal,
                                      int filteredCount, int totalCount, class_1767 color) {
        // The crafter list is fetched again here rather than passed in, so the count reflects the
        // registry at build time.
        List<DigitalCrafterBlockEntity> crafters = CrafterRegistry.getCrafters(color);

        // Slot 36: Crafter count + pattern count
        gui.setSlot(SLOT_CRAFTER_COUNT, new GuiElementBuilder(class_1802.field_8465)
                .setName(class_2561.method_43470(crafters.size() + " Crafter(s) Online")
                        .method_27694(s -> s.method_36139(0x55FFFF)))
                .addLoreLine(class_2561.method_43470(totalCount + " total patterns")
                        .method_27692(class_124.field_1080))
                .hideDefaultTooltip());

        // Slots 37–43: Separators
        for (int i = 37; i < 44; i++) {
            gui.setSlot(i, new GuiElementBuilder(class_1802.field_8871)
                    .setName(class_2561.method_43473()));
        }

        // Slot 44: Channel color (cycle button)
        class_1792 dye = getDyeItem(color);
        // The dye item and name color both follow the current channel color through the two switch
        // helpers below.
        gui.setSlot(SLOT_CHANNEL_COLOR, new GuiElementBuilder(dye)
                .setName(class_2561.method_43470("Channel: " + formatColorName(color))
                        .method_27694(s -> s.method_36139(getColorRGB(color))))
                .addLoreLine(class_2561.method_43470("Click to cycle color")
                        .method_27692(class_124.field_1080))
                .hideDefaultTooltip()
                .setCallback((idx, type, action) -> {
                    // No rebuild is done here; the next tick's refresh reads the new color from
                    // the terminal.
                    terminal.cycleColor();
                }));
    }

    // ---- Control bar ----

    private static void buildControlBar(SimpleGui gui, PatternTerminalBlockEntity terminal,
                                         class_3222 player, String searchQuery,
                                         int page, int totalPages, int filteredCount) {
        // Slot 45: Previous page (custom skull)
        gui.setSlot(SLOT_PREV, new GuiElementBuilder(class_1802.field_8575)
                .setProfileSkinTexture(SKULL_PREV)
                .setName(class_2561.method_43470("◄ Previous")
                        .method_27694(s -> s.method_36139(0x55FFFF).method_10982(true)))
                .addLoreLine(page > 0 ? class_2561.method_43470("Click to go back")
                        .method_27694(s -> s.method_36139(0xAAAAAA)) :
                        class_2561.method_43470("First page")
                        .method_27694(s -> s.method_36139(0x555555)))
                .hideDefaultTooltip()
                .setCallback((idx, type, action) -> {
                    // page is the value captured when this bar was built, but the bar is rebuilt
                    // each refresh, so it matches the page shown.
                    if (page > 0) {
                        // State must be stored before refresh; otherwise the next tick's refresh
                        // would read the old page back from GUI_STATE and jump back.
                        setGuiState(gui, searchQuery, page - 1);
                        refresh(gui, terminal, player, searchQuery, page - 1);
                    }
                }));

        // Slot 46: Separator
        gui.setSlot(46, new GuiElementBuilder(class_1802.field_8871)
                .setName(class_2561.method_43473()));

        // Slot 47: Search button (custom skull)
        gui.setSlot(SLOT_SEARCH, new GuiElementBuilder(class_1802.field_8575)
                .setProfileSkinTexture(SKULL_SEARCH)
                .setName(class_2561.method_43470("🔍 Search")
                        .method_27692(class_124.field_1060))
                .addLoreLine(searchQuery.isEmpty() ?
                        class_2561.method_43470("Click to filter patterns")
                        .method_27692(class_124.field_1080) :
                        class_2561.method_43470("Filter: \"" + searchQuery + "\"")
                        .method_27692(class_124.field_1075))
                .hideDefaultTooltip()
                .setCallback((idx, type, action) -> {
                    // The current query is passed so the anvil starts with it pre-filled.
                    openSearchInput(gui, player, terminal, searchQuery);
                }));

        // Slot 48: Separator
        gui.setSlot(48, new GuiElementBuilder(class_1802.field_8871)
                .setName(class_2561.method_43473()));

        // Slot 49: Current page indicator
        gui.setSlot(SLOT_PAGE, new GuiElementBuilder(class_1802.field_8449)
                .setName(class_2561.method_43470("Page " + (page + 1) + " / " + totalPages)
                        .method_27692(class_124.field_1068))
                .addLoreLine(class_2561.method_43470(filteredCount + " patterns")
                        .method_27692(class_124.field_1080))
                .setCount(Math.max(1, Math.min(page + 1, 64))));

        // Slot 50: Separator
        gui.setSlot(50, new GuiElementBuilder(class_1802.field_8871)
                .setName(class_2561.method_43473()));

        // Slot 51: Clear search (only when search active)
        if (!searchQuery.isEmpty()) {
            // The clear button appears only while a filter is active; otherwise the slot gets a
            // separator like its neighbors.
            gui.setSlot(SLOT_CLEAR, new GuiElementBuilder(class_1802.field_8077)
                    .setName(class_2561.method_43470("✖ Clear Search")
                            .method_27692(class_124.field_1061))
                    .addLoreLine(class_2561.method_43470("Filter: \"" + searchQuery + "\"")
                            .method_27692(class_124.field_1080))
                    .setCallback((idx, type, action) -> {
                        // Clearing resets both the query and the page to 0, since the old page
                        // number may not exist in the unfiltered list.
                        setGuiState(gui, "", 0);
                        refresh(gui, terminal, player, "", 0);
                    }));
        } else {
            // This branch also removes a clear button left from an earlier build after the query
            // becomes empty.
            gui.setSlot(SLOT_CLEAR, new GuiElementBuilder(class_1802.field_8871)
                    .setName(class_2561.method_43473()));
        }

        // Slot 52: Separator
        gui.setSlot(52, new GuiElementBuilder(class_1802.field_8871)
                .setName(class_2561.method_43473()));

        // Slot 53: Next page (custom skull)
        gui.setSlot(SLOT_NEXT, new GuiElementBuilder(class_1802.field_8575)
                .setProfileSkinTexture(SKULL_NEXT)
                .setName(class_2561.method_43470("Next ►")
                        .method_27694(s -> s.method_36139(0x55FFFF).method_10982(true)))
                .addLoreLine(page < totalPages - 1 ? class_2561.method_43470("Click to go forward")
                        .method_27694(s -> s.method_36139(0xAAAAAA)) :
                        class_2561.method_43470("Last page")
                        .method_27694(s -> s.method_36139(0x555555)))
                .hideDefaultTooltip()
                .setCallback((idx, type, action) -> {
                    // On the last page (page == totalPages - 1) the click does nothing; with a
                    // single page both arrows are inert.
                    if (page < totalPages - 1) {
                        setGuiState(gui, searchQuery, page + 1);
                        refresh(gui, terminal, player, searchQuery, page + 1);
                    }
                }));
    }

    // ---- Quantity picker SubGui ----

    private static void openQuantityPicker(SimpleGui parentGui, class_3222 player,
                                            PatternTerminalBlockEntity terminal, PatternEntry entry) {
        // The picker uses one row of slots: five preset buttons in 0 to 3 and 5, the result icon
        // in 4, custom amount in 7 and cancel in 8.
        SimpleGui picker = new SimpleGui(class_3917.field_18664, player, false);
        picker.setTitle(class_2561.method_43470("Request: " + entry.pattern.getResult().method_7964().getString()));

        CraftingPattern pattern = entry.pattern;
        DigitalCrafterBlockEntity crafter = entry.crafter;

        // Show pattern result at center
        picker.setSlot(4, new GuiElementBuilder(pattern.getResult().method_7909())
                .setName(pattern.getResult().method_7964().method_27661()
                        .method_27692(class_124.field_1068))
                .addLoreLine(class_2561.method_43470("Select quantity below")
                        .method_27692(class_124.field_1080))
                .hideDefaultTooltip());

        // Quantity buttons
        int[] quantities = {1, 8, 16, 32, 64};
        // slots and quantities are parallel arrays; slot 4 is skipped because the result icon sits
        // there.
        int[] slots = {0, 1, 2, 3, 5};
        // Each button shows a stack of its own size, so the ×64 button shows 64 items.
        for (int q = 0; q < quantities.length; q++) {
            // A final copy is needed because the lambda below cannot capture the loop variable q.
            final int amount = quantities[q];
            picker.setSlot(slots[q], new GuiElementBuilder(class_1802.field_8131)
                    .setCount(Math.min(amount, 64))
                    .setName(class_2561.method_43470("×" + amount)
                            .method_27694(s -> s.method_36139(0x55FF55).method_10982(true)))
                    .addLoreLine(class_2561.method_43470("Request " + amount + " craft(s)")
                            .method_27692(class_124.field_1080))
                    .hideDefaultTooltip()
                    .setCallback((idx, type, action) -> {
                        // The request goes to the crafter and index stored in the entry, not the
                        // pattern's position on the screen.
                        sendCraftRequest(player, crafter, entry.indexInCrafter, pattern, amount);
                        picker.close();
                        // open builds a new terminal screen, so the search text and page from
                        // before the request are reset to empty and page 0.
                        open(player, terminal);
                    }));
        }

        // Custom amount button
        picker.setSlot(7, new GuiElementBuilder(class_1802.field_8448)
                .setName(class_2561.method_43470("Custom Amount")
                        .method_27692(class_124.field_1075))
                .addLoreLine(class_2561.method_43470("Type a number")
                        .method_27692(class_124.field_1080))
                .hideDefaultTooltip()
                .setCallback((idx, type, action) -> {
                    // The picker is closed before the anvil opens; the anvil then returns to a
                    // fresh terminal on confirm.
                    picker.close();
                    openCustomAmount(player, terminal, entry);
                }));

        // Cancel
        picker.setSlot(8, new GuiElementBuilder(class_1802.field_8077)
                .setName(class_2561.method_43470("Cancel")
                        .method_27692(class_124.field_1061))
                .hideDefaultTooltip()
                .setCallback((idx, type, action) -> {
                    // Cancel sends nothing and, like a request, reopens the terminal with no
                    // filter on page 0.
                    picker.close();
                    open(player, terminal);
                }));

        picker.open();
    }

    // ---- Custom amount anvil input ----

    private static void openCustomAmount(class_3222 player,
                                          PatternTerminalBlockEntity terminal, PatternEntry entry) {
        // Typing does nothing by itself; the amount is read only when the confirm slot is clicked.
        AnvilInputGui anvil = new AnvilInputGui(player, false) {
            /**
             * Input changes are ignored; confirmation is handled by the slot 2 callback.
             */
            @Override
            public void onInput(String input) {
                // Not used — handled via slot 2 callback
            }
        };
        anvil.setTitle(class_2561.method_43470("Enter Amount"));
        // The prompt starts at 1, matching the amount used when the input cannot be read.
        anvil.setDefaultInputValue("1");

        // Set confirm button in slot 2 with callback to process input
        anvil.setSlot(2, new GuiElementBuilder(class_1802.field_8131)
                .setName(class_2561.method_43470("Confirm")
                        .method_27692(class_124.field_1060))
                .hideDefaultTooltip()
                .setCallback((idx, type, action, gui) -> {
                    // Get input and parse
                    String input = anvil.getInput().trim();
                    int amount;
                    try {
                        // Example: " 25 " is trimmed and parses to 25; "abc" or a number too large
                        // for an int throws and falls back to 1.
                        amount = Integer.parseInt(input);
                    } catch (NumberFormatException e) {
                        amount = 1;
                    }
                    // The result is clamped to 1..9999: "0" or "-5" becomes 1 and "12000" becomes
                    // 9999.
                    if (amount < 1) amount = 1;
                    if (amount > 9999) amount = 9999;

                    // The same request path as the preset buttons, using the crafter and index
                    // captured in the entry.
                    sendCraftRequest(player, entry.crafter, entry.indexInCrafter,
                            entry.pattern, amount);
                    anvil.close();
                    // The anvil closes before a new terminal screen opens with empty search on
                    // page 0.
                    open(player, terminal);
                })
                .build());

        anvil.open();
    }

    // ---- Craft request ----

    private static void sendCraftRequest(class_3222 player,
                                          DigitalCrafterBlockEntity crafter,
                                          int patternIndex,
                                          CraftingPattern pattern,
                                          int amount) {
        // 1. Set request mode on the pattern
        pattern.setContinuous(false);
        // Switching to request mode with a fresh target; progress is then reset so the crafted
        // count starts from 0 toward the new amount.
        pattern.setRequestedAmount(amount);
        // Without this reset, a pattern that had finished an earlier request could already count
        // as complete for the new one.
        pattern.resetProgress();

        // 2. Activate the pattern on the crafter
        crafter.setActivePatternIndex(patternIndex);
        // Mark crafter dirty
        crafter.method_5431();

        // 3. Ensure pattern is resolved if possible
        if (!pattern.isResolved() && crafter.method_10997() instanceof class_3218 serverLevel) {
            // Resolution needs a server world; if the crafter has no server world the pattern
            // stays unresolved and its ingredient lines stay hidden.
            pattern.resolveRecipe(serverLevel);
        }

        // 4. Chat feedback
        String itemName = pattern.getResult().method_7964().getString();
        // The confirmation names the amount, result and crafter position, for example "✔ Requested
        // 16× Torch → Crafter at 10, 64, -3".
        player.method_7353(class_2561.method_43470("✔ Requested " + amount + "× " + itemName)
                .method_27694(s -> s.method_36139(0x55FF55))
                .method_10852(class_2561.method_43470(" → Crafter at " + formatPos(crafter.getNodePos()))
                        .method_27692(class_124.field_1080)), false);
    }

    // ---- Search input ----

    private static void openSearchInput(SimpleGui parentGui, class_3222 player,
                                         PatternTerminalBlockEntity terminal, String currentQuery) {
        // Close current GUI, open anvil
        parentGui.close();

        // Typing does nothing here either; the query is taken from the input only on confirm.
        AnvilInputGui anvil = new AnvilInputGui(player, false) {
            @Override
            public void onInput(String input) {
                // Not used
            }
        };
        anvil.setTitle(class_2561.method_43470("Search Patterns"));
        // The anvil starts with the current filter so the player can edit it rather than retype
        // it.
        anvil.setDefaultInputValue(currentQuery);

        // Set confirm button in slot 2
        anvil.setSlot(2, new GuiElementBuilder(class_1802.field_8448)
                .setName(class_2561.method_43470("Confirm")
                        .method_27692(class_124.field_1060))
                .hideDefaultTooltip()
                .setCallback((idx, type, action, gui) -> {
                    // Surrounding spaces are trimmed; an empty result means no filter and shows
                    // every pattern.
                    String query = anvil.getInput().trim();
                    anvil.close();
                    // Reopen main GUI with search filter
                    SimpleGui newGui = new SimpleGui(class_3917.field_17327, player, false) {
                        private int refreshTimer = 0;

                        @Override
                        public void onTick() {
                            refreshTimer++;
                            if (refreshTimer >= 10) {
                                refreshTimer = 0;
                                refresh(this, terminal, this.player, getSearchQuery(this), getPageNumber(this));
                            }
                        }
                    };
                    newGui.setTitle(class_2561.method_43470("Pattern Terminal"));
                    // The new screen gets its own GUI_STATE entry with page 0, because the
                    // filtered list may have fewer pages.
                    setGuiState(newGui, query, 0);
                    refresh(newGui, terminal, player, query, 0);
                    newGui.open();
                })
                .build());

        anvil.open();
    }

    // ---- Helper: track search state via external map (WeakHashMap) ----

    private static final Map<SimpleGui, String[]> GUI_STATE = new WeakHashMap<>();

    /**
     * GUI_STATE holds, per open screen, a two-element array of search text and page number as a
     * string; it is a WeakHashMap, so entries go away once a screen is no longer referenced
     * elsewhere.
     */
    private static void setGuiState(SimpleGui gui, String search, int page) {
        GUI_STATE.put(gui, new String[]{search, String.valueOf(page)});
    }

    private static String getSearchQuery(SimpleGui gui) {
        // A screen with no stored state reads as an empty query.
        String[] s = GUI_STATE.get(gui);
        return s != null ? s[0] : "";
    }

    private static int getPageNumber(SimpleGui gui) {
        String[] s = GUI_STATE.get(gui);
        if (s != null) {
            // The page is parsed back from the stored string; a missing entry or unparsable text
            // gives page 0.
            try { return Integer.parseInt(s[1]); } catch (NumberFormatException e) { return 0; }
        }
        return 0;
    }

    // ---- Utility ----

    private static ColorChannel getChannel(class_3222 player, class_1767 color) {
        // Storage is looked up through the player's world's server; outside a server world there
        // is no channel and null is returned.
        if (player.method_51469() instanceof class_3218 serverLevel) {
            LinkedDigitalStorage storage = LinkedDigitalStorage.get(serverLevel.method_8503());
            return storage.getOrCreateChannel(color);
        }
        return null;
    }

    /**
     * Sums the count of every stored entry whose template matches the item, so entries of 40 and
     * 30 give 70; a null channel gives 0.
     */
    private static long countInChannel(ColorChannel channel, class_1792 item) {
        if (channel == null) return 0;
        long total = 0;
        for (StoredItemEntry entry : channel.getItems()) {
            if (entry.getTemplate().method_31574(item)) {
                total += entry.getCount();
            }
        }
        return total;
    }

    /**
     * Formats a block position as "x, y, z", for example "10, 64, -3".
     */
    private static String formatPos(class_2338 pos) {
        return pos.method_10263() + ", " + pos.method_10264() + ", " + pos.method_10260();
    }

    private static String formatColorName(class_1767 color) {
        // Underscores become spaces and each word is capitalized, so a raw value "light_blue"
        // becomes "Light Blue".
        String raw = color.method_7792().replace('_', ' ');
        StringBuilder sb = new StringBuilder();
        for (String word : raw.split(" ")) {
            if (!word.isEmpty()) {
                sb.append(Character.toUpperCase(word.charAt(0)))
                  .append(word.substring(1)).append(' ');
            }
        }
        // The trim removes the space appended after the last word.
        return sb.toString().trim();
    }

    private static int getColorRGB(class_1767 color) {
        // The switch covers every enum constant with no default, so the compiler requires all
        // sixteen cases to stay listed; each returns the RGB value used to color the channel name.
        return switch (color) {
            case field_7952 -> 0xFFFFFF;
            case field_7946 -> 0xF9801D;
            case field_7958 -> 0xC74EBD;
            case field_7951 -> 0x3AB3DA;
            case field_7947 -> 0xFED83D;
            case field_7961 -> 0x80C71F;
            case field_7954 -> 0xF38BAA;
            case field_7944 -> 0x474F52;
            case field_7967 -> 0x9D9D97;
            case field_7955 -> 0x169C9C;
            case field_7945 -> 0x8932B8;
            case field_7966 -> 0x3C44AA;
            case field_7957 -> 0x835432;
            case field_7942 -> 0x5E7C16;
            case field_7964 -> 0xB02E26;
            case field_7963 -> 0x1D1D21;
        };
    }

    /**
     * Map a dye color to its dye item.
     */
    private static class_1792 getDyeItem(class_1767 color) {
        // Like getColorRGB, this exhaustive switch maps each of the sixteen channel colors to the
        // item shown on the channel button.
        return switch (color) {
            case field_7952 -> class_1802.field_8446;
            case field_7946 -> class_1802.field_8492;
            case field_7958 -> class_1802.field_8669;
            case field_7951 -> class_1802.field_8273;
            case field_7947 -> class_1802.field_8192;
            case field_7961 -> class_1802.field_8131;
            case field_7954 -> class_1802.field_8330;
            case field_7944 -> class_1802.field_8298;
            case field_7967 -> class_1802.field_8851;
            case field_7955 -> class_1802.field_8632;
            case field_7945 -> class_1802.field_8296;
            case field_7966 -> class_1802.field_8345;
            case field_7957 -> class_1802.field_8099;
            case field_7942 -> class_1802.field_8408;
            case field_7964 -> class_1802.field_8264;
            case field_7963 -> class_1802.field_8226;
        };
    }
}
