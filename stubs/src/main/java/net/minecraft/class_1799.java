// Stand-in for Minecraft's ItemStack (net.minecraft.item.ItemStack): an item with a count.
package net.minecraft;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799((class_1792) null, 0);

    private final class_1792 item;
    private int count;

    public class_1799(class_1935 item) { this(item, 1); }

    public class_1799(class_1935 item, int count) {
        this.item = item == null ? null : item.method_8389();
        this.count = count;
    }

    public boolean method_7960() { return item == null || count <= 0; }

    public class_1792 method_7909() { return method_7960() ? null : item; }

    public boolean method_31574(class_1792 other) { return !method_7960() && item == other; }

    public int method_7947() { return method_7960() ? 0 : count; }

    public void method_7939(int count) { if (this != field_8037) this.count = count; }

    public void method_7933(int amount) { method_7939(count + amount); }

    public void method_7934(int amount) { method_7933(-amount); }

    public int method_7914() { return item == null ? 64 : item.method_7882(); }

    public class_1799 method_7972() { return method_7960() ? field_8037 : new class_1799(item, count); }

    public class_1799 method_46651(int count) {
        if (method_7960()) return field_8037;
        class_1799 copy = method_7972();
        copy.method_7939(count);
        return copy;
    }

    /** Splits off up to amount items into a new stack. */
    public class_1799 method_7971(int amount) {
        int n = Math.min(amount, method_7947());
        class_1799 taken = method_46651(n);
        method_7934(n);
        return taken;
    }

    public static boolean method_7984(class_1799 a, class_1799 b) { return a.method_7960() ? b.method_7960() : a.item == b.item; }

    @Override
    public String toString() { return method_7960() ? "empty" : count + " " + item; }
}
