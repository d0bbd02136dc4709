/*
 * Describes one machine recipe: a single ingredient with a required count, a result, a processing
 * time and an energy cost per tick. Matching looks only at index 0 of the input, and the result
 * never depends on the input or the lookup. The stored type decides which serializer method_8119
 * gets from PolyTechRecipeTypes, and method_17716 reports that same type.
 */
package com.zalteto.recipe;

import net.minecraft.class_10355;
import net.minecraft.class_1799;
import net.minecraft.class_1856;
import net.minecraft.class_1860;
import net.minecraft.class_1865;
import net.minecraft.class_1937;
import net.minecraft.class_314;
import net.minecraft.class_3956;
import net.minecraft.class_7225;
import net.minecraft.class_9696;
import net.minecraft.class_9887;

/**
 * Custom recipe type for PolyTech machines (Macerator, Compressor, Electric Furnace).
 * <p>
 * Holds an Ingredient, count, result ItemStack, processing time, and EU per tick.
 */
public class MachineRecipe implements class_1860<class_9696> {

    private final class_1856 ingredient;
    private final int inputCount;
    private final class_1799 result;
    private final int processingTime;
    private final long euPerTick;
    /**
     * Set once by the constructor, this is the only link from a recipe back to its
     * PolyTechRecipeTypes entry.
     */
    private final class_3956<MachineRecipe> type;

    /**
     * Values are stored as given, with no range checks. A zero inputCount therefore lets any stack
     * the ingredient accepts match.
     */
    public MachineRecipe(class_3956<MachineRecipe> type, class_1856 ingredient, int inputCount,
                         class_1799 result, int processingTime, long euPerTick) {
        this.type = type;
        this.ingredient = ingredient;
        this.inputCount = inputCount;
        this.result = result;
        this.processingTime = processingTime;
        this.euPerTick = euPerTick;
    }

    @Override
    public boolean method_8115(class_9696 input, class_1937 world) {
        class_1799 stack = input.method_59984(0);
        // Both tests must pass. With inputCount 4, an accepted element whose method_7947 gives 3
        // fails, and one giving 4 or more passes.
        return this.ingredient.method_8093(stack) && stack.method_7947() >= this.inputCount;
    }

    @Override
    public class_1799 method_8116(class_9696 input, class_7225.class_7874 lookup) {
        return this.result.method_7972();
    }

    public class_1799 getResultItem(class_7225.class_7874 lookup) {
        return this.result.method_7972();
    }

    @Override
    public class_10355 method_64668() {
        return class_314.field_1810;
    }

    @Override
    public class_9887 method_61671() {
        return class_9887.method_61682(this.ingredient);
    }

    @Override
    public class_1865<MachineRecipe> method_8119() {
        // Look up the appropriate serializer for our recipe type
        MachineRecipeSerializer serializer = PolyTechRecipeTypes.getSerializer(this.type);
        // A null lookup means this type was never passed to registerSerializer. The fallback is
        // the macerating serializer, and before register() runs both are null.
        return serializer != null ? serializer : PolyTechRecipeTypes.MACHINE_RECIPE_SERIALIZER;
    }

    @Override
    public class_3956<MachineRecipe> method_17716() {
        return this.type;
    }

    // --- Accessors ---

    public class_1856 getIngredient() {
        return this.ingredient;
    }

    public int getInputCount() {
        return this.inputCount;
    }

    public class_1799 getResult() {
        return this.result.method_7972();
    }

    public int getProcessingTime() {
        return this.processingTime;
    }

    public long getEuPerTick() {
        return this.euPerTick;
    }
}
