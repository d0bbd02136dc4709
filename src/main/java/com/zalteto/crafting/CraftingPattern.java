/*
 * Holds a crafting target: a result stack, a continuous flag, and requested and crafted amounts.
 * resolveRecipe scans the world's recipes and caches the first class_3955 whose output matches the
 * stored result. The output is probed with a single class_1799.field_8037 input. It then builds
 * per-ingredient counts from that recipe's placement. invalidateCache clears the cache so the next
 * resolveRecipe scans again. save and load persist only the four target fields, under a
 * caller-given key prefix; the cached recipe and the summary are rebuilt after loading.
 */
package com.zalteto.crafting;

import it.unimi.dsi.fastutil.ints.IntList;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1856;
import net.minecraft.class_1863;
import net.minecraft.class_1935;
import net.minecraft.class_3218;
import net.minecraft.class_3955;
import net.minecraft.class_8786;
import net.minecraft.class_9694;

public class CraftingPattern {
    private class_1799 result;
    private boolean continuous;
    private int requestedAmount;
    private int craftedAmount;

    /**
     * A non-null cachedRecipe is the resolved state. It drives both isResolved and the early
     * return in resolveRecipe.
     */
    private class_8786<?> cachedRecipe;
    private List<IngredientInfo> ingredientSummary;
    /**
     * Set true only by a failed resolveRecipe. A match or invalidateCache clears it.
     */
    private boolean invalid;

    /**
     * countNeeded is how many slot-map entries point at this ingredient. name is the
     * representative item's display string.
     */
    public record IngredientInfo(class_1792 item, String name, int countNeeded) {}

    public CraftingPattern(class_1799 result) {
        // Stores stack.method_46651(1) with all progress zeroed. The private constructor used by
        // load keeps the stack exactly as given.
        this.result = result.method_46651(1);
        this.continuous = false;
        this.requestedAmount = 0;
        this.craftedAmount = 0;
        this.invalid = false;
    }

    private CraftingPattern(class_1799 result, boolean continuous, int requestedAmount, int craftedAmount) {
        this.result = result;
        this.continuous = continuous;
        this.requestedAmount = requestedAmount;
        this.craftedAmount = craftedAmount;
        this.invalid = false;
    }

    public boolean resolveRecipe(class_3218 world) {
        // Returns at once while a recipe is cached, even if the world's recipes have changed
        // since. Call invalidateCache to force a new scan.
        if (cachedRecipe != null) {
            return true;
        }

        // An empty result is marked invalid without scanning, and ingredientSummary is left
        // unchanged.
        if (result.method_7960()) {
            invalid = true;
            return false;
        }

        class_1863 recipeManager = world.method_8503().method_3772();

        // Single empty slot used to probe each recipe's result
        class_9694 dummyInput = class_9694.method_59986(1, 1, List.of(class_1799.field_8037));

        for (class_8786<?> holder : recipeManager.method_8126()) {
            // Only class_3955 values are probed. The first match in the manager's iteration order
            // wins.
            if (holder.comp_1933() instanceof class_3955 recipe) {
                try {
                    class_1799 recipeResult = recipe.method_8116(dummyInput, world.method_30349());

                    // Recipes that produce nothing for the dummy input are skipped
                    if (recipeResult.method_7960()) {
                        continue;
                    }

                    // class_1799.method_7984 on the probe output and the stored result decides the
                    // match.
                    if (class_1799.method_7984(recipeResult, result)) {
                        cachedRecipe = holder;
                        buildIngredientSummary(recipe);
                        invalid = false;
                        return true;
                    }
                } catch (Exception e) {
                    // Some recipes might crash with dummy input, ignore them
                }
            }
        }

        // When nothing matches, the summary becomes an empty list, so getIngredientSummary returns
        // empty.
        invalid = true;
        ingredientSummary = List.of();
        return false;
    }

    private void buildIngredientSummary(class_3955 recipe) {
        var placement = recipe.method_61671();
        // A null placement, or one where method_61687 is true, gives an empty summary instead of
        // an error.
        if (placement == null || placement.method_61687()) {
            ingredientSummary = List.of();
            return;
        }

        List<class_1856> ingredients = placement.method_64675();
        IntList slotMap = placement.method_65800();
        int[] counts = new int[ingredients.size()];

        // Each slot entry holds an ingredient index, and out-of-range values are skipped. Example:
        // slot map [0, 0, 1, -1] over two ingredients gives counts [2, 1].
        for (int s = 0; s < slotMap.size(); s++) {
            int idx = slotMap.getInt(s);
            if (idx >= 0 && idx < counts.length) {
                counts[idx]++;
            }
        }

        List<IngredientInfo> summary = new ArrayList<>();
        for (int i = 0; i < ingredients.size(); i++) {
            if (counts[i] > 0) {
                class_1856 ingredient = ingredients.get(i);
                class_1799 representative = getRepresentativeItem(ingredient);
                // Ingredients with an empty representative are dropped, so the summary can hold
                // fewer entries than the counted ingredients.
                if (!representative.method_7960()) {
                    summary.add(new IngredientInfo(representative.method_7909(),
                            representative.method_7964().getString(), counts[i]));
                }
            }
        }
        ingredientSummary = List.copyOf(summary);
    }

    private static class_1799 getRepresentativeItem(class_1856 ingredient) {
        try {
            // Wraps the comp_349 of the first holder from method_8105 in a stack. No holders, or
            // any exception, gives class_1799.field_8037.
            return ingredient.method_8105()
                    .findFirst()
                    .map(holder -> new class_1799((class_1935) holder.comp_349()))
                    .orElse(class_1799.field_8037);
        } catch (Exception e) {
            return class_1799.field_8037;
        }
    }

    public void invalidateCache() {
        cachedRecipe = null;
        ingredientSummary = null;
        invalid = false;
    }

    public class_1799 getResult() {
        return result;
    }

    public boolean isContinuous() {
        return continuous;
    }

    public int getRequestedAmount() {
        return requestedAmount;
    }

    public int getCraftedAmount() {
        return craftedAmount;
    }

    public class_8786<?> getCachedRecipe() {
        return cachedRecipe;
    }

    public boolean isInvalid() {
        return invalid;
    }

    public List<IngredientInfo> getIngredientSummary() {
        // The field is null before the first resolve and after invalidateCache; both cases return
        // an empty list.
        return ingredientSummary != null ? ingredientSummary : List.of();
    }

    public boolean isResolved() {
        return cachedRecipe != null;
    }

    public boolean isComplete() {
        // A continuous pattern never completes, and neither does one with requested 0. Example:
        // requested 5 and crafted 5 gives true.
        return !continuous && craftedAmount >= requestedAmount && requestedAmount > 0;
    }

    public void setContinuous(boolean continuous) {
        this.continuous = continuous;
    }

    public void setRequestedAmount(int amount) {
        this.requestedAmount = amount;
    }

    public void resetProgress() {
        this.craftedAmount = 0;
    }

    public void incrementCrafted() {
        this.craftedAmount++;
    }

    // ========== Persistence ==========

    public void save(class_11372 output, String prefix) {
        // Each key is the prefix plus a suffix, so several patterns can share one output if their
        // prefixes differ. load must use the same prefix.
        output.method_71468(prefix + "Result", class_1799.field_24671, result);
        output.method_71472(prefix + "Continuous", continuous);
        output.method_71465(prefix + "Requested", requestedAmount);
        output.method_71465(prefix + "Crafted", craftedAmount);
    }

    public static CraftingPattern load(class_11368 input, String prefix) {
        class_1799 result = input.method_71426(prefix + "Result", class_1799.field_24671).orElse(class_1799.field_8037);
        // A missing or empty result makes load return null, so callers must handle a null pattern.
        if (result.method_7960()) {
            return null;
        }

        // Absent keys default to false, 0 and 0.
        boolean continuous = input.method_71433(prefix + "Continuous", false);
        int requested = input.method_71424(prefix + "Requested", 0);
        int crafted = input.method_71424(prefix + "Crafted", 0);

        return new CraftingPattern(result, continuous, requested, crafted);
    }
}
