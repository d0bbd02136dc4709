// Stand-in for Minecraft's ItemStack (net.minecraft.item.ItemStack): an item with a count and data components.
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799((class_1792) null, 0);

    /**
     * CODEC: {"id": "ns:path", "count": n, "components": {"ns:type": value}}. "count" defaults to 1;
     * "components" holds the components that differ from the item's defaults and have a codec
     * (a default component that was removed is not recorded). An empty stack does not encode.
     */
    public static final Codec<class_1799> field_24671 = new Codec<>() {
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, class_1799 stack) {
            if (stack.method_7960()) return DataResult.error(() -> "Empty stack");
            Map<String, T> map = new LinkedHashMap<>();
            map.put("id", ops.createString(stack.method_7909().getId().toString()));
            map.put("count", ops.createNumeric(stack.method_7947()));
            Map<String, T> components = new LinkedHashMap<>();
            for (Map.Entry<class_9331<?>, Object> e : stack.components.entrySet()) {
                if (e.getKey().codec() == null || Objects.equals(stack.item.defaultComponents().get(e.getKey()), e.getValue())) continue;
                DataResult<T> value = encodeComponent(ops, e.getKey(), e.getValue());
                if (!value.isSuccess()) return value;
                components.put(e.getKey().id(), value.getOrThrow());
            }
            if (!components.isEmpty()) map.put("components", ops.createMap(components));
            return DataResult.success(ops.createMap(map));
        }

        public <T> DataResult<class_1799> parse(DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(map -> {
                T idValue = map.get("id");
                if (idValue == null) return DataResult.error(() -> "No item id");
                DataResult<String> id = ops.getStringValue(idValue);
                if (!id.isSuccess()) return id.map(x -> null);
                class_1792 item = class_7923.field_41178.get(class_2960.method_60654(id.getOrThrow()));
                if (item == null || item == class_1802.field_8162) return DataResult.error(() -> "Unknown item " + id.getOrThrow());
                // Any number is taken as the count, even zero or more than 99, while the game's
                // codec limits the count to 1 to 99.
                int count = map.containsKey("count") ? ops.getNumberValue(map.get("count")).result().map(Number::intValue).orElse(1) : 1;
                class_1799 stack = new class_1799(item, count);
                T components = map.get("components");
                if (components != null) {
                    DataResult<Map<String, T>> entries = ops.getMap(components);
                    if (!entries.isSuccess()) return entries.map(x -> null);
                    for (Map.Entry<String, T> e : entries.getOrThrow().entrySet()) {
                        class_9331<?> type = class_9334.byId(e.getKey());
                        if (type == null || type.codec() == null) return DataResult.error(() -> "Unknown component " + e.getKey());
                        DataResult<?> value = type.codec().parse(ops, e.getValue());
                        if (!value.isSuccess()) return value.map(x -> null);
                        stack.components.put(type, value.getOrThrow());
                    }
                }
                return DataResult.success(stack);
            });
        }

        @SuppressWarnings("unchecked")
        private <T, V> DataResult<T> encodeComponent(DynamicOps<T> ops, class_9331<V> type, Object value) {
            return type.codec().encodeStart(ops, (V) value);
        }
    };

    /** PACKET_CODEC: passes a copy of the stack through the buffer. */
    public static final class_9139<class_9129, class_1799> field_48349 = new class_9139<>() {
        @Override
        public class_1799 decode(class_9129 buf) { return buf.<class_1799>read().method_7972(); }

        @Override
        public void encode(class_9129 buf, class_1799 value) { buf.write(value.method_7972()); }
    };

    private final class_1792 item;
    private int count;
    private final Map<class_9331<?>, Object> components;

    public class_1799(class_1935 item) { this(item, 1); }

    public class_1799(class_1935 item, int count) {
        this.item = item == null ? null : item.method_8389();
        this.count = count;
        this.components = this.item == null ? new LinkedHashMap<>() : new LinkedHashMap<>(this.item.defaultComponents());
    }

    public boolean method_7960() { return item == null || item == class_1802.field_8162 || count <= 0; }

    /** getItem: AIR for an empty stack. */
    public class_1792 method_7909() { return method_7960() ? class_1802.field_8162 : item; }

    public boolean method_31574(class_1792 other) { return method_7909() == other; }

    public int method_7947() { return method_7960() ? 0 : count; }

    public void method_7939(int count) { if (this != field_8037) this.count = count; }

    public void method_7933(int amount) { method_7939(count + amount); }

    public void method_7934(int amount) { method_7933(-amount); }

    /**
     * This reads the item's own stack size, or 64 when there is no item, while the game reads the
     * stack's max_stack_size component, so setting that component here does not change this
     * result.
     */
    public int method_7914() { return item == null ? 64 : item.method_7882(); }

    /** set: stores a component (null removes it); returns the previous value. */
    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<T> type, T value) {
        if (this == field_8037) return null;
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    @SuppressWarnings("unchecked")
    public <T> T get(class_9331<T> type) { return (T) components.get(type); }

    /** getName: the custom name, else the item-name component, else the item's name. */
    public class_2561 method_7964() {
        class_2561 custom = get(class_9334.field_49631);
        if (custom != null) return custom;
        class_2561 itemName = get(class_9334.field_50239);
        return itemName != null ? itemName : method_7909().getName();
    }

    public class_1799 method_7972() {
        if (method_7960()) return field_8037;
        class_1799 copy = new class_1799(item, count);
        copy.components.clear();
        copy.components.putAll(components);
        return copy;
    }

    public class_1799 method_46651(int count) {
        if (method_7960()) return field_8037;
        class_1799 copy = method_7972();
        copy.method_7939(count);
        return copy;
    }

    /** Splits off up to amount items into a new stack. */
    public class_1799 method_7971(int amount) {
        int n = Math.min(amount, method_7947());
        class_1799 taken = method_46651(n);
        method_7934(n);
        return taken;
    }

    /** areItemsEqual. */
    public static boolean method_7984(class_1799 a, class_1799 b) { return a.method_7909() == b.method_7909(); }

    /** areItemsAndComponentsEqual. */
    public static boolean method_31577(class_1799 a, class_1799 b) {
        if (a.method_7960() || b.method_7960()) return a.method_7960() && b.method_7960();
        return a.item == b.item && Objects.equals(a.components, b.components);
    }

    @Override
    public String toString() { return method_7947() + " " + method_7909(); }
}
