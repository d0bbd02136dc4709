// Stand-in for Polymer's ItemDisplayElement (eu.pb4.polymer.virtualentity.api.elements.ItemDisplayElement): a virtual item display entity.
package eu.pb4.polymer.virtualentity.api.elements;

import net.minecraft.class_1799;
import net.minecraft.class_811;

public class ItemDisplayElement extends DisplayElement {
    private class_1799 item = class_1799.field_8037;

    public void setItem(class_1799 item) { this.item = item; }

    /**
     * Ignored here, unlike Polymer, which keeps the context for clients.
     */
    public void setItemDisplayContext(class_811 context) { }

    @Override
    public String describe() {
        return "item " + (item.method_7960() ? "empty" : item.method_7947() + "x " + item.method_7964().getString());
    }
}
