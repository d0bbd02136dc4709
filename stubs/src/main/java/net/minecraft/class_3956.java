// Stand-in for Minecraft's RecipeType (net.minecraft.recipe.RecipeType): the kind of a recipe, compared by identity.
package net.minecraft;

public interface class_3956<T extends class_1860<?>> {
    class_3956<class_3955> field_17545 = register("crafting");
    class_3956<class_3861> field_17546 = register("smelting");

    private static <T extends class_1860<?>> class_3956<T> register(String name) {
        class_2960 id = class_2960.method_60656(name);
        class_3956<T> type = new class_3956<>() {
            @Override
            public String toString() { return id.toString(); }
        };
        return class_2378.method_10230(class_7923.field_41188, id, type);
    }
}
