// Stand-in for sgui's ClickType (eu.pb4.sgui.api.ClickType): the kind of click on a screen slot.
package eu.pb4.sgui.api;

public enum ClickType {
    MOUSE_LEFT(false, false),
    MOUSE_RIGHT(true, false),
    MOUSE_LEFT_SHIFT(false, true),
    MOUSE_RIGHT_SHIFT(true, true);

    public final boolean isRight;
    public final boolean shift;

    ClickType(boolean isRight, boolean shift) {
        this.isRight = isRight;
        this.shift = shift;
    }
}
