// Stand-in for Minecraft's BlockEntityType (net.minecraft.block.entity.BlockEntityType): a kind of block entity and the blocks it serves.
// FabricBlockEntityTypeBuilder builds one with the public constructor: new class_2591<>(factory, Set.of(blocks)).
package net.minecraft;

import java.util.Set;
import java.util.function.BiFunction;

public final class class_2591<T extends class_2586> {
    /** The vanilla block-entity types the stand-in blocks use. */
    public static final class_2591<class_3719> BARREL = register("barrel", class_3719::new, class_2246.field_16328);
    public static final class_2591<class_2625> SIGN = register("sign", class_2625::new, class_2246.field_10187);

    private final Set<class_2248> blocks;

    public class_2591(BiFunction<class_2338, class_2680, ? extends T> factory, Set<class_2248> blocks) {
        this.blocks = Set.copyOf(blocks);
    }

    /** supports: whether a block entity of this type may stand at this state. */
    public boolean supports(class_2680 state) { return blocks.contains(state.method_26204()); }

    private static <T extends class_2586> class_2591<T> register(String id, BiFunction<class_2338, class_2680, T> factory, class_2248 block) {
        return class_2378.method_10230(class_7923.field_41181, class_2960.method_60656(id), new class_2591<>(factory, Set.of(block)));
    }

    @Override
    public String toString() {
        class_2960 id = class_7923.field_41181.method_10221(this);
        return "BlockEntityType{" + id + "}";
    }
}
