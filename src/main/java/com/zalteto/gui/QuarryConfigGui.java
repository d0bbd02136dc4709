/*
 * Shows a six-row menu where each row belongs to one face of a quarry and lets the player cycle
 * that face's PipeMode. refreshDisplay rewrites all six rows from FACE_ORDER, placing a face
 * label, a mode button, a mode description and filler panes, or closes the menu instead when
 * quarry.method_11015() is true. Clicking a mode button calls quarry.cycleMode for its face and
 * then refreshDisplay, so the button and its description are redrawn from the quarry's new mode.
 */
package com.zalteto.gui;

import com.polymerpipes.block.PipeMode;
import com.zalteto.blockentity.QuarryBlockEntity;

import eu.pb4.sgui.api.ClickType;
import eu.pb4.sgui.api.elements.GuiElementBuilder;
import eu.pb4.sgui.api.elements.GuiElementInterface;
import eu.pb4.sgui.api.gui.SimpleGui;

import net.minecraft.class_1713;
import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3917;

/**
 * Generic-9x6 GUI for configuring Quarry I/O per face.
 * Row 0–5: one row per direction (DOWN, UP, NORTH, SOUTH, EAST, WEST).
 * Columns:
 *   0 — Face indicator
 *   3 — Mode toggle button (click to cycle the mode)
 *   5 — Mode description label
 */
public class QuarryConfigGui extends SimpleGui {

    /**
     * The index in this array is the menu row for that face; six entries times nine columns fill
     * slot indices 0 through 53.
     */
    private static final class_2350[] FACE_ORDER = {
            class_2350.field_11033, class_2350.field_11036,
            class_2350.field_11043, class_2350.field_11035,
            class_2350.field_11034, class_2350.field_11039
    };

    private final QuarryBlockEntity quarry;

    public QuarryConfigGui(class_3222 player, QuarryBlockEntity quarry) {
        super(class_3917.field_17327, player, false);
        this.quarry = quarry;
        setTitle(class_2561.method_43470("Quarry I/O Configuration")
                .method_27694(s -> s.method_36139(0x55FFFF)));
        // refreshDisplay may already close the menu here if the quarry reports method_11015().
        refreshDisplay();
    }

    public static void open(class_3222 player, QuarryBlockEntity quarry) {
        new QuarryConfigGui(player, quarry).open();
    }

    @Override
    public boolean onAnyClick(int index, ClickType type, class_1713 action) {
        return true;
    }

    // ── Display refresh ──────────────────────────────────────────

    private void refreshDisplay() {
        // Checked before any slot is written, so a closing menu is not filled again.
        if (quarry.method_11015()) { close(); return; }

        for (int row = 0; row < FACE_ORDER.length; row++) {
            class_2350 face = FACE_ORDER[row];
            // Each row starts at row * 9: row 2 uses slots 18 to 26, with its button at 21 and its
            // description at 23.
            int base = row * 9;

            // Column 0: face direction indicator
            setSlot(base + 0, directionSlot(face));
            // Columns 1–2: divider
            setFiller(base + 1);
            setFiller(base + 2);
            // Column 3: mode toggle button
            setSlot(base + 3, modeSlot(face));
            // Column 4: divider
            setFiller(base + 4);
            // Column 5: mode description
            setSlot(base + 5, modeDescription(face));
            // Columns 6–8: filler
            setFiller(base + 6);
            setFiller(base + 7);
            setFiller(base + 8);
        }
    }

    private GuiElementInterface directionSlot(class_2350 face) {
        class_1792 pane = switch (face) {
            case field_11033 -> class_1802.field_8501;
            case field_11036 -> class_1802.field_8196;
            case field_11043 -> class_1802.field_8747;
            case field_11035 -> class_1802.field_8879;
            case field_11034 -> class_1802.field_8703;
            case field_11039 -> class_1802.field_8656;
        };
        // Upper-cases only the first character of the method_10151() string and keeps the rest, so
        // a string such as "abc" becomes "Abc".
        String name = face.method_10151().substring(0, 1).toUpperCase() + face.method_10151().substring(1);
        return new GuiElementBuilder(pane)
                .setName(class_2561.method_43470(name)
                        .method_27694(s -> s.method_36139(0x55FFFF).method_10982(true)))
                .hideDefaultTooltip()
                .build();
    }

    private GuiElementInterface modeSlot(class_2350 face) {
        // The mode is read from the quarry on every rebuild, so the menu keeps no copy that could
        // fall out of step.
        PipeMode mode = quarry.getMode(face);
        class_1792 icon = switch (mode) {
            case NORMAL   -> class_1802.field_8736;
            case INPUT    -> class_1802.field_8581;
            case OUTPUT   -> class_1802.field_8761;
            case DISABLED -> class_1802.field_8879;
        };

        return new GuiElementBuilder(icon)
                .setName(mode.displayComponent())
                .addLoreLine(class_2561.method_43470("Click to cycle")
                        .method_27694(s -> s.method_36139(0xAAAAAA)))
                .hideDefaultTooltip()
                .setCallback((index, clickType, action, gui) -> {
                    quarry.cycleMode(face);
                    // Redraws every row, so this button and the description beside it show the
                    // mode that cycleMode produced.
                    refreshDisplay();
                })
                .build();
    }

    private GuiElementInterface modeDescription(class_2350 face) {
        PipeMode mode = quarry.getMode(face);
        // NORMAL and OUTPUT share the same text, and the lore line below is the same for every
        // mode.
        String desc = switch (mode) {
            case NORMAL   -> "Output extraction";
            case INPUT    -> "Unused by mining engine";
            case OUTPUT   -> "Output extraction";
            case DISABLED -> "No external access";
        };

        return new GuiElementBuilder(class_1802.field_8407)
                .setName(class_2561.method_43470(desc)
                        .method_27694(s -> s.method_36139(0xAAAAAA)))
                .addLoreLine(class_2561.method_43470("Quarry only publishes its output buffer")
                        .method_27694(s -> s.method_36139(0x777777).method_10978(false)))
                .hideDefaultTooltip()
                .build();
    }

    /**
     * Filler panes get an empty name, a hidden tooltip and no callback, so they only take up
     * space.
     */
    private void setFiller(int slot) {
        setSlot(slot, new GuiElementBuilder(class_1802.field_8871)
                .setName(class_2561.method_43473())
                .hideDefaultTooltip()
                .build());
    }
}
