// Stand-in for Minecraft's RegistryEntry (net.minecraft.registry.entry.RegistryEntry): a value held by a registry.
package net.minecraft;

public interface class_6880<T> {
    T comp_349();

    boolean method_40225(class_5321<T> key);

    /** Stand-in for RegistryEntry.Reference: an entry with its registry key. */
    final class class_6883<T> implements class_6880<T> {
        private final class_5321<T> key;
        private final T value;

        public class_6883(class_5321<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public T comp_349() { return value; }

        @Override
        public boolean method_40225(class_5321<T> key) { return this.key.equals(key); }

        public class_5321<T> registryKey() { return key; }

        @Override
        public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
