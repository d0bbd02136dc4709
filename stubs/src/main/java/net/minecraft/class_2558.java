// Stand-in for Minecraft's ClickEvent (net.minecraft.text.ClickEvent): what clicking a text does.
package net.minecraft;

public interface class_2558 {
    /** Stand-in for ClickEvent.ChangePage: turn a book to a page. */
    record class_10605(int page) implements class_2558 { }
}
