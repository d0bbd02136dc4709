// Stand-in for Minecraft's RegistryKeys (net.minecraft.registry.RegistryKeys): the keys of the registries.
package net.minecraft;

/**
 * Each key is built under the root registry from a minecraft-namespaced path. Only nine of the
 * game's registry keys exist here.
 */
public final class class_7924 {
    public static final class_5321<class_2378<class_2248>> field_41254 = of("block");
    public static final class_5321<class_2378<class_1792>> field_41197 = of("item");
    public static final class_5321<class_2378<class_1761>> field_44688 = of("item_group");
    public static final class_5321<class_2378<class_3852>> field_41234 = of("villager_profession");
    public static final class_5321<class_2378<class_4158>> field_41212 = of("point_of_interest_type");
    public static final class_5321<class_2378<class_1887>> field_41265 = of("enchantment");
    public static final class_5321<class_2378<class_2591<?>>> BLOCK_ENTITY_TYPE = of("block_entity_type");
    public static final class_5321<class_2378<class_3956<?>>> RECIPE_TYPE = of("recipe_type");
    public static final class_5321<class_2378<class_1865<?>>> RECIPE_SERIALIZER = of("recipe_serializer");

    private class_7924() { }

    private static <T> class_5321<class_2378<T>> of(String id) { return class_5321.ofRegistry(class_2960.method_60656(id)); }
}
