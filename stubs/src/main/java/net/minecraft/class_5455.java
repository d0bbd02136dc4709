// Stand-in for Minecraft's DynamicRegistryManager (net.minecraft.registry.DynamicRegistryManager): every registry by key.
package net.minecraft;

public final class class_5455 implements class_7225.class_7874 {
    /** The one registry manager of the stand-in server (world.method_30349(), player.method_56673()). */
    public static final class_5455 INSTANCE = new class_5455();

    private class_5455() { }

    /** getOrThrow: the registry under a registry key (the static ones and the enchantment registry). */
    @SuppressWarnings("unchecked")
    public <E> class_2378<E> method_30530(class_5321<? extends class_2378<? extends E>> key) {
        if (key.equals(class_7924.field_41265)) return (class_2378<E>) class_1893.REGISTRY;
        class_2378<E> registry = class_7923.byKey(key);
        if (registry == null) throw new IllegalStateException("Missing registry: " + key.method_29177());
        return registry;
    }
}
