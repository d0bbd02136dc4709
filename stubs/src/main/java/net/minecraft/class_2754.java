// Stand-in for Minecraft's EnumProperty (net.minecraft.state.property.EnumProperty): a property over some enum constants.
package net.minecraft;

import java.util.Arrays;
import java.util.List;

/**
 * Takes any enum, but Minecraft's EnumProperty also requires StringIdentifiable.
 */
public final class class_2754<T extends Enum<T>> extends class_2769<T> {
    private class_2754(String name, List<T> values) { super(name, values); }

    public static <T extends Enum<T>> class_2754<T> of(String name, Class<T> type) {
        return new class_2754<>(name, Arrays.asList(type.getEnumConstants()));
    }

    @SafeVarargs
    public static <T extends Enum<T>> class_2754<T> of(String name, T... values) {
        return new class_2754<>(name, Arrays.asList(values));
    }
}
