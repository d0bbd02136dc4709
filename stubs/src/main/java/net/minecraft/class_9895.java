// Stand-in for Minecraft's FuelRegistry (net.minecraft.item.FuelRegistry): burn times of the vanilla fuels used.
package net.minecraft;

import java.util.IdentityHashMap;
import java.util.Map;

public class class_9895 {
    private final Map<class_1792, Integer> ticks = new IdentityHashMap<>();

    public class_9895() {
        add(class_1802.field_8713, 1600);    // coal
        add(class_1802.field_8665, 1600);    // charcoal
        add(class_1802.field_8797, 16000);   // coal block
        add(class_1802.field_8187, 20000);   // lava bucket
        add(class_1802.field_8894, 2400);    // blaze rod
        add(class_1802.field_8600, 100);     // stick
    }

    private void add(class_1792 item, int burnTicks) {
        if (item != null) ticks.put(item, burnTicks);
    }

    /** Burn time in ticks; 0 for anything that is not a fuel. */
    public int method_61755(class_1799 stack) {
        if (stack.method_7960()) return 0;
        Integer t = ticks.get(stack.method_7909());
        if (t != null) return t;
        class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
        String path = id == null ? "" : id.method_12832();
        if (path.endsWith("_planks") || path.endsWith("_log") || path.endsWith("_wood")) return 300;
        return 0;
    }
}
