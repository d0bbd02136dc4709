// Stand-in for Minecraft's HoverEvent (net.minecraft.text.HoverEvent): what hovering over a text shows.
package net.minecraft;

public interface class_2568 {
    /** Stand-in for HoverEvent.ShowText: show a text. */
    record class_10613(class_2561 value) implements class_2568 { }
}
