// Stand-in for Minecraft's ShapedRecipe (net.minecraft.recipe.ShapedRecipe): a crafting pattern of fixed shape, also matched mirrored.
package net.minecraft;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.util.List;

public class class_1869 implements class_3955 {
    private final int width;
    private final int height;
    private final class_9887 placement;
    private final class_1799 result;

    /** slots: width * height entries, row by row, each an index into ingredients or -1 for an empty cell. */
    public class_1869(int width, int height, List<class_1856> ingredients, int[] slots, class_1799 result) {
        this.width = width;
        this.height = height;
        this.placement = new class_9887(ingredients, new IntArrayList(slots));
        this.result = result;
    }

    public int method_8150() { return width; }

    public int method_8158() { return height; }

    @Override
    public boolean method_8115(class_9694 input, class_1937 world) {
        // Bounding box of the filled cells must have the pattern's size.
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = -1, maxY = -1;
        for (int y = 0; y < input.height(); y++) {
            for (int x = 0; x < input.width(); x++) {
                if (input.getStack(x, y).method_7960()) continue;
                minX = Math.min(minX, x);
                minY = Math.min(minY, y);
                maxX = Math.max(maxX, x);
                maxY = Math.max(maxY, y);
            }
        }
        if (maxX < 0 || maxX - minX + 1 != width || maxY - minY + 1 != height) return false;
        return matches(input, minX, minY, false) || matches(input, minX, minY, true);
    }

    private boolean matches(class_9694 input, int offX, int offY, boolean mirrored) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int index = placement.method_65800().getInt((mirrored ? width - 1 - x : x) + y * width);
                class_1799 stack = input.getStack(offX + x, offY + y);
                if (index < 0 ? !stack.method_7960() : !placement.method_64675().get(index).method_8093(stack)) return false;
            }
        }
        return true;
    }

    @Override
    public class_1799 method_8116(class_9694 input, class_7225.class_7874 lookup) { return result.method_7972(); }

    @Override
    public class_9887 method_61671() { return placement; }

    /** Vanilla recipes are read from JSON by class_1863 directly; they have no serializer object here. */
    @Override
    public class_1865<class_1869> method_8119() { throw new UnsupportedOperationException("crafting_shaped has no stand-in serializer"); }
}
