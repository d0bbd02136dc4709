/*
 * Builds and runs a menu for a Digital Crafter that writes every slot from 0 to 53. open creates
 * an sgui SimpleGui whose onTick reruns refresh on every tenth call, and refresh rewrites every
 * slot from the crafter's current state through the build helpers. Each clickable element's
 * callback changes the crafter or its active CraftingPattern and then calls refresh again, so the
 * menu is redrawn from the block entity rather than from a copy of its own. Ingredient counts come
 * from the LinkedDigitalStorage channel for the crafter's linked color, and tier upgrades take one
 * material item from the player's inventory.
 */
package com.zalteto.gui;

import com.digitalchest.storage.ColorChannel;
import com.digitalchest.storage.LinkedDigitalStorage;
import com.digitalchest.storage.StoredItemEntry;
import com.zalteto.blockentity.DigitalCrafterBlockEntity;
import com.zalteto.crafting.CraftingPattern;
import com.zalteto.energy.EnergyTier;

import eu.pb4.sgui.api.elements.GuiElementBuilder;
import eu.pb4.sgui.api.gui.SimpleGui;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1661;
import net.minecraft.class_1767;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3917;

/**
 * GUI for the Digital Crafter block entity.
 *
 * 9-slot row layout (6 rows):
 *
 *   Row 0 (slots 0-8):   [Info Book] [BG] [Channel Color] [BG] [Active Pattern] [BG] [Mode Toggle] [BG] [Tier Upgrade]
 *   Row 1 (slots 9-17):  [Energy] [BG] [BG] [BG] [Craft Status] [BG] [BG] [BG] [BG]
 *   Row 2 (slots 18-26): Separator
 *   Row 3 (slots 27-35): Pattern slots 0-8
 *   Row 4 (slots 36-44): Pattern slots 9-11, [BG] [BG] [BG], [Qty×1] [Qty×16] [Qty×64]
 *   Row 5 (slots 45-53): [Remove Active] [BG] [BG] [BG] [Add Pattern] [BG] [BG] [BG] [Last Crafted]
 */
public final class DigitalCrafterGui {

    /**
     * Holds only static members; the private constructor means the class is never instantiated.
     */
    private DigitalCrafterGui() {}

    // Row 0 slots
    private static final int SLOT_INFO = 0;
    /**
     * Row 0 controls sit on even slots, and refresh fills the odd slots 1, 3, 5 and 7 with
     * background filler.
     */
    private static final int SLOT_COLOR = 2;
    /**
     * Display-only slot with no callback; it mirrors the active pattern's result item and mode.
     */
    private static final int SLOT_ACTIVE = 4;
    private static final int SLOT_MODE = 6;
    /**
     * Slot 8 holds both the tier readout and the upgrade click, both built by buildUpgradeSlot.
     */
    private static final int SLOT_UPGRADE = 8;

    // Row 1 slots
    private static final int SLOT_ENERGY = 9;
    /**
     * Slot 13 is the centre of row 1; the filler loop in refresh skips it so that buildCraftStatus
     * owns it.
     */
    private static final int SLOT_CRAFT_STATUS = 13;

    // Pattern slots start at slot 27
    private static final int PATTERN_AREA_START = 27;

    // Quantity buttons (row 4) and bottom controls (row 5)
    private static final int SLOT_QTY_1 = 42;
    private static final int SLOT_QTY_16 = 43;
    private static final int SLOT_QTY_64 = 44;
    /**
     * Slot 45 shows the remove button only while getActivePatternIndex is zero or more, and filler
     * otherwise.
     */
    private static final int SLOT_REMOVE = 45;
    private static final int SLOT_ADD_PATTERN = 49;
    private static final int SLOT_LAST_CRAFTED = 53;

    /**
     * Open the Digital Crafter GUI for a player.
     */
    public static void open(class_3222 player, DigitalCrafterBlockEntity crafter) {
        // The anonymous subclass adds a per-GUI counter, so each open menu refreshes on its own
        // schedule, separate from any other player's view of the same crafter.
        SimpleGui gui = new SimpleGui(class_3917.field_17327, player, false) {
            private int refreshTimer = 0;

            @Override
            public void onTick() {
                // The counter goes up on each onTick and redraws on every tenth call before
                // resetting to zero. Crafting progress and changes from other viewers therefore
                // show up without a click. The refresh uses the GUI's own player field.
                refreshTimer++;
                if (refreshTimer >= 10) {
                    refreshTimer = 0;
                    DigitalCrafterGui.refresh(this, crafter, this.player);
                }
            }
        };
        gui.setTitle(class_2561.method_43470("Digital Crafter"));

        // Fills all slots before open, so the first frame the player sees is complete; later
        // redraws come from onTick and the click callbacks.
        refresh(gui, crafter, player);
        gui.open();
    }

    // ── Refresh all GUI elements ─────────────────────────────────────────────

    private static void refresh(SimpleGui gui, DigitalCrafterBlockEntity crafter, class_3222 player) {

        // ── Row 0: Toolbar ───────────────────────────────────────────────────

        // Slot 0: Info book
        gui.setSlot(SLOT_INFO, new GuiElementBuilder(class_1802.field_8465)
                .setName(class_2561.method_43470("Digital Crafter")
                        .method_27692(class_124.field_1065)) // gold
                .addLoreLine(class_2561.method_43470("Auto-crafts from linked Digital Chest")
                        .method_27692(class_124.field_1080)) // gray
                .addLoreLine(class_2561.method_43470("Save patterns, set modes, upgrade tier")
                        .method_27692(class_124.field_1080)) // gray
                .hideDefaultTooltip());

        // Slot 1: Filler
        setFiller(gui, 1);

        // Slot 2: Channel color
        class_1767 color = crafter.getLinkedColor();
        // The click calls cycleColor and then redraws. buildPatternSlots looks up its storage
        // channel from getLinkedColor, so the ingredient counts follow whatever color the crafter
        // reports after the change.
        gui.setSlot(SLOT_COLOR, new GuiElementBuilder(getDyeItem(color))
                .setName(class_2561.method_43470("Channel: " + color.method_7792())
                        .method_27692(class_124.field_1075)) // aqua
                .addLoreLine(class_2561.method_43470("Click to cycle color")
                        .method_27692(class_124.field_1054)) // yellow
                .hideDefaultTooltip()
                .setCallback((index, type, action) -> {
                    crafter.cycleColor();
                    refresh(gui, crafter, player);
                }));

        // Slot 3: Filler
        setFiller(gui, 3);

        // Slot 4: Active pattern display
        CraftingPattern active = crafter.getActivePattern();
        // A null active pattern shows a placeholder with no glow; otherwise the result item is
        // shown glowing, with the same mode line that buildPatternSlot writes for the grid.
        if (active != null) {
            GuiElementBuilder activeBuilder = new GuiElementBuilder(active.getResult().method_7909())
                    .setName(class_2561.method_43470("Active: ")
                            .method_10852(active.getResult().method_7964())
                            .method_27692(class_124.field_1060)) // green
                    .glow();
            if (active.isContinuous()) {
                activeBuilder.addLoreLine(class_2561.method_43470("Mode: Continuous")
                        .method_27694(s -> s.method_36139(0x55FFFF)));
            } else {
                // Request mode prints crafted over requested, for example 3/16 after three of
                // sixteen requested crafts.
                activeBuilder.addLoreLine(class_2561.method_43470("Mode: Request " +
                                active.getCraftedAmount() + "/" + active.getRequestedAmount())
                        .method_27694(s -> s.method_36139(0xFFFF55)));
            }
            // The cost line is fixed text; it is not read from the crafter or its energy storage.
            activeBuilder.addLoreLine(class_2561.method_43470("Cost: 64 PU per craft")
                    .method_27692(class_124.field_1080));
            gui.setSlot(SLOT_ACTIVE, activeBuilder);
        } else {
            gui.setSlot(SLOT_ACTIVE, new GuiElementBuilder(class_1802.field_8077)
                    .setName(class_2561.method_43470("No Active Pattern")
                            .method_27692(class_124.field_1061)) // red
                    .addLoreLine(class_2561.method_43470("Select a pattern below")
                            .method_27692(class_124.field_1080)));
        }

        // Slot 5: Filler
        setFiller(gui, 5);

        // Slot 6: Mode toggle
        buildModeToggle(gui, crafter, player);

        // Slot 7: Filler
        setFiller(gui, 7);

        // Slot 8: Tier / upgrade
        buildUpgradeSlot(gui, crafter, player);

        // ── Row 1: Status bar ────────────────────────────────────────────────

        // Slots 9-17: Filler except the craft status slot
        for (int i = 9; i < 18; i++) {
            // Slot 9 also gets filler here and is overwritten by the energy element at the end of
            // refresh. Slot 13 is left empty for buildCraftStatus.
            if (i != SLOT_CRAFT_STATUS) setFiller(gui, i);
        }

        // Slot 13: Craft status
        buildCraftStatus(gui, crafter);

        // Slots 18-26: Row 2 separator
        for (int i = 18; i < 27; i++) {
            // Row 2 uses a different item from setFiller, with an empty name and no callback, to
            // separate the controls from the pattern grid.
            gui.setSlot(i, new GuiElementBuilder(class_1802.field_8085)
                    .setName(class_2561.method_43473())); // empty
        }

        // ── Rows 3-4: Pattern slots (slots 27-44) ───────────────────────────

        buildPatternSlots(gui, crafter, player);

        // ── Row 5: Bottom controls ───────────────────────────────────────────

        // Slot 45: Remove active pattern
        if (crafter.getActivePatternIndex() >= 0) {
            // The callback reads getActivePatternIndex again when clicked rather than keeping the
            // value from this refresh, so it removes whichever pattern is active at click time.
            gui.setSlot(SLOT_REMOVE, new GuiElementBuilder(class_1802.field_8879)
                    .setName(class_2561.method_43470("\u2716 Remove Active Pattern")
                            .method_27692(class_124.field_1061)) // red
                    .addLoreLine(class_2561.method_43470("Removes the currently selected pattern")
                            .method_27692(class_124.field_1080))
                    .hideDefaultTooltip()
                    .setCallback((idx, type, action) -> {
                        crafter.removePattern(crafter.getActivePatternIndex());
                        refresh(gui, crafter, player);
                    }));
        } else {
            setFiller(gui, SLOT_REMOVE);
        }

        // Slots 46-48: Filler
        setFiller(gui, 46);
        setFiller(gui, 47);
        setFiller(gui, 48);

        // Slot 49: Add pattern button
        boolean canAdd = crafter.getPatterns().size() < crafter.getMaxPatterns();
        // canAdd is computed once per refresh and captured by the callback, so the button acts on
        // that snapshot until the next redraw. For example, with 6 of 6 patterns stored the button
        // turns grey and a click does nothing.
        gui.setSlot(SLOT_ADD_PATTERN, new GuiElementBuilder(canAdd ? class_1802.field_8131 : class_1802.field_8298)
                .setName(class_2561.method_43470("+ Add Pattern")
                        .method_27692(canAdd ? class_124.field_1060 : class_124.field_1063)) // green or dark gray
                .addLoreLine(canAdd
                        ? class_2561.method_43470("Open recipe browser").method_27692(class_124.field_1080)
                        : class_2561.method_43470("Pattern slots full!").method_27692(class_124.field_1061))
                .hideDefaultTooltip()
                .setCallback((idx, type, action) -> {
                    if (canAdd) {
                        // This menu closes first, then RecipeBrowserGui.open takes over with the
                        // same player and crafter; nothing is refreshed here afterwards.
                        gui.close();
                        RecipeBrowserGui.open(player, crafter);
                    }
                }));

        // Slots 50-52: Filler
        setFiller(gui, 50);
        setFiller(gui, 51);
        setFiller(gui, 52);

        // Slot 53: Last Crafted
        class_1799 lastCrafted = crafter.getLastCrafted();
        // When method_7960 reports the last-crafted stack empty, filler is shown instead of an
        // item with a name.
        if (!lastCrafted.method_7960()) {
            gui.setSlot(SLOT_LAST_CRAFTED, new GuiElementBuilder(lastCrafted.method_7909())
                    .setName(class_2561.method_43470("Last Crafted: ")
                            .method_10852(lastCrafted.method_7964())
                            .method_27692(class_124.field_1060))); // green
        } else {
            setFiller(gui, SLOT_LAST_CRAFTED);
        }

        // ── Row 1: Energy indicator at slot 9 ────────────────────────────────

        long stored = crafter.getEnergy().getStored();
        long capacity = crafter.getEnergy().getCapacity();
        // The percentage scales by 100 before the integer division. For example, 5,000 of 10,000
        // gives 50. A capacity of zero gives 0 instead of dividing by zero.
        int percent = capacity > 0 ? (int)(stored * 100 / capacity) : 0;

        // The stack count acts as a gauge from 1 to 64. capacity / 64, floored at 1, is the energy
        // per item. For example, 5,000 of 10,000 gives 5,000 / 156 = 32 items. An empty store
        // still shows 1 because of the outer max, and min caps the count at 64.
        gui.setSlot(SLOT_ENERGY, new GuiElementBuilder(class_1802.field_8725)
                .setName(class_2561.method_43470("Energy: " + stored + " / " + capacity + " PU")
                        .method_27692(class_124.field_1061)) // red
                .addLoreLine(class_2561.method_43470(percent + "% charged")
                        .method_27692(class_124.field_1080)) // gray
                .hideDefaultTooltip()
                .setCount(Math.max(1, Math.min(64, (int)(stored / Math.max(1, capacity / 64))))));
    }

    // ── Pattern slots (slots 27-44) ──────────────────────────────────────────

    private static void buildPatternSlots(SimpleGui gui, DigitalCrafterBlockEntity crafter, class_3222 player) {
        // The list, the limit and the active index are read once per call; each pattern slot's
        // callback captures its own index from this snapshot.
        List<CraftingPattern> patterns = crafter.getPatterns();
        int maxPatterns = crafter.getMaxPatterns();
        int activeIndex = crafter.getActivePatternIndex();

        // Get linked storage for ingredient checking
        ColorChannel channel = null;
        // A channel is fetched only when the player's method_51469 is a class_3218. Otherwise
        // channel stays null and countInChannel reports zero for every ingredient, so every line
        // shows a cross.
        if (player.method_51469() instanceof class_3218 serverLevel) {
            LinkedDigitalStorage storage = LinkedDigitalStorage.get(serverLevel.method_8503());
            channel = storage.getOrCreateChannel(crafter.getLinkedColor());
        }

        // 12 pattern slots: row 3 (slots 27-35), row 4 (slots 36-38), then slots 39-41 filler
        for (int i = 0; i < 12; i++) {
            int slot;
            // Pattern i maps to slot 27+i for i from 0 to 8, and to 36+(i-9) for i from 9 to 11.
            // For example, i=10 lands on slot 37.
            if (i < 9) {
                slot = PATTERN_AREA_START + i; // slots 27-35
            } else {
                slot = 36 + (i - 9); // slots 36-38
            }

            // Stored patterns come first, then Empty Slot up to maxPatterns, then Locked. For
            // example, with maxPatterns 6 and two patterns, indexes 0-1 show patterns, 2-5 show
            // Empty Slot and 6-11 show Locked.
            if (i < patterns.size()) {
                buildPatternSlot(gui, slot, i, patterns.get(i), i == activeIndex, crafter, player, channel);
            } else if (i < maxPatterns) {
                gui.setSlot(slot, new GuiElementBuilder(class_1802.field_8240)
                        .setName(class_2561.method_43470("Empty Slot")
                                .method_27692(class_124.field_1063)) // dark gray
                        .addLoreLine(class_2561.method_43470("Use + Add Pattern to fill")
                                .method_27692(class_124.field_1080)));
            } else {
                gui.setSlot(slot, new GuiElementBuilder(class_1802.field_8077)
                        .setName(class_2561.method_43470("Locked")
                                .method_27692(class_124.field_1079)) // dark red
                        .addLoreLine(class_2561.method_43470("Upgrade tier to unlock")
                                .method_27692(class_124.field_1080)));
            }
        }

        // Slots 39-41: Filler
        setFiller(gui, 39);
        setFiller(gui, 40);
        setFiller(gui, 41);

        // Quantity buttons in row 4 (slots 42-44)
        CraftingPattern activePattern = crafter.getActivePattern();
        // The quantity buttons appear only for a non-null active pattern in request mode;
        // otherwise slots 42-44 become filler with no callback.
        boolean showQty = activePattern != null && !activePattern.isContinuous();

        buildQuantityButton(gui, SLOT_QTY_1, 1, showQty, crafter, player);
        buildQuantityButton(gui, SLOT_QTY_16, 16, showQty, crafter, player);
        buildQuantityButton(gui, SLOT_QTY_64, 64, showQty, crafter, player);
    }

    private static void buildPatternSlot(SimpleGui gui, int slot, int patternIndex, CraftingPattern pattern,
                                         boolean isActive, DigitalCrafterBlockEntity crafter, class_3222 player,
                                         ColorChannel channel) {
        // The icon here is always the pattern's result item; only the name changes. The invalid
        // check comes first, so an invalid active pattern is labelled Invalid Recipe rather than
        // green.
        GuiElementBuilder builder = new GuiElementBuilder(pattern.getResult().method_7909());

        if (pattern.isInvalid()) {
            builder.setName(class_2561.method_43470("Invalid Recipe").method_27692(class_124.field_1079)); // dark red
        } else if (isActive) {
            builder.setName(pattern.getResult().method_7964().method_27661()
                    .method_27692(class_124.field_1060)); // green
        } else {
            builder.setName(pattern.getResult().method_7964().method_27661()
                    .method_27692(class_124.field_1068)); // white
        }

        if (pattern.isContinuous()) {
            builder.addLoreLine(class_2561.method_43470("Mode: Continuous")
                    .method_27694(s -> s.method_36139(0x55FFFF)));
        } else {
            builder.addLoreLine(class_2561.method_43470("Mode: Request " +
                            pattern.getCraftedAmount() + "/" + pattern.getRequestedAmount())
                    .method_27694(s -> s.method_36139(0xFFFF55)));
        }

        // Ingredient availability
        List<CraftingPattern.IngredientInfo> ingredients = pattern.getIngredientSummary();
        // Each ingredient line compares the summed stock in the channel with countNeeded. For
        // example, needing 4 with 3 available prints "4× name [3 avail]" with a cross in the red
        // color.
        if (!ingredients.isEmpty()) {
            builder.addLoreLine(class_2561.method_43470("Ingredients:").method_27692(class_124.field_1080));
            for (CraftingPattern.IngredientInfo info : ingredients) {
                long available = countInChannel(channel, info.item());
                boolean enough = available >= info.countNeeded();
                String checkmark = enough ? " \u2714" : " \u2718";
                int color = enough ? 0x55FF55 : 0xFF5555; // green or red
                builder.addLoreLine(class_2561.method_43470(
                                "  " + info.countNeeded() + "\u00d7 " + info.name() +
                                        " [" + available + " avail]" + checkmark)
                        .method_27694(s -> s.method_36139(color)));
            }
        }

        // The blank lore line separates the ingredient list from the click hint.
        builder.addLoreLine(class_2561.method_43473()); // empty line
        builder.addLoreLine(class_2561.method_43470("Click to activate | Right-click to remove")
                .method_27692(class_124.field_1063)); // dark gray

        // Glow if active
        if (isActive) {
            builder.glow();
        }

        int pIdx = patternIndex;
        // A right-click removes this pattern, and any other click type activates it. Both then
        // redraw, so indexes, highlights and the remove button are rebuilt from the crafter's list
        // after the change.
        builder.setCallback((idx, type, action) -> {
            if (type.isRight) {
                crafter.removePattern(pIdx);
            } else {
                crafter.setActivePatternIndex(pIdx);
            }
            refresh(gui, crafter, player);
        });

        gui.setSlot(slot, builder);
    }

    /**
     * Sums the counts of every entry whose template passes method_31574 for the item, so several
     * entries for the same item add together. A null channel gives 0 without iterating.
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

    // ── Quantity buttons (row 4, slots 42-44) ────────────────────────────────

    private static void buildQuantityButton(SimpleGui gui, int slot, int amount, boolean active,
                                            DigitalCrafterBlockEntity crafter, class_3222 player) {
        // When inactive, the slot becomes plain filler with no callback, so clicks there do
        // nothing.
        if (active) {
            gui.setSlot(slot, new GuiElementBuilder(class_1802.field_8273)
                    .setName(class_2561.method_43470("\u00d7" + amount)
                            .method_27692(class_124.field_1075)) // aqua
                    .addLoreLine(class_2561.method_43470("Request " + amount + " crafts")
                            .method_27692(class_124.field_1080))
                    .hideDefaultTooltip()
                    .setCount(Math.min(amount, 64))
                    .setCallback((idx, type, action) -> {
                        // The callback checks the active pattern again at click time, since it may
                        // have changed or switched to continuous after this element was built. A
                        // new amount also calls resetProgress, so picking 16 during a 64 request
                        // restarts the count at the new target.
                        CraftingPattern p = crafter.getActivePattern();
                        if (p != null && !p.isContinuous()) {
                            p.setRequestedAmount(amount);
                            p.resetProgress();
                            crafter.method_5431();
                            refresh(gui, crafter, player);
                        }
                    }));
        } else {
            setFiller(gui, slot);
        }
    }

    // ── Mode toggle (slot 6) ─────────────────────────────────────────────────

    private static void buildModeToggle(SimpleGui gui, DigitalCrafterBlockEntity crafter, class_3222 player) {
        CraftingPattern active = crafter.getActivePattern();
        // Without an active pattern the slot is display-only, and the method returns before any
        // callback is attached.
        if (active == null) {
            gui.setSlot(SLOT_MODE, new GuiElementBuilder(class_1802.field_8298)
                    .setName(class_2561.method_43470("Mode: N/A")
                            .method_27692(class_124.field_1063))
                    .addLoreLine(class_2561.method_43470("Select a pattern first")
                            .method_27692(class_124.field_1080))
                    .hideDefaultTooltip());
            return;
        }

        if (active.isContinuous()) {
            gui.setSlot(SLOT_MODE, new GuiElementBuilder(class_1802.field_8619)
                    .setName(class_2561.method_43470("Mode: Continuous")
                            .method_27694(s -> s.method_36139(0x55FFFF)))
                    .addLoreLine(class_2561.method_43470("Crafts continuously while materials last")
                            .method_27692(class_124.field_1080))
                    .addLoreLine(class_2561.method_43470("Click to switch to Request mode")
                            .method_27692(class_124.field_1054))
                    .hideDefaultTooltip()
                    .setCallback((idx, type, action) -> {
                        // Switching to request mode sets the amount to 1 and resets progress, so a
                        // fresh one-craft request starts. The quantity buttons then appear on the
                        // redraw that follows.
                        active.setContinuous(false);
                        active.setRequestedAmount(1);
                        active.resetProgress();
                        crafter.method_5431();
                        refresh(gui, crafter, player);
                    }));
        } else {
            gui.setSlot(SLOT_MODE, new GuiElementBuilder(class_1802.field_8857)
                    .setName(class_2561.method_43470("Mode: Request (" +
                            active.getCraftedAmount() + "/" + active.getRequestedAmount() + ")")
                            .method_27694(s -> s.method_36139(0xFFFF55)))
                    .addLoreLine(class_2561.method_43470("Crafts a specific quantity then stops")
                            .method_27692(class_124.field_1080))
                    .addLoreLine(class_2561.method_43470("Use quantity buttons below to set amount")
                            .method_27692(class_124.field_1080))
                    .addLoreLine(class_2561.method_43470("Click to switch to Continuous mode")
                            .method_27692(class_124.field_1054))
                    .hideDefaultTooltip()
                    .setCallback((idx, type, action) -> {
                        // Switching back to continuous only sets the flag; the requested and
                        // crafted amounts are left as they were.
                        active.setContinuous(true);
                        crafter.method_5431();
                        refresh(gui, crafter, player);
                    }));
        }
    }

    // ── Craft status (slot 13) ───────────────────────────────────────────────

    private static void buildCraftStatus(SimpleGui gui, DigitalCrafterBlockEntity crafter) {
        CraftingPattern active = crafter.getActivePattern();

        // The branches are tested in order: no pattern, invalid, finished request, continuous,
        // then an unfinished request. So an invalid pattern is reported even if its request is
        // complete.
        GuiElementBuilder builder = new GuiElementBuilder(class_1802.field_8407);

        if (active == null) {
            builder.setName(class_2561.method_43470("Select a pattern")
                    .method_27692(class_124.field_1080));
        } else if (active.isInvalid()) {
            builder.setName(class_2561.method_43470("Invalid Recipe")
                            .method_27692(class_124.field_1079)) // dark red
                    .addLoreLine(class_2561.method_43470("Recipe may have been removed")
                            .method_27692(class_124.field_1080));
        } else if (!active.isContinuous() && active.isComplete()) {
            builder.setName(class_2561.method_43470("\u2714 Request Complete!")
                            .method_27694(s -> s.method_36139(0x55FF55))) // green
                    .addLoreLine(class_2561.method_43470(
                                    active.getCraftedAmount() + "/" + active.getRequestedAmount() + " crafted")
                            .method_27692(class_124.field_1080));
        } else if (active.isContinuous()) {
            // The percentage truncates, so progress 0.375 shows 37%. The same float drives the
            // 16-cell bar below.
            float progress = crafter.getCraftProgress();
            int progressPercent = (int)(progress * 100);
            builder.setName(class_2561.method_43470("Crafting continuously... (" + progressPercent + "%)")
                    .method_27694(s -> s.method_36139(0x55FFFF)))
                    .addLoreLine(class_2561.method_43470("Target: ").method_27692(class_124.field_1080)
                            .method_10852(active.getResult().method_7964()))
                    .addLoreLine(buildProgressBar(progress));
        } else {
            float progress = crafter.getCraftProgress();
            int progressPercent = (int)(progress * 100);
            builder.setName(class_2561.method_43470("Crafting... " +
                            active.getCraftedAmount() + "/" + active.getRequestedAmount() +
                            " (" + progressPercent + "%)")
                    .method_27694(s -> s.method_36139(0xFFFF55)))
                    .addLoreLine(class_2561.method_43470("Target: ").method_27692(class_124.field_1080)
                            .method_10852(active.getResult().method_7964()))
                    .addLoreLine(buildProgressBar(progress));
        }

        // Applied after the branches, so every status variant hides the default tooltip.
        builder.hideDefaultTooltip();
        gui.setSlot(SLOT_CRAFT_STATUS, builder);
    }

    // ── Upgrade slot (slot 8) ────────────────────────────────────────────────

    private static void buildUpgradeSlot(SimpleGui gui, DigitalCrafterBlockEntity crafter, class_3222 player) {
        EnergyTier tier = crafter.getTier();

        class_1792 tierItem = getTierDisplayItem(tier);

        // The stats show getMaxEUPerTick for the current tier and the crafter's own
        // getMaxPatterns, not the local tier table used for the next tier.
        GuiElementBuilder builder = new GuiElementBuilder(tierItem)
                .setName(class_2561.method_43473()
                        .method_10852(class_2561.method_43470("\u2b50 ")
                                .method_27694(s -> s.method_36139(tier.getColor())))
                        .method_10852(class_2561.method_43470(tier.getDisplayName())
                                .method_27694(s -> s.method_36139(tier.getColor()).method_10982(true))))
                .addLoreLine(class_2561.method_43473()
                        .method_10852(class_2561.method_43470("Max throughput: ")
                                .method_27694(s -> s.method_36139(0xAAAAAA)))
                        .method_10852(class_2561.method_43470(tier.getMaxEUPerTick() + " PU/t")
                                .method_27694(s -> s.method_36139(0xFFFF55))))
                .addLoreLine(class_2561.method_43473()
                        .method_10852(class_2561.method_43470("Pattern slots: ")
                                .method_27694(s -> s.method_36139(0xAAAAAA)))
                        .method_10852(class_2561.method_43470(String.valueOf(crafter.getMaxPatterns()))
                                .method_27694(s -> s.method_36139(0x55FFFF))));

        // A null nextTier marks the top tier: the slot glows, shows a max-tier line and gets no
        // callback.
        EnergyTier nextTier = tier.nextTier();
        if (nextTier != null) {
            String materialName = getMaterialName(nextTier);

            builder.addLoreLine(class_2561.method_43473());
            builder.addLoreLine(class_2561.method_43473()
                    .method_10852(class_2561.method_43470("\u25b6 Next: ")
                            .method_27694(s -> s.method_36139(0x55FF55)))
                    .method_10852(class_2561.method_43470(nextTier.getDisplayName())
                            .method_27694(s -> s.method_36139(nextTier.getColor()).method_10982(true))));

            // The next tier's slot count comes from getMaxPatternsForTier, so an LV crafter shows
            // 6 here for MV, while the current count above comes from the crafter.
            builder.addLoreLine(class_2561.method_43473()
                    .method_10852(class_2561.method_43470("  Slots: ")
                            .method_27694(s -> s.method_36139(0xAAAAAA)))
                    .method_10852(class_2561.method_43470(String.valueOf(getMaxPatternsForTier(nextTier)))
                            .method_27694(s -> s.method_36139(0x55FFFF))));

            builder.addLoreLine(class_2561.method_43473()
                    .method_10852(class_2561.method_43470("  Cost: ")
                            .method_27694(s -> s.method_36139(0xAAAAAA)))
                    .method_10852(class_2561.method_43470("1\u00d7 " + materialName)
                            .method_27694(s -> s.method_36139(0x55FFFF))));

            // A missing material only adds a warning line; the click stays wired, and
            // handleUpgrade checks the inventory again on its own.
            boolean hasMaterial = playerHasItem(player, nextTier.getUpgradeMaterial());
            if (!hasMaterial) {
                builder.addLoreLine(class_2561.method_43470("  (need " + materialName + " in inventory)")
                        .method_27694(s -> s.method_36139(0xFF5555)));
            }

            builder.addLoreLine(class_2561.method_43473());
            builder.addLoreLine(class_2561.method_43470("\u25b6 Click to upgrade!")
                    .method_27694(s -> s.method_36139(0xFFFF55).method_10982(true)));

            builder.setCallback((idx, type, action) -> handleUpgrade(gui, crafter, player));
        } else {
            builder.addLoreLine(class_2561.method_43473()
                    .method_10852(class_2561.method_43470("\u2714 Maximum tier reached!")
                            .method_27694(s -> s.method_36139(0xAA00AA).method_10982(true))));
            builder.glow();
        }

        gui.setSlot(SLOT_UPGRADE, builder);
    }

    // ── Upgrade handling ─────────────────────────────────────────────────────

    private static void handleUpgrade(SimpleGui gui, DigitalCrafterBlockEntity crafter, class_3222 player) {
        EnergyTier currentTier = crafter.getTier();
        EnergyTier nextTier = currentTier.nextTier();

        // Checks the top tier again at click time, because the clicked element may have been built
        // in an earlier refresh.
        if (nextTier == null) {
            player.method_7353(class_2561.method_43470("\u2714 Already at maximum tier!")
                    .method_27694(s -> s.method_36139(0xAA00AA).method_10982(true)), true);
            return;
        }

        class_1661 inv = player.method_31548();
        boolean consumed = false;
        // Scans inventory slots from index 0 and uses only the first matching stack. One item is
        // removed unless player.method_68878() returns true; in that case nothing is taken, but
        // the upgrade still counts as paid.
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 stack = inv.method_5438(i);
            if (stack.method_31574(nextTier.getUpgradeMaterial())) {
                if (!player.method_68878()) {
                    stack.method_7934(1);
                    // A stack emptied by the decrement is replaced in its slot with
                    // class_1799.field_8037.
                    if (stack.method_7960()) {
                        inv.method_5447(i, class_1799.field_8037);
                    }
                }
                consumed = true;
                break;
            }
        }

        // With no matching stack, the tier stays the same and only an error message is sent.
        if (!consumed) {
            String materialName = getMaterialName(nextTier);
            player.method_7353(class_2561.method_43470("\u2716 Need 1\u00d7 " + materialName + " in your inventory!")
                    .method_27694(s -> s.method_36139(0xFF5555).method_10982(true)), true);
            return;
        }

        // The tier changes only after the material has been found and taken. The refresh below
        // then rebuilds every slot, including the tier readout and the pattern grid.
        crafter.upgradeTier(nextTier);
        inv.method_5431();

        player.method_7353(class_2561.method_43470("\u2b50 Upgraded to ")
                .method_27694(s -> s.method_36139(0x55FF55).method_10982(true))
                .method_10852(class_2561.method_43470(nextTier.getDisplayName())
                        .method_27694(s -> s.method_36139(nextTier.getColor()).method_10982(true)))
                .method_10852(class_2561.method_43470("!")
                        .method_27694(s -> s.method_36139(0x55FF55).method_10982(true))), false);

        refresh(gui, crafter, player);
    }

    // ── Helpers ──────────────────────────────────────────────────────────────

    private static class_2561 buildProgressBar(float progress) {
        // Filled cells are (int)(progress*16), so 0.375 fills 6 of 16. Values at or above 1 fill
        // every cell, and values below 1/16 fill none.
        int barLength = 16;
        int filled = (int)(progress * barLength);
        StringBuilder bar = new StringBuilder();
        for (int i = 0; i < barLength; i++) {
            bar.append(i < filled ? '\u25a0' : '\u25a1'); // filled/empty squares
        }
        return class_2561.method_43470(bar.toString())
                .method_27694(s -> s.method_36139(0x55FF55));
    }

    /**
     * The shared background element is item field_8871 with an empty name and no callback, so
     * clicks on it have no effect.
     */
    private static void setFiller(SimpleGui gui, int slot) {
        gui.setSlot(slot, new GuiElementBuilder(class_1802.field_8871)
                .setName(class_2561.method_43473()));
    }

    /**
     * Returns on the first matching slot. It runs the same scan as handleUpgrade but takes
     * nothing, so it only feeds the warning lore line.
     */
    private static boolean playerHasItem(class_3222 player, class_1792 item) {
        class_1661 inv = player.method_31548();
        for (int i = 0; i < inv.method_5439(); i++) {
            if (inv.method_5438(i).method_31574(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A switch expression over an enum with no default must cover every constant, so these four
     * cases are all the EnergyTier values. EV's 12 matches the 12 grid positions that
     * buildPatternSlots draws.
     */
    private static int getMaxPatternsForTier(EnergyTier tier) {
        return switch (tier) {
            case LV -> 3;
            case MV -> 6;
            case HV -> 9;
            case EV -> 12;
        };
    }

    /**
     * The item shown in slot 8 for each tier; the same rule means a new tier constant would fail
     * to compile until it is added here.
     */
    private static class_1792 getTierDisplayItem(EnergyTier tier) {
        return switch (tier) {
            case LV -> class_1802.field_27022;
            case MV -> class_1802.field_8620;
            case HV -> class_1802.field_8695;
            case EV -> class_1802.field_8477;
        };
    }

    /**
     * Display text only; the item that is actually checked and taken is getUpgradeMaterial, which
     * this table does not read.
     */
    private static String getMaterialName(EnergyTier tier) {
        return switch (tier) {
            case LV -> "Copper Ingot";
            case MV -> "Iron Ingot";
            case HV -> "Gold Ingot";
            case EV -> "Diamond";
        };
    }

    /**
     * Public, unlike the other helpers, and used here for the channel button. The exhaustive
     * switch covers the 16 class_1767 constants listed, each mapped to one item.
     */
    public static class_1792 getDyeItem(class_1767 color) {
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
