// Stand-in for Minecraft's WireOrientation (net.minecraft.world.block.WireOrientation): redstone update direction; carries nothing here (may be null).
package net.minecraft;

public final class class_9904 {
    private class_9904() { }
}
