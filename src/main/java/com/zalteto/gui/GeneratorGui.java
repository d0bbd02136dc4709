/*
 * Shows a GeneratorBlockEntity's fuel, burn progress, status, energy buffer and tier, and lets the
 * player pay one upgrade item to raise its tier. The constructor redirects the fuel slot to the
 * generator's fuel container, sets the title and draws once. After that, onTick closes the screen
 * once generator.method_11015() is true; otherwise it rebuilds the four display slots every tick,
 * so they follow live burn and energy values. Clicking the upgrade button runs handleUpgrade,
 * which checks the tier again, takes the material from the player's inventory, upgrades the
 * generator and redraws both the title and the slots. Tier colours, icons and material names come
 * from EnergyTier and MachineGui.
 */
package com.zalteto.gui;

import com.zalteto.blockentity.GeneratorBlockEntity;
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
 * GUI for the Energy Generator.
 */
public class GeneratorGui extends SimpleGui {

    /**
     * Read on every refresh. It is final, so the screen stays bound to the generator it was opened
     * for.
     */
    private final GeneratorBlockEntity generator;

    // ─── Custom texture font reference ───
    private static final String BG_CHAR = "\uF801\uF800\uF802";
    /**
     * The font that the BG_CHAR part of the title is drawn with. It is built once and shared by
     * every GeneratorGui.
     */
    private static final class_11719 GUI_FONT =
            new class_11719.class_11721(class_2960.method_60655("polytech", "gui"));

    // ─── Slot positions (row * 9 + col) ───
    private static final int SLOT_FUEL = 3;        // Row 0, Col 3 — fuel input
    private static final int SLOT_BURN = 10;       // Row 1, Col 1 — burn progress
    private static final int SLOT_STATUS = 12;     // Row 1, Col 3 — status info
    private static final int SLOT_ENERGY = 15;     // Row 1, Col 6 — energy gauge
    private static final int SLOT_UPGRADE = 22;    // Row 2, Col 4 — tier upgrade button

    public GeneratorGui(class_3222 player, GeneratorBlockEntity generator) {
        super(class_3917.field_17326, player, false);
        this.generator = generator;

        updateTitle();

        // SLOT_FUEL is not a built element like the other slots. It is redirected to a class_1735
        // wrapping generator.getFuelSlot(), so items the player puts there go into the generator's
        // container.
        setSlotRedirect(SLOT_FUEL, new class_1735(generator.getFuelSlot(), 0, 0, 0));

        refreshDisplay();
    }

    /** (Re)apply the GUI title based on the current tier. */
    private void updateTitle() {
        // The title is only built here, from the constructor and after a successful upgrade.
        // onTick never calls this method, so a tier change made elsewhere while the screen is open
        // does not reach the title.
        EnergyTier tier = generator.getTier();
        this.setTitle(
                class_2561.method_43473()
                        .method_10852(class_2561.method_43470(BG_CHAR).method_27694(s -> s.method_27704(GUI_FONT).method_36139(0xFFFFFF)))
                        .method_10852(class_2561.method_43470("\u26A1 ").method_27694(s -> s.method_36139(0xFFFF55)))
                        .method_10852(class_2561.method_43470("Generator").method_27694(s -> s.method_36139(0xFFAA00)))
                        .method_10852(class_2561.method_43470(" [").method_27694(s -> s.method_36139(0x555555)))
                        .method_10852(class_2561.method_43470(tier.getDisplayName()).method_27694(s -> s.method_36139(tier.getColor())))
                        .method_10852(class_2561.method_43470("]").method_27694(s -> s.method_36139(0x555555)))
        );
    }

    public static void open(class_3222 player, GeneratorBlockEntity generator) {
        new GeneratorGui(player, generator).open();
    }

    @Override
    public void onTick() {
        // The close check runs before any slot is touched. Once method_11015() is true, the
        // generator is not drawn again.
        if (generator.method_11015()) {
            close();
            return;
        }
        // Runs every tick. This keeps the burn percentage, the energy figures and the upgrade
        // button's missing-material warning in step with the generator and the player's inventory,
        // with no click needed.
        refreshDisplay();
    }

    @Override
    public boolean onAnyClick(int index, ClickType type, class_1713 action) {
        return true;
    }

    // ═══════════════════════════════════════════════════════════════════
    //  DISPLAY REFRESH
    // ═══════════════════════════════════════════════════════════════════

    private void refreshDisplay() {
        // Only these four slots are rebuilt. SLOT_FUEL is left out because it is redirected, and
        // no other slot is ever set.
        refreshBurnSlot();
        refreshStatusSlot();
        refreshEnergySlot();
        buildUpgradeSlot();
    }

    private void refreshBurnSlot() {
        if (generator.isBurning()) {
            // The cast truncates toward zero, so a burn ratio of 0.456 gives 45.
            int burnPct = (int) (generator.getBurnRatio() * 100);
            this.setSlot(SLOT_BURN, new GuiElementBuilder(class_1802.field_8183)
                    .setName(class_2561.method_43470("\uD83D\uDD25 Burning " + burnPct + "%").method_27694(s -> s.method_36139(0xFFAA00).method_10978(false)))
                    .addLoreLine(class_2561.method_43470(generator.getBurnTime() + " ticks remaining").method_27694(s -> s.method_36139(0x888888).method_10978(false)))
                    .setCount(Math.max(1, Math.min(burnPct, 99)))
                    .hideDefaultTooltip()
                    .build());
        } else {
            this.setSlot(SLOT_BURN, new GuiElementBuilder(class_1802.field_8665)
                    .setName(class_2561.method_43470("\u25CF Not burning").method_27694(s -> s.method_36139(0x555555).method_10978(false)))
                    .addLoreLine(class_2561.method_43470("Insert fuel above").method_27694(s -> s.method_36139(0x888888).method_10978(false)))
                    .hideDefaultTooltip()
                    .build());
        }
    }

    private void refreshStatusSlot() {
        String status;
        int color;
        // The order of these checks matters. A burning generator always reports its output, even
        // with energy stored. "Idle (buffered)" appears only when it is not burning but
        // getEnergy().hasEnergy() is true, and with neither it reports no fuel.
        if (generator.isBurning()) {
            status = "\u26A1 Generating " + generator.getEuPerTick() + " PU/t";
            color = 0x55FF55;
        } else if (generator.getEnergy().hasEnergy()) {
            status = "\u25CF Idle (buffered)";
            color = 0xAAAAAA;
        } else {
            status = "\u2716 No Fuel";
            color = 0xFF5555;
        }

        this.setSlot(SLOT_STATUS, new GuiElementBuilder(class_1802.field_8407)
                .setName(class_2561.method_43470(status).method_27694(s -> s.method_36139(color).method_10978(false)))
                .addLoreLine(class_2561.method_43470("Output: " + generator.getEuPerTick() + " PU/t  •  " + generator.getTier().name()).method_27694(s -> s.method_36139(0x888888).method_10978(false)))
                .hideDefaultTooltip()
                .build());
    }

    private void refreshEnergySlot() {
        EnergyComponent energy = generator.getEnergy();
        // Truncated like the burn slot: a fill ratio of 0.999 shows 99%, so 100% appears only when
        // the ratio is at least 1.0.
        int pct = (int) (energy.getFillRatio() * 100);
        this.setSlot(SLOT_ENERGY, new GuiElementBuilder(energy.hasEnergy() ? class_1802.field_8725 : class_1802.field_8054)
                .setName(class_2561.method_43470("\u26A1 " + energy.getStored() + " / " + energy.getCapacity() + " PU").method_27694(s -> s.method_36139(energy.hasEnergy() ? 0xFFFF55 : 0x555555).method_10978(false)))
                .addLoreLine(class_2561.method_43470(pct + "% charged").method_27694(s -> s.method_36139(0x888888).method_10978(false)))
                .hideDefaultTooltip()
                .build());
    }

    private void buildUpgradeSlot() {
        EnergyTier tier = generator.getTier();

        // Show the tier-appropriate color item as the button icon
        class_1792 tierItem = MachineGui.getTierDisplayItem(tier);

        // The name and the first two lore lines are built the same way for every tier. What
        // follows depends on whether tier.nextTier() returns null, which marks the highest tier.
        GuiElementBuilder builder = new GuiElementBuilder(tierItem)
                .setName(class_2561.method_43473()
                        .method_10852(class_2561.method_43470("\u2B50 ").method_27694(s -> s.method_36139(tier.getColor())))
                        .method_10852(class_2561.method_43470(tier.getDisplayName()).method_27694(s -> s.method_36139(tier.getColor()).method_10982(true)))
                )
                .addLoreLine(class_2561.method_43473()
                        .method_10852(class_2561.method_43470("Output: ").method_27694(s -> s.method_36139(0xAAAAAA)))
                        .method_10852(class_2561.method_43470(generator.getEuPerTick() + " PU/t").method_27694(s -> s.method_36139(0xFFFF55)))
                )
                .addLoreLine(class_2561.method_43473()
                        .method_10852(class_2561.method_43470("Max throughput: ").method_27694(s -> s.method_36139(0xAAAAAA)))
                        .method_10852(class_2561.method_43470(tier.getMaxEUPerTick() + " PU/t").method_27694(s -> s.method_36139(0xFFFF55)))
                )
                .hideDefaultTooltip();

        EnergyTier nextTier = tier.nextTier();
        // A click callback is attached only when a next tier exists. At the highest tier the
        // button glows, but clicking it does nothing.
        if (nextTier != null) {
            String materialName = MachineGui.getMaterialName(nextTier);

            builder.addLoreLine(class_2561.method_43473());

            builder.addLoreLine(class_2561.method_43473()
                    .method_10852(class_2561.method_43470("\u25B6 Next: ").method_27694(s -> s.method_36139(0x55FF55)))
                    .method_10852(class_2561.method_43470(nextTier.getDisplayName()).method_27694(s -> s.method_36139(nextTier.getColor()).method_10982(true)))
            );
            builder.addLoreLine(class_2561.method_43473()
                    .method_10852(class_2561.method_43470("  Throughput: ").method_27694(s -> s.method_36139(0xAAAAAA)))
                    .method_10852(class_2561.method_43470(nextTier.getMaxEUPerTick() + " PU/t").method_27694(s -> s.method_36139(0xFFFF55)))
            );
            builder.addLoreLine(class_2561.method_43473()
                    .method_10852(class_2561.method_43470("  Cost: ").method_27694(s -> s.method_36139(0xAAAAAA)))
                    .method_10852(class_2561.method_43470("1× " + materialName).method_27694(s -> s.method_36139(0x55FFFF)))
            );

            // A missing material only adds a warning line. The callback is attached either way,
            // and handleUpgrade searches the inventory again on click.
            boolean hasMaterial = playerHasItem(nextTier.getUpgradeMaterial());
            if (!hasMaterial) {
                builder.addLoreLine(class_2561.method_43470("  (need " + materialName + " in inventory)").method_27694(s -> s.method_36139(0xFF5555).method_10978(false)));
            }

            builder.addLoreLine(class_2561.method_43473());
            builder.addLoreLine(class_2561.method_43470("\u25B6 Click to upgrade!").method_27694(s -> s.method_36139(0xFFFF55).method_10982(true)));

            builder.setCallback((index, type, action, gui) -> handleUpgrade());
        } else {
            builder.addLoreLine(class_2561.method_43473()
                    .method_10852(class_2561.method_43470("\u2714 Maximum tier reached!").method_27694(s -> s.method_36139(0xAA00AA).method_10982(true)))
            );
            builder.glow();
        }

        this.setSlot(SLOT_UPGRADE, builder.build());
    }

    private void handleUpgrade() {
        // The tier is read again at click time instead of reusing what buildUpgradeSlot drew.
        // Payment and upgrade therefore always follow the generator's current tier.
        EnergyTier currentTier = generator.getTier();
        EnergyTier nextTier = currentTier.nextTier();
        if (nextTier == null) {
            player.method_7353(class_2561.method_43470("\u2714 Already at maximum tier!").method_27694(s -> s.method_36139(0xAA00AA).method_10982(true)), true);
            return;
        }

        class_1661 inv = player.method_31548();
        boolean consumed = false;
        // Scans the inventory slots in index order and pays from the first stack that matches the
        // material. Exactly one item is taken, even when several stacks match.
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 stack = inv.method_5438(i);
            if (stack.method_31574(nextTier.getUpgradeMaterial())) {
                // When player.method_68878() is true, nothing is removed but consumed is still
                // set, so the upgrade goes ahead without payment.
                if (!player.method_68878()) {
                    stack.method_7934(1);
                    if (stack.method_7960()) inv.method_5447(i, class_1799.field_8037);
                }
                consumed = true;
                break;
            }
        }

        // Reached only when no slot held the material. The generator stays at its current tier.
        if (!consumed) {
            String materialName = MachineGui.getMaterialName(nextTier);
            player.method_7353(class_2561.method_43470("\u2716 Need 1\u00D7 " + materialName + " in your inventory!").method_27694(s -> s.method_36139(0xFF5555).method_10982(true)), true);
            return;
        }

        // The upgrade is applied only after the item has been taken, so a failed search never
        // changes the tier.
        generator.upgradeTier(nextTier);
        inv.method_5431();

        player.method_7353(
                class_2561.method_43470("\u2B50 Upgraded to ")
                        .method_27694(s -> s.method_36139(0x55FF55).method_10982(true))
                        .method_10852(class_2561.method_43470(nextTier.getDisplayName()).method_27694(s -> s.method_36139(nextTier.getColor()).method_10982(true)))
                        .method_10852(class_2561.method_43470("!").method_27694(s -> s.method_36139(0x55FF55).method_10982(true))),
                false
        );

        // The title shows the tier name and onTick never refreshes it, so it must be rebuilt here.
        // refreshDisplay then redraws the button for the new tier straight away rather than on the
        // next tick.
        updateTitle();
        refreshDisplay();
    }

    /**
     * Linear scan that stops at the first matching slot. Its result only decides whether
     * buildUpgradeSlot shows the missing-material warning; handleUpgrade does its own search.
     */
    private boolean playerHasItem(class_1792 item) {
        class_1661 inv = player.method_31548();
        for (int i = 0; i < inv.method_5439(); i++) {
            if (inv.method_5438(i).method_31574(item)) return true;
        }
        return false;
    }
}
