// Stand-in for Polymer's TextDisplayElement (eu.pb4.polymer.virtualentity.api.elements.TextDisplayElement): a virtual text display entity.
package eu.pb4.polymer.virtualentity.api.elements;

import net.minecraft.class_2561;

public class TextDisplayElement extends DisplayElement {
    private class_2561 text = class_2561.method_43473();

    public void setText(class_2561 text) { this.text = text; }

    public void setBackground(int argb) { }

    @Override
    public String describe() { return "text \"" + text.getString() + "\""; }
}
