// Stand-in for Minecraft's ShapelessRecipe (net.minecraft.recipe.ShapelessRecipe): a crafting recipe whose ingredients may lie anywhere.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1867 implements class_3955 {
    private final List<class_1856> ingredients;
    private final class_9887 placement;
    private final class_1799 result;

    public class_1867(List<class_1856> ingredients, class_1799 result) {
        this.ingredients = List.copyOf(ingredients);
        this.placement = class_9887.forShapeless(ingredients);
        this.result = result;
    }

    /** Each filled cell must take a different ingredient, and every ingredient must be used. */
    @Override
    public boolean method_8115(class_9694 input, class_1937 world) {
        List<class_1799> stacks = new ArrayList<>();
        for (class_1799 s : input.stacks()) if (!s.method_7960()) stacks.add(s);
        return stacks.size() == ingredients.size() && assign(stacks, 0, new boolean[ingredients.size()]);
    }

    private boolean assign(List<class_1799> stacks, int i, boolean[] used) {
        if (i == stacks.size()) return true;
        for (int j = 0; j < ingredients.size(); j++) {
            if (used[j] || !ingredients.get(j).method_8093(stacks.get(i))) continue;
            used[j] = true;
            if (assign(stacks, i + 1, used)) return true;
            used[j] = false;
        }
        return false;
    }

    @Override
    public class_1799 method_8116(class_9694 input, class_7225.class_7874 lookup) { return result.method_7972(); }

    @Override
    public class_9887 method_61671() { return placement; }

    /** Vanilla recipes are read from JSON by class_1863 directly; they have no serializer object here. */
    @Override
    public class_1865<class_1867> method_8119() { throw new UnsupportedOperationException("crafting_shapeless has no stand-in serializer"); }
}
