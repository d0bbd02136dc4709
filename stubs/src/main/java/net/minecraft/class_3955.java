// Stand-in for Minecraft's CraftingRecipe (net.minecraft.recipe.CraftingRecipe): a recipe for the crafting grid.
package net.minecraft;

public interface class_3955 extends class_1860<class_9694> {
    @Override
    default class_3956<class_3955> method_17716() { return class_3956.field_17545; }

    @Override
    default class_10355 method_64668() { return class_314.field_1810; }
}
