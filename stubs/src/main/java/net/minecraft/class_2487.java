// Stand-in for Minecraft's NbtCompound (net.minecraft.nbt.NbtCompound): named values (numbers, strings, lists, compounds).
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Values are plain Java objects: Byte (also booleans), Short, Integer, Long, Float, Double, String,
 * class_2487, or a List of these.
 */
public final class class_2487 {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void method_10569(String key, int value) { values.put(key, value); }
    public void method_10544(String key, long value) { values.put(key, value); }
    public void method_10582(String key, String value) { values.put(key, value); }
    public void method_10556(String key, boolean value) { values.put(key, (byte) (value ? 1 : 0)); }

    /** Stores any supported value (see the class comment). */
    public void put(String key, Object value) { values.put(key, checked(value)); }

    /**
     * Any stored number converts by Java narrowing, so a Double of -2.5 gives -2, whereas
     * Minecraft's NbtDouble floors it to -3.
     */
    public Optional<Integer> method_10550(String key) { return values.get(key) instanceof Number n ? Optional.of(n.intValue()) : Optional.empty(); }
    public Optional<Long> method_10537(String key) { return values.get(key) instanceof Number n ? Optional.of(n.longValue()) : Optional.empty(); }
    public Optional<String> method_10558(String key) { return values.get(key) instanceof String s ? Optional.of(s) : Optional.empty(); }
    public Optional<Boolean> method_10577(String key) { return values.get(key) instanceof Number n ? Optional.of(n.byteValue() != 0) : Optional.empty(); }

    /** The raw stored value, or null. */
    public Object get(String key) { return values.get(key); }

    public void method_10551(String key) { values.remove(key); }
    public Set<String> method_10541() { return values.keySet(); }
    public boolean method_33133() { return values.isEmpty(); }

    /** A deep copy. */
    public class_2487 method_10553() {
        class_2487 copy = new class_2487();
        values.forEach((k, v) -> copy.values.put(k, deepCopy(v)));
        return copy;
    }

    /** copyFrom: merges other into this; nested compounds are merged, other values replaced. */
    public class_2487 method_10543(class_2487 other) {
        other.values.forEach((k, v) -> {
            if (v instanceof class_2487 oc && values.get(k) instanceof class_2487 mine) mine.method_10543(oc);
            else values.put(k, deepCopy(v));
        });
        return this;
    }

    private static Object deepCopy(Object v) {
        if (v instanceof class_2487 c) return c.method_10553();
        if (v instanceof List<?> l) {
            List<Object> copy = new ArrayList<>(l.size());
            for (Object o : l) copy.add(deepCopy(o));
            return copy;
        }
        return v;
    }

    private static Object checked(Object v) {
        if (v instanceof Boolean b) return (byte) (b ? 1 : 0);
        if (v instanceof Number || v instanceof String || v instanceof class_2487) return v;
        if (v instanceof List<?> l) {
            List<Object> list = new ArrayList<>(l.size());
            for (Object o : l) list.add(checked(o));
            return list;
        }
        throw new IllegalArgumentException("Not an NBT value: " + v);
    }

    @Override
    public boolean equals(Object o) { return o instanceof class_2487 c && c.values.equals(values); }

    @Override
    public int hashCode() { return values.hashCode(); }

    /**
     * Unlike Minecraft's SNBT text, numbers get no type suffix such as b, L or f, lists print as
     * Java lists, and strings are quoted without escaping.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        values.forEach((k, v) -> {
            if (sb.length() > 1) sb.append(',');
            sb.append(k).append(':').append(v instanceof String s ? "\"" + s + "\"" : v);
        });
        return sb.append('}').toString();
    }
}
