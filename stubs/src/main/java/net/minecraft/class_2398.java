// Stand-in for Minecraft's ParticleTypes (net.minecraft.particle.ParticleTypes): the vanilla particles PolyTech spawns.
package net.minecraft;

public final class class_2398 {
    public static final class_2400 field_11211 = simple("happy_villager");
    public static final class_2400 field_11214 = simple("portal");
    public static final class_2400 field_11231 = simple("angry_villager");
    public static final class_2400 field_11251 = simple("smoke");
    public static final class_2400 field_22246 = simple("soul_fire_flame");
    public static final class_2400 field_23114 = simple("soul");
    public static final class_2396<class_2388> field_54870 = new class_2396<>(class_2960.method_60656("block_crumble"));

    private class_2398() { }

    /**
     * Unlike Minecraft's ParticleTypes, these types hold only an id and are never registered.
     */
    private static class_2400 simple(String id) { return new class_2400(class_2960.method_60656(id)); }
}
