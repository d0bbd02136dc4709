// Stand-in for Minecraft's VoxelShapes (net.minecraft.util.shape.VoxelShapes): shape constants and union.
package net.minecraft;

public final class class_259 {
    private static final class_265 FULL = class_265.cuboid(0, 0, 0, 1, 1, 1);

    private class_259() { }

    public static class_265 fullCube() { return FULL; }

    public static class_265 method_1084(class_265 a, class_265 b) { return a.union(b); }
}
