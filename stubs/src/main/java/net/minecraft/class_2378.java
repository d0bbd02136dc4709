// Stand-in for Minecraft's Registry (net.minecraft.registry.Registry): values keyed by identifier, in registration order.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * A concrete class here, whereas Minecraft's Registry is an interface with SimpleRegistry as its
 * usual implementation.
 */
public class class_2378<T> implements class_7225.class_7226<T>, Iterable<T> {
    private final class_5321<? extends class_2378<T>> key;
    private final Map<class_2960, class_6880.class_6883<T>> byId = new LinkedHashMap<>();
    private final Map<T, class_6880.class_6883<T>> byValue = new IdentityHashMap<>();
    private final List<T> values = new ArrayList<>();

    public class_2378(class_5321<? extends class_2378<T>> key) { this.key = key; }

    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T value) {
        return method_39197(registry, class_5321.method_29179(registry.key, id), value);
    }

    public static <V, T extends V> T method_39197(class_2378<V> registry, class_5321<V> key, T value) {
        registry.add(key, value);
        return value;
    }

    /**
     * Duplicate ids and duplicate values are rejected as in SimpleRegistry, but this stub never
     * freezes, so values can be added at any time, unlike Minecraft, where adding to a frozen
     * registry throws.
     */
    private void add(class_5321<T> key, T value) {
        class_2960 id = key.method_29177();
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration of " + id + " in " + this.key.method_29177());
        if (byValue.containsKey(value)) throw new IllegalStateException("Value registered twice in " + this.key.method_29177() + ": " + id);
        class_6880.class_6883<T> entry = new class_6880.class_6883<>(key, value);
        byId.put(id, entry);
        byValue.put(value, entry);
        values.add(value);
    }

    /** getId: the id a value was registered under, or null. */
    public class_2960 method_10221(T value) {
        class_6880.class_6883<T> e = byValue.get(value);
        return e == null ? null : e.registryKey().method_29177();
    }

    /** getKey: the key a value was registered under. */
    public Optional<class_5321<T>> method_29113(T value) {
        class_6880.class_6883<T> e = byValue.get(value);
        return e == null ? Optional.empty() : Optional.of(e.registryKey());
    }

    /** getEntry: the registry entry of a registered value. */
    public class_6880<T> method_47983(T value) {
        class_6880.class_6883<T> e = byValue.get(value);
        if (e == null) throw new IllegalStateException("Unregistered value in " + key.method_29177() + ": " + value);
        return e;
    }

    /** getOptionalValue by id. */
    public Optional<T> method_17966(class_2960 id) { return Optional.ofNullable(get(id)); }

    @Override
    public class_6880.class_6883<T> method_46747(class_5321<T> key) {
        class_6880.class_6883<T> e = byId.get(key.method_29177());
        if (e == null) throw new IllegalStateException("Missing key in " + this.key.method_29177() + ": " + key.method_29177());
        return e;
    }

    /** The value under an id, or null. */
    public T get(class_2960 id) {
        class_6880.class_6883<T> e = byId.get(id);
        return e == null ? null : e.comp_349();
    }

    public boolean containsId(class_2960 id) { return byId.containsKey(id); }

    public int size() { return values.size(); }

    @Override
    public Iterator<T> iterator() { return Collections.unmodifiableList(values).iterator(); }

    @Override
    public String toString() { return "Registry[" + key.method_29177() + "]"; }
}
