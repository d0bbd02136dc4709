// Stand-in for Minecraft's Item (net.minecraft.item.Item): an item kind with its settings.
package net.minecraft;

public class class_1792 implements class_1935 {
    private final int maxCount;

    public class_1792(class_1793 settings) {
        this.maxCount = settings.maxCount;
    }

    @Override
    public class_1792 method_8389() { return this; }

    public int method_7882() { return maxCount; }

    /** Stand-in for Item.Settings. */
    public static class class_1793 {
        int maxCount = 64;

        public class_1793 method_7889(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }
    }
}
