// Stand-in for sgui's GuiElementBuilder (eu.pb4.sgui.api.elements.GuiElementBuilder): builds a display element from an item, name, lore and callback.
package eu.pb4.sgui.api.elements;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

public class GuiElementBuilder {
    private final class_1799 stack;
    private final List<class_2561> lore = new ArrayList<>();
    private GuiElementInterface.ClickCallback callback;

    public GuiElementBuilder(class_1792 item) { this.stack = new class_1799(item); }

    public GuiElementBuilder(class_1799 stack) { this.stack = stack.method_7972(); }

    public GuiElementBuilder setName(class_2561 name) {
        stack.method_57379(class_9334.field_49631, name);
        return this;
    }

    public GuiElementBuilder addLoreLine(class_2561 line) {
        lore.add(line);
        return this;
    }

    public GuiElementBuilder setCount(int count) {
        stack.method_7939(count);
        return this;
    }

    /** Client tooltip setting; nothing to keep here. */
    public GuiElementBuilder hideDefaultTooltip() { return this; }

    /** Client enchantment-glint look; nothing to keep here. */
    public GuiElementBuilder glow() { return this; }

    /** Client head texture; nothing to keep here. */
    public GuiElementBuilder setProfileSkinTexture(String base64) { return this; }

    public GuiElementBuilder setCallback(GuiElementInterface.ClickCallback callback) {
        this.callback = callback;
        return this;
    }

    public GuiElementBuilder setCallback(GuiElementInterface.ItemClickCallback callback) {
        this.callback = callback;
        return this;
    }

    public GuiElementInterface build() {
        class_1799 out = stack.method_7972();
        if (!lore.isEmpty()) out.method_57379(class_9334.field_49632, new class_9290(lore));
        return new GuiElement(out, callback);
    }
}
