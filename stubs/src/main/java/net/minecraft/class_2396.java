// Stand-in for Minecraft's ParticleType (net.minecraft.particle.ParticleType): a kind of particle, named by its id.
package net.minecraft;

public class class_2396<T extends class_2394> {
    private final class_2960 id;

    public class_2396(class_2960 id) { this.id = id; }

    @Override
    public String toString() { return id.toString(); }
}
