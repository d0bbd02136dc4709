// Stand-in for Minecraft's Rarity (net.minecraft.util.Rarity): an item's rarity.
package net.minecraft;

public enum class_1814 {
    field_8907
}
