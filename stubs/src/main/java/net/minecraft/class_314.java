// Stand-in for Minecraft's RecipeBookCategories (net.minecraft.recipe.book.RecipeBookCategories): the recipe book tabs.
package net.minecraft;

public final class class_314 {
    public static final class_10355 field_1810 = new class_10355();

    private class_314() { }
}
