// Stand-in for Minecraft's ModelTransformationMode / ItemDisplayContext (net.minecraft.item.ModelTransformationMode): how a displayed item is posed.
package net.minecraft;

public enum class_811 {
    field_4319
}
