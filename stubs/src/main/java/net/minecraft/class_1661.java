// Stand-in for Minecraft's PlayerInventory (net.minecraft.entity.player.PlayerInventory): 36 main slots and a selected hotbar slot.
package net.minecraft;

import java.util.Arrays;

public class class_1661 implements class_1263 {
    public static final int MAIN_SIZE = 36;

    public final class_1657 field_7546;
    private final class_1799[] main = new class_1799[MAIN_SIZE];
    private int selectedSlot;

    public class_1661(class_1657 player) {
        this.field_7546 = player;
        Arrays.fill(main, class_1799.field_8037);
    }

    public int getSelectedSlot() { return selectedSlot; }

    public void setSelectedSlot(int slot) {
        if (slot < 0 || slot >= 9) throw new IllegalArgumentException("hotbar slot out of range: " + slot);
        selectedSlot = slot;
    }

    /** The stack in the selected hotbar slot (the main hand). */
    public class_1799 method_7391() { return main[selectedSlot]; }

    /** Puts a stack in the selected hotbar slot and returns the one that was there. */
    public class_1799 method_67531(class_1799 stack) {
        class_1799 old = main[selectedSlot];
        main[selectedSlot] = stack;
        return old;
    }

    /** Merges the stack into matching stacks, then empty slots; the stack's count drops by what went in. */
    public boolean method_7394(class_1799 stack) {
        if (stack.method_7960()) return false;
        int before = stack.method_7947();
        // This scans the main slots from 0, while the game first tries the selected hotbar slot
        // and then the offhand before the rest.
        for (int i = 0; i < MAIN_SIZE && !stack.method_7960(); i++) {
            class_1799 s = main[i];
            if (!s.method_7960() && canStack(s, stack)) {
                int move = Math.min(stack.method_7947(), Math.min(s.method_7914(), method_5444()) - s.method_7947());
                if (move > 0) {
                    s.method_7933(move);
                    stack.method_7934(move);
                }
            }
        }
        for (int i = 0; i < MAIN_SIZE && !stack.method_7960(); i++) {
            if (main[i].method_7960()) {
                int move = Math.min(stack.method_7947(), stack.method_7914());
                main[i] = stack.method_46651(move);
                stack.method_7934(move);
            }
        }
        return stack.method_7947() < before;
    }

    /** Inserts the stack; whatever does not fit is dropped at the player's feet. */
    public void method_7398(class_1799 stack) {
        method_7394(stack);
        if (!stack.method_7960()) {
            class_1657 p = field_7546;
            p.getWorld().method_8649(new class_1542(p.getWorld(), p.method_23317(), p.method_23318(), p.method_23321(), stack.method_7972()));
            stack.method_7939(0);
        }
    }

    private static boolean canStack(class_1799 a, class_1799 b) { return class_1799.method_31577(a, b); }

    /**
     * Returns 36, the main slots only, where the game's PlayerInventory also counts the four
     * armour slots and the offhand, 41 in all.
     */
    @Override
    public int method_5439() { return MAIN_SIZE; }

    @Override
    public boolean method_5442() {
        for (class_1799 s : main) if (!s.method_7960()) return false;
        return true;
    }

    @Override
    public class_1799 method_5438(int slot) { return slot >= 0 && slot < MAIN_SIZE ? main[slot] : class_1799.field_8037; }

    @Override
    public class_1799 method_5434(int slot, int amount) {
        if (slot < 0 || slot >= MAIN_SIZE || main[slot].method_7960() || amount <= 0) return class_1799.field_8037;
        class_1799 taken = main[slot].method_7971(amount);
        if (main[slot].method_7960()) main[slot] = class_1799.field_8037;
        return taken;
    }

    @Override
    public class_1799 method_5441(int slot) {
        class_1799 old = method_5438(slot);
        if (slot >= 0 && slot < MAIN_SIZE) main[slot] = class_1799.field_8037;
        return old;
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        if (slot >= 0 && slot < MAIN_SIZE) main[slot] = stack == null ? class_1799.field_8037 : stack;
    }

    /**
     * This is empty in this stub, while the game's markDirty increments the inventory's change
     * counter.
     */
    @Override
    public void method_5431() {
    }

    @Override
    public void method_5448() { Arrays.fill(main, class_1799.field_8037); }
}
