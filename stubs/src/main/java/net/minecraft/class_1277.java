// Stand-in for Minecraft's SimpleInventory (net.minecraft.inventory.SimpleInventory): a plain list-backed inventory.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * List-backed slots as in SimpleInventory, except that markDirty does nothing and there are no
 * change listeners to notify.
 */
public class class_1277 implements class_1263 {
    private final List<class_1799> stacks;

    public class_1277(int size) {
        stacks = new ArrayList<>(size);
        for (int i = 0; i < size; i++) stacks.add(class_1799.field_8037);
    }

    @Override
    public int method_5439() { return stacks.size(); }

    @Override
    public boolean method_5442() {
        for (class_1799 s : stacks) if (!s.method_7960()) return false;
        return true;
    }

    @Override
    public class_1799 method_5438(int slot) { return slot >= 0 && slot < stacks.size() ? stacks.get(slot) : class_1799.field_8037; }

    @Override
    public class_1799 method_5434(int slot, int amount) {
        class_1799 stack = method_5438(slot);
        if (stack.method_7960() || amount <= 0) return class_1799.field_8037;
        class_1799 taken = stack.method_7971(amount);
        if (stack.method_7960()) stacks.set(slot, class_1799.field_8037);
        method_5431();
        return taken;
    }

    @Override
    public class_1799 method_5441(int slot) {
        class_1799 stack = method_5438(slot);
        stacks.set(slot, class_1799.field_8037);
        return stack;
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        stacks.set(slot, stack);
        int max = Math.min(method_5444(), stack.method_7914());
        if (!stack.method_7960() && stack.method_7947() > max) stack.method_7939(max);
        method_5431();
    }

    @Override
    public void method_5431() { }

    @Override
    public void method_5448() {
        for (int i = 0; i < stacks.size(); i++) stacks.set(i, class_1799.field_8037);
        method_5431();
    }
}
