// Stand-in for Polymer's PolymerBlockUtils (eu.pb4.polymer.core.api.block.PolymerBlockUtils): marks block entity types as server-only.
package eu.pb4.polymer.core.api.block;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.class_2591;

public final class PolymerBlockUtils {
    private static final Set<class_2591<?>> SERVER_BLOCK_ENTITY_TYPES = new HashSet<>();

    private PolymerBlockUtils() {}

    /** Marks the type as server-only: clients are never told about it. */
    public static void registerBlockEntity(class_2591<?> type) { SERVER_BLOCK_ENTITY_TYPES.add(type); }

    public static boolean isServerOnly(class_2591<?> type) { return SERVER_BLOCK_ENTITY_TYPES.contains(type); }
}
