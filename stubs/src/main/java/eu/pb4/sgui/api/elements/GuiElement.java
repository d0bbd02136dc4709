// Stand-in for sgui's GuiElement (eu.pb4.sgui.api.elements.GuiElement): a built display element.
package eu.pb4.sgui.api.elements;

import net.minecraft.class_1799;

public record GuiElement(class_1799 stack, GuiElementInterface.ClickCallback callback) implements GuiElementInterface {
    @Override
    public class_1799 getItemStack() { return stack; }

    @Override
    public GuiElementInterface.ClickCallback getGuiCallback() { return callback; }
}
