// Stand-in for Minecraft's DisplayEntity (net.minecraft.entity.decoration.DisplayEntity): only its BillboardMode is used.
package net.minecraft;

public abstract class class_8113 {
    private class_8113() { }

    /** Stand-in for DisplayEntity.BillboardMode: field_42406 FIXED, field_42409 CENTER. */
    public enum class_8114 {
        field_42406, field_42409
    }
}
