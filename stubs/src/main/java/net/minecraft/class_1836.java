// Stand-in for Minecraft's TooltipType (net.minecraft.item.tooltip.TooltipType): basic or advanced tooltips.
package net.minecraft;

public interface class_1836 { }
