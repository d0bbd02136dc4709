// Stand-in for Minecraft's RegistryWrapper (net.minecraft.registry.RegistryWrapper): read access to a registry's entries.
package net.minecraft;

public interface class_7225<T> {
    /** getOrThrow: the entry under the key; throws when absent. */
    class_6880.class_6883<T> method_46747(class_5321<T> key);

    /** Stand-in for RegistryWrapper.Impl. */
    interface class_7226<T> extends class_7225<T> { }

    /** Stand-in for RegistryWrapper.WrapperLookup: access to the registries by key. */
    interface class_7874 { }
}
