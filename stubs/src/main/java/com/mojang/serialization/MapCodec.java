// Stand-in for DFU's MapCodec (com.mojang.serialization.MapCodec): reads and writes some keys of a map (a JSON object).
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

public abstract class MapCodec<A> {
    /** Reads the value from the map's entries; keys it does not know are ignored. */
    public abstract <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input);

    /** Adds the value's entries to prefix and returns it. */
    public abstract <T> DataResult<Map<String, T>> encode(A input, DynamicOps<T> ops, Map<String, T> prefix);

    /** This map codec as one field group of a record codec, read back from O with getter. */
    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) { return RecordCodecBuilder.of(getter, this); }

    /** A codec for a whole map value (a JSON object) holding these entries. */
    public Codec<A> codec() {
        MapCodec<A> mapCodec = this;
        return new Codec<>() {
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
                return mapCodec.encode(input, ops, new LinkedHashMap<>()).map(ops::createMap);
            }

            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
                return ops.getMap(input).flatMap(map -> mapCodec.decode(ops, map));
            }
        };
    }
}
