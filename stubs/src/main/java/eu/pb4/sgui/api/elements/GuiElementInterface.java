// Stand-in for sgui's GuiElementInterface (eu.pb4.sgui.api.elements.GuiElementInterface): a display item in a screen slot, with its click callback.
package eu.pb4.sgui.api.elements;

import eu.pb4.sgui.api.ClickType;
import eu.pb4.sgui.api.gui.SimpleGui;

import net.minecraft.class_1713;
import net.minecraft.class_1799;

public interface GuiElementInterface {
    /** The stack shown (name and lore are its custom-name and lore components). */
    class_1799 getItemStack();

    /** The click callback, or null when clicking does nothing. */
    ClickCallback getGuiCallback();

    @FunctionalInterface
    interface ClickCallback {
        void click(int index, ClickType type, class_1713 action, SimpleGui gui);
    }

    @FunctionalInterface
    interface ItemClickCallback extends ClickCallback {
        void click(int index, ClickType type, class_1713 action);

        @Override
        default void click(int index, ClickType type, class_1713 action, SimpleGui gui) { click(index, type, action); }
    }
}
