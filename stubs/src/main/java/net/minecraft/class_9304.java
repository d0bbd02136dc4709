// Stand-in for Minecraft's ItemEnchantmentsComponent (net.minecraft.component.type.ItemEnchantmentsComponent): enchantment levels.
package net.minecraft;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Levels are kept in an unmodifiable, insertion-ordered copy. Changes go through the builder,
 * which copies the map, removes levels of zero or less, caps the rest at 255 and then builds a new
 * component.
 */
public final class class_9304 {
    public static final class_9304 field_49385 = new class_9304(Map.of());

    private final Map<class_6880<class_1887>, Integer> levels;

    private class_9304(Map<class_6880<class_1887>, Integer> levels) { this.levels = Collections.unmodifiableMap(new LinkedHashMap<>(levels)); }

    /** The level of the enchantment under a key (e.g. class_1893.field_9130), 0 when absent. */
    public int getLevel(class_5321<class_1887> key) {
        for (Map.Entry<class_6880<class_1887>, Integer> e : levels.entrySet()) if (e.getKey().method_40225(key)) return e.getValue();
        return 0;
    }

    public Map<class_6880<class_1887>, Integer> levels() { return levels; }

    @Override
    public boolean equals(Object o) { return o instanceof class_9304 c && c.levels.equals(levels); }

    @Override
    public int hashCode() { return levels.hashCode(); }

    /** Stand-in for ItemEnchantmentsComponent.Builder. */
    public static final class class_9305 {
        private final Map<class_6880<class_1887>, Integer> levels;

        public class_9305(class_9304 base) { this.levels = new LinkedHashMap<>(base.levels); }

        public void method_57547(class_6880<class_1887> enchantment, int level) {
            if (level <= 0) levels.remove(enchantment);
            else levels.put(enchantment, Math.min(level, 255));
        }

        public class_9304 method_57549() { return new class_9304(levels); }
    }
}
