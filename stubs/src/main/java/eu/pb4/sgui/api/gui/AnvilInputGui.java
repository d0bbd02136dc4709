// Stand-in for sgui's AnvilInputGui (eu.pb4.sgui.api.gui.AnvilInputGui): an anvil screen used as a text field.
package eu.pb4.sgui.api.gui;

import eu.pb4.sgui.api.elements.GuiElementBuilder;

import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public class AnvilInputGui extends SimpleGui {
    private String input = "";

    public AnvilInputGui(class_3222 player, boolean manipulatePlayerSlots) {
        super(3, player);
    }

    /** Puts a paper named with the text in the first slot; the typed text starts as this. */
    public void setDefaultInputValue(String value) {
        input = value;
        setSlot(0, new GuiElementBuilder(class_1802.field_8407).setName(class_2561.method_43470(value)));
    }

    /** The text typed so far. */
    public String getInput() { return input; }

    /** Called whenever the typed text changes. */
    public void onInput(String input) {}

    /** Host: the player typed into the rename field. */
    public void setInput(String text) {
        input = text;
        onInput(text);
    }
}
