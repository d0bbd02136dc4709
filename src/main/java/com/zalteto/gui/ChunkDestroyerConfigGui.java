/*
 * Builds a six-row screen that shows and changes the PipeMode of each face of a
 * ChunkDestroyerBlockEntity. The constructor sets the title and calls refreshDisplay, which lays
 * out one row per FACE_ORDER entry: a label pane, a mode button and a description, padded with
 * filler panes. Clicking a mode button calls destroyer.cycleMode for that face and then rebuilds
 * every row. The screen keeps no mode state of its own and reads it back from the block entity. It
 * has no tick handler, so it only redraws when it is built and when a mode is clicked.
 */
package com.zalteto.gui;

import com.polymerpipes.block.PipeMode;
import com.zalteto.blockentity.ChunkDestroyerBlockEntity;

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

public class ChunkDestroyerConfigGui extends SimpleGui {
    /**
     * Row order of the screen. Entry i fills slots i*9 to i*9+8, so the six entries use slots 0 to
     * 53, and the screen must offer at least 54 slots.
     */
    private static final class_2350[] FACE_ORDER = {
            class_2350.field_11033, class_2350.field_11036, class_2350.field_11043,
            class_2350.field_11035, class_2350.field_11034, class_2350.field_11039
    };

    /**
     * getMode is read from this block entity each time a row is built, and cycleMode is sent to it
     * on each mode click.
     */
    private final ChunkDestroyerBlockEntity destroyer;

    public ChunkDestroyerConfigGui(class_3222 player, ChunkDestroyerBlockEntity destroyer) {
        super(class_3917.field_17327, player, false);
        this.destroyer = destroyer;
        this.setTitle(class_2561.method_43470("Chunk Destroyer I/O").method_27694(s -> s.method_36139(0xFFAA55)));
        refreshDisplay();
    }

    public static void open(class_3222 player, ChunkDestroyerBlockEntity destroyer) {
        new ChunkDestroyerConfigGui(player, destroyer).open();
    }

    @Override
    public boolean onAnyClick(int index, ClickType type, class_1713 action) {
        return true;
    }

    /**
     * If destroyer.method_11015() returns true, the screen closes and no slot is written. Mode
     * clicks call back into this method, so the check also runs before every redraw that follows a
     * click. Otherwise all 54 slots are rewritten.
     */
    private void refreshDisplay() {
        if (destroyer.method_11015()) {
            this.close();
            return;
        }

        for (int row = 0; row < FACE_ORDER.length; row++) {
            class_2350 dir = FACE_ORDER[row];
            // Start slot of the row. For row 2 the base is 18, which puts the label at 18, the
            // button at 21 and the description at 23.
            int base = row * 9;

            this.setSlot(base, directionSlot(dir));
            this.setFiller(base + 1);
            this.setFiller(base + 2);
            this.setSlot(base + 3, modeSlot(dir));
            this.setFiller(base + 4);
            this.setSlot(base + 5, modeDescription(dir));
            this.setFiller(base + 6);
            this.setFiller(base + 7);
            this.setFiller(base + 8);
        }
    }

    private GuiElementInterface directionSlot(class_2350 dir) {
        class_1792 pane = switch (dir) {
            case field_11033 -> class_1802.field_8501;
            case field_11036 -> class_1802.field_8196;
            case field_11043 -> class_1802.field_8747;
            case field_11035 -> class_1802.field_8879;
            case field_11034 -> class_1802.field_8703;
            case field_11039 -> class_1802.field_8656;
        };
        // Upper-cases only the first character of method_10151(), so a value such as "abc" is
        // shown as "Abc".
        String name = dir.method_10151().substring(0, 1).toUpperCase() + dir.method_10151().substring(1);
        return new GuiElementBuilder(pane)
                .setName(class_2561.method_43470(name).method_27694(s -> s.method_36139(0xFFAA55).method_10982(true)))
                .hideDefaultTooltip()
                .build();
    }

    private GuiElementInterface modeSlot(class_2350 dir) {
        PipeMode mode = destroyer.getMode(dir);
        // This switch expression over PipeMode has no default. A new PipeMode constant therefore
        // needs an item here before this will compile.
        class_1792 modeItem = switch (mode) {
            case NORMAL -> class_1802.field_8736;
            case INPUT -> class_1802.field_8581;
            case OUTPUT -> class_1802.field_8761;
            case DISABLED -> class_1802.field_8879;
        };
        return new GuiElementBuilder(modeItem)
                .setName(mode.displayComponent())
                .addLoreLine(class_2561.method_43470("Click to cycle").method_27694(s -> s.method_36139(0xAAAAAA)))
                .hideDefaultTooltip()
                .setCallback((index, click, action, gui) -> {
                    // The mode is changed on the block entity first. The refreshDisplay that
                    // follows then rebuilds this button and its description from the new getMode
                    // value.
                    destroyer.cycleMode(dir);
                    refreshDisplay();
                })
                .build();
    }

    private GuiElementInterface modeDescription(class_2350 dir) {
        PipeMode mode = destroyer.getMode(dir);
        String desc = switch (mode) {
            // NORMAL and OUTPUT show the same text, and the lore line below is the same for all
            // four modes.
            case NORMAL -> "Output extraction";
            case INPUT -> "Unused by mining engine";
            case OUTPUT -> "Output extraction";
            case DISABLED -> "No external access";
        };
        return new GuiElementBuilder(class_1802.field_8407)
                .setName(class_2561.method_43470(desc).method_27694(s -> s.method_36139(0xAAAAAA)))
                .addLoreLine(class_2561.method_43470("Chunk destroyer only publishes its output buffer")
                        .method_27694(s -> s.method_36139(0x777777).method_10978(false)))
                .hideDefaultTooltip()
                .build();
    }

    private void setFiller(int slot) {
        this.setSlot(slot, new GuiElementBuilder(class_1802.field_8871)
                .setName(class_2561.method_43473())
                .hideDefaultTooltip()
                .build());
    }
}
