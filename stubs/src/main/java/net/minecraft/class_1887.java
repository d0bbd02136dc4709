// Stand-in for Minecraft's Enchantment (net.minecraft.enchantment.Enchantment): an enchantment kind with its maximum level.
package net.minecraft;

public record class_1887(int maxLevel) { }
