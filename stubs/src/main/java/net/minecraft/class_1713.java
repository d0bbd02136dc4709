// Stand-in for Minecraft's SlotActionType (net.minecraft.screen.slot.SlotActionType): kinds of slot clicks.
package net.minecraft;

public enum class_1713 {
    field_7790,  // PICKUP
    field_7794   // QUICK_MOVE
}
