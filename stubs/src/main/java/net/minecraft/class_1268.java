// Stand-in for Minecraft's Hand (net.minecraft.util.Hand): main or off hand.
package net.minecraft;

public enum class_1268 {
    field_5808
}
