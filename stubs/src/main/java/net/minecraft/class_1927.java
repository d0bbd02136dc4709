// Stand-in for Minecraft's Explosion (net.minecraft.world.explosion.Explosion): an explosion; carries nothing here.
package net.minecraft;

public interface class_1927 {
}
