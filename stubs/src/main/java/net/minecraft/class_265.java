// Stand-in for Minecraft's VoxelShape (net.minecraft.util.shape.VoxelShape): a block-local shape made of boxes.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_265 {
    /** Each box is {minX, minY, minZ, maxX, maxY, maxZ} in block units. */
    private final List<double[]> boxes;

    class_265(List<double[]> boxes) { this.boxes = List.copyOf(boxes); }

    static class_265 cuboid(double x1, double y1, double z1, double x2, double y2, double z2) {
        return new class_265(List.of(new double[]{x1, y1, z1, x2, y2, z2}));
    }

    class_265 union(class_265 other) {
        List<double[]> all = new ArrayList<>(boxes);
        all.addAll(other.boxes);
        return new class_265(all);
    }
}
