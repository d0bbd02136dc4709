// Stand-in for Polymer's PolymerBlockUtils (eu.pb4.polymer.core.api.block.PolymerBlockUtils): marks block entity types as server-only.
package eu.pb4.polymer.core.api.block;

import net.minecraft.class_2591;

public final class PolymerBlockUtils {
    private PolymerBlockUtils() {}

    /** Marks the type as server-only: clients are never told about it; there are no clients here. */
    public static void registerBlockEntity(class_2591<?> type) { }
}
