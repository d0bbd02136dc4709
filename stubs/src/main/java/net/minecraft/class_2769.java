// Stand-in for Minecraft's Property (net.minecraft.state.property.Property): a named block-state property with its values.
package net.minecraft;

import java.util.List;

public abstract class class_2769<T extends Comparable<T>> {
    private final String name;
    private final List<T> values;

    protected class_2769(String name, List<T> values) {
        this.name = name;
        this.values = List.copyOf(values);
    }

    public String method_11899() { return name; }

    /** All values in their fixed order; the first is the default of a fresh state manager. */
    public List<T> values() { return values; }

    @Override
    public String toString() { return name; }
}
