// Stand-in for Minecraft's Enchantments (net.minecraft.enchantment.Enchantments): the enchantment keys and their registry.
package net.minecraft;

public final class class_1893 {
    public static final class_5321<class_1887> field_9130 = class_5321.method_29179(class_7924.field_41265, class_2960.method_60656("fortune"));

    /** The enchantment registry (a dynamic registry in the game), reached through class_5455. */
    public static final class_2378<class_1887> REGISTRY = new class_2378<>(class_7924.field_41265);

    static {
        class_2378.method_39197(REGISTRY, field_9130, new class_1887());
    }

    private class_1893() { }
}
