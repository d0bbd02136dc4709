// Stand-in for Minecraft's SoundEvents (net.minecraft.sound.SoundEvents): the vanilla sounds PolyTech plays.
package net.minecraft;

public final class class_3417 {
    public static final class_3414 field_14627 = of("entity.experience_orb.pickup");
    public static final class_3414 field_14819 = of("block.iron_door.close");
    public static final class_3414 field_15008 = of("entity.villager.no");
    public static final class_3414 field_15119 = of("block.enchantment_table.use");
    public static final class_3414 field_15139 = of("entity.villager.hurt");
    public static final class_3414 field_16865 = of("block.grindstone.use");
    public static final class_3414 field_26980 = of("block.amethyst_block.chime");
    public static final class_6880.class_6883<class_3414> field_23060 = reference("particle.soul_escape");

    private class_3417() { }

    /**
     * Unlike Minecraft's SoundEvents, neither helper here adds the sound to the sound registry.
     */
    private static class_3414 of(String id) { return new class_3414(class_2960.method_60656(id)); }

    private static class_6880.class_6883<class_3414> reference(String id) {
        class_5321<class_2378<class_3414>> registry = class_5321.ofRegistry(class_2960.method_60656("sound_event"));
        return new class_6880.class_6883<>(class_5321.method_29179(registry, class_2960.method_60656(id)), of(id));
    }
}
