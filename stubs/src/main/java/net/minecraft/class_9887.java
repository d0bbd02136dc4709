// Stand-in for Minecraft's IngredientPlacement (net.minecraft.recipe.IngredientPlacement): a recipe's ingredients and which grid slot takes which.
package net.minecraft;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntList;

import java.util.List;

public final class class_9887 {
    private final List<class_1856> ingredients;
    private final IntList slots;

    /** ingredients: one per pattern key (shaped) or per listed ingredient; slots: each grid slot's ingredient index, -1 when empty. */
    public class_9887(List<class_1856> ingredients, IntList slots) {
        this.ingredients = List.copyOf(ingredients);
        this.slots = IntList.of(slots.toIntArray());
    }

    public static class_9887 method_61682(class_1856 ingredient) {
        return new class_9887(List.of(ingredient), IntList.of(0));
    }

    /** One slot per ingredient, in order (shapeless recipes). */
    public static class_9887 forShapeless(List<class_1856> ingredients) {
        IntList slots = new IntArrayList();
        for (int i = 0; i < ingredients.size(); i++) slots.add(i);
        return new class_9887(ingredients, slots);
    }

    /** hasNoPlacement: true when there is nothing to place (ingredients never lack items: data with none is rejected). */
    public boolean method_61687() { return ingredients.isEmpty(); }

    public List<class_1856> method_64675() { return ingredients; }

    public IntList method_65800() { return slots; }
}
