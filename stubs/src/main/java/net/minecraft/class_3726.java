// Stand-in for Minecraft's ShapeContext (net.minecraft.block.ShapeContext): who a shape is asked for; here carries nothing.
package net.minecraft;

public interface class_3726 {
}
