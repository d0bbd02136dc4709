// Stand-in for Minecraft's RawFilteredPair (net.minecraft.text.RawFilteredPair): a raw value and an optional filtered one.
package net.minecraft;

import java.util.Optional;

public record class_9262<T>(T raw, Optional<T> filtered) {
    public static <T> class_9262<T> method_57137(T value) { return new class_9262<>(value, Optional.empty()); }
}
