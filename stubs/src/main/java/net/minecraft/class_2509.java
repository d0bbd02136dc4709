// Stand-in for Minecraft's NbtOps (net.minecraft.nbt.NbtOps): here a bridge that runs codecs on NBT values through JSON.
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public final class class_2509 {
    /** A codec for a whole NBT compound, in any format. */
    public static final Codec<class_2487> COMPOUND_CODEC = new Codec<>() {
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, class_2487 input) { return DataResult.success(toOps(ops, input)); }

        public <T> DataResult<class_2487> parse(DynamicOps<T> ops, T input) {
            return fromOps(ops, input) instanceof class_2487 c ? DataResult.success(c) : DataResult.error(() -> "Not a compound: " + input);
        }
    };

    private class_2509() { }

    /** Decodes an NBT value (see class_2487) with the codec; empty when it does not decode. */
    public static <T> Optional<T> decode(Codec<T> codec, Object nbt) {
        return codec.parse(JsonOps.INSTANCE, toOps(JsonOps.INSTANCE, nbt)).result();
    }

    /** Encodes a value with the codec into an NBT value, or null when it does not encode. */
    public static <T> Object encode(Codec<T> codec, T value) {
        return codec.encodeStart(JsonOps.INSTANCE, value).result().map(json -> fromOps(JsonOps.INSTANCE, json)).orElse(null);
    }

    /** An NBT value in the ops' format. */
    public static <T> T toOps(DynamicOps<T> ops, Object nbt) {
        if (nbt instanceof class_2487 c) {
            Map<String, T> map = new LinkedHashMap<>();
            for (String key : c.method_10541()) map.put(key, toOps(ops, c.get(key)));
            return ops.createMap(map);
        }
        if (nbt instanceof List<?> l) {
            List<T> list = new ArrayList<>();
            for (Object o : l) list.add(toOps(ops, o));
            return ops.createList(list);
        }
        if (nbt instanceof Number n) return ops.createNumeric(n);
        return ops.createString(String.valueOf(nbt));
    }

    /** A value of the ops' format as an NBT value. */
    public static <T> Object fromOps(DynamicOps<T> ops, T value) {
        DataResult<Map<String, T>> map = ops.getMap(value);
        if (map.isSuccess()) {
            class_2487 c = new class_2487();
            map.getOrThrow().forEach((k, v) -> c.put(k, fromOps(ops, v)));
            return c;
        }
        DataResult<List<T>> list = ops.getList(value);
        if (list.isSuccess()) {
            List<Object> out = new ArrayList<>();
            for (T v : list.getOrThrow()) out.add(fromOps(ops, v));
            return out;
        }
        DataResult<Number> number = ops.getNumberValue(value);
        if (number.isSuccess()) return number(number.getOrThrow());
        DataResult<Boolean> bool = ops.getBooleanValue(value);
        if (bool.isSuccess()) return bool.getOrThrow();
        return ops.getStringValue(value).result().orElse("");
    }

    /** Parsed JSON numbers become Integer, Long or Double. */
    private static Object number(Number n) {
        if (n instanceof Integer || n instanceof Long || n instanceof Double || n instanceof Float || n instanceof Byte || n instanceof Short) return n;
        BigDecimal d = new BigDecimal(n.toString());
        try {
            long l = d.longValueExact();
            return l == (int) l ? (Object) (int) l : (Object) l;
        } catch (ArithmeticException notIntegral) {
            return d.doubleValue();
        }
    }
}
