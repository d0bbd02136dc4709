// Stand-in for Minecraft's BlockSoundGroup (net.minecraft.sound.BlockSoundGroup): a block's sound set, named only.
package net.minecraft;

public record class_2498(String name) {
    public static final class_2498 STONE = new class_2498("stone");
    public static final class_2498 field_11533 = new class_2498("metal");
}
