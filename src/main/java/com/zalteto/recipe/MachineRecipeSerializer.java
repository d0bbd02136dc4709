/*
 * Turns MachineRecipe values to and from data files through a map codec, and to and from network
 * buffers through a packet codec. Each instance is tied to one recipe type, which is never written
 * out. Every recipe it decodes gets that type, so PolyTechRecipeTypes creates one instance per
 * type.
 */
package com.zalteto.recipe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.class_1799;
import net.minecraft.class_1856;
import net.minecraft.class_1865;
import net.minecraft.class_3956;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Serializer for {@link MachineRecipe}.
 * <p>
 * Both the map codec and the packet codec build recipes with the
 * recipe type passed to the constructor.
 */
public class MachineRecipeSerializer implements class_1865<MachineRecipe> {

    private final class_3956<MachineRecipe> recipeType;

    public MachineRecipeSerializer(class_3956<MachineRecipe> recipeType) {
        this.recipeType = recipeType;
    }

    @Override
    public MapCodec<MachineRecipe> method_53736() {
        // Only ingredient and result are required. A recipe giving just those two decodes with
        // count 1, processingTime 200 and euPerTick 8.
        return RecordCodecBuilder.mapCodec(instance -> instance.group(
                class_1856.field_46095.fieldOf("ingredient").forGetter(MachineRecipe::getIngredient),
                Codec.INT.optionalFieldOf("count", 1).forGetter(MachineRecipe::getInputCount),
                class_1799.field_24671.fieldOf("result").forGetter(MachineRecipe::getResult),
                Codec.INT.optionalFieldOf("processingTime", 200).forGetter(MachineRecipe::getProcessingTime),
                Codec.LONG.optionalFieldOf("euPerTick", 8L).forGetter(MachineRecipe::getEuPerTick)
        ).apply(instance, (ingredient, count, result, time, eu) ->
                new MachineRecipe(this.recipeType, ingredient, count, result, time, eu)
        ));
    }

    @Override
    public class_9139<class_9129, MachineRecipe> method_56104() {
        // Unlike the map codec, this writes all five fields with no defaults, in the order listed.
        // Reading and writing share this order, so moving one pair changes the wire format.
        return class_9139.method_56906(
                class_1856.field_48355, MachineRecipe::getIngredient,
                class_9135.field_49675, MachineRecipe::getInputCount,
                class_1799.field_48349, MachineRecipe::getResult,
                class_9135.field_49675, MachineRecipe::getProcessingTime,
                class_9135.field_48551, MachineRecipe::getEuPerTick,
                (ingredient, count, result, time, eu) ->
                        new MachineRecipe(this.recipeType, ingredient, count, result, time, eu)
        );
    }
}
