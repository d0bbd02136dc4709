// Stand-in for Minecraft's Item (net.minecraft.item.Item): an item kind with its settings.
package net.minecraft;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

public class class_1792 implements class_1935 {
    private final int maxCount;
    private final class_5321<class_1792> registryKey;
    private final Map<class_9331<?>, Object> defaultComponents;
    private final class_1792 recipeRemainder;

    public class_1792(class_1793 settings) {
        this.maxCount = settings.maxCount;
        this.registryKey = settings.registryKey;
        this.recipeRemainder = settings.recipeRemainder;
        this.defaultComponents = Collections.unmodifiableMap(new LinkedHashMap<>(settings.components));
    }

    @Override
    public class_1792 method_8389() { return this; }

    public int method_7882() { return maxCount; }

    /** getRecipeRemainder: what a crafting grid keeps of this item, such as the empty bucket. */
    public class_1799 method_7858() { return recipeRemainder == null ? class_1799.field_8037 : new class_1799(recipeRemainder); }

    /** use: right-click with the item in hand. */
    public class_1269 method_7836(class_1937 world, class_1657 user, class_1268 hand) { return class_1269.field_5811; }

    /** appendTooltip. */
    public void method_67187(class_1799 stack, class_9635 context, class_10712 displayComponent, Consumer<class_2561> tooltip, class_1836 type) { }

    /** The components every new stack of this item starts with. */
    public Map<class_9331<?>, Object> defaultComponents() { return defaultComponents; }

    /** The item's id: from its registry key, else from the item registry. */
    public class_2960 getId() {
        return registryKey != null ? registryKey.method_29177() : class_7923.field_41178.method_10221(this);
    }

    /** The item's English name, made from its id ("iron_ingot" -> "Iron Ingot"). */
    public class_2561 getName() {
        class_2960 id = getId();
        return class_2561.method_43470(id == null ? "Unknown Item" : words(id.method_12832()));
    }

    /** "light_blue" -> "Light Blue". */
    static String words(String path) {
        StringBuilder sb = new StringBuilder();
        for (String word : path.split("_")) {
            if (word.isEmpty()) continue;
            if (!sb.isEmpty()) sb.append(' ');
            sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        class_2960 id = getId();
        return id == null ? super.toString() : id.toString();
    }

    /** Stand-in for Item.Settings. */
    public static class class_1793 {
        int maxCount = 64;
        class_5321<class_1792> registryKey;
        class_1792 recipeRemainder;
        final Map<class_9331<?>, Object> components = new LinkedHashMap<>();

        public class_1793 method_7889(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        public class_1793 method_63686(class_5321<class_1792> key) {
            this.registryKey = key;
            return this;
        }

        public class_1793 method_7896(class_1792 recipeRemainder) {
            this.recipeRemainder = recipeRemainder;
            return this;
        }

        public class_1793 method_7894(class_1814 rarity) {
            return this;
        }

        public <T> class_1793 method_57349(class_9331<T> type, T value) {
            components.put(type, value);
            return this;
        }
    }

    /** Stand-in for Item.TooltipContext. */
    public interface class_9635 { }
}
