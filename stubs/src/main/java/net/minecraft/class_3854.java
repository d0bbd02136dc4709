// Stand-in for Minecraft's VillagerType (net.minecraft.village.VillagerType): the biome look of a villager.
package net.minecraft;

public final class class_3854 {
    private static final class_5321<class_2378<class_3854>> REGISTRY = class_5321.ofRegistry(class_2960.method_60656("villager_type"));
    public static final class_5321<class_3854> PLAINS = class_5321.method_29179(REGISTRY, class_2960.method_60656("plains"));

    private class_3854() { }

    /** forBiome: the stand-in world has only the plains biome, whose villagers are the plains type. */
    public static class_5321<class_3854> method_16930(class_6880<class_1959> biome) { return PLAINS; }
}
