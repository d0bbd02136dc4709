// Stand-in for Minecraft's SmeltingRecipe (net.minecraft.recipe.SmeltingRecipe): one input stack cooked into a result.
package net.minecraft;

public class class_3861 implements class_1860<class_9696> {
    private final class_1856 ingredient;
    private final class_1799 result;

    public class_3861(class_1856 ingredient, class_1799 result) {
        this.ingredient = ingredient;
        this.result = result;
    }

    public boolean method_64719(class_9696 input, class_1937 world) { return ingredient.method_8093(input.item()); }

    public class_1799 method_59998(class_9696 input, class_7225.class_7874 lookup) { return result.method_7972(); }

    @Override
    public boolean method_8115(class_9696 input, class_1937 world) { return method_64719(input, world); }

    @Override
    public class_1799 method_8116(class_9696 input, class_7225.class_7874 lookup) { return method_59998(input, lookup); }

    @Override
    public class_3956<class_3861> method_17716() { return class_3956.field_17546; }

    @Override
    public class_9887 method_61671() { return class_9887.method_61682(ingredient); }

    @Override
    public class_10355 method_64668() { return class_314.field_1810; }

    /** Vanilla recipes are read from JSON by class_1863 directly; they have no serializer object here. */
    @Override
    public class_1865<class_3861> method_8119() { throw new UnsupportedOperationException("smelting has no stand-in serializer"); }
}
