// Stand-in for Minecraft's StateManager (net.minecraft.state.StateManager): every combination of an owner's properties as a state.
package net.minecraft;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class class_2689<O, S> {
    /** Builds a state of owner with the given property values (in property order). */
    public interface Factory<O, S> {
        S create(O owner, Map<class_2769<?>, Comparable<?>> values);
    }

    private final ImmutableList<S> states;
    private final Map<Map<class_2769<?>, Comparable<?>>, S> byValues = new HashMap<>();

    /**
     * Combinations follow the order in which properties were added, with the last added varying
     * fastest. Minecraft's StateManager orders properties by name, so the state list here, and its
     * first state used as the default, can differ from Minecraft's for the same properties.
     */
    private class_2689(O owner, List<class_2769<?>> properties, Factory<O, S> factory) {
        List<Map<class_2769<?>, Comparable<?>>> combos = new ArrayList<>();
        combos.add(new LinkedHashMap<>());
        for (class_2769<?> p : properties) {
            List<Map<class_2769<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<class_2769<?>, Comparable<?>> base : combos) {
                for (Comparable<?> v : p.values()) {
                    Map<class_2769<?>, Comparable<?>> m = new LinkedHashMap<>(base);
                    m.put(p, v);
                    next.add(m);
                }
            }
            combos = next;
        }
        ImmutableList.Builder<S> list = ImmutableList.builder();
        for (Map<class_2769<?>, Comparable<?>> values : combos) {
            Map<class_2769<?>, Comparable<?>> fixed = java.util.Collections.unmodifiableMap(values);
            S state = factory.create(owner, fixed);
            byValues.put(fixed, state);
            list.add(state);
        }
        this.states = list.build();
    }

    public ImmutableList<S> method_11662() { return states; }

    public S method_11664() { return states.get(0); }

    /** The state with exactly these property values, or null. */
    public S lookup(Map<class_2769<?>, Comparable<?>> values) { return byValues.get(values); }

    /** Stand-in for StateManager.Builder: collects the properties of an owner. */
    public static final class class_2690<O, S> {
        private final O owner;
        private final List<class_2769<?>> properties = new ArrayList<>();

        public class_2690(O owner) { this.owner = owner; }

        /**
         * Only duplicate names are rejected here. Minecraft's builder also rejects invalid
         * property names and properties with fewer than two values.
         */
        public class_2690<O, S> method_11667(class_2769<?>... props) {
            for (class_2769<?> p : props) {
                for (class_2769<?> q : properties) {
                    if (q.method_11899().equals(p.method_11899())) throw new IllegalArgumentException("Duplicate property " + p + " for " + owner);
                }
                properties.add(p);
            }
            return this;
        }

        public class_2689<O, S> build(Factory<O, S> factory) { return new class_2689<>(owner, properties, factory); }
    }
}
