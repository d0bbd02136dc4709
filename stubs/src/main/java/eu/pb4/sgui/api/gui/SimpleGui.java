// Stand-in for sgui's SimpleGui (eu.pb4.sgui.api.gui.SimpleGui): a server-side chest screen of display elements and redirected real slots.
package eu.pb4.sgui.api.gui;

import eu.pb4.sgui.api.ClickType;
import eu.pb4.sgui.api.elements.GuiElementBuilder;
import eu.pb4.sgui.api.elements.GuiElementInterface;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1661;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3917;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

public class SimpleGui {
    /** Screens open right now, at most one per player; the host ticks and shows them. */
    private static final List<SimpleGui> OPEN = new ArrayList<>();

    protected final class_3222 player;
    private final int size;
    private final GuiElementInterface[] elements;
    private final class_1735[] redirects;
    private class_2561 title = class_2561.method_43473();
    private class_1799 cursor = class_1799.field_8037;
    private boolean open;

    public SimpleGui(class_3917 type, class_3222 player, boolean manipulatePlayerSlots) {
        this(type.slotCount(), player);
    }

    SimpleGui(int size, class_3222 player) {
        this.player = player;
        this.size = size;
        this.elements = new GuiElementInterface[size];
        this.redirects = new class_1735[size];
    }

    public class_3222 getPlayer() { return player; }

    /** Puts the element in the slot, replacing any element or redirect there. */
    public void setSlot(int index, GuiElementInterface element) {
        if (index < 0 || index >= size) return;
        elements[index] = element;
        redirects[index] = null;
    }

    public void setSlot(int index, GuiElementBuilder builder) { setSlot(index, builder.build()); }

    /** Makes the screen slot show and take items from a real inventory slot. */
    public void setSlotRedirect(int index, class_1735 slot) {
        if (index < 0 || index >= size) return;
        redirects[index] = slot;
        elements[index] = null;
    }

    /** The element in the slot, or null (never set, or a redirect). */
    public GuiElementInterface getSlot(int index) { return index >= 0 && index < size ? elements[index] : null; }

    public void setTitle(class_2561 title) { this.title = title; }

    /** Opens the screen for its player, closing the one they had open. */
    public void open() {
        for (SimpleGui other : List.copyOf(OPEN)) if (other.player == player && other != this) other.close();
        if (!open) {
            open = true;
            OPEN.add(this);
        }
    }

    /** Closes the screen; an item held on the cursor goes back to the player. */
    public void close() {
        if (!open) return;
        open = false;
        OPEN.remove(this);
        if (!cursor.method_7960()) player.method_31548().method_7398(cursor);
        cursor = class_1799.field_8037;
    }

    /** Called every server tick while open. */
    public void onTick() {}

    /** Called before any click is handled; false cancels it. */
    public boolean onAnyClick(int index, ClickType type, class_1713 action) { return true; }

    // ---- Host side ----

    /** Host: ticks every open screen once (onTick). */
    public static void tickAll() {
        for (SimpleGui gui : List.copyOf(OPEN)) if (gui.open) gui.onTick();
    }

    /** Host: the screen the player has open, or null. */
    public static SimpleGui getOpen(class_3222 player) {
        for (SimpleGui gui : OPEN) if (gui.player == player) return gui;
        return null;
    }

    /**
     * Host: a click on the open screen. Index 0..size-1 is a screen slot; size + n is the player's
     * inventory slot n (0-8 hotbar, 9-35 main). An element runs its callback; a redirected or player
     * slot moves items with the cursor (left: all, right: half / one), shift moves them across.
     */
    public void click(int index, ClickType type) {
        if (!open || index < 0 || index >= size + class_1661.MAIN_SIZE) return;
        class_1713 action = type.shift ? class_1713.field_7794 : class_1713.field_7790;
        if (!onAnyClick(index, type, action)) return;
        if (index < size && elements[index] != null) {
            GuiElementInterface.ClickCallback callback = elements[index].getGuiCallback();
            if (callback != null) callback.click(index, type, action, this);
            return;
        }
        class_1735 slot = index < size ? redirects[index] : new class_1735(player.method_31548(), index - size, 0, 0);
        if (slot == null) return;
        if (type.shift) quickMove(slot, index < size);
        else pickup(slot, type.isRight);
    }

    private void pickup(class_1735 slot, boolean right) {
        class_1799 inSlot = slot.method_7677();
        if (cursor.method_7960()) {
            if (inSlot.method_7960()) return;
            cursor = inSlot.method_7971(right ? (inSlot.method_7947() + 1) / 2 : inSlot.method_7947());
            slot.method_7673(inSlot.method_7960() ? class_1799.field_8037 : inSlot);
        } else if (slot.method_7680(cursor)) {
            int limit = Math.min(cursor.method_7914(), slot.method_7675());
            if (inSlot.method_7960() || class_1799.method_31577(inSlot, cursor)) {
                int n = Math.min(right ? 1 : cursor.method_7947(), limit - inSlot.method_7947());
                if (n <= 0) return;
                if (inSlot.method_7960()) {
                    slot.method_7673(cursor.method_7971(n));
                } else {
                    inSlot.method_7933(n);
                    cursor.method_7934(n);
                    slot.method_7673(inSlot);
                }
            } else if (cursor.method_7947() <= limit) {
                slot.method_7673(cursor);
                cursor = inSlot;
            }
        } else if (class_1799.method_31577(inSlot, cursor)) {
            // A slot that takes nothing (an output) still lets matching items join the cursor.
            int n = Math.min(inSlot.method_7947(), cursor.method_7914() - cursor.method_7947());
            if (n <= 0) return;
            cursor.method_7933(n);
            inSlot.method_7934(n);
            slot.method_7673(inSlot.method_7960() ? class_1799.field_8037 : inSlot);
        }
        if (cursor.method_7960()) cursor = class_1799.field_8037;
    }

    /** Shift-click: a screen slot's stack goes to the player's inventory; a player stack goes into redirect slots that accept it. */
    private void quickMove(class_1735 slot, boolean fromScreen) {
        class_1799 stack = slot.method_7677();
        if (stack.method_7960()) return;
        if (fromScreen) player.method_31548().method_7394(stack);
        else insertIntoRedirects(stack);
        slot.method_7673(stack.method_7960() ? class_1799.field_8037 : stack);
    }

    private void insertIntoRedirects(class_1799 stack) {
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < size && !stack.method_7960(); i++) {
                class_1735 s = redirects[i];
                if (s == null || !s.method_7680(stack)) continue;
                class_1799 in = s.method_7677();
                int limit = Math.min(stack.method_7914(), s.method_7675());
                if (pass == 0 && !in.method_7960() && class_1799.method_31577(in, stack)) {
                    int n = Math.min(stack.method_7947(), limit - in.method_7947());
                    if (n > 0) {
                        in.method_7933(n);
                        stack.method_7934(n);
                        s.method_7673(in);
                    }
                } else if (pass == 1 && in.method_7960()) {
                    s.method_7673(stack.method_7971(Math.min(stack.method_7947(), limit)));
                }
            }
        }
    }

    /** Host: the title, then one line per filled slot: index, count, name and lore ("slot" marks a redirect). */
    public List<String> describe() {
        List<String> lines = new ArrayList<>();
        lines.add(title.getString());
        for (int i = 0; i < size; i++) {
            class_1799 stack = elements[i] != null ? elements[i].getItemStack()
                    : redirects[i] != null ? redirects[i].method_7677() : null;
            if (stack == null) continue;
            StringBuilder sb = new StringBuilder("[" + i + "]" + (redirects[i] != null ? " slot: " : " "));
            if (stack.method_7960()) {
                sb.append("empty");
            } else {
                sb.append(stack.method_7947()).append("x ").append(stack.method_7964().getString());
                class_9290 lore = stack.get(class_9334.field_49632);
                if (lore != null) for (class_2561 line : lore.lines()) sb.append(" | ").append(line.getString());
            }
            lines.add(sb.toString());
        }
        if (!cursor.method_7960()) lines.add("cursor: " + cursor.method_7947() + "x " + cursor.method_7964().getString());
        return lines;
    }
}
