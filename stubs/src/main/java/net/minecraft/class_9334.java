// Stand-in for Minecraft's DataComponentTypes (net.minecraft.component.DataComponentTypes): the item data kinds used.
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.LinkedHashMap;
import java.util.Map;

public final class class_9334 {
    private static final Map<String, class_9331<?>> BY_ID = new LinkedHashMap<>();
    /** Texts are saved as their plain string. */
    private static final Codec<class_2561> TEXT = Codec.STRING.xmap(class_2561::method_43470, class_2561::getString);

    /** CUSTOM_NAME: a name given to the stack; shown instead of the item's name. */
    public static final class_9331<class_2561> field_49631 = register("custom_name", TEXT);
    /** ITEM_NAME: the item's own name override. */
    public static final class_9331<class_2561> field_50239 = register("item_name", TEXT);
    /** LORE: tooltip lines. */
    public static final class_9331<class_9290> field_49632 = register("lore", TEXT.listOf().xmap(class_9290::new, class_9290::lines));
    /** ENCHANTMENTS: saved as {"minecraft:fortune": 3}. */
    public static final class_9331<class_9304> field_49633 = register("enchantments",
            Codec.unboundedMap(Codec.STRING, Codec.INT).comapFlatMap(class_9334::readEnchantments, class_9334::writeEnchantments));
    /** BLOCK_ENTITY_DATA: block entity data applied when the stack is placed; saved as the NBT plus "id". */
    public static final class_9331<class_11580<class_2591<?>>> field_49611 = register("block_entity_data",
            class_2509.COMPOUND_CODEC.comapFlatMap(class_9334::readBlockEntityData, class_9334::writeBlockEntityData));
    /** WRITTEN_BOOK_CONTENT (not saved by this stand-in). */
    public static final class_9331<class_9302> field_49606 = register("written_book_content", null);

    private class_9334() { }

    private static <T> class_9331<T> register(String path, Codec<T> codec) {
        class_9331<T> type = new class_9331<>("minecraft:" + path, codec);
        BY_ID.put(type.id(), type);
        return type;
    }

    /** The component type with the given id ("minecraft:lore"), or null. */
    public static class_9331<?> byId(String id) { return BY_ID.get(id.contains(":") ? id : "minecraft:" + id); }

    private static DataResult<class_9304> readEnchantments(Map<String, Integer> levels) {
        class_9304.class_9305 builder = new class_9304.class_9305(class_9304.field_49385);
        for (Map.Entry<String, Integer> e : levels.entrySet()) {
            class_5321<class_1887> key = class_5321.method_29179(class_7924.field_41265, class_2960.method_60654(e.getKey()));
            if (!class_1893.REGISTRY.containsId(key.method_29177())) return DataResult.error(() -> "Unknown enchantment " + e.getKey());
            builder.method_57547(class_1893.REGISTRY.method_46747(key), e.getValue());
        }
        return DataResult.success(builder.method_57549());
    }

    private static Map<String, Integer> writeEnchantments(class_9304 component) {
        Map<String, Integer> out = new LinkedHashMap<>();
        component.levels().forEach((entry, level) -> out.put(class_1893.REGISTRY.method_10221(entry.comp_349()).toString(), level));
        return out;
    }

    private static DataResult<class_11580<class_2591<?>>> readBlockEntityData(class_2487 nbt) {
        class_2487 data = nbt.method_10553();
        String id = data.method_10558("id").orElse("");
        data.method_10551("id");
        class_2591<?> type = class_7923.field_41181.get(class_2960.method_60654(id));
        return type == null ? DataResult.error(() -> "Unknown block entity type " + id) : DataResult.success(class_11580.method_72535(type, data));
    }

    private static class_2487 writeBlockEntityData(class_11580<class_2591<?>> data) {
        class_2487 nbt = data.copyNbt();
        nbt.method_10582("id", String.valueOf(class_7923.field_41181.method_10221(data.type())));
        return nbt;
    }
}
