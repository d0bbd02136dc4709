// Stand-in for Minecraft's BlockState (net.minecraft.block.BlockState): one block with one value for each of its properties.
package net.minecraft;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

public final class class_2680 {
    private final class_2248 block;
    private final Map<class_2769<?>, Comparable<?>> values;

    /** Made only by the block's state manager. */
    class_2680(class_2248 block, Map<class_2769<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    public class_2248 method_26204() { return block; }

    public boolean method_27852(class_2248 other) { return block == other; }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T method_11654(class_2769<T> property) {
        Comparable<?> v = values.get(property);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        return (T) v;
    }

    public boolean method_28498(class_2769<?> property) { return values.containsKey(property); }

    public <T extends Comparable<T>, V extends T> class_2680 method_11657(class_2769<T> property, V value) {
        Comparable<?> old = values.get(property);
        if (old == null) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
        if (old.equals(value)) return this;
        if (!property.values().contains(value)) throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + block);
        Map<class_2769<?>, Comparable<?>> wanted = new HashMap<>(values);
        wanted.put(property, value);
        return block.method_9595().lookup(wanted);
    }

    /** The next value of the property, wrapping around. */
    public <T extends Comparable<T>> class_2680 method_28493(class_2769<T> property) {
        List<T> all = property.values();
        T next = all.get((all.indexOf(method_11654(property)) + 1) % all.size());
        return method_11657(property, next);
    }

    public Map<class_2769<?>, Comparable<?>> getEntries() { return values; }

    public boolean method_26215() { return block.settings.air; }

    public float method_26214(class_1922 world, class_2338 pos) { return block.settings.hardness; }

    /**
     * The fluid comes only from a liquid flag in the block settings and can only be water or
     * empty; in Minecraft the block's own getFluidState decides it from the state, so it can also
     * be other fluids.
     */
    public class_3610 method_26227() { return block.settings.liquid ? class_3610.WATER : class_3610.EMPTY; }

    public boolean method_26164(class_6862<class_2248> tag) { return class_3481.contains(tag, block); }

    public boolean method_45474() { return block.settings.replaceable; }

    public boolean method_51367() { return block.settings.solid; }

    @Override
    public String toString() {
        if (values.isEmpty()) return block.toString();
        StringJoiner j = new StringJoiner(",", "[", "]");
        values.forEach((p, v) -> j.add(p.method_11899() + "=" + v));
        return block + j.toString();
    }
}
