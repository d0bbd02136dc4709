/*
 * Opens a small menu for a wireless transmitter or receiver that shows its type, its channel and
 * its stored energy, and lets a click on the channel slot cycle the channel. Each open overload
 * builds an anonymous SimpleGui whose onTick closes the menu once the block entity is removed and
 * otherwise redraws every tick. refreshTX and refreshRX pass their entity's values into the shared
 * refresh, together with a Runnable that cycles the channel and redraws at once.
 */
package com.zalteto.gui;

import com.zalteto.blockentity.WirelessReceiverBlockEntity;
import com.zalteto.blockentity.WirelessTransmitterBlockEntity;

import eu.pb4.sgui.api.elements.GuiElementBuilder;
import eu.pb4.sgui.api.elements.GuiElementInterface;
import eu.pb4.sgui.api.gui.SimpleGui;

import net.minecraft.class_124;
import net.minecraft.class_1767;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3917;

/**
 * Per-block config GUI for Wireless Transmitter/Receiver.
 */
public final class WirelessConfigGui {

    /**
     * Fixed slots for the three live elements; the other slots among 0 to 8 get filler.
     */
    private static final int SLOT_TYPE = 0;
    private static final int SLOT_CHANNEL = 2;
    private static final int SLOT_ENERGY = 4;

    /**
     * Only static open methods are used, so no instance is ever made.
     */
    private WirelessConfigGui() {}

    public static void open(class_3222 player, WirelessTransmitterBlockEntity tx) {
        // The anonymous subclass captures tx so every tick can check removal and redraw from the
        // same entity.
        SimpleGui gui = new SimpleGui(class_3917.field_18664, player, false) {
            @Override
            public void onTick() {
                if (tx.method_11015()) { close(); return; }
                // Redrawing every tick keeps the energy figures current without tracking changes.
                refreshTX(this, tx);
            }
        };
        gui.setTitle(class_2561.method_43470("Wireless Transmitter"));
        // First draw before opening, so the menu is filled when the player sees it.
        refreshTX(gui, tx);
        gui.open();
    }

    public static void open(class_3222 player, WirelessReceiverBlockEntity rx) {
        SimpleGui gui = new SimpleGui(class_3917.field_18664, player, false) {
            @Override
            public void onTick() {
                if (rx.method_11015()) { close(); return; }
                refreshRX(this, rx);
            }
        };
        gui.setTitle(class_2561.method_43470("Wireless Receiver"));
        refreshRX(gui, rx);
        gui.open();
    }

    private static void refreshTX(SimpleGui gui, WirelessTransmitterBlockEntity tx) {
        // True selects the transmitter label and icon; the callback redraws right after cycling so
        // the new channel shows without waiting for a tick.
        refresh(gui, tx.getChannel(), tx.getEnergy().getStored(), tx.getEnergy().getCapacity(),
                true, () -> { tx.cycleChannel(); refreshTX(gui, tx); });
    }

    private static void refreshRX(SimpleGui gui, WirelessReceiverBlockEntity rx) {
        refresh(gui, rx.getChannel(), rx.getEnergy().getStored(), rx.getEnergy().getCapacity(),
                false, () -> { rx.cycleChannel(); refreshRX(gui, rx); });
    }

    private static void refresh(SimpleGui gui, class_1767 channel, long stored, long capacity,
                                boolean isTX, Runnable onCycle) {
        String label = isTX ? "Transmitter" : "Receiver";
        // Integer percentage rounded down, e.g. 2500 of 10000 gives 25; a capacity of zero shows 0
        // instead of dividing by zero.
        int percent = capacity > 0 ? (int)(stored * 100L / capacity) : 0;

        // Slot 0: info display
        gui.setSlot(SLOT_TYPE, new GuiElementBuilder(isTX ? class_1802.field_8634 : class_1802.field_8449)
                .setName(class_2561.method_43470("Wireless " + label)
                        .method_27692(class_124.field_1076)));

        // Slot 2: channel dye (clickable to cycle)
        gui.setSlot(SLOT_CHANNEL, new GuiElementBuilder(DigitalCrafterGui.getDyeItem(channel))
                .setName(class_2561.method_43470("Channel: " + channel.method_7792())
                        .method_27692(class_124.field_1075))
                .addLoreLine(class_2561.method_43470("Click to cycle")
                        .method_27692(class_124.field_1054))
                .setCallback((GuiElementInterface.ItemClickCallback) (index, clickType, action) -> {
                    if (onCycle != null) onCycle.run();
                }));

        // Slot 4: energy
        gui.setSlot(SLOT_ENERGY, new GuiElementBuilder(class_1802.field_8725)
                .setName(class_2561.method_43470("Energy: " + stored + " / " + capacity + " PU")
                        .method_27692(class_124.field_1061))
                .addLoreLine(class_2561.method_43470(percent + "% charged")
                        .method_27692(class_124.field_1080)));

        // Fill remaining
        for (int i = 0; i < 9; i++) {
            // Fills only slots that getSlot reports as empty, so the three live elements are kept
            // and filler built on the first refresh is not rebuilt on later ones.
            if (gui.getSlot(i) == null) {
                gui.setSlot(i, new GuiElementBuilder(class_1802.field_8871)
                        .setName(class_2561.method_43473()));
            }
        }
    }
}
