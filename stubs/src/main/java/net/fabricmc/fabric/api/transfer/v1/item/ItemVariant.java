// Stand-in for Fabric API's ItemVariant (net.fabricmc.fabric.api.transfer.v1.item): an item with its components, no count.
package net.fabricmc.fabric.api.transfer.v1.item;

import net.minecraft.class_1799;

public final class ItemVariant {
    private static final ItemVariant BLANK = new ItemVariant(class_1799.field_8037);

    /** A private one-item copy: the item and components that this variant stands for. */
    private final class_1799 template;

    private ItemVariant(class_1799 template) { this.template = template; }

    public static ItemVariant of(class_1799 stack) {
        return stack.method_7960() ? BLANK : new ItemVariant(stack.method_46651(1));
    }

    public boolean isBlank() { return template.method_7960(); }

    /** True when the stack has this item and the same components (an empty stack matches blank). */
    public boolean matches(class_1799 stack) {
        return isBlank() ? stack.method_7960() : class_1799.method_31577(template, stack);
    }

    public class_1799 toStack(int count) { return template.method_46651(count); }

    public class_1799 toStack() { return toStack(1); }

    @Override
    public boolean equals(Object o) { return o instanceof ItemVariant v && matches(v.template); }

    @Override
    public int hashCode() { return isBlank() ? 0 : template.method_7909().hashCode(); }
}
