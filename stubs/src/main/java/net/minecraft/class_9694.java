// Stand-in for Minecraft's CraftingRecipeInput (net.minecraft.recipe.input.CraftingRecipeInput): a width x height grid of stacks.
package net.minecraft;

import java.util.List;

public final class class_9694 implements class_9695 {
    private final int width;
    private final int height;
    private final List<class_1799> stacks;

    private class_9694(int width, int height, List<class_1799> stacks) {
        this.width = width;
        this.height = height;
        this.stacks = stacks;
    }

    /** Creates the grid; the list holds width * height stacks, row by row. */
    public static class_9694 method_59986(int width, int height, List<class_1799> stacks) {
        if (width < 0 || height < 0 || stacks.size() != width * height) {
            throw new IllegalArgumentException("Grid " + width + "x" + height + " needs " + width * height + " stacks, got " + stacks.size());
        }
        return new class_9694(width, height, List.copyOf(stacks));
    }

    @Override
    public class_1799 method_59984(int slot) { return stacks.get(slot); }

    public class_1799 getStack(int x, int y) { return stacks.get(x + y * width); }

    public int width() { return width; }

    public int height() { return height; }

    public List<class_1799> stacks() { return stacks; }
}
