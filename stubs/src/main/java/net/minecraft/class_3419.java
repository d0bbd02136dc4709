// Stand-in for Minecraft's SoundCategory (net.minecraft.sound.SoundCategory): the volume group of a sound.
package net.minecraft;

public enum class_3419 {
    field_15245
}
