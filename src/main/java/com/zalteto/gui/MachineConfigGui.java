/*
 * Builds a six-row screen for reading and cycling the PipeMode of each face of a
 * PolyMachineBlockEntity. refreshDisplay fills one row per FACE_ORDER entry and reads getMode from
 * the machine each time. Clicking a mode button calls machine.cycleMode for that face and rebuilds
 * all rows, so the screen keeps no mode state of its own. There is no tick handler, so a mode
 * changed by other means shows only after the next click or when the screen is opened again.
 */
package com.zalteto.gui;

import com.polymerpipes.block.PipeMode;
import com.zalteto.blockentity.PolyMachineBlockEntity;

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
 * SGui screen for configuring I/O modes on each face of a PolyMachineBlockEntity.
 *
 * Layout (6 rows × 9 columns), one direction per row:
 *  [DIR] [ -- ] [ -- ] [MODE] [ -- ] [DESC] [ -- ] [ -- ] [ -- ]
 */
public class MachineConfigGui extends SimpleGui {
    /**
     * Fixed row order. Row i occupies slots i*9 through i*9+8, so the last entry ends at slot 53.
     */
    private static final class_2350[] FACE_ORDER = {
            class_2350.field_11033, class_2350.field_11036, class_2350.field_11043,
            class_2350.field_11035, class_2350.field_11034, class_2350.field_11039
    };

    private final PolyMachineBlockEntity machine;

    public MachineConfigGui(class_3222 player, PolyMachineBlockEntity machine) {
        // The screen type passed here has to provide the 54 slots that refreshDisplay writes to.
        super(class_3917.field_17327, player, false);
        this.machine = machine;

        this.setTitle(class_2561.method_43473()
                .method_10852(class_2561.method_43470("\u2699 ").method_27694(s -> s.method_36139(0xFFAA00)))
                .method_10852(class_2561.method_43470("I/O Configuration").method_27694(s -> s.method_36139(0x55FFFF)))
        );

        refreshDisplay();
    }

    public static void open(class_3222 player, PolyMachineBlockEntity machine) {
        new MachineConfigGui(player, machine).open();
    }

    @Override
    public boolean onAnyClick(int index, ClickType type, class_1713 action) {
        return true;
    }

    private void refreshDisplay() {
        // Closes instead of drawing when machine.method_11015() is true. Mode clicks call back
        // into this method, so the check also guards every redraw after a click.
        if (machine.method_11015()) {
            this.close();
            return;
        }

        for (int row = 0; row < FACE_ORDER.length; row++) {
            class_2350 dir = FACE_ORDER[row];
            // For example, the fourth entry has base 27, which puts its mode button at slot 30 and
            // its description at slot 32.
            int base = row * 9;

            // Col 0: Direction label
            this.setSlot(base, directionSlot(dir));

            // Cols 1-2: spacer
            this.setFiller(base + 1);
            this.setFiller(base + 2);

            // Col 3: Mode toggle button
            this.setSlot(base + 3, modeSlot(dir));

            // Col 4: spacer
            this.setFiller(base + 4);

            // Col 5: Mode description
            this.setSlot(base + 5, modeDescription(dir));

            // Cols 6-8: spacer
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
        // Capitalises only the first character of method_10151() and leaves the rest as returned.
        String name = dir.method_10151().substring(0, 1).toUpperCase() + dir.method_10151().substring(1);
        return new GuiElementBuilder(pane)
                .setName(class_2561.method_43470(name).method_27694(s -> s.method_36139(0x55FFFF).method_10982(true)))
                .hideDefaultTooltip()
                .build();
    }

    private GuiElementInterface modeSlot(class_2350 dir) {
        PipeMode mode = machine.getMode(dir);
        // This switch expression has no default, so every PipeMode constant needs a case. A new
        // constant stops this from compiling until a case is added.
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
                .setCallback((index, click, act, gui) -> {
                    // The mode is changed on the block entity first. refreshDisplay then rebuilds
                    // this button and its description from the updated getMode value.
                    machine.cycleMode(dir);
                    refreshDisplay();
                })
                .build();
    }

    private GuiElementInterface modeDescription(class_2350 dir) {
        PipeMode mode = machine.getMode(dir);
        String desc = switch (mode) {
            // The description element has no callback, so clicking it changes nothing; only the
            // column 3 button cycles the mode.
            case NORMAL -> "Items in + out";
            case INPUT -> "Items IN only (pipes insert here)";
            case OUTPUT -> "Items OUT only (pipes extract here)";
            case DISABLED -> "No item flow";
        };
        return new GuiElementBuilder(class_1802.field_8407)
                .setName(class_2561.method_43470(desc).method_27694(s -> s.method_36139(0xAAAAAA)))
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
