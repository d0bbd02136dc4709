/*
 * Creates three recipe types at class load, keyed by ids in the polytech namespace. In register()
 * it later adds them, plus one serializer per type, to the game registries. Types and serializers
 * are also kept in two maps, so MachineRecipe can find the serializer for its type and callers can
 * find a type by id.
 */
package com.zalteto.recipe;

import com.zalteto.PolyTechMod;

import eu.pb4.polymer.rsm.api.RegistrySyncUtils;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3956;
import net.minecraft.class_7923;

/**
 * Registers recipe types and serializers for PolyTech machines.
 */
public final class PolyTechRecipeTypes {

    private PolyTechRecipeTypes() {}

    // Global type registry — used by getType() to look up registered types
    private static final Map<class_2960, class_3956<MachineRecipe>> TYPES = new HashMap<>();

    /**
     * These call createType, which writes into TYPES, so TYPES must stay declared above them.
     * Static initializers run in source order, and TYPES would still be null otherwise.
     */
    public static final class_3956<MachineRecipe> MACERATING = createType("macerating");
    public static final class_3956<MachineRecipe> COMPRESSING = createType("compressing");
    public static final class_3956<MachineRecipe> ELECTRIC_SMELTING = createType("electric_smelting");

    // Global serializer registry — used by getSerializer() for recipe dispatch
    private static final Map<class_3956<MachineRecipe>, MachineRecipeSerializer> SERIALIZERS = new HashMap<>();
    /**
     * Null until register() runs, and then the macerating serializer. MachineRecipe falls back to
     * it when a type has no entry in SERIALIZERS.
     */
    public static MachineRecipeSerializer MACHINE_RECIPE_SERIALIZER;

    /**
     * Each path repeats the name given to createType, so the registry id equals the TYPES key.
     * Changing one string without the other splits them.
     */
    public static void register() {
        // Register types into the real Minecraft registry
        registerType("macerating", MACERATING);
        registerType("compressing", COMPRESSING);
        registerType("electric_smelting", ELECTRIC_SMELTING);

        // Register serializers with their proper types
        MACHINE_RECIPE_SERIALIZER = registerSerializer("macerating", MACERATING);
        registerSerializer("compressing", COMPRESSING);
        registerSerializer("electric_smelting", ELECTRIC_SMELTING);

        PolyTechMod.LOGGER.info("Registered PolyTech recipe types and serializers");
    }

    public static MachineRecipeSerializer getSerializer(class_3956<MachineRecipe> type) {
        return SERIALIZERS.get(type);
    }

    /**
     * TYPES is filled at class load, so this works before register(). An unknown id gives null.
     */
    public static class_3956<MachineRecipe> getType(class_2960 id) {
        return TYPES.get(id);
    }

    private static class_3956<MachineRecipe> createType(String name) {
        class_2960 id = class_2960.method_60655("polytech", name);
        class_3956<MachineRecipe> type = new class_3956<>() {
            @Override
            public String toString() { return id.toString(); }
        };
        // Register in global map for type-safe lookup
        TYPES.put(id, type);
        return type;
    }

    private static void registerType(String path, class_3956<MachineRecipe> type) {
        class_2378.method_10230(class_7923.field_41188, class_2960.method_60655("polytech", path), type);
        RegistrySyncUtils.setServerEntry(class_7923.field_41188, type);
    }

    private static MachineRecipeSerializer registerSerializer(String path, class_3956<MachineRecipe> type) {
        MachineRecipeSerializer serializer = new MachineRecipeSerializer(type);
        class_2378.method_10230(class_7923.field_41189, class_2960.method_60655("polytech", path), serializer);
        RegistrySyncUtils.setServerEntry(class_7923.field_41189, serializer);
        SERIALIZERS.put(type, serializer);
        return serializer;
    }
}
