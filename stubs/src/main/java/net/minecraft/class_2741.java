// Stand-in for Minecraft's Properties (net.minecraft.state.property.Properties): the shared vanilla block-state properties.
package net.minecraft;

/**
 * Holds only a few shared properties, unlike Minecraft's Properties, which defines many more.
 */
public final class class_2741 {
    public static final class_2754<class_2350> field_12481 = class_2754.of("facing",
            class_2350.field_11043, class_2350.field_11035, class_2350.field_11039, class_2350.field_11034);
    public static final class_2746 field_12489 = class_2746.method_11825("north");
    public static final class_2746 field_12487 = class_2746.method_11825("east");
    public static final class_2746 field_12540 = class_2746.method_11825("south");
    public static final class_2746 field_12527 = class_2746.method_11825("west");
    public static final class_2746 field_12519 = class_2746.method_11825("up");
    public static final class_2746 field_12546 = class_2746.method_11825("down");
    public static final class_2746 field_12508 = class_2746.method_11825("waterlogged");
    public static final class_2746 field_12548 = class_2746.method_11825("lit");
    /** POWERED, used by buttons. */
    public static final class_2746 POWERED = class_2746.method_11825("powered");
    /** FACE (BlockFace), used by buttons. */
    public static final class_2754<class_2738> FACE = class_2754.of("face", class_2738.class);

    private class_2741() { }
}
