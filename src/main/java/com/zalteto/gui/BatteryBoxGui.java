/*
 * Shows a read-only panel of a battery box's energy state in five fixed slots and lets the player
 * raise its tier. The constructor builds the title once and fills the slots; onTick then rebuilds
 * every slot on each tick, so the numbers follow the block entity, and closes the screen as soon
 * as battery.method_11015() is true. The only action is the upgrade slot's callback,
 * handleUpgrade, which takes one upgrade item from the player's inventory, calls upgradeTier, then
 * rebuilds both title and slots because onTick never touches the title.
 */
package com.zalteto.gui;

import com.zalteto.blockentity.BatteryBoxBlockEntity;
import com.zalteto.energy.EnergyComponent;
import com.zalteto.energy.EnergyTier;

import eu.pb4.sgui.api.ClickType;
import eu.pb4.sgui.api.elements.GuiElementBuilder;
import eu.pb4.sgui.api.gui.SimpleGui;

import net.minecraft.class_11719;
import net.minecraft.class_1661;
import net.minecraft.class_1713;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3917;

/**
 * GUI for the Battery Box block entity.
 * <p>
 * Visible slots:
 * <ul>
 *   <li>Slot 3  – Energy flow indicator</li>
 *   <li>Slot 10 – Status info</li>
 *   <li>Slot 12 – Energy buffer level display</li>
 *   <li>Slot 15 – Transfer rate display</li>
 *   <li>Slot 22 – Tier upgrade button</li>
 * </ul>
 */
public class BatteryBoxGui extends SimpleGui {

    /**
     * Every value shown is read from this block entity at refresh time; the GUI keeps no copy, so
     * a refresh always reflects its current state.
     */
    private final BatteryBoxBlockEntity battery;

    /**
     * Drawn in GUI_FONT at the very start of the title, ahead of the visible text, with a white
     * colour.
     */
    private static final String BG_CHAR = "\uF801\uF810\uF802";
    private static final class_11719 GUI_FONT =
            new class_11719.class_11721(class_2960.method_60655("polytech", "gui"));

    /**
     * Container indices the build methods write to; each must stay distinct, or a later setSlot in
     * refreshDisplay overwrites an earlier element.
     */
    private static final int SLOT_FLOW = 3;
    private static final int SLOT_STATUS = 10;
    private static final int SLOT_BUFFER = 12;
    private static final int SLOT_RATE = 15;
    private static final int SLOT_UPGRADE = 22;

    public BatteryBoxGui(class_3222 player, BatteryBoxBlockEntity battery) {
        super(class_3917.field_17326, player, false);
        this.battery = battery;
        // The title is only set here and in handleUpgrade, so a tier change made elsewhere shows
        // in the slots but not in the title.
        updateTitle();
        refreshDisplay();
    }

    public static void open(class_3222 player, BatteryBoxBlockEntity battery) {
        new BatteryBoxGui(player, battery).open();
    }

    @Override
    public void onTick() {
        // Checked before refreshDisplay so a battery reporting method_11015 true closes the screen
        // instead of being read again.
        if (battery.method_11015()) {
            this.close();
            return;
        }
        refreshDisplay();
    }

    @Override
    public boolean onAnyClick(int index, ClickType type, class_1713 action) {
        // Every click returns true, whatever the index, type or action; the upgrade slot's
        // callback is the only click handling the GUI sets up.
        return true;
    }

    // ── Title ──

    private void updateTitle() {
        EnergyTier tier = battery.getTier();
        // Six styled pieces joined in order: background glyphs, a cyan marker, the orange name,
        // then the tier name in the tier's own colour between grey brackets.
        class_2561 title = class_2561.method_43473()
                .method_10852(class_2561.method_43470(BG_CHAR).method_27694(s -> s.method_27704(GUI_FONT).method_36139(0xFFFFFF)))
                .method_10852(class_2561.method_43470("? ").method_27694(s -> s.method_36139(0x55FFFF)))
                .method_10852(class_2561.method_43470("Battery Box").method_27694(s -> s.method_36139(0xFFAA00)))
                .method_10852(class_2561.method_43470(" [").method_27694(s -> s.method_36139(0x555555)))
                .method_10852(class_2561.method_43470(tier.getDisplayName()).method_27694(s -> s.method_36139(tier.getColor())))
                .method_10852(class_2561.method_43470("]").method_27694(s -> s.method_36139(0x555555)));
        this.setTitle(title);
    }

    // ── Display refresh ──

    private void refreshDisplay() {
        buildFlowSlot();
        buildStatusSlot();
        buildBufferSlot();
        buildRateSlot();
        buildUpgradeSlot();
    }

    private void buildFlowSlot() {
        // The sign of the last transfer picks icon, label and colour: 40 gives "Charging +40 PU"
        // in green, -25 gives "Discharging 25 PU" in yellow (negated so only the size shows), 0
        // gives "No transfer" in grey.
        long delta = battery.getLastTransferDelta();
        class_1792 icon = delta > 0 ? class_1802.field_8131
                : delta < 0 ? class_1802.field_8192 : class_1802.field_8298;
        String label;
        int color;
        if (delta > 0) {
            label = "Charging +" + delta + " PU";
            color = 0x55FF55;
        } else if (delta < 0) {
            label = "Discharging " + (-delta) + " PU";
            color = 0xFFFF55;
        } else {
            label = "No transfer";
            color = 0xAAAAAA;
        }

        GuiElementBuilder builder = new GuiElementBuilder(icon)
                .setName(class_2561.method_43470(label).method_27694(s -> s.method_36139(color).method_10978(false)))
                .addLoreLine(class_2561.method_43470("Storage nodes charge only from surplus")
                        .method_27694(s -> s.method_36139(0x888888).method_10978(false)))
                .hideDefaultTooltip();
        this.setSlot(SLOT_FLOW, builder.build());
    }

    private void buildStatusSlot() {
        EnergyTier tier = battery.getTier();
        long delta = battery.getLastTransferDelta();
        String status;
        int statusColor;
        if (delta > 0) {
            status = "Absorbing excess grid power";
            statusColor = 0x55FF55;
        } else if (delta < 0) {
            status = "Supporting connected machines";
            statusColor = 0xFFFF55;
        } else {
            // With no transfer, stored energy decides between "Standing by" in grey and "Empty" in
            // red.
            status = battery.getEnergy().hasEnergy() ? "Standing by" : "Empty";
            statusColor = battery.getEnergy().hasEnergy() ? 0xAAAAAA : 0xFF5555;
        }

        GuiElementBuilder builder = new GuiElementBuilder(class_1802.field_8407)
                .setName(class_2561.method_43470(status).method_27694(s -> s.method_36139(statusColor).method_10978(false)))
                .addLoreLine(class_2561.method_43470("Tier: " + tier.getDisplayName())
                        .method_27694(s -> s.method_36139(0x888888).method_10978(false)))
                .hideDefaultTooltip();
        this.setSlot(SLOT_STATUS, builder.build());
    }

    private void buildBufferSlot() {
        EnergyComponent energy = battery.getEnergy();
        // The cast truncates toward zero, so a fill ratio of 0.999 shows as 99%, not 100%.
        int pct = (int)(energy.getFillRatio() * 100);

        GuiElementBuilder builder = new GuiElementBuilder(
                energy.hasEnergy() ? class_1802.field_8793 : class_1802.field_8797)
                .setName(class_2561.method_43470("? " + energy.getStored() + " / " + energy.getCapacity() + " PU")
                        .method_27694(s -> s.method_36139(energy.hasEnergy() ? 0x55FFFF : 0x555555).method_10978(false)))
                .addLoreLine(class_2561.method_43470(pct + "% filled")
                        .method_27694(s -> s.method_36139(0x888888).method_10978(false)))
                .hideDefaultTooltip();
        this.setSlot(SLOT_BUFFER, builder.build());
    }

    private void buildRateSlot() {
        EnergyTier tier = battery.getTier();
        GuiElementBuilder builder = new GuiElementBuilder(class_1802.field_8857)
                .setName(class_2561.method_43470("I/O " + tier.getMaxEUPerTick() + " PU/t")
                        .method_27694(s -> s.method_36139(0xFFFF55).method_10978(false)))
                .addLoreLine(class_2561.method_43470("Capacity: " + battery.getEnergy().getCapacity() + " PU")
                        .method_27694(s -> s.method_36139(0x888888).method_10978(false)))
                .hideDefaultTooltip();
        this.setSlot(SLOT_RATE, builder.build());
    }

    private void buildUpgradeSlot() {
        EnergyTier currentTier = battery.getTier();
        // The icon comes from MachineGui for the current tier, so it changes after each upgrade.
        GuiElementBuilder builder = new GuiElementBuilder(MachineGui.getTierDisplayItem(currentTier))
                .setName(class_2561.method_43470(currentTier.getDisplayName())
                        .method_27694(s -> s.method_36139(currentTier.getColor()).method_10982(true).method_10978(false)))
                .addLoreLine(class_2561.method_43470("I/O: " + currentTier.getMaxEUPerTick() + " PU/t")
                        .method_27694(s -> s.method_36139(0xAAAAAA).method_10978(false)))
                .addLoreLine(class_2561.method_43470("Capacity: " + battery.getEnergy().getCapacity() + " PU")
                        .method_27694(s -> s.method_36139(0xAAAAAA).method_10978(false)))
                .hideDefaultTooltip();

        // A null next tier marks the top: the slot then glows, shows the maximum message and gets
        // no callback, so clicking it does nothing.
        EnergyTier next = currentTier.nextTier();
        if (next != null) {
            builder.addLoreLine(class_2561.method_43473());
            builder.addLoreLine(class_2561.method_43470("Next: " + next.getDisplayName())
                    .method_27694(s -> s.method_36139(next.getColor()).method_10978(false)));
            builder.addLoreLine(class_2561.method_43470("Cost: 1x " + MachineGui.getMaterialName(next))
                    .method_27694(s -> s.method_36139(0x55FFFF).method_10978(false)));
            // Only a warning line; the click still reaches handleUpgrade, which searches the
            // inventory again.
            if (!playerHasItem(next.getUpgradeMaterial())) {
                builder.addLoreLine(class_2561.method_43470("Need material in inventory")
                        .method_27694(s -> s.method_36139(0xFF5555).method_10978(false)));
            }
            builder.addLoreLine(class_2561.method_43470("Click to upgrade")
                    .method_27694(s -> s.method_36139(0xFFFF55).method_10982(true).method_10978(false)));
            // The callback ignores index and click details; any click on this slot attempts the
            // upgrade.
            builder.setCallback((idx, clickType, ct, g) -> handleUpgrade());
        } else {
            builder.addLoreLine(class_2561.method_43470("Maximum tier reached")
                    .method_27694(s -> s.method_36139(0xAA00AA).method_10982(true).method_10978(false)));
            builder.glow();
        }
        this.setSlot(SLOT_UPGRADE, builder.build());
    }

    // ── Upgrade logic ──

    private void handleUpgrade() {
        EnergyTier current = battery.getTier();
        EnergyTier next = current.nextTier();
        // The tier is read again at click time because the slot may have been built before another
        // change.
        if (next == null) return;

        class_1661 inv = player.method_31548();
        boolean consumed = false;

        // Scans slots from index 0 and stops at the first stack matching the material, so one item
        // is taken at most.
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 stack = inv.method_5438(i);
            if (stack.method_31574(next.getUpgradeMaterial())) {
                // When player.method_68878() is true the stack is left untouched, yet consumed is
                // still set, so the upgrade goes ahead without taking an item.
                if (!player.method_68878()) {
                    stack.method_7934(1);
                    // A stack emptied by the decrement is replaced with class_1799.field_8037 in
                    // its slot.
                    if (stack.method_7960()) inv.method_5447(i, class_1799.field_8037);
                }
                consumed = true;
                break;
            }
        }

        if (!consumed) {
            // Nothing is changed on this path; the message names the missing material and the
            // method returns before upgradeTier.
            player.method_7353(class_2561.method_43470("Need 1x " + MachineGui.getMaterialName(next))
                    .method_27694(s -> s.method_36139(0xFF5555).method_10982(true)), true);
            return;
        }

        // The upgrade happens only after the item was found, then inv.method_5431() runs and title
        // and slots are rebuilt for the new tier.
        battery.upgradeTier(next);
        inv.method_5431();
        updateTitle();
        refreshDisplay();
    }

    /**
     * Uses the same matching test as handleUpgrade; it runs on every refresh, so the warning line
     * appears or disappears as the inventory changes.
     */
    private boolean playerHasItem(class_1792 item) {
        class_1661 inv = player.method_31548();
        for (int i = 0; i < inv.method_5439(); i++) {
            if (inv.method_5438(i).method_31574(item)) return true;
        }
        return false;
    }
}
