/*
 * Builds a server-side sgui screen for one quarry block entity and redraws it entirely from the
 * quarry's getters when the screen is built, on every tick and after each upgrade click.
 * refreshDisplay runs a fixed series of build methods, and each one overwrites its own slot, so
 * this class caches no quarry state and every value shown is at most one tick old. Toggle and
 * upgrade elements attach callbacks that call straight back into the quarry. Chassis tier upgrades
 * take their material from the player here, while permanent upgrades leave item handling to the
 * quarry's purchaseUpgrade. Output inventory slots are redirected into the screen from slot 18
 * onward, and the screen closes itself on the first tick where the quarry's method_11015 returns
 * true.
 */
package com.zalteto.gui;

import com.zalteto.blockentity.QuarryBlockEntity;
import com.zalteto.energy.EnergyTier;
import com.zalteto.quarry.area.QuarryArea;
import com.zalteto.quarry.machine.QuarryState;
import com.zalteto.quarry.runtime.MiningProfile;
import com.zalteto.quarry.runtime.MiningUpgradeKind;
import com.zalteto.quarry.runtime.MiningUpgradePurchaseResult;

import eu.pb4.sgui.api.ClickType;
import eu.pb4.sgui.api.elements.GuiElementBuilder;
import eu.pb4.sgui.api.gui.SimpleGui;

import java.util.Locale;

import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3917;

/**
 * Quarry control GUI rendered with sgui.
 *
 * <ul>
 *   <li>Status, energy, area and chassis tier overview</li>
 *   <li>A strip showing the quarry state machine with the current state highlighted</li>
 *   <li>Toggles: area preview, pause/resume, reset area, liquid cleanup, frame, restart work</li>
 *   <li>Permanent upgrades paid with items from the player inventory</li>
 * </ul>
 */
public class QuarryGui extends SimpleGui {

    /**
     * Order of the state strip: the entry at index i is drawn in slot 9 + i, so these six states
     * fill slots 9 through 14, between the top row and the toggles at 15 to 17.
     */
    private static final QuarryState[] STATE_ORDER = {
        QuarryState.MAKE_FRAME,
        QuarryState.MOVE_HEAD,
        QuarryState.BREAK_BLOCK,
        QuarryState.REMOVE_FLUID,
        QuarryState.WAITING,
        QuarryState.FINISHED
    };

    /**
     * Top row: slots 1, 3 and 5 hold status, energy and area, with 6, 7 and 8 mixing a toggle, the
     * tier upgrade and another toggle. The constants are listed by role, not by slot number, so
     * check for clashes before moving one.
     */
    private static final int SLOT_STATUS = 1;
    private static final int SLOT_ENERGY = 3;
    private static final int SLOT_AREA = 5;
    private static final int SLOT_TIER_UPGRADE = 7;
    private static final int SLOT_REMOVE_LIQUIDS = 6;
    private static final int SLOT_PLACE_FRAME = 8;

    /**
     * Toggle row, placed right after the state strip ends at slot 14.
     */
    private static final int SLOT_PAUSE = 15;
    private static final int SLOT_PREVIEW = 16;
    private static final int SLOT_RESET_AREA = 17;

    /**
     * Bottom row, from 45 onward, kept clear of the output redirects that start at slot 18.
     */
    private static final int SLOT_UPGRADE_EFFICIENCY = 45;
    private static final int SLOT_UPGRADE_SPEED = 46;
    private static final int SLOT_UPGRADE_FORTUNE = 47;
    private static final int SLOT_RUNTIME = 48;
    private static final int SLOT_RESTART_WORK = 53;

    /**
     * The only source of displayed data; every build method reads it again on each refresh.
     */
    private final QuarryBlockEntity quarry;

    /**
     * Redirects are installed before the first refreshDisplay, so the output slots are in place
     * before any element is drawn.
     */
    public QuarryGui(class_3222 player, QuarryBlockEntity quarry) {
        super(class_3917.field_17327, player, false);
        this.quarry = quarry;
        installRedirects();
        refreshDisplay();
    }

    /**
     * Convenience entry point that builds the screen and opens it for the given player in one
     * call.
     */
    public static void open(class_3222 player, QuarryBlockEntity quarry) {
        new QuarryGui(player, quarry).open();
    }

    /**
     * Runs on every GUI tick. The removal check comes first so a screen whose quarry reports
     * method_11015 closes without rebuilding its elements one last time.
     */
    @Override
    public void onTick() {
        if (quarry.method_11015()) {
            this.close();
            return;
        }
        refreshDisplay();
    }

    /**
     * Returning true for every click sends handling on to the per-slot callbacks and redirects, so
     * no click is filtered here.
     */
    @Override
    public boolean onAnyClick(int index, ClickType type, class_1713 action) {
        return true;
    }

    /**
     * Maps output inventory index i to screen slot 18 + i for every index up to the count given by
     * method_5439. For example, 27 entries would fill slots 18 to 44, stopping just before the
     * upgrade row at 45.
     */
    private void installRedirects() {
        for (int i = 0; i < quarry.getOutputInventory().method_5439(); i++) {
            // Copied into a final local so the anonymous slot built in this pass of the loop keeps
            // its own index.
            final int outputSlot = i;
            // Output slots are take-only
            setSlotRedirect(18 + i, new class_1735(quarry.getOutputInventory(), outputSlot, 0, 0) {
                @Override
                public boolean method_7680(class_1799 stack) {
                    return false;
                }
            });
        }
    }

    /**
     * Rebuilds the title and every element slot. The order only affects which slot is set first,
     * because each builder writes a different slot. This is called from the constructor, each tick
     * and both upgrade handlers.
     */
    private void refreshDisplay() {
        updateTitle();
        buildStatusSlot();
        buildEnergySlot();
        buildAreaSlot();
        buildTierUpgradeSlot();
        buildStateStrip();
        buildToggleSlots();
        buildPermanentUpgradeSlots();
        buildRuntimeSlot();
    }

    /**
     * The title is four joined text segments: a bold name, grey brackets, and the tier name in the
     * tier's own colour. It is rebuilt each refresh, so a tier change shows up in the title right
     * away.
     */
    private void updateTitle() {
        setTitle(class_2561.method_43473()
            .method_10852(class_2561.method_43470("Quarry")
                .method_27694(s -> s.method_36139(0x43B0D6).method_10982(true)))
            .method_10852(class_2561.method_43470(" [")
                .method_27694(s -> s.method_36139(0x555555)))
            .method_10852(class_2561.method_43470(quarry.getTier().getDisplayName())
                .method_27694(s -> s.method_36139(quarry.getTier().getColor())))
            .method_10852(class_2561.method_43470("]")
                .method_27694(s -> s.method_36139(0x555555))));
    }

    /**
     * The first four lore lines are always present; the rest are added only when their data
     * exists.
     */
    private void buildStatusSlot() {
        GuiElementBuilder status = new GuiElementBuilder(class_1802.field_22024)
            .setName(class_2561.method_43470(quarry.getStatusText())
                .method_27694(s -> s.method_36139(0x55FFFF).method_10978(false)))
            .addLoreLine(class_2561.method_43470("State: " + quarry.getQuarryState().name())
                .method_27694(s -> s.method_36139(0xAAAAAA).method_10978(false)))
            .addLoreLine(class_2561.method_43470("Blocks mined: " + quarry.getBlocksMined())
                .method_27694(s -> s.method_36139(0x888888).method_10978(false)))
            .addLoreLine(class_2561.method_43470("Break ops: " + quarry.getBreakOperations())
                .method_27694(s -> s.method_36139(0x888888).method_10978(false)));

        // Target and cursor lines are skipped when the quarry returns null, so the lore gets
        // shorter instead of showing empty coordinates.
        class_2338 target = quarry.getCurrentTarget();
        if (target != null) {
            status.addLoreLine(class_2561.method_43470("Target: " + formatPos(target))
                .method_27694(s -> s.method_36139(0x888888).method_10978(false)));
        }

        class_2338 cursor = quarry.getHeadPos();
        if (cursor != null) {
            status.addLoreLine(class_2561.method_43470("Cursor: " + formatPos(cursor))
                .method_27694(s -> s.method_36139(0x888888).method_10978(false)));
        }

        // The cooldown line appears only while the remaining count is positive, so zero shows
        // nothing.
        if (quarry.getWorkCooldown() > 0) {
            status.addLoreLine(class_2561.method_43470("Cooldown: " + quarry.getWorkCooldown() + " ticks")
                .method_27694(s -> s.method_36139(0x888888).method_10978(false)));
        }
        // The else-if means only one waiting reason is shown. A full output buffer takes priority,
        // so when both output and power are blocking, the power message is hidden.
        if (quarry.isOutputBlocked()) {
            status.addLoreLine(class_2561.method_43470("Waiting: output buffer full")
                .method_27694(s -> s.method_36139(0xFFAA00).method_10978(false)));
        } else if (quarry.isWaitingForPower()) {
            status.addLoreLine(class_2561.method_43470("Waiting: insufficient grid power")
                .method_27694(s -> s.method_36139(0xFFAA00).method_10978(false)));
        }

        setSlot(SLOT_STATUS, status.hideDefaultTooltip().build());
    }

    /**
     * The charge percentage is the fill ratio times 100, cast to int, which truncates. A ratio of
     * 0.999 shows 99%, and only a completely full buffer shows 100%.
     */
    private void buildEnergySlot() {
        long stored = quarry.getEnergy().getStored();
        long capacity = quarry.getEnergy().getCapacity();
        int pct = (int) (quarry.getEnergy().getFillRatio() * 100.0f);

        // Whether stored is above zero picks both the icon and the name colour, so an empty buffer
        // looks visibly different from one with any charge at all.
        setSlot(SLOT_ENERGY, new GuiElementBuilder(stored > 0 ? class_1802.field_8725 : class_1802.field_8054)
            .setName(class_2561.method_43470(stored + " / " + capacity + " PU")
                .method_27694(s -> s.method_36139(stored > 0 ? 0xFFFF55 : 0x555555).method_10978(false)))
            .addLoreLine(class_2561.method_43470("Charge: " + pct + "%")
                .method_27694(s -> s.method_36139(0x888888).method_10978(false)))
            .addLoreLine(class_2561.method_43470("Grid input cap: " + quarry.getTier().getMaxEUPerTick() + " PU/t")
                .method_27694(s -> s.method_36139(0x888888).method_10978(false)))
            .hideDefaultTooltip()
            .build());
    }

    /**
     * Shows either a single placeholder line or six lines of area data, depending on whether the
     * quarry has an area yet.
     */
    private void buildAreaSlot() {
        QuarryArea area = quarry.getArea();
        GuiElementBuilder slot = new GuiElementBuilder(class_1802.field_8895)
            .setName(class_2561.method_43470("Assigned Area")
                .method_27694(s -> s.method_36139(0x43B0D6).method_10982(true).method_10978(false)))
            .hideDefaultTooltip();

        // A null area gets only the placeholder line and skips every method of QuarryArea below,
        // so none of them runs on a null area.
        if (area == null) {
            slot.addLoreLine(class_2561.method_43470("Area will bind on first server tick")
                .method_27694(s -> s.method_36139(0xAAAAAA).method_10978(false)));
        } else {
            slot.addLoreLine(class_2561.method_43470(area.horizontalSummary())
                .method_27694(s -> s.method_36139(0xAAAAAA).method_10978(false)));
            slot.addLoreLine(class_2561.method_43470("Chunks: " + area.coveredChunks())
                .method_27694(s -> s.method_36139(0x888888).method_10978(false)));
            slot.addLoreLine(class_2561.method_43470("Loaded now: " + quarry.getLoadedChunkCount())
                .method_27694(s -> s.method_36139(0x888888).method_10978(false)));
            slot.addLoreLine(class_2561.method_43470("Facing: " + area.facing().method_10151())
                .method_27694(s -> s.method_36139(0x888888).method_10978(false)));
            slot.addLoreLine(class_2561.method_43470("Columns: " + quarry.getColumnCursor() + " / " + quarry.getColumnCount())
                .method_27694(s -> s.method_36139(0x888888).method_10978(false)));
            slot.addLoreLine(class_2561.method_43470("Frame: " + quarry.getFrameProgress() + " / " + quarry.getFrameTotal())
                .method_27694(s -> s.method_36139(0x888888).method_10978(false)));
        }

        setSlot(SLOT_AREA, slot.build());
    }

    /**
     * The element and its material lookups come from MachineGui, keyed by tier. The buffer line
     * shows the quarry's current capacity rather than a value worked out from the tier.
     */
    private void buildTierUpgradeSlot() {
        EnergyTier currentTier = quarry.getTier();
        GuiElementBuilder slot = new GuiElementBuilder(MachineGui.getTierDisplayItem(currentTier))
            .setName(class_2561.method_43470(currentTier.getDisplayName())
                .method_27694(s -> s.method_36139(currentTier.getColor()).method_10982(true).method_10978(false)))
            .addLoreLine(class_2561.method_43470("Buffer: " + quarry.getEnergy().getCapacity() + " PU")
                .method_27694(s -> s.method_36139(0xAAAAAA).method_10978(false)))
            .hideDefaultTooltip();

        EnergyTier nextTier = currentTier.nextTier();
        // A null next tier means the chassis is at the top tier. That branch attaches no callback,
        // so clicking the maxed slot does nothing.
        if (nextTier != null) {
            slot.addLoreLine(class_2561.method_43470("Next: " + nextTier.getDisplayName())
                .method_27694(s -> s.method_36139(nextTier.getColor()).method_10978(false)));
            slot.addLoreLine(class_2561.method_43470("Cost: 1x " + MachineGui.getMaterialName(nextTier))
                .method_27694(s -> s.method_36139(0x55FFFF).method_10978(false)));
            slot.addLoreLine(class_2561.method_43470("Click to upgrade chassis")
                .method_27694(s -> s.method_36139(0xFFFF55).method_10978(false)));
            // The callback captures the next tier as it was when the element was built. Since the
            // element is rebuilt every tick, a click acts on the tier shown at most one tick
            // earlier.
            slot.setCallback((index, click, action, gui) -> handleTierUpgrade(nextTier));
        } else {
            slot.addLoreLine(class_2561.method_43470("Maximum chassis tier reached")
                .method_27694(s -> s.method_36139(0xAA00AA).method_10978(false)));
            slot.glow();
        }

        setSlot(SLOT_TIER_UPGRADE, slot.build());
    }

    /**
     * Draws one element per entry of STATE_ORDER, in slots 9 to 14.
     */
    private void buildStateStrip() {
        for (int i = 0; i < STATE_ORDER.length; i++) {
            QuarryState state = STATE_ORDER[i];
            setSlot(9 + i, buildStateSlot(state).build());
        }
    }

    /**
     * Both switches map each listed state to an icon and a line of text. The default branches
     * cover any QuarryState constant that is missing from this list, so adding a state never
     * breaks the strip.
     */
    private GuiElementBuilder buildStateSlot(QuarryState state) {
        // Compared by identity, so exactly one strip element is highlighted when the current state
        // is one of the six listed. None is highlighted for any other state.
        boolean active = quarry.getQuarryState() == state;
        class_1799 icon = switch (state) {
            case MAKE_FRAME -> new class_1799(class_1802.field_8076);
            case MOVE_HEAD -> new class_1799(class_1802.field_27070);
            case BREAK_BLOCK -> new class_1799(class_1802.field_22024);
            case REMOVE_FLUID -> new class_1799(class_1802.field_8705);
            case WAITING -> new class_1799(class_1802.field_8557);
            case FINISHED -> new class_1799(class_1802.field_8687);
            default -> new class_1799(class_1802.field_8298);
        };
        String name = state.name();
        String description = switch (state) {
            case MAKE_FRAME -> "Tracks logical frame progress and corner anchors";
            case MOVE_HEAD -> "Updates the visual quarry cursor";
            case BREAK_BLOCK -> "Runs batched server excavation";
            case REMOVE_FLUID -> "Clears remaining fluid targets";
            case WAITING -> "Paused by power, output, or operator";
            case FINISHED -> "Assigned area is complete";
            default -> "Reserved state";
        };

        GuiElementBuilder slot = new GuiElementBuilder(icon)
            .setName(class_2561.method_43470(name)
                .method_27694(s -> s.method_36139(active ? 0x55FFFF : 0x888888).method_10982(active).method_10978(false)))
            .addLoreLine(class_2561.method_43470(description)
                .method_27694(s -> s.method_36139(0xAAAAAA).method_10978(false)))
            .hideDefaultTooltip();
        // The active element gets a bold cyan name, an extra line and a glow, so it stands out
        // even without reading the text.
        if (active) {
            slot.addLoreLine(class_2561.method_43470("Current state")
                .method_27694(s -> s.method_36139(0xFFFF55).method_10978(false)));
            slot.glow();
        }
        return slot;
    }

    /**
     * Each toggle reads its flag again on every refresh for the icon, name and colour. After a
     * click, the new look appears on the next tick, because these callbacks do not call
     * refreshDisplay.
     */
    private void buildToggleSlots() {
        setSlot(SLOT_PAUSE, new GuiElementBuilder(quarry.isPaused() ? class_1802.field_8077 : class_1802.field_8131)
            .setName(class_2561.method_43470(quarry.isPaused() ? "Paused" : "Running")
                .method_27694(s -> s.method_36139(quarry.isPaused() ? 0xFF5555 : 0x55FF55).method_10978(false)))
            .addLoreLine(class_2561.method_43470("Click to toggle pause")
                .method_27694(s -> s.method_36139(0xAAAAAA).method_10978(false)))
            .hideDefaultTooltip()
            .setCallback((index, click, action, gui) -> quarry.togglePaused())
            .build());

        setSlot(SLOT_PREVIEW, new GuiElementBuilder(quarry.isPreviewEnabled() ? class_1802.field_8449 : class_1802.field_8634)
            .setName(class_2561.method_43470(quarry.isPreviewEnabled() ? "Preview ON" : "Preview OFF")
                .method_27694(s -> s.method_36139(quarry.isPreviewEnabled() ? 0x55FF55 : 0xAAAAAA).method_10978(false)))
            .addLoreLine(class_2561.method_43470("Shift empty-hand also toggles this")
                .method_27694(s -> s.method_36139(0x888888).method_10978(false)))
            .hideDefaultTooltip()
            .setCallback((index, click, action, gui) -> quarry.togglePreview())
            .build());

        setSlot(SLOT_RESET_AREA, new GuiElementBuilder(class_1802.field_8251)
            .setName(class_2561.method_43470("Reset Area")
                .method_27694(s -> s.method_36139(0x43B0D6).method_10978(false)))
            .addLoreLine(class_2561.method_43470("Rebuild default area from facing")
                .method_27694(s -> s.method_36139(0x888888).method_10978(false)))
            .hideDefaultTooltip()
            .setCallback((index, click, action, gui) -> quarry.resetAreaFromFacing())
            .build());

        setSlot(SLOT_REMOVE_LIQUIDS, new GuiElementBuilder(quarry.isRemoveLiquidsEnabled() ? class_1802.field_8705 : class_1802.field_8550)
            .setName(class_2561.method_43470(quarry.isRemoveLiquidsEnabled() ? "Liquid cleanup ON" : "Liquid cleanup OFF")
                .method_27694(s -> s.method_36139(quarry.isRemoveLiquidsEnabled() ? 0x55FFFF : 0xAAAAAA).method_10978(false)))
            .addLoreLine(class_2561.method_43470("Second pass clears interior fluids")
                .method_27694(s -> s.method_36139(0x888888).method_10978(false)))
            .hideDefaultTooltip()
            .setCallback((index, click, action, gui) -> quarry.toggleRemoveLiquids())
            .build());

        setSlot(SLOT_PLACE_FRAME, new GuiElementBuilder(quarry.isPlaceFrameEnabled() ? class_1802.field_8076 : class_1802.field_8600)
            .setName(class_2561.method_43470(quarry.isPlaceFrameEnabled() ? "Frame ON" : "Frame OFF")
                .method_27694(s -> s.method_36139(quarry.isPlaceFrameEnabled() ? 0xFFFF55 : 0xAAAAAA).method_10978(false)))
            .addLoreLine(class_2561.method_43470("Tracks logical frame plus 4 anchors")
                .method_27694(s -> s.method_36139(0x888888).method_10978(false)))
            .hideDefaultTooltip()
            .setCallback((index, click, action, gui) -> quarry.togglePlaceFrame())
            .build());

        setSlot(SLOT_RESTART_WORK, new GuiElementBuilder(class_1802.field_8557)
            .setName(class_2561.method_43470("Restart Work")
                .method_27694(s -> s.method_36139(0x43B0D6).method_10978(false)))
            .addLoreLine(class_2561.method_43470("Keep the area and rebuild the mining plan")
                .method_27694(s -> s.method_36139(0x888888).method_10978(false)))
            .hideDefaultTooltip()
            .setCallback((index, click, action, gui) -> quarry.restartWork())
            .build());
    }

    /**
     * All three permanent upgrades share one builder and differ only by kind, each in a fixed slot
     * at 45 to 47.
     */
    private void buildPermanentUpgradeSlots() {
        setSlot(SLOT_UPGRADE_EFFICIENCY, buildPermanentUpgradeSlot(MiningUpgradeKind.EFFICIENCY).build());
        setSlot(SLOT_UPGRADE_SPEED, buildPermanentUpgradeSlot(MiningUpgradeKind.SPEED).build());
        setSlot(SLOT_UPGRADE_FORTUNE, buildPermanentUpgradeSlot(MiningUpgradeKind.FORTUNE).build());
    }

    /**
     * The inventory count is only for display; the real check and item removal happen in the
     * quarry's purchaseUpgrade. The count turns green once owned reaches the per-level cost. For
     * example, 8 owned against a cost of 8 is green, and 7 is orange.
     */
    private GuiElementBuilder buildPermanentUpgradeSlot(MiningUpgradeKind kind) {
        int level = quarry.getUpgradeLevel(kind);
        int owned = MiningGuiSupport.countPlayerItems(player, kind.getCostItem());
        GuiElementBuilder slot = new GuiElementBuilder(kind.getCostItem())
            .setName(class_2561.method_43470(kind.getDisplayName() + " " + formatUpgradeLevel(level))
                .method_27694(s -> s.method_36139(kind.getColor()).method_10982(true).method_10978(false)))
            .addLoreLine(class_2561.method_43470(describeUpgrade(kind, level))
                .method_27694(s -> s.method_36139(0xAAAAAA).method_10978(false)))
            .addLoreLine(class_2561.method_43470("Cost: " + kind.getCostPerLevel() + "x "
                + MiningGuiSupport.getItemName(kind.getCostItem()))
                .method_27694(s -> s.method_36139(0x55FFFF).method_10978(false)))
            .addLoreLine(class_2561.method_43470("Inventory: " + owned + " / " + kind.getCostPerLevel())
                .method_27694(s -> s.method_36139(owned >= kind.getCostPerLevel() ? 0x55FF55 : 0xFFAA00).method_10978(false)))
            .hideDefaultTooltip();

        // When canUpgrade is false, no callback is set, so the MAX_LEVEL branch in
        // handlePermanentUpgrade can only be reached through a click made before a refresh caught
        // up.
        if (quarry.canUpgrade(kind)) {
            slot.addLoreLine(class_2561.method_43470("Click to purchase permanent upgrade")
                .method_27694(s -> s.method_36139(0xFFFF55).method_10978(false)));
            slot.setCallback((index, click, action, gui) -> handlePermanentUpgrade(kind));
        } else {
            slot.addLoreLine(class_2561.method_43470("Maximum level reached")
                .method_27694(s -> s.method_36139(0xAA00AA).method_10978(false)));
            slot.glow();
        }
        return slot;
    }

    /**
     * The ops counts are worked out from the current tier together with the upgrade state. A tier
     * or upgrade change therefore updates these lines on the same refresh that updates the tier
     * slot.
     */
    private void buildRuntimeSlot() {
        MiningProfile profile = quarry.getMiningProfile();
        int breakOps = profile.getBreakOps(quarry.getTier(), quarry.getUpgradeState());
        int frameOps = profile.getFrameOps(quarry.getTier(), quarry.getUpgradeState());
        // Locale.ROOT fixes the decimal separator as a point whatever the server's default locale,
        // so an energy factor of 0.7 always shows as x0.70.
        setSlot(SLOT_RUNTIME, new GuiElementBuilder(class_1802.field_8857)
            .setName(class_2561.method_43470("Mining Profile")
                .method_27694(s -> s.method_36139(0x43B0D6).method_10982(true).method_10978(false)))
            .addLoreLine(class_2561.method_43470("Break ops/step: " + breakOps)
                .method_27694(s -> s.method_36139(0xAAAAAA).method_10978(false)))
            .addLoreLine(class_2561.method_43470("Frame ops/step: " + frameOps)
                .method_27694(s -> s.method_36139(0xAAAAAA).method_10978(false)))
            .addLoreLine(class_2561.method_43470("Energy factor: x" + String.format(Locale.ROOT, "%.2f", quarry.getUpgradeState().efficiencyMultiplier()))
                .method_27694(s -> s.method_36139(0x888888).method_10978(false)))
            .hideDefaultTooltip()
            .build());
    }

    /**
     * Takes one unit of the next tier's material before calling upgradeTier, so the upgrade never
     * runs without payment. The second argument of method_7353 is true for both failure messages
     * and false for the success message.
     */
    private void handleTierUpgrade(EnergyTier nextTier) {
        if (!MiningGuiSupport.consumePlayerItems(player, nextTier.getUpgradeMaterial(), 1)) {
            player.method_7353(
                class_2561.method_43470("Need 1x " + MachineGui.getMaterialName(nextTier))
                    .method_27694(s -> s.method_36139(0xFF5555).method_10982(true)),
                true);
            return;
        }

        // If the quarry refuses the upgrade, a new one-item stack of the material is handed back
        // through method_31548().method_7398, which makes up for the unit already taken above.
        if (!quarry.upgradeTier(nextTier)) {
            player.method_31548().method_7398(new class_1799(nextTier.getUpgradeMaterial(), 1));
            player.method_7353(
                class_2561.method_43470("Chassis upgrade failed")
                    .method_27694(s -> s.method_36139(0xFF5555).method_10982(true)),
                true);
            return;
        }

        player.method_7353(
            class_2561.method_43470("Quarry upgraded to " + nextTier.getDisplayName())
                .method_27694(s -> s.method_36139(nextTier.getColor()).method_10982(true)),
            false);
        // Refreshes right away so the new tier, title and buffer show without waiting for the next
        // tick.
        refreshDisplay();
    }

    /**
     * The quarry carries out the whole purchase, including taking items from the player passed in.
     * This method only turns the result into a message and then redraws.
     */
    private void handlePermanentUpgrade(MiningUpgradeKind kind) {
        MiningUpgradePurchaseResult result = quarry.purchaseUpgrade(player, kind);
        switch (result) {
            case MAX_LEVEL -> player.method_7353(
                class_2561.method_43470(kind.getDisplayName() + " is already maxed")
                    .method_27694(s -> s.method_36139(0xAA00AA).method_10982(true)),
                true);
            case MISSING_ITEMS -> player.method_7353(
                class_2561.method_43470("Need " + kind.getCostPerLevel() + "x " + MiningGuiSupport.getItemName(kind.getCostItem()))
                    .method_27694(s -> s.method_36139(0xFF5555).method_10982(true)),
                true);
            case APPLY_FAILED -> player.method_7353(
                class_2561.method_43470("Upgrade failed")
                    .method_27694(s -> s.method_36139(0xFF5555).method_10982(true)),
                true);
            // The level is read again after the purchase, so the message names the new level. For
            // example, a second purchase reports II, not I.
            case SUCCESS -> player.method_7353(
                class_2561.method_43470("Purchased " + kind.getDisplayName() + " " + formatUpgradeLevel(quarry.getUpgradeLevel(kind)))
                    .method_27694(s -> s.method_36139(kind.getColor()).method_10982(true)),
                false);
            // Any other result constant sends no message but still reaches the refresh below.
            default -> {
            }
        }
        refreshDisplay();
    }

    /**
     * Joins the three coordinates from method_10263, method_10264 and method_10260 with commas,
     * for example "12, 64, -30".
     */
    private static String formatPos(class_2338 pos) {
        return pos.method_10263() + ", " + pos.method_10264() + ", " + pos.method_10260();
    }

    /**
     * Levels 1 to 3 become Roman numerals. Every other value, including 0, negative numbers and
     * anything above 3, falls to the default and shows "0".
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
     * The multipliers here are fixed display values for each level and are separate from the
     * efficiencyMultiplier read in the runtime slot. Any level outside 1 to 3 shows x1.00; for
     * example, efficiency level 2 reads "Operation energy: x0.70". The outer switch has no
     * default, so a new MiningUpgradeKind constant will not compile until it gets a case here.
     */
    private static String describeUpgrade(MiningUpgradeKind kind, int level) {
        return switch (kind) {
            case EFFICIENCY -> "Operation energy: x" + String.format(Locale.ROOT, "%.2f",
                switch (level) {
                    case 1 -> 0.85;
                    case 2 -> 0.70;
                    case 3 -> 0.55;
                    default -> 1.0;
                });
            case SPEED -> "Batch multiplier: x" + String.format(Locale.ROOT, "%.2f",
                switch (level) {
                    case 1 -> 1.35;
                    case 2 -> 1.75;
                    case 3 -> 2.25;
                    default -> 1.0;
                });
            // Fortune prints the raw level number instead of a multiplier, so level 0 reads
            // "Fortune level 0 on ore drops".
            case FORTUNE -> "Fortune level " + level + " on ore drops";
        };
    }
}
