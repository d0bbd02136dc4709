/*
 * Presents a chest-style menu for one machine, giving the player access to the machine's input and
 * output inventories and to tier upgrades. The constructor redirects two menu slots to the
 * machine's inventories, sets the title and draws the energy, progress and upgrade slots; onTick
 * then closes the menu once machine.method_11015() is true and otherwise redraws. Energy and
 * progress slots are rebuilt only when their shown values change, tracked in four cache fields,
 * while the upgrade slot is rebuilt on each refresh. Clicking the upgrade slot runs handleUpgrade,
 * which takes one material item, raises the tier and redraws title and slots.
 */
package com.zalteto.gui;

import com.zalteto.blockentity.PolyMachineBlockEntity;
import com.zalteto.energy.EnergyComponent;
import com.zalteto.energy.EnergyTier;

import eu.pb4.sgui.api.ClickType;
import eu.pb4.sgui.api.elements.GuiElementBuilder;
import eu.pb4.sgui.api.gui.SimpleGui;

import net.minecraft.class_11719;
import net.minecraft.class_1661;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3917;

/**
 * Chest-style GUI for a processing machine.
 *
 * Layout (27 slots — standard chest):
 * ┌─────┬─────┬─────┬─────┬─────┬─────┬─────┬─────┬─────┐
 * │  0  │  1  │  2  │  3  │  4  │  5  │  6  │  7  │  8  │
 * ├─────┼─────┼─────┼─────┼─────┼─────┼─────┼─────┼─────┤
 * │  9  │ 10  │ 11  │ 12  │ 13  │ 14  │ 15  │ 16  │ 17  │
 * ├─────┼─────┼─────┼─────┼─────┼─────┼─────┼─────┼─────┤
 * │ 18  │ 19  │ 20  │ 21  │ 22  │ 23  │ 24  │ 25  │ 26  │
 * └─────┴─────┴─────┴─────┴─────┴─────┴─────┴─────┴─────┘
 *
 * Slot 3:  Input (redirected to machine's internal input)
 * Slot 10: Energy indicator (updates every tick)
 * Slot 12: Progress bar (visual, updates every tick)
 * Slot 15: Output (redirected to machine's internal output)
 * Slot 22: Upgrade slot (click to upgrade using material from the inventory)
 */
public class MachineGui extends SimpleGui {

    /**
     * The block entity whose inventories, energy, progress and tier this menu reads and changes;
     * it stays the same for the menu's lifetime.
     */
    private final PolyMachineBlockEntity machine;

    private static final String BG_CHAR = "\uF801\uF810\uF802";
    /**
     * Font keyed by the polytech:gui identifier; updateTitle applies it only to the leading glyph
     * run of the title, drawn in white.
     */
    private static final class_11719 GUI_FONT =
            new class_11719.class_11721(class_2960.method_60655("polytech", "gui"));

    // ── Slot positions (chest layout, 27 slots) ──────────────────
    //  0  1  2  3  4  5  6  7  8     <- row 0: input
    //  9 10 11 12 13 14 15 16 17     <- row 1: energy / progress / output
    // 18 19 20 21 22 23 24 25 26     <- row 2: upgrade

    private static final int SLOT_INPUT    = 3;
    /**
     * The energy, progress and upgrade slots hold display elements built in this class, while the
     * input and output slots are redirected to real inventories in the constructor.
     */
    private static final int SLOT_ENERGY   = 10;
    private static final int SLOT_PROGRESS = 12;
    private static final int SLOT_OUTPUT   = 15;
    private static final int SLOT_UPGRADE  = 22;

    // Tracking for efficient updates
    private int lastDisplayedPct = -1;
    /**
     * Both percentage caches start at -1, a value no real percentage takes, so the first refresh
     * always draws both slots; the booleans pair with them so a change of state alone also forces
     * a redraw.
     */
    private boolean lastDisplayedActive = false;
    private int lastDisplayedEnergyPct = -1;
    private boolean lastDisplayedHasEnergy = false;

    public MachineGui(class_3222 player, PolyMachineBlockEntity machine) {
        super(class_3917.field_17326, player, false);
        this.machine = machine;
        // The title is set before any slot is drawn and is rebuilt again by handleUpgrade after
        // each tier change.
        updateTitle();

        // Redirect real slots to machine inventories
        setSlotRedirect(SLOT_INPUT, new class_1735(machine.getInputInventory(), 0, 0, 0));
        // Both redirects target index 0 of their inventory, so only the first stack of each
        // machine inventory is reachable; items put in menu slot 3 or taken from slot 15 go
        // directly into or out of the machine.
        setSlotRedirect(SLOT_OUTPUT, new class_1735(machine.getOutputInventory(), 0, 0, 0));

        refreshDisplay();
    }

    /**
     * Builds the title in six parts: a glyph run in GUI_FONT, a yellow bolt, the definition's
     * display name, then the tier display name in the tier's color between gray brackets.
     */
    private void updateTitle() {
        EnergyTier tier = machine.getTier();
        setTitle(class_2561.method_43473()
                // Background texture glyph
                .method_10852(class_2561.method_43470("\uF801\uF810\uF802")
                        .method_27694(s -> s.method_27704(GUI_FONT).method_36139(0xFFFFFF)))
                .method_10852(class_2561.method_43470("\u26A1 ").method_27694(s ->
                        s.method_36139(0xFFFF55)))
                .method_10852(machine.getDefinition().displayName())
                .method_10852(class_2561.method_43470(" [").method_27694(s ->
                        s.method_36139(0x555555)))
                .method_10852(class_2561.method_43470(tier.getDisplayName()).method_27694(s ->
                        s.method_36139(tier.getColor())))
                .method_10852(class_2561.method_43470("]").method_27694(s ->
                        s.method_36139(0x555555))));
    }

    /**
     * Open the machine GUI for a player.
     */
    public static void open(class_3222 player, PolyMachineBlockEntity machine) {
        // Construction already fills every display slot, so the menu is complete before open()
        // shows it.
        new MachineGui(player, machine).open();
    }

    @Override
    public void onTick() {
        // Checked before refreshing, so a menu whose machine reports method_11015() closes instead
        // of reading its state again.
        if (machine.method_11015()) {
            close();
            return;
        }
        // Runs on every tick; the cached values keep most ticks from replacing the energy and
        // progress elements.
        refreshDisplay();
    }

    @Override
    public boolean onAnyClick(int index, ClickType type, class_1713 action) {
        return true; // Allow all normal slot interaction
    }

    // ── Display refresh ──────────────────────────────────────────

    private void refreshDisplay() {
        refreshEnergySlot();
        refreshProgressSlot();
        // The upgrade slot has no cache, so its material warning follows the player's inventory on
        // every tick.
        buildUpgradeSlot();
    }

    private void refreshEnergySlot() {
        EnergyComponent energy = machine.getEnergy();
        // Fill ratio times 100, truncated toward zero: a ratio of 0.999 gives 99.9 and shows 99,
        // so 100 appears only when the ratio reaches 1.
        int pct = (int)(energy.getFillRatio() * 100);
        boolean hasEnergy = energy.hasEnergy();

        // Skips the rebuild when neither the percentage nor the has-energy flag differs from what
        // was last drawn.
        if (pct == lastDisplayedEnergyPct && hasEnergy == lastDisplayedHasEnergy) return;
        lastDisplayedEnergyPct = pct;
        lastDisplayedHasEnergy = hasEnergy;

        // The item and the name color both switch on hasEnergy; the second lore line shows the
        // recipe's PU per tick and the tier's enum constant name, not its display name.
        setSlot(SLOT_ENERGY, new GuiElementBuilder(hasEnergy ? class_1802.field_8725 : class_1802.field_8054)
                .setName(class_2561.method_43470("\u26A1 " + energy.getStored() + " / "
                        + energy.getCapacity() + " PU")
                        .method_27694(s -> s.method_36139(hasEnergy ? 0xFFFF55 : 0x555555)
                                .method_10978(false)))
                .addLoreLine(class_2561.method_43470(pct + "% charged")
                        .method_27694(s -> s.method_36139(0x888888).method_10978(false)))
                .addLoreLine(class_2561.method_43470(machine.getRecipeEuPerTick() + " PU/t  \u2022  "
                        + machine.getTier().name())
                        .method_27694(s -> s.method_36139(0x888888).method_10978(false)))
                .hideDefaultTooltip()
                .build());
    }

    private void refreshProgressSlot() {
        int progress = machine.getProgress();
        int maxProgress = machine.getMaxProgress();
        // Active needs both values positive: with maxProgress 0 the division below never runs, and
        // progress 0 counts as idle even when a maximum is set.
        boolean active = maxProgress > 0 && progress > 0;

        if (active) {
            // Worked example: progress 37 of maxProgress 200 gives 37 / 200 = 0.185, times 100 =
            // 18.5, truncated to 18.
            int pct = (int)((float)progress / maxProgress * 100);
            // Returns only when the last drawn element was also the active one at the same
            // percentage; coming from idle always redraws.
            if (pct == lastDisplayedPct && lastDisplayedActive) return;
            lastDisplayedPct = pct;
            lastDisplayedActive = true;

            // The stack count mirrors the percentage clamped to 1..99: pct 0 draws a count of 1
            // and pct 100 draws 99.
            setSlot(SLOT_PROGRESS, new GuiElementBuilder(class_1802.field_8236)
                    .setName(class_2561.method_43470("\u25B6 Processing " + pct + "%")
                            .method_27694(s -> s.method_36139(0x55FF55).method_10978(false)))
                    .addLoreLine(class_2561.method_43470(
                            progress + " / " + maxProgress + " ticks")
                            .method_27694(s -> s.method_36139(0x888888).method_10978(false)))
                    .setCount(Math.max(1, Math.min(pct, 99)))
                    .hideDefaultTooltip()
                    .build());
        } else {
            // Idle is drawn once: the initial lastDisplayedPct of -1 fails this test, and after
            // drawing, pct 0 with inactive makes later idle ticks return here.
            if (!lastDisplayedActive && lastDisplayedPct == 0) return;
            lastDisplayedPct = 0;
            lastDisplayedActive = false;

            setSlot(SLOT_PROGRESS, new GuiElementBuilder(class_1802.field_8298)
                    .setName(class_2561.method_43470("\u25CF Idle")
                            .method_27694(s -> s.method_36139(0x555555).method_10978(false)))
                    .addLoreLine(class_2561.method_43470("Insert an item to process")
                            .method_27694(s -> s.method_36139(0x888888).method_10978(false)))
                    .hideDefaultTooltip()
                    .build());
        }
    }

    /**
     * Rebuilds the tier element from the current tier on each call, so after an upgrade the name,
     * throughput and next-tier cost follow without extra state.
     */
    private void buildUpgradeSlot() {
        EnergyTier tier = machine.getTier();
        class_1792 tierItem = getTierDisplayItem(tier);

        GuiElementBuilder builder = new GuiElementBuilder(tierItem)
                .setName(class_2561.method_43473()
                        .method_10852(class_2561.method_43470("\u2B50 ").method_27694(s ->
                                s.method_36139(tier.getColor())))
                        .method_10852(class_2561.method_43470(tier.getDisplayName()).method_27694(s ->
                                s.method_36139(tier.getColor()).method_10982(true))))
                .addLoreLine(class_2561.method_43473()
                        .method_10852(class_2561.method_43470("Max throughput: ")
                                .method_27694(s -> s.method_36139(0xAAAAAA)))
                        .method_10852(class_2561.method_43470(tier.getMaxEUPerTick() + " PU/t")
                                .method_27694(s -> s.method_36139(0xFFFF55))))
                .hideDefaultTooltip();

        EnergyTier nextTier = tier.nextTier();
        // A null nextTier marks the top tier; that branch attaches no click callback and makes the
        // element glow instead.
        if (nextTier != null) {
            // The cost label comes from the tier switch in getMaterialName, while the inventory
            // check below uses getUpgradeMaterial; the two are chosen separately.
            String materialName = getMaterialName(nextTier);
            builder.addLoreLine(class_2561.method_43473()); // blank line
            builder.addLoreLine(class_2561.method_43473()
                    .method_10852(class_2561.method_43470("\u25B6 Next: ")
                            .method_27694(s -> s.method_36139(0x55FF55)))
                    .method_10852(class_2561.method_43470(nextTier.getDisplayName())
                            .method_27694(s -> s.method_36139(nextTier.getColor()).method_10982(true))));
            builder.addLoreLine(class_2561.method_43473()
                    .method_10852(class_2561.method_43470("  Throughput: ")
                            .method_27694(s -> s.method_36139(0xAAAAAA)))
                    .method_10852(class_2561.method_43470(nextTier.getMaxEUPerTick() + " PU/t")
                            .method_27694(s -> s.method_36139(0xFFFF55))));
            builder.addLoreLine(class_2561.method_43473()
                    .method_10852(class_2561.method_43470("  Cost: ")
                            .method_27694(s -> s.method_36139(0xAAAAAA)))
                    .method_10852(class_2561.method_43470("1\u00D7 " + materialName)
                            .method_27694(s -> s.method_36139(0x55FFFF))));

            // Check if player has the material
            boolean hasMaterial = playerHasItem(nextTier.getUpgradeMaterial());
            // The warning only informs: the callback below is attached whether or not the material
            // is present, and handleUpgrade searches the inventory again.
            if (!hasMaterial) {
                builder.addLoreLine(class_2561.method_43470("  (need " + materialName + " in inventory)")
                        .method_27694(s -> s.method_36139(0xFF5555).method_10978(false)));
            }

            builder.addLoreLine(class_2561.method_43473());
            builder.addLoreLine(class_2561.method_43470("\u25B6 Click to upgrade!")
                    .method_27694(s -> s.method_36139(0xFFFF55).method_10982(true)));

            // Each click reruns the whole upgrade path, reading the tier afresh at click time
            // rather than using the tier captured when this element was built.
            builder.setCallback((index, clickType, click, gui) -> handleUpgrade());
        } else {
            builder.addLoreLine(class_2561.method_43473()
                    .method_10852(class_2561.method_43470("\u2714 Maximum tier reached!")
                            .method_27694(s -> s.method_36139(0xAA00AA).method_10982(true))));
            builder.glow();
        }

        setSlot(SLOT_UPGRADE, builder.build());
    }

    // ── Upgrade handling ─────────────────────────────────────────

    private void handleUpgrade() {
        EnergyTier currentTier = machine.getTier();
        EnergyTier nextTier = currentTier.nextTier();

        // Rechecks the top tier because the element being clicked may have been built before the
        // tier last changed.
        if (nextTier == null) {
            player.method_7353(class_2561.method_43470("\u2714 Already at maximum tier!")
                    .method_27694(s -> s.method_36139(0xAA00AA).method_10982(true)), true);
            return;
        }

        // Check for material in player's inventory
        class_1661 playerInv = player.method_31548();
        class_1792 material = nextTier.getUpgradeMaterial();
        boolean consumed = false;

        // Scans every inventory index in order and stops at the first stack matching the material,
        // whatever its count.
        for (int i = 0; i < playerInv.method_5439(); i++) {
            class_1799 invStack = playerInv.method_5438(i);
            if (invStack.method_31574(material)) {
                // When method_68878() is true the stack is left untouched, yet consumed is still
                // set, so the upgrade goes ahead without spending an item.
                if (!player.method_68878()) {
                    invStack.method_7934(1);
                    // A stack whose count falls to zero is replaced at the same index with
                    // class_1799.field_8037.
                    if (invStack.method_7960()) {
                        playerInv.method_5447(i, class_1799.field_8037);
                    }
                }
                consumed = true;
                break;
            }
        }

        // Nothing has been changed yet at this point, so returning leaves both the tier and the
        // inventory as they were.
        if (!consumed) {
            String matName = getMaterialName(nextTier);
            player.method_7353(class_2561.method_43470("\u2716 Need 1\u00D7 " + matName + " in your inventory!")
                    .method_27694(s -> s.method_36139(0xFF5555).method_10982(true)), true);
            return;
        }

        // Perform upgrade
        machine.upgradeTier(nextTier);
        playerInv.method_5431();

        player.method_7353(class_2561.method_43470("\u2B50 Upgraded to ")
                .method_27694(s -> s.method_36139(0x55FF55).method_10982(true))
                .method_10852(class_2561.method_43470(nextTier.getDisplayName())
                        .method_27694(s -> s.method_36139(nextTier.getColor()).method_10982(true)))
                .method_10852(class_2561.method_43470("!")
                        .method_27694(s -> s.method_36139(0x55FF55).method_10982(true))),
                false);

        // Refresh everything
        updateTitle();
        // Title first, then slots, so the title, the energy lore and the upgrade element all show
        // the new tier.
        refreshDisplay();
    }

    /**
     * Check if the player has a specific item in their inventory.
     */
    private boolean playerHasItem(class_1792 item) {
        // Returns true at the first matching index; unlike handleUpgrade it changes nothing.
        class_1661 inv = player.method_31548();
        for (int i = 0; i < inv.method_5439(); i++) {
            if (inv.method_5438(i).method_31574(item)) return true;
        }
        return false;
    }

    // ── Helpers ──────────────────────────────────────────────────

    static class_1792 getTierDisplayItem(EnergyTier tier) {
        // The switch expression has no default, so adding an EnergyTier constant fails compilation
        // until an item is chosen here.
        return switch (tier) {
            case LV -> class_1802.field_27022;
            case MV -> class_1802.field_8620;
            case HV -> class_1802.field_8695;
            case EV -> class_1802.field_8477;
        };
    }

    static String getMaterialName(EnergyTier tier) {
        // Text labels keyed by tier, shown as the upgrade cost for nextTier; like
        // getTierDisplayItem, every EnergyTier constant needs a case here.
        return switch (tier) {
            case LV -> "Copper Ingot";
            case MV -> "Iron Ingot";
            case HV -> "Gold Ingot";
            case EV -> "Diamond";
        };
    }
}
