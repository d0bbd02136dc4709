// Stand-in for Minecraft's Registries (net.minecraft.registry.Registries): the static registries.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Creates eight empty registries when the class loads and records each under its key, so byKey can
 * find them. The game has many more registries, and any other key gives null here.
 */
public final class class_7923 {
    private static final Map<class_5321<?>, class_2378<?>> BY_KEY = new LinkedHashMap<>();

    public static final class_2378<class_2248> field_41175 = create(class_7924.field_41254);
    public static final class_2378<class_1792> field_41178 = create(class_7924.field_41197);
    public static final class_2378<class_2591<?>> field_41181 = create(class_7924.BLOCK_ENTITY_TYPE);
    public static final class_2378<class_1761> field_44687 = create(class_7924.field_44688);
    public static final class_2378<class_3852> field_41195 = create(class_7924.field_41234);
    public static final class_2378<class_4158> field_41128 = create(class_7924.field_41212);
    public static final class_2378<class_3956<?>> field_41188 = create(class_7924.RECIPE_TYPE);
    public static final class_2378<class_1865<?>> field_41189 = create(class_7924.RECIPE_SERIALIZER);

    private class_7923() { }

    private static <T> class_2378<T> create(class_5321<class_2378<T>> key) {
        class_2378<T> registry = new class_2378<>(key);
        BY_KEY.put(key, registry);
        return registry;
    }

    /** The static registry with the given key, or null. */
    @SuppressWarnings("unchecked")
    public static <T> class_2378<T> byKey(class_5321<? extends class_2378<? extends T>> key) {
        return (class_2378<T>) BY_KEY.get(key);
    }
}
