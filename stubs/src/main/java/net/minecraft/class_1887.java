// Stand-in for Minecraft's Enchantment (net.minecraft.enchantment.Enchantment): an enchantment kind.
package net.minecraft;

public record class_1887() { }
