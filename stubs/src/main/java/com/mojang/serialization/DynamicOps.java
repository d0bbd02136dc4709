// Stand-in for DFU's DynamicOps (com.mojang.serialization.DynamicOps): how codecs read and build one data format.
// Simplified from DFU: maps have string keys and are plain java.util.Map, lists are java.util.List.
package com.mojang.serialization;

import java.util.List;
import java.util.Map;

public interface DynamicOps<T> {
    T createNumeric(Number value);

    DataResult<Number> getNumberValue(T input);

    T createString(String value);

    DataResult<String> getStringValue(T input);

    DataResult<Boolean> getBooleanValue(T input);

    T createList(List<T> values);

    DataResult<List<T>> getList(T input);

    T createMap(Map<String, T> values);

    DataResult<Map<String, T>> getMap(T input);
}
