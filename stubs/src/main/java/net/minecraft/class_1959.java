// Stand-in for Minecraft's Biome (net.minecraft.world.biome.Biome): the stand-in world has one plains biome.
package net.minecraft;

public class class_1959 {
    public static final class_1959 PLAINS = new class_1959();
}
