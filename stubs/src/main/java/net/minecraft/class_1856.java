// Stand-in for Minecraft's Ingredient (net.minecraft.recipe.Ingredient): a set of items that may fill one recipe slot.
package net.minecraft;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public final class class_1856 {
    /**
     * Data form: an item id, "#namespace:tag" (an item tag read from data/<ns>/tags/item on the classpath), or a list
     * of those. Written back as the item ids.
     */
    public static final Codec<class_1856> field_46095 = new Codec<>() {
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, class_1856 input) {
            List<T> ids = new ArrayList<>();
            for (class_6880<class_1792> e : input.entries) ids.add(ops.createString(class_7923.field_41178.method_10221(e.comp_349()).toString()));
            return DataResult.success(ids.size() == 1 ? ids.getFirst() : ops.createList(ids));
        }

        public <T> DataResult<class_1856> parse(DynamicOps<T> ops, T input) {
            DataResult<List<T>> list = ops.getList(input);
            List<class_1792> items = new ArrayList<>();
            for (T element : list.isSuccess() ? list.getOrThrow() : List.of(input)) {
                DataResult<String> id = ops.getStringValue(element);
                if (!id.isSuccess()) return id.map(s -> null);
                collect(id.getOrThrow(), items);
            }
            // The stand-in registers only some vanilla items: unknown ids are left out, and only an ingredient
            // left with no item at all is an error.
            if (items.isEmpty()) return DataResult.error(() -> "No known item in ingredient " + input);
            return DataResult.success(ofItems(items));
        }
    };
    public static final class_9139<class_9129, class_1856> field_48355 = class_9139.direct();

    private final List<class_6880<class_1792>> entries;

    private class_1856(List<class_6880<class_1792>> entries) { this.entries = List.copyOf(entries); }

    private static class_1856 ofItems(List<class_1792> items) {
        List<class_6880<class_1792>> entries = new ArrayList<>();
        for (class_1792 item : items) entries.add(class_7923.field_41178.method_47983(item));
        return new class_1856(entries);
    }

    private static void collect(String id, List<class_1792> out) {
        if (id.startsWith("#")) {
            for (String member : readItemTag(class_2960.method_60654(id.substring(1)))) collect(member, out);
            return;
        }
        class_7923.field_41178.method_17966(class_2960.method_60654(id)).filter(item -> !out.contains(item)).ifPresent(out::add);
    }

    /** The "values" of an item tag file on the classpath; empty when there is none. */
    private static List<String> readItemTag(class_2960 tag) {
        String path = "data/" + tag.method_12836() + "/tags/item/" + tag.method_12832() + ".json";
        List<String> values = new ArrayList<>();
        try (InputStream in = class_1856.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) return values;
            JsonArray array = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonArray("values");
            for (JsonElement e : array) {
                values.add(e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString());
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read item tag " + path, e);
        }
        return values;
    }

    /** test: whether the stack holds one of the items. */
    public boolean method_8093(class_1799 stack) {
        if (stack == null || stack.method_7960()) return false;
        for (class_6880<class_1792> entry : entries) if (entry.comp_349() == stack.method_7909()) return true;
        return false;
    }

    /** The matching items, in order. */
    public Stream<class_6880<class_1792>> method_8105() { return entries.stream(); }
}
