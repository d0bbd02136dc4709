// Stand-in for Minecraft's RecipeBookCategory (net.minecraft.recipe.book.RecipeBookCategory): a recipe book tab.
package net.minecraft;

public final class class_10355 {
}
