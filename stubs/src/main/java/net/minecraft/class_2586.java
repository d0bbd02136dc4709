// Stand-in for Minecraft's BlockEntity (net.minecraft.block.entity.BlockEntity): per-position data of a block, with save and load hooks.
package net.minecraft;

public abstract class class_2586 {
    private final class_2591<?> type;
    protected class_1937 field_11863;
    protected final class_2338 field_11867;
    private class_2680 cachedState;
    protected boolean removed;

    public class_2586(class_2591<?> type, class_2338 pos, class_2680 state) {
        if (!type.supports(state)) throw new IllegalStateException("Invalid block entity " + getClass().getSimpleName() + " state at " + pos.method_23854() + ", got " + state);
        this.type = type;
        this.field_11867 = pos.method_10062();
        this.cachedState = state;
    }

    public class_2591<?> method_11017() { return type; }

    public class_1937 method_10997() { return field_11863; }

    public class_2338 method_11016() { return field_11867; }

    public class_2680 method_11010() { return cachedState; }

    /** markDirty: the data changed and must be saved. */
    public void method_5431() { }

    public void method_11012() { removed = true; }

    public boolean method_11015() { return removed; }

    /** readData: load from a view. */
    protected void method_11014(class_11368 view) {
    }

    /** writeData: save to a view. */
    protected void method_11007(class_11372 view) {
    }

    // ---- host side (the world and the placement code) ----

    /** Set by the world when the block entity is added. */
    public void setWorld(class_1937 world) { this.field_11863 = world; }

    /** Set by the world when the block's state changes in place. */
    public void setCachedState(class_2680 state) { this.cachedState = state; }

    @Override
    public String toString() { return getClass().getSimpleName() + " at " + field_11867.method_23854(); }
}
