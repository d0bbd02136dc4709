// Stand-in for Minecraft's RecipeBookCategory (net.minecraft.recipe.book.RecipeBookCategory): a recipe book tab.
package net.minecraft;

public final class class_10355 {
    private final String name;

    public class_10355(String name) { this.name = name; }

    @Override
    public String toString() { return name; }
}
