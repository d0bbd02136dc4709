/*
 * Builds a status screen for one solar panel block entity and lets the player raise the panel's
 * energy tier by spending one material item. The constructor sets the title and fills five fixed
 * slots. onTick then rebuilds every slot each tick from the panel's current generation rate,
 * stored energy and tier, and closes the screen once panel.method_11015() returns true. Clicking
 * the upgrade slot runs handleUpgrade, which takes one matching item from the player's inventory,
 * raises the tier and redraws both the title and the slots, since both show the tier.
 */
package com.zalteto.gui;

import com.zalteto.blockentity.SolarPanelBlockEntity;
import com.zalteto.energy.EnergyComponent;
import com.zalteto.energy.EnergyTier;

import eu.pb4.sgui.api.ClickType;
import eu.pb4.sgui.api.elements.GuiElementBuilder;
import eu.pb4.sgui.api.elements.GuiElementInterface;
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

public class SolarPanelGui extends SimpleGui {

    /**
     * The block entity this screen reads from and upgrades; no slot value is cached here, as each
     * refresh reads it again from the panel.
     */
    private final SolarPanelBlockEntity panel;

    private static final String BG_CHAR = "\uF801\uF800\uF802";
    private static final class_2960 GUI_FONT_ID = class_2960.method_60655("polytech", "gui");
    private static final class_11719 GUI_FONT = new class_11719.class_11721(GUI_FONT_ID);

    /**
     * Fixed slot indices for the five display elements; each build method overwrites its own slot
     * in full, so changing an index only moves that element.
     */
    private static final int SLOT_GENERATION = 3;
    private static final int SLOT_SKY = 10;
    private static final int SLOT_STATUS = 12;
    private static final int SLOT_ENERGY = 15;
    private static final int SLOT_UPGRADE = 22;

    public SolarPanelGui(class_3222 player, SolarPanelBlockEntity panel) {
        super(class_3917.field_17326, player, false);
        this.panel = panel;

        // The title is set here and again only after a successful upgrade, because the tier is the
        // only title content that can change.
        updateTitle();
        refreshDisplay();
    }

    public static void open(class_3222 player, SolarPanelBlockEntity panel) {
        new SolarPanelGui(player, panel).open();
    }

    @Override
    public void onTick() {
        // Checked before refreshing so a screen tied to a panel for which method_11015 is true
        // closes instead of redrawing its slots.
        if (panel.method_11015()) {
            close();
            return;
        }
        refreshDisplay();
    }

    @Override
    public boolean onAnyClick(int index, ClickType type, class_1713 action) {
        return true;
    }

    private void updateTitle() {
        EnergyTier tier = panel.getTier();
        // Background glyphs drawn with the custom GUI font, followed by the coloured title
        class_2561 fullTitle = class_2561.method_43473()
                .method_10852(class_2561.method_43470(BG_CHAR).method_27694(s -> s.method_27704(GUI_FONT).method_36139(0xFFFFFF)))
                .method_10852(class_2561.method_43470("? ").method_27694(s -> s.method_36139(0xFFE36A)))
                .method_10852(class_2561.method_43470("Solar Panel").method_27694(s -> s.method_36139(0xFFAA00)))
                .method_10852(class_2561.method_43470(" [").method_27694(s -> s.method_36139(0x555555)))
                .method_10852(class_2561.method_43470(tier.getDisplayName()).method_27694(s -> s.method_36139(tier.getColor())))
                .method_10852(class_2561.method_43470("]").method_27694(s -> s.method_36139(0x555555)));
        setTitle(fullTitle);
    }

    private void refreshDisplay() {
        buildGenerationSlot();
        buildSkySlot();
        buildStatusSlot();
        buildEnergySlot();
        buildUpgradeSlot();
    }

    private void buildGenerationSlot() {
        // Any positive rate counts as generating; zero or below shows the paused item and grey
        // text, while the base output line is always shown.
        long rate = panel.getCurrentGenerationRate();
        boolean generating = rate > 0;

        setSlot(SLOT_GENERATION, new GuiElementBuilder(generating ? class_1802.field_8566 : class_1802.field_8557)
                .setName(class_2561.method_43470(generating ? "Generating " + rate + " PU/t" : "Generation paused")
                        .method_27694(s -> s.method_36139(generating ? 0x55FF55 : 0xAAAAAA).method_10978(false)))
                .addLoreLine(class_2561.method_43470("Base output: " + panel.getEuPerTick() + " PU/t")
                        .method_27694(s -> s.method_36139(0x888888).method_10978(false)))
                .hideDefaultTooltip()
                .build());
    }

    private void buildSkySlot() {
        // The icon and text follow canGenerateNow only; the lore line is the same in both cases.
        boolean canGen = panel.canGenerateNow();
        setSlot(SLOT_SKY, new GuiElementBuilder(canGen ? class_1802.field_8141 : class_1802.field_8871)
                .setName(class_2561.method_43470(canGen ? "Sky access clear" : "No direct sky")
                        .method_27694(s -> s.method_36139(canGen ? 0x55FFFF : 0xFF5555).method_10978(false)))
                .addLoreLine(class_2561.method_43470("Requires daylight and open sky")
                        .method_27694(s -> s.method_36139(0x888888).method_10978(false)))
                .hideDefaultTooltip()
                .build());
    }

    private void buildStatusSlot() {
        long rate = panel.getCurrentGenerationRate();
        boolean charging = rate > 0;
        // Three cases: a positive rate gives Online, otherwise stored energy gives Idle
        // (buffered), otherwise Offline. This uses the same rate test as the generation slot, so
        // the two slots agree.
        String statusText = charging ? "Online" : (panel.getEnergy().hasEnergy() ? "Idle (buffered)" : "Offline");
        int statusColor = charging ? 0x55FF55 : (panel.getEnergy().hasEnergy() ? 0xAAAAAA : 0xFF5555);

        setSlot(SLOT_STATUS, new GuiElementBuilder(class_1802.field_8407)
                .setName(class_2561.method_43470(statusText)
                        .method_27694(s -> s.method_36139(statusColor).method_10978(false)))
                .addLoreLine(class_2561.method_43470("Output cap: " + panel.getTier().getMaxEUPerTick() + " PU/t")
                        .method_27694(s -> s.method_36139(0x888888).method_10978(false)))
                .hideDefaultTooltip()
                .build());
    }

    private void buildEnergySlot() {
        EnergyComponent energy = panel.getEnergy();
        // The percentage is truncated, not rounded: a fill ratio of 0.756 gives 75.6, which the
        // cast turns into 75.
        int fillPct = (int) (energy.getFillRatio() * 100.0F);

        setSlot(SLOT_ENERGY, new GuiElementBuilder(energy.hasEnergy() ? class_1802.field_8725 : class_1802.field_8054)
                .setName(class_2561.method_43470("? " + energy.getStored() + " / " + energy.getCapacity() + " PU")
                        .method_27694(s -> s.method_36139(energy.hasEnergy() ? 0xFFFF55 : 0x555555).method_10978(false)))
                .addLoreLine(class_2561.method_43470(fillPct + "% charged")
                        .method_27694(s -> s.method_36139(0x888888).method_10978(false)))
                .hideDefaultTooltip()
                .build());
    }

    private void buildUpgradeSlot() {
        EnergyTier tier = panel.getTier();

        GuiElementBuilder builder = new GuiElementBuilder(MachineGui.getTierDisplayItem(tier))
                .setName(class_2561.method_43470(tier.getDisplayName())
                        .method_27694(s -> s.method_36139(tier.getColor()).method_10982(true).method_10978(false)))
                .addLoreLine(class_2561.method_43470("Generation: " + panel.getEuPerTick() + " PU/t")
                        .method_27694(s -> s.method_36139(0xAAAAAA).method_10978(false)))
                .addLoreLine(class_2561.method_43470("Output cap: " + tier.getMaxEUPerTick() + " PU/t")
                        .method_27694(s -> s.method_36139(0xAAAAAA).method_10978(false)))
                .hideDefaultTooltip();

        // With a next tier the lore gains the target, its cost and a click hint, and the click
        // callback is attached. At the top tier no callback is set, so clicking does nothing.
        EnergyTier next = tier.nextTier();
        if (next != null) {
            builder.addLoreLine(class_2561.method_43473());
            builder.addLoreLine(class_2561.method_43470("Next: " + next.getDisplayName())
                    .method_27694(s -> s.method_36139(next.getColor()).method_10978(false)));
            builder.addLoreLine(class_2561.method_43470("Cost: 1x " + MachineGui.getMaterialName(next))
                    .method_27694(s -> s.method_36139(0x55FFFF).method_10978(false)));

            // This is only a warning line; the click is still allowed, and handleUpgrade scans the
            // inventory again, since it may have changed since this slot was built.
            if (!playerHasItem(next.getUpgradeMaterial())) {
                builder.addLoreLine(class_2561.method_43470("Need material in inventory")
                        .method_27694(s -> s.method_36139(0xFF5555).method_10978(false)));
            }

            builder.addLoreLine(class_2561.method_43470("Click to upgrade")
                    .method_27694(s -> s.method_36139(0xFFFF55).method_10982(true).method_10978(false)));
            builder.setCallback((GuiElementInterface.ClickCallback) (index, type, action, gui) -> handleUpgrade());
        } else {
            builder.addLoreLine(class_2561.method_43470("Maximum tier reached")
                    .method_27694(s -> s.method_36139(0xAA00AA).method_10982(true).method_10978(false)));
            builder.glow();
        }
        setSlot(SLOT_UPGRADE, builder.build());
    }

    private void handleUpgrade() {
        // The tier is read again at click time rather than taken from when the slot was built, so
        // a panel already at the top tier is left unchanged.
        EnergyTier nextTier = panel.getTier().nextTier();
        if (nextTier == null)
            return;

        class_1661 inv = player.method_31548();
        boolean consumed = false;

        // Linear scan that stops at the first stack matching the material, so only one item is
        // taken even when several stacks match.
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 stack = inv.method_5438(i);
            if (stack.method_31574(nextTier.getUpgradeMaterial())) {
                // When method_68878 is true the material is found but not removed, yet the upgrade
                // still goes ahead. A stack emptied by the decrement is replaced with the empty
                // stack.
                if (!player.method_68878()) {
                    stack.method_7934(1);
                    if (stack.method_7960()) {
                        inv.method_5447(i, class_1799.field_8037);
                    }
                }
                consumed = true;
                break;
            }
        }

        // No matching item anywhere: the player is told which material is needed, and the tier
        // stays as it was.
        if (!consumed) {
            player.method_7353(class_2561.method_43470("Need 1x " + MachineGui.getMaterialName(nextTier))
                    .method_27694(s -> s.method_36139(0xFF5555).method_10982(true)), true);
            return;
        }

        // The material is taken before the tier is raised, so an upgrade never happens without the
        // item being found first.
        panel.upgradeTier(nextTier);
        inv.method_5431();

        // Redrawn at once instead of waiting for the next tick, so the new tier shows in the title
        // and the upgrade slot gets its next cost or the top-tier state.
        updateTitle();
        refreshDisplay();
    }

    /**
     * Returns true at the first slot holding the item and false if no slot does, including when
     * the inventory reports zero slots; it reads the inventory without changing it.
     */
    private boolean playerHasItem(class_1792 item) {
        class_1661 inv = player.method_31548();
        for (int i = 0; i < inv.method_5439(); i++) {
            if (inv.method_5438(i).method_31574(item)) {
                return true;
            }
        }
        return false;
    }
}
