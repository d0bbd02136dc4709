// Stand-in for DFU's Codec (com.mojang.serialization.Codec): turns a value into data of any DynamicOps format and back.
//
// Formats: data files are read with JsonOps (Gson). NBT, as ReadView/WriteView (class_11368/class_11372) use it:
// there is no NBT DynamicOps; a value is encoded with JsonOps and the JSON is turned into NBT values by class_2509
// (the NbtOps stand-in), and decoding turns the NBT back into JSON and parses it with JsonOps.
// Custom codecs implement encodeStart and parse (generic methods, so an anonymous class rather than a lambda).
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

public interface Codec<A> {
    Codec<Integer> INT = numeric(Number::intValue);
    Codec<Long> LONG = numeric(Number::longValue);
    Codec<String> STRING = new Codec<>() {
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, String input) { return DataResult.success(ops.createString(input)); }

        public <T> DataResult<String> parse(DynamicOps<T> ops, T input) { return ops.getStringValue(input); }
    };

    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input);

    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    /** A required field of a map. */
    default MapCodec<A> fieldOf(String name) {
        Codec<A> codec = this;
        return new MapCodec<>() {
            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
                T value = input.get(name);
                return value == null ? DataResult.error(() -> "No key " + name) : codec.parse(ops, value);
            }

            public <T> DataResult<Map<String, T>> encode(A input, DynamicOps<T> ops, Map<String, T> prefix) {
                return codec.encodeStart(ops, input).map(value -> { prefix.put(name, value); return prefix; });
            }
        };
    }

    /** A field that may be absent: then it is defaultValue, and defaultValue is not written. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        Codec<A> codec = this;
        return new MapCodec<>() {
            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
                T value = input.get(name);
                return value == null ? DataResult.success(defaultValue) : codec.parse(ops, value);
            }

            public <T> DataResult<Map<String, T>> encode(A input, DynamicOps<T> ops, Map<String, T> prefix) {
                if (Objects.equals(input, defaultValue)) return DataResult.success(prefix);
                return codec.encodeStart(ops, input).map(value -> { prefix.put(name, value); return prefix; });
            }
        };
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return comapFlatMap(a -> DataResult.success(to.apply(a)), from);
    }

    /** Like xmap, but reading may fail (e.g. an invalid identifier). */
    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        Codec<A> codec = this;
        return new Codec<>() {
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, S input) { return codec.encodeStart(ops, from.apply(input)); }

            public <T> DataResult<S> parse(DynamicOps<T> ops, T input) { return codec.parse(ops, input).flatMap(to); }
        };
    }

    default Codec<List<A>> listOf() {
        Codec<A> codec = this;
        return new Codec<>() {
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, List<A> input) {
                List<T> out = new ArrayList<>();
                for (A element : input) {
                    DataResult<T> result = codec.encodeStart(ops, element);
                    if (!result.isSuccess()) return result;
                    out.add(result.getOrThrow());
                }
                return DataResult.success(ops.createList(out));
            }

            public <T> DataResult<List<A>> parse(DynamicOps<T> ops, T input) {
                return ops.getList(input).flatMap(list -> {
                    List<A> out = new ArrayList<>();
                    for (T element : list) {
                        DataResult<A> result = codec.parse(ops, element);
                        if (!result.isSuccess()) return result.map(a -> out);
                        out.add(result.getOrThrow());
                    }
                    return DataResult.success(out);
                });
            }
        };
    }

    /** A map with keys read by keyCodec from the map's string keys. */
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return new Codec<>() {
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Map<K, V> input) {
                Map<String, T> out = new LinkedHashMap<>();
                for (Map.Entry<K, V> e : input.entrySet()) {
                    DataResult<String> key = keyCodec.encodeStart(ops, e.getKey()).flatMap(ops::getStringValue);
                    DataResult<T> value = valueCodec.encodeStart(ops, e.getValue());
                    if (!key.isSuccess()) return key.map(k -> null);
                    if (!value.isSuccess()) return value;
                    out.put(key.getOrThrow(), value.getOrThrow());
                }
                return DataResult.success(ops.createMap(out));
            }

            public <T> DataResult<Map<K, V>> parse(DynamicOps<T> ops, T input) {
                return ops.getMap(input).flatMap(map -> {
                    Map<K, V> out = new LinkedHashMap<>();
                    for (Map.Entry<String, T> e : map.entrySet()) {
                        DataResult<K> key = keyCodec.parse(ops, ops.createString(e.getKey()));
                        DataResult<V> value = valueCodec.parse(ops, e.getValue());
                        if (!key.isSuccess()) return key.map(k -> out);
                        if (!value.isSuccess()) return value.map(v -> out);
                        out.put(key.getOrThrow(), value.getOrThrow());
                    }
                    return DataResult.success(out);
                });
            }
        };
    }

    private static <N extends Number> Codec<N> numeric(Function<Number, N> convert) {
        return new Codec<>() {
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, N input) { return DataResult.success(ops.createNumeric(input)); }

            public <T> DataResult<N> parse(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(convert); }
        };
    }
}
