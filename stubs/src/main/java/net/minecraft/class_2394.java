// Stand-in for Minecraft's ParticleEffect (net.minecraft.particle.ParticleEffect): a particle to spawn.
package net.minecraft;

public interface class_2394 {
}
