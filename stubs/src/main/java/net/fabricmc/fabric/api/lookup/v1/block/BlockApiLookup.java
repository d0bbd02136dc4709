// Stand-in for Fabric API's BlockApiLookup (net.fabricmc.fabric.api.lookup.v1.block): finds an API object for a block in the world.
package net.fabricmc.fabric.api.lookup.v1.block;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

public final class BlockApiLookup<A, C> {
    private final Map<class_2248, BlockApiProvider<A, C>> providers = new HashMap<>();
    private final List<BlockApiProvider<A, C>> fallbacks = new ArrayList<>();

    public void registerForBlocks(BlockApiProvider<A, C> provider, class_2248... blocks) {
        for (class_2248 block : blocks) {
            if (providers.putIfAbsent(block, provider) != null) throw new IllegalStateException("Provider already registered for " + block);
        }
    }

    /** Asked, in order, when no block provider gives a result. */
    public void registerFallback(BlockApiProvider<A, C> provider) { fallbacks.add(provider); }

    /** The block's provider first; when it gives null, the fallbacks. Null when nobody offers the API. */
    public A find(class_1937 world, class_2338 pos, C context) {
        class_2680 state = world.method_8320(pos);
        class_2586 blockEntity = world.method_8321(pos);
        BlockApiProvider<A, C> provider = providers.get(state.method_26204());
        if (provider != null) {
            A api = provider.find(world, pos, state, blockEntity, context);
            if (api != null) return api;
        }
        for (BlockApiProvider<A, C> fallback : fallbacks) {
            A api = fallback.find(world, pos, state, blockEntity, context);
            if (api != null) return api;
        }
        return null;
    }

    @FunctionalInterface
    public interface BlockApiProvider<A, C> {
        A find(class_1937 world, class_2338 pos, class_2680 state, class_2586 blockEntity, C context);
    }
}
