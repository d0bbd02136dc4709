/*
 * Builds and maintains a server-side chest-style screen, using the sgui library, that shows and
 * controls one ChunkDestroyerBlockEntity. The constructor first maps the block entity's output
 * inventory into the screen through slot redirects, then draws every status and button slot once.
 * After that, onTick redraws all slots from the block entity's getters on every tick until
 * method_11015 reports true, and then the screen closes. Button callbacks call straight into the
 * block entity. Only the tier and permanent-upgrade handlers redraw at once; every other change
 * appears on the next tick's redraw.
 */
package com.zalteto.gui;

import com.digitalchest.storage.ChestTier;
import com.zalteto.blockentity.ChunkDestroyerBlockEntity;
import com.zalteto.energy.EnergyTier;
import com.zalteto.quarry.area.QuarryArea;
import com.zalteto.quarry.machine.ChunkDestroyerState;
import com.zalteto.quarry.runtime.MiningProfile;
import com.zalteto.quarry.runtime.MiningUpgradeKind;
import com.zalteto.quarry.runtime.MiningUpgradePurchaseResult;

import eu.pb4.sgui.api.ClickType;
import eu.pb4.sgui.api.elements.GuiElementBuilder;
import eu.pb4.sgui.api.gui.SimpleGui;

import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1767;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3917;

public class ChunkDestroyerGui extends SimpleGui {
    /**
     * Order of the state strip: entry i is drawn at screen index 9 + i, so MAKE_FRAME lands at 9
     * and FINISHED at 14, just before SLOT_PAUSE at 15. Adding an entry would push the strip onto
     * index 15.
     */
    private static final ChunkDestroyerState[] STATE_ORDER = {
        ChunkDestroyerState.MAKE_FRAME,
        ChunkDestroyerState.BREAK_BLOCK,
        ChunkDestroyerState.SEAL_PERIMETER,
        ChunkDestroyerState.CLEAN_UP,
        ChunkDestroyerState.WAITING,
        ChunkDestroyerState.FINISHED
    };

    /**
     * Fixed screen indices for each element. Indices 18 and up are taken by the output-inventory
     * redirects, so any new fixed index must avoid 18 + n for every output slot n.
     */
    private static final int SLOT_STATUS = 1;
    private static final int SLOT_ENERGY = 3;
    private static final int SLOT_DIGITAL_CHEST = 4;
    private static final int SLOT_AREA = 5;
    private static final int SLOT_TIER_UPGRADE = 7;
    private static final int SLOT_REMOVE_LIQUIDS = 6;
    private static final int SLOT_PLACE_FRAME = 8;
    private static final int SLOT_PAUSE = 15;
    private static final int SLOT_PREVIEW = 16;
    private static final int SLOT_RESET_AREA = 17;
    private static final int SLOT_CHUNK_MODE = 50;
    private static final int SLOT_START_MODE = 52;
    private static final int SLOT_UPGRADE_EFFICIENCY = 45;
    private static final int SLOT_UPGRADE_SPEED = 46;
    private static final int SLOT_UPGRADE_FORTUNE = 47;
    private static final int SLOT_RUNTIME = 48;
    private static final int SLOT_RESTART_WORK = 53;

    /**
     * The block entity this screen reads from and writes to. It is fixed for the screen's lifetime
     * and read again on every refresh, so nothing is cached here.
     */
    private final ChunkDestroyerBlockEntity destroyer;

    /**
     * Redirects are installed before the first refresh, so the output slots exist as soon as the
     * element slots are drawn. The screen is not shown until open() is called.
     */
    public ChunkDestroyerGui(class_3222 player, ChunkDestroyerBlockEntity destroyer) {
        super(class_3917.field_17327, player, false);
        this.destroyer = destroyer;
        installRedirects();
        refreshDisplay();
    }

    /**
     * Convenience entry point that builds the screen for this player and destroyer and shows it
     * straight away.
     */
    public static void open(class_3222 player, ChunkDestroyerBlockEntity destroyer) {
        new ChunkDestroyerGui(player, destroyer).open();
    }

    /**
     * Runs every server tick while the screen is open, so every label stays live without the block
     * entity pushing updates.
     */
    @Override
    public void onTick() {
        // Once method_11015 reports true, the screen closes and returns before redrawing, so no
        // refresh reads from the block entity in that state.
        if (destroyer.method_11015()) {
            close();
            return;
        }
        refreshDisplay();
    }

    /**
     * Returns true for every click, so nothing is blocked at this level and each element's own
     * callback or redirect handles the click.
     */
    @Override
    public boolean onAnyClick(int index, ClickType type, class_1713 action) {
        return true;
    }

    /**
     * Maps output slot n to screen index 18 + n, e.g. output slot 0 → 18 and slot 26 → 44. The
     * output inventory's method_5439 size must therefore stay at 27 or less, or the mapping
     * reaches the upgrade buttons at 45 and beyond.
     */
    private void installRedirects() {
        for (int slot = 0; slot < destroyer.getOutputInventory().method_5439(); slot++) {
            // Holds a final copy of the loop counter so the anonymous class below can capture it.
            final int outputSlot = slot;
            setSlotRedirect(18 + slot, new class_1735(destroyer.getOutputInventory(), outputSlot, 0, 0) {
                // method_7680 is overridden to return false for every stack, for all redirected
                // output slots alike.
                @Override
                public boolean method_7680(class_1799 stack) {
                    return false;
                }
            });
        }
    }

    /**
     * Redraws the whole screen: the title with the current tier's name and colour, then every slot
     * group. Each builder reads the block entity's current values, so calling this more than once
     * only overwrites the same slots with fresh values.
     */
    private void refreshDisplay() {
        setTitle(class_2561.method_43473()
            .method_10852(class_2561.method_43470("Chunk Destroyer").method_27694(s -> s.method_36139(0xFF7A18).method_10982(true)))
            .method_10852(class_2561.method_43470(" [").method_27694(s -> s.method_36139(0x555555)))
            .method_10852(class_2561.method_43470(destroyer.getTier().getDisplayName()).method_27694(s -> s.method_36139(destroyer.getTier().getColor())))
            .method_10852(class_2561.method_43470("]").method_27694(s -> s.method_36139(0x555555))));

        buildStatusSlot();
        buildEnergySlot();
        buildDigitalChestSlot();
        buildAreaSlot();
        buildTierUpgradeSlot();
        buildStateStrip();
        buildToggleSlots();
        buildPermanentUpgradeSlots();
        buildRuntimeSlot();
    }

    /**
     * Status item: the status text as its name, then state, counters and the chunk cursor, then
     * optional lines for the target, cooldown and wait reason.
     */
    private void buildStatusSlot() {
        GuiElementBuilder builder = new GuiElementBuilder(class_1802.field_22024)
            .setName(class_2561.method_43470(destroyer.getStatusText()).method_27694(s -> s.method_36139(0xFFAA55).method_10978(false)))
            .addLoreLine(class_2561.method_43470("State: " + destroyer.getDestroyerState().name()).method_27694(s -> s.method_36139(0xAAAAAA).method_10978(false)))
            .addLoreLine(class_2561.method_43470("Blocks mined: " + destroyer.getBlocksMined()).method_27694(s -> s.method_36139(0x888888).method_10978(false)))
            .addLoreLine(class_2561.method_43470("Break ops: " + destroyer.getBreakOperations()).method_27694(s -> s.method_36139(0x888888).method_10978(false)))
            .addLoreLine(class_2561.method_43470("Chunk cursor: " + destroyer.getCurrentChunkSummary()).method_27694(s -> s.method_36139(0x888888).method_10978(false)));

        class_2338 currentTarget = destroyer.getCurrentTarget();
        // The target line appears only when getCurrentTarget returns a non-null position.
        if (currentTarget != null) {
            builder.addLoreLine(class_2561.method_43470("Target: " + formatPos(currentTarget)).method_27694(s -> s.method_36139(0x888888).method_10978(false)));
        }
        // The cooldown line is hidden when the cooldown is zero, so it shows only while a cooldown
        // is counting down.
        if (destroyer.getWorkCooldown() > 0) {
            builder.addLoreLine(class_2561.method_43470("Cooldown: " + destroyer.getWorkCooldown() + " ticks").method_27694(s -> s.method_36139(0x888888).method_10978(false)));
        }
        // Only one wait reason is shown, in this priority: output full, then manual start, then
        // power. A machine that is both output-blocked and short of power shows only the output
        // reason.
        if (destroyer.isOutputBlocked()) {
            builder.addLoreLine(class_2561.method_43470("Waiting: output buffer full").method_27694(s -> s.method_36139(0xFFAA00).method_10978(false)));
        } else if (destroyer.isAwaitingManualStart()) {
            builder.addLoreLine(class_2561.method_43470("Waiting: manual start required").method_27694(s -> s.method_36139(0xFFAA00).method_10978(false)));
        } else if (destroyer.isWaitingForPower()) {
            // In the power case, the charge and per-block cost are added as well, so the player
            // can compare the charge against the approximate stone cost.
            builder.addLoreLine(class_2561.method_43470("Waiting: insufficient grid power").method_27694(s -> s.method_36139(0xFFAA00).method_10978(false)));
            builder.addLoreLine(class_2561.method_43470("Charge: " + destroyer.getEnergy().getStored() + " / " + destroyer.getEnergy().getCapacity() + " PU")
                .method_27694(s -> s.method_36139(0x888888).method_10978(false)));
            builder.addLoreLine(class_2561.method_43470("Approx stone cost: " + estimateStoneCost() + " PU each")
                .method_27694(s -> s.method_36139(0x888888).method_10978(false)));
        }

        setSlot(SLOT_STATUS, builder.hideDefaultTooltip().build());
    }

    /**
     * Energy item: the icon and name colour switch on stored > 0, and the lore shows the charge
     * percentage and the tier's per-tick grid cap.
     */
    private void buildEnergySlot() {
        long stored = destroyer.getEnergy().getStored();
        long capacity = destroyer.getEnergy().getCapacity();
        // The fill ratio is scaled to a percentage and cast, which truncates, so 0.999 shows as
        // 99% and only a full buffer shows 100%.
        int pct = (int) (destroyer.getEnergy().getFillRatio() * 100);

        setSlot(SLOT_ENERGY,
            new GuiElementBuilder(stored > 0 ? class_1802.field_8793 : class_1802.field_8054)
                .setName(class_2561.method_43470(stored + " / " + capacity + " PU")
                    .method_27694(s -> s.method_36139(stored > 0 ? 0xFFFF55 : 0x555555).method_10978(false)))
                .addLoreLine(class_2561.method_43470("Charge: " + pct + "%").method_27694(s -> s.method_36139(0x888888).method_10978(false)))
                .addLoreLine(class_2561.method_43470("Grid input cap: " + destroyer.getTier().getMaxEUPerTick() + " PU/t")
                    .method_27694(s -> s.method_36139(0x888888).method_10978(false)))
                .hideDefaultTooltip()
                .build());
    }

    /**
     * Export item, with three cases. If linked, the icon is fixed. If only a channel is set, the
     * icon is the matching dye from getDyeItem. With no channel, the fallback item is used.
     */
    private void buildDigitalChestSlot() {
        class_1767 channel = destroyer.getDigitalChestChannel();
        boolean linked = destroyer.isDigitalChestLinked();
        ChestTier tier = destroyer.getDigitalChestEffectiveTier();
        class_1799 icon = linked
            ? new class_1799(class_1802.field_8466)
            : channel != null ? new class_1799(getDyeItem(channel)) : new class_1799(class_1802.field_8407);

        GuiElementBuilder builder = new GuiElementBuilder(icon)
            .setName(class_2561.method_43470("Digital Chest Export").method_27694(s -> s.method_36139(0x55FFFF).method_10982(true).method_10978(false)))
            .hideDefaultTooltip();

        // A null channel is the unconfigured state; it lists the in-world item actions instead of
        // channel details.
        if (channel == null) {
            builder.addLoreLine(class_2561.method_43470("State: Unconfigured").method_27694(s -> s.method_36139(0xAAAAAA).method_10978(false)));
            builder.addLoreLine(class_2561.method_43470("Dye block to set channel").method_27694(s -> s.method_36139(0x888888).method_10978(false)));
            builder.addLoreLine(class_2561.method_43470("Ender Pearl to link").method_27694(s -> s.method_36139(0x888888).method_10978(false)));
            builder.addLoreLine(class_2561.method_43470("Paper to clear when unlinked").method_27694(s -> s.method_36139(0x888888).method_10978(false)));
        } else {
            // With a channel but no link, the state reads "Colored"; the state text and its colour
            // both follow the linked flag.
            builder.addLoreLine(class_2561.method_43470("State: " + (linked ? "Linked" : "Colored"))
                .method_27694(s -> s.method_36139(linked ? 0x55FF55 : 0xFFAA00).method_10978(false)));
            builder.addLoreLine(class_2561.method_43470("Channel: ")
                .method_10852(class_2561.method_43471("color.minecraft." + channel.method_7792()).method_27694(s -> s.method_36139(channel.method_16357()).method_10982(true)))
                .method_27694(s -> s.method_36139(0xAAAAAA).method_10978(false)));
            // The tier and transfer lines are drawn only when linked; getDigitalChestEffectiveTier
            // is dereferenced only on this branch.
            if (linked) {
                builder.addLoreLine(class_2561.method_43470("Tier: " + tier.getDisplayName())
                    .method_27694(s -> s.method_36139(tier.getColor()).method_10978(false)));
                // Chooses singular or plural by rate, e.g. a rate of 1 every 20 ticks gives
                // "Export: 1 item / 20t" and a rate of 4 gives "Export: 4 items / 20t".
                builder.addLoreLine(class_2561.method_43470(
                        "Export: " + destroyer.getDigitalChestTransferRate() + " item" + (destroyer.getDigitalChestTransferRate() == 1 ? "" : "s")
                            + " / " + destroyer.getDigitalChestTransferInterval() + "t")
                    .method_27694(s -> s.method_36139(0xAAAAAA).method_10978(false)));
                // The next-pulse line is shown only while the transfer cooldown is above zero.
                if (destroyer.getDigitalChestTransferCooldown() > 0) {
                    builder.addLoreLine(class_2561.method_43470("Next pulse: " + destroyer.getDigitalChestTransferCooldown() + "t")
                        .method_27694(s -> s.method_36139(0x888888).method_10978(false)));
                }
            } else {
                builder.addLoreLine(class_2561.method_43470("Ender Pearl to link").method_27694(s -> s.method_36139(0x888888).method_10978(false)));
                builder.addLoreLine(class_2561.method_43470("Paper to clear").method_27694(s -> s.method_36139(0x888888).method_10978(false)));
            }
        }

        setSlot(SLOT_DIGITAL_CHEST, builder.build());
    }

    /**
     * Area item: a single hint line when no area is bound yet, otherwise the area's size, chunks,
     * facing, column and frame progress, and the current mining mode.
     */
    private void buildAreaSlot() {
        QuarryArea area = destroyer.getArea();
        GuiElementBuilder builder = new GuiElementBuilder(class_1802.field_8204)
            .setName(class_2561.method_43470("Assigned Area").method_27694(s -> s.method_36139(0xFF7A18).method_10982(true).method_10978(false)))
            .hideDefaultTooltip();

        // A null area means the block entity has not bound its area yet, so no area getters are
        // called on this branch.
        if (area == null) {
            builder.addLoreLine(class_2561.method_43470("Area will bind on first server tick").method_27694(s -> s.method_36139(0xAAAAAA).method_10978(false)));
        } else {
            builder.addLoreLine(class_2561.method_43470(area.horizontalSummary()).method_27694(s -> s.method_36139(0xAAAAAA).method_10978(false)));
            builder.addLoreLine(class_2561.method_43470("Chunks: " + area.coveredChunks()).method_27694(s -> s.method_36139(0x888888).method_10978(false)));
            builder.addLoreLine(class_2561.method_43470("Loaded now: " + destroyer.getLoadedChunkCount()).method_27694(s -> s.method_36139(0x888888).method_10978(false)));
            builder.addLoreLine(class_2561.method_43470("Facing: " + area.facing().method_10151()).method_27694(s -> s.method_36139(0x888888).method_10978(false)));
            builder.addLoreLine(class_2561.method_43470("Columns: " + destroyer.getWorkCursor() + " / " + destroyer.getColumnCount()).method_27694(s -> s.method_36139(0x888888).method_10978(false)));
            builder.addLoreLine(class_2561.method_43470("Frame: " + destroyer.getFrameProgress() + " / " + destroyer.getFrameTotal()).method_27694(s -> s.method_36139(0x888888).method_10978(false)));
            builder.addLoreLine(class_2561.method_43470("Mode: " + (destroyer.isChunkByChunkEnabled() ? "Chunk-by-chunk" : "Global sweep"))
                .method_27694(s -> s.method_36139(0x888888).method_10978(false)));
        }

        setSlot(SLOT_AREA, builder.build());
    }

    /**
     * Tier item: shows the current tier and buffer, plus either the next tier's cost with a click
     * action or a glowing max-tier label.
     */
    private void buildTierUpgradeSlot() {
        EnergyTier tier = destroyer.getTier();
        GuiElementBuilder builder = new GuiElementBuilder(MachineGui.getTierDisplayItem(tier))
            .setName(class_2561.method_43470(tier.getDisplayName())
                .method_27694(s -> s.method_36139(tier.getColor()).method_10982(true).method_10978(false)))
            .addLoreLine(class_2561.method_43470("Buffer: " + destroyer.getEnergy().getCapacity() + " PU")
                .method_27694(s -> s.method_36139(0xAAAAAA).method_10978(false)))
            .hideDefaultTooltip();

        // A null nextTier marks the top tier. Only the non-null branch gets a callback, so
        // clicking at max tier does nothing.
        EnergyTier nextTier = tier.nextTier();
        if (nextTier != null) {
            builder.addLoreLine(class_2561.method_43470("Next: " + nextTier.getDisplayName())
                .method_27694(s -> s.method_36139(nextTier.getColor()).method_10978(false)));
            builder.addLoreLine(class_2561.method_43470("Cost: 1x " + MachineGui.getMaterialName(nextTier))
                .method_27694(s -> s.method_36139(0x55FFFF).method_10978(false)));
            builder.addLoreLine(class_2561.method_43470("Click to upgrade chassis")
                .method_27694(s -> s.method_36139(0xFFFF55).method_10978(false)));
            // The callback captures the nextTier seen when this element was built; it stays
            // current because the slot is rebuilt every tick.
            builder.setCallback((index, clickType, action, gui) -> handleTierUpgrade(nextTier));
        } else {
            builder.addLoreLine(class_2561.method_43470("Maximum chassis tier reached")
                .method_27694(s -> s.method_36139(0xAA00AA).method_10978(false)));
            builder.glow();
        }

        setSlot(SLOT_TIER_UPGRADE, builder.build());
    }

    /**
     * Places one element per STATE_ORDER entry at indices 9 to 14.
     */
    private void buildStateStrip() {
        for (int i = 0; i < STATE_ORDER.length; i++) {
            setSlot(9 + i, buildStateSlot(STATE_ORDER[i]).build());
        }
    }

    /**
     * Builds one strip entry. The entry whose state equals the destroyer's current state is drawn
     * bold, gains a "Current state" line and glows; the others are drawn plain.
     */
    private GuiElementBuilder buildStateSlot(ChunkDestroyerState state) {
        boolean active = destroyer.getDestroyerState() == state;
        // Switch expressions over the enum without a default must name every ChunkDestroyerState
        // constant, so a new state will not compile until it has an icon and a description here.
        class_1799 iconStack = switch (state) {
            case MAKE_FRAME -> new class_1799(class_1802.field_8076);
            case BREAK_BLOCK -> new class_1799(class_1802.field_22024);
            case SEAL_PERIMETER -> new class_1799(class_1802.field_20412);
            case CLEAN_UP -> new class_1799(class_1802.field_8705);
            case WAITING -> new class_1799(class_1802.field_8557);
            case FINISHED -> new class_1799(class_1802.field_8687);
        };
        String description = switch (state) {
            case MAKE_FRAME -> "Tracks logical perimeter progress and anchors";
            case BREAK_BLOCK -> "Runs batched server excavation";
            case SEAL_PERIMETER -> "Seals perimeter gaps to block fluid ingress";
            case CLEAN_UP -> "Clears remaining fluid targets";
            case WAITING -> "Paused by power, output, or operator";
            case FINISHED -> "Assigned area is complete";
        };

        GuiElementBuilder builder = new GuiElementBuilder(iconStack)
            .setName(class_2561.method_43470(state.name())
                .method_27694(s -> s.method_36139(active ? 0xFFAA55 : 0x888888).method_10982(active).method_10978(false)))
            .addLoreLine(class_2561.method_43470(description).method_27694(s -> s.method_36139(0xAAAAAA).method_10978(false)))
            .hideDefaultTooltip();
        if (active) {
            builder.addLoreLine(class_2561.method_43470("Current state").method_27694(s -> s.method_36139(0xFFFF55).method_10978(false)));
            builder.glow();
        }
        return builder;
    }

    /**
     * Each toggle's icon, name and colour are read from the destroyer's flag at draw time. The
     * callbacks only flip the flag, so the new look shows on the next tick's refresh.
     */
    private void buildToggleSlots() {
        setSlot(SLOT_PAUSE, new GuiElementBuilder(destroyer.isPaused() ? class_1802.field_8077 : class_1802.field_8131)
            .setName(class_2561.method_43470(destroyer.isPaused() ? "Paused" : "Running")
                .method_27694(s -> s.method_36139(destroyer.isPaused() ? 0xFF5555 : 0x55FF55).method_10978(false)))
            .addLoreLine(class_2561.method_43470("Click to toggle pause").method_27694(s -> s.method_36139(0xAAAAAA).method_10978(false)))
            .hideDefaultTooltip()
            .setCallback((index, clickType, action, gui) -> destroyer.togglePaused())
            .build());

        setSlot(SLOT_PREVIEW, new GuiElementBuilder(destroyer.isPreviewEnabled() ? class_1802.field_8449 : class_1802.field_8634)
            .setName(class_2561.method_43470(destroyer.isPreviewEnabled() ? "Preview ON" : "Preview OFF")
                .method_27694(s -> s.method_36139(destroyer.isPreviewEnabled() ? 0x55FF55 : 0xAAAAAA).method_10978(false)))
            .addLoreLine(class_2561.method_43470("Shift empty-hand also toggles this").method_27694(s -> s.method_36139(0x888888).method_10978(false)))
            .hideDefaultTooltip()
            .setCallback((index, clickType, action, gui) -> destroyer.togglePreview())
            .build());

        // Reset is a one-shot action rather than a toggle, so its icon and label never change.
        setSlot(SLOT_RESET_AREA, new GuiElementBuilder(class_1802.field_8251)
            .setName(class_2561.method_43470("Reset Area").method_27694(s -> s.method_36139(0xFF7A18).method_10978(false)))
            .addLoreLine(class_2561.method_43470("Rebuild the chunk-aligned area from facing").method_27694(s -> s.method_36139(0x888888).method_10978(false)))
            .hideDefaultTooltip()
            .setCallback((index, clickType, action, gui) -> destroyer.resetAreaFromFacing())
            .build());

        setSlot(SLOT_REMOVE_LIQUIDS, new GuiElementBuilder(destroyer.isRemoveLiquidsEnabled() ? class_1802.field_8187 : class_1802.field_8550)
            .setName(class_2561.method_43470(destroyer.isRemoveLiquidsEnabled() ? "Cleanup ON" : "Cleanup OFF")
                .method_27694(s -> s.method_36139(destroyer.isRemoveLiquidsEnabled() ? 0x55FFFF : 0xAAAAAA).method_10978(false)))
            .addLoreLine(class_2561.method_43470("Second pass clears fluid targets").method_27694(s -> s.method_36139(0x888888).method_10978(false)))
            .hideDefaultTooltip()
            .setCallback((index, clickType, action, gui) -> destroyer.toggleRemoveLiquids())
            .build());

        setSlot(SLOT_PLACE_FRAME, new GuiElementBuilder(destroyer.isPlaceFrameEnabled() ? class_1802.field_8076 : class_1802.field_8600)
            .setName(class_2561.method_43470(destroyer.isPlaceFrameEnabled() ? "Frame ON" : "Frame OFF")
                .method_27694(s -> s.method_36139(destroyer.isPlaceFrameEnabled() ? 0xFFFF55 : 0xAAAAAA).method_10978(false)))
            .addLoreLine(class_2561.method_43470("Tracks logical frame plus 4 anchors").method_27694(s -> s.method_36139(0x888888).method_10978(false)))
            .hideDefaultTooltip()
            .setCallback((index, clickType, action, gui) -> destroyer.togglePlaceFrame())
            .build());

        // Toggling the mode changes the label here and the "Mode" line in the area slot at the
        // next refresh.
        setSlot(SLOT_CHUNK_MODE, new GuiElementBuilder(destroyer.isChunkByChunkEnabled() ? class_1802.field_8106 : class_1802.field_8895)
            .setName(class_2561.method_43470(destroyer.isChunkByChunkEnabled() ? "Chunk-by-chunk" : "Global sweep")
                .method_27694(s -> s.method_36139(0xFFAA55).method_10978(false)))
            .addLoreLine(class_2561.method_43470("Rebuilds the mining plan with a new order").method_27694(s -> s.method_36139(0x888888).method_10978(false)))
            .hideDefaultTooltip()
            .setCallback((index, clickType, action, gui) -> destroyer.toggleChunkByChunk())
            .build());

        setSlot(SLOT_START_MODE, new GuiElementBuilder(destroyer.isStartImmediatelyEnabled() ? class_1802.field_8814 : class_1802.field_8557)
            .setName(class_2561.method_43470(destroyer.isStartImmediatelyEnabled() ? "Auto start ON" : "Auto start OFF")
                .method_27694(s -> s.method_36139(destroyer.isStartImmediatelyEnabled() ? 0x55FF55 : 0xAAAAAA).method_10978(false)))
            .addLoreLine(class_2561.method_43470("Controls whether resets wait for manual start").method_27694(s -> s.method_36139(0x888888).method_10978(false)))
            .hideDefaultTooltip()
            .setCallback((index, clickType, action, gui) -> destroyer.toggleStartImmediately())
            .build());

        // The label reads "Start Work" while the destroyer awaits a manual start and "Restart
        // Work" otherwise; both call restartWork.
        setSlot(SLOT_RESTART_WORK, new GuiElementBuilder(class_1802.field_38747)
            .setName(class_2561.method_43470(destroyer.isAwaitingManualStart() ? "Start Work" : "Restart Work")
                .method_27694(s -> s.method_36139(0xFF7A18).method_10978(false)))
            .addLoreLine(class_2561.method_43470("Keep the area and rebuild the mining plan").method_27694(s -> s.method_36139(0x888888).method_10978(false)))
            .hideDefaultTooltip()
            .setCallback((index, clickType, action, gui) -> destroyer.restartWork())
            .build());
    }

    /**
     * Places the three permanent-upgrade buttons at indices 45 to 47, one per MiningUpgradeKind
     * used here.
     */
    private void buildPermanentUpgradeSlots() {
        setSlot(SLOT_UPGRADE_EFFICIENCY, buildPermanentUpgradeSlot(MiningUpgradeKind.EFFICIENCY).build());
        setSlot(SLOT_UPGRADE_SPEED, buildPermanentUpgradeSlot(MiningUpgradeKind.SPEED).build());
        setSlot(SLOT_UPGRADE_FORTUNE, buildPermanentUpgradeSlot(MiningUpgradeKind.FORTUNE).build());
    }

    /**
     * Builds one upgrade button. It shows the roman level, the effect at that level, the cost, and
     * how many cost items the player holds, counted fresh on each refresh.
     */
    private GuiElementBuilder buildPermanentUpgradeSlot(MiningUpgradeKind kind) {
        int level = destroyer.getUpgradeLevel(kind);
        int stored = MiningGuiSupport.countPlayerItems(player, kind.getCostItem());
        GuiElementBuilder builder = new GuiElementBuilder(kind.getCostItem())
            .setName(class_2561.method_43470(kind.getDisplayName() + " " + formatUpgradeLevel(level))
                .method_27694(s -> s.method_36139(kind.getColor()).method_10982(true).method_10978(false)))
            .addLoreLine(class_2561.method_43470(describeUpgrade(kind, level)).method_27694(s -> s.method_36139(0xAAAAAA).method_10978(false)))
            .addLoreLine(class_2561.method_43470("Cost: " + kind.getCostPerLevel() + "x " + MiningGuiSupport.getItemName(kind.getCostItem()))
                .method_27694(s -> s.method_36139(0x55FFFF).method_10978(false)))
            .addLoreLine(class_2561.method_43470("Inventory: " + stored + " / " + kind.getCostPerLevel())
                .method_27694(s -> s.method_36139(stored >= kind.getCostPerLevel() ? 0x55FF55 : 0xFFAA00).method_10978(false)))
            .hideDefaultTooltip();

        // The click action is set only when canUpgrade is true. A player short of items can still
        // click, and handlePermanentUpgrade then reports MISSING_ITEMS.
        if (destroyer.canUpgrade(kind)) {
            builder.addLoreLine(class_2561.method_43470("Click to purchase permanent upgrade").method_27694(s -> s.method_36139(0xFFFF55).method_10978(false)));
            builder.setCallback((index, clickType, action, gui) -> handlePermanentUpgrade(kind));
        } else {
            builder.addLoreLine(class_2561.method_43470("Maximum level reached").method_27694(s -> s.method_36139(0xAA00AA).method_10978(false)));
            builder.glow();
        }

        return builder;
    }

    /**
     * Profile item: break and frame operations per step for the current tier and upgrades, the
     * per-block and per-batch stone estimates, and the efficiency multiplier.
     */
    private void buildRuntimeSlot() {
        MiningProfile profile = destroyer.getMiningProfile();
        int breakOps = profile.getBreakOps(destroyer.getTier(), destroyer.getUpgradeState());
        int frameOps = profile.getFrameOps(destroyer.getTier(), destroyer.getUpgradeState());

        setSlot(SLOT_RUNTIME, new GuiElementBuilder(class_1802.field_8857)
            .setName(class_2561.method_43470("Mining Profile")
                .method_27694(s -> s.method_36139(0xFF7A18).method_10982(true).method_10978(false)))
            .addLoreLine(class_2561.method_43470("Break ops/step: " + breakOps).method_27694(s -> s.method_36139(0xAAAAAA).method_10978(false)))
            .addLoreLine(class_2561.method_43470("Frame ops/step: " + frameOps).method_27694(s -> s.method_36139(0xAAAAAA).method_10978(false)))
            .addLoreLine(class_2561.method_43470("Approx stone cost: " + estimateStoneCost() + " PU each")
                .method_27694(s -> s.method_36139(0x888888).method_10978(false)))
            .addLoreLine(class_2561.method_43470("Approx stone batch: " + (estimateStoneCost() * breakOps) + " PU")
                .method_27694(s -> s.method_36139(0x888888).method_10978(false)))
            .addLoreLine(class_2561.method_43470("Energy factor: x" + String.format(java.util.Locale.ROOT, "%.2f", destroyer.getUpgradeState().efficiencyMultiplier()))
                .method_27694(s -> s.method_36139(0x888888).method_10978(false)))
            .hideDefaultTooltip()
            .build());
    }

    // Baseline cost of a plain stone block, adjusted by the profile and upgrades
    private long estimateStoneCost() {
        // Math.ceil(36.0) is 36, so the base is 64 + 36 = 100 PU before the profile adjusts it for
        // the current upgrade state.
        long base = 64L + (long) Math.ceil(36.0);
        return destroyer.getMiningProfile().adjustSolidBreakCost(base, destroyer.getUpgradeState());
    }

    /**
     * The material is taken from the player before the upgrade is tried. If upgradeTier then
     * returns false, the item is handed back and the method stops before the success message.
     */
    private void handleTierUpgrade(EnergyTier nextTier) {
        // consumePlayerItems returning false means nothing was taken, so the method returns with
        // only a message and nothing to hand back.
        if (!MiningGuiSupport.consumePlayerItems(player, nextTier.getUpgradeMaterial(), 1)) {
            player.method_7353(class_2561.method_43470("Need 1x " + MachineGui.getMaterialName(nextTier))
                .method_27694(s -> s.method_36139(0xFF5555).method_10982(true)), true);
            return;
        }

        if (!destroyer.upgradeTier(nextTier)) {
            // A one-item stack of the same material is built and passed to
            // method_31548().method_7398, offsetting the item consumed above.
            player.method_31548().method_7398(new class_1799(nextTier.getUpgradeMaterial()));
            player.method_7353(class_2561.method_43470("Chassis upgrade failed").method_27694(s -> s.method_36139(0xFF5555).method_10982(true)), true);
            return;
        }

        // The success message is sent with false as the second argument, while both failure
        // messages pass true.
        player.method_7353(class_2561.method_43470("Chunk destroyer upgraded to " + nextTier.getDisplayName())
            .method_27694(s -> s.method_36139(nextTier.getColor()).method_10982(true)), false);
        // Redraws at once so the new tier, buffer and next-tier cost appear without waiting for
        // the next tick.
        refreshDisplay();
    }

    /**
     * Passes the purchase to the block entity and reports one message for each of the four result
     * values, then redraws.
     */
    private void handlePermanentUpgrade(MiningUpgradeKind kind) {
        MiningUpgradePurchaseResult result = destroyer.purchaseUpgrade(player, kind);
        switch (result) {
            // The level is read after the purchase, so moving from level 1 to level 2 reports
            // "Purchased <name> II".
            case SUCCESS -> player.method_7353(class_2561.method_43470("Purchased " + kind.getDisplayName() + " " + formatUpgradeLevel(destroyer.getUpgradeLevel(kind)))
                .method_27694(s -> s.method_36139(kind.getColor()).method_10982(true)), false);
            case MAX_LEVEL -> player.method_7353(class_2561.method_43470(kind.getDisplayName() + " is already maxed")
                .method_27694(s -> s.method_36139(0xAA00AA).method_10982(true)), true);
            case MISSING_ITEMS -> player.method_7353(class_2561.method_43470("Need " + kind.getCostPerLevel() + "x " + MiningGuiSupport.getItemName(kind.getCostItem()))
                .method_27694(s -> s.method_36139(0xFF5555).method_10982(true)), true);
            case APPLY_FAILED -> player.method_7353(class_2561.method_43470("Upgrade failed")
                .method_27694(s -> s.method_36139(0xFF5555).method_10982(true)), true);
        }
        refreshDisplay();
    }

    /**
     * Joins the three coordinate getters into "x, y, z" text for the target lore line.
     */
    private static String formatPos(class_2338 pos) {
        return pos.method_10263() + ", " + pos.method_10264() + ", " + pos.method_10260();
    }

    /**
     * Maps 1 to 3 to roman numerals. Every other value, including 0 and anything above 3, prints
     * "0".
     */
    private static String formatUpgradeLevel(int level) {
        return switch (level) {
            case 1 -> "I";
            case 2 -> "II";
            case 3 -> "III";
            default -> "0";
        };
    }

    /**
     * Describes the upgrade at a given level using multipliers fixed in this method. These numbers
     * appear only in the tooltip and are separate from the profile's real cost figures.
     */
    private static String describeUpgrade(MiningUpgradeKind kind, int level) {
        return switch (kind) {
            // Efficiency lowers the energy factor with each level, e.g. level 2 prints "Operation
            // energy: x0.70". Level 0 and out-of-range levels print x1.00.
            case EFFICIENCY -> "Operation energy: x" + String.format(java.util.Locale.ROOT, "%.2f", switch (level) {
                case 1 -> 0.85;
                case 2 -> 0.70;
                case 3 -> 0.55;
                default -> 1.0;
            });
            // Speed raises the batch multiplier, e.g. level 3 prints "Batch multiplier: x2.25".
            // Levels outside 1 to 3 print x1.00.
            case SPEED -> "Batch multiplier: x" + String.format(java.util.Locale.ROOT, "%.2f", switch (level) {
                case 1 -> 1.35;
                case 2 -> 1.75;
                case 3 -> 2.25;
                default -> 1.0;
            });
            // Fortune prints the raw level number, not a roman numeral, e.g. "Fortune level 2 on
            // ore drops".
            case FORTUNE -> "Fortune level " + level + " on ore drops";
        };
    }

    /**
     * Maps each class_1767 constant to a class_1802 item for the export icon. With no default
     * branch, Java requires every constant to be named, so a missing case fails at compile time.
     */
    private static class_1792 getDyeItem(class_1767 color) {
        return switch (color) {
            case field_7952 -> class_1802.field_8446;
            case field_7946 -> class_1802.field_8492;
            case field_7958 -> class_1802.field_8669;
            case field_7951 -> class_1802.field_8273;
            case field_7947 -> class_1802.field_8192;
            case field_7961 -> class_1802.field_8131;
            case field_7954 -> class_1802.field_8330;
            case field_7944 -> class_1802.field_8298;
            case field_7967 -> class_1802.field_8851;
            case field_7955 -> class_1802.field_8632;
            case field_7945 -> class_1802.field_8296;
            case field_7966 -> class_1802.field_8345;
            case field_7957 -> class_1802.field_8099;
            case field_7942 -> class_1802.field_8408;
            case field_7964 -> class_1802.field_8264;
            case field_7963 -> class_1802.field_8226;
        };
    }
}
