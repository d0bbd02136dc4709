package com.zalteto.blockentity;

import com.digitalchest.storage.ColorChannel;
import com.digitalchest.storage.LinkedDigitalStorage;
import com.digitalchest.storage.StoredItemEntry;
import com.zalteto.block.ModPolyTechBlocks;
import com.zalteto.crafting.CrafterRegistry;
import com.zalteto.crafting.CraftingPattern;
import com.zalteto.energy.EnergyComponent;
import com.zalteto.energy.EnergyTier;
import com.zalteto.grid.EnergyGridManager;
import com.zalteto.grid.IGridNode;
import com.zalteto.visual.CraftingAnimator;
import com.zalteto.visual.MachineHologram;

import it.unimi.dsi.fastutil.ints.IntList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1767;
import net.minecraft.class_1799;
import net.minecraft.class_1856;
import net.minecraft.class_1869;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3955;
import net.minecraft.class_8786;
import net.minecraft.class_9694;
import net.minecraft.class_9887;

import org.jetbrains.annotations.Nullable;

/**
 * Digital Crafter block entity with tier upgrade support.
 *
 * Tier-based multi-pattern crafting:
 * - LV: 3 patterns, 40t cycle, 64 EU/craft
 * - MV: 6 patterns, 30t cycle
 * - HV: 9 patterns, 20t cycle
 * - EV: 12 patterns, 10t cycle
 *
 * Each pattern has its own recipe and continuous mode.
 * The crafter crafts the active pattern once per cycle.
 *
 * The output goes into the color channel of its linkedColor.
 * It reads ingredients from the same color channel.
 */
public class DigitalCrafterBlockEntity extends class_2586 implements IGridNode {

    private static final long EU_PER_CRAFT = 64;
    private static final int BASE_CRAFT_INTERVAL = 40; // 2 seconds (LV)

    /** Machine tier — determines capacity, craft speed, and max patterns */
    private EnergyTier tier = EnergyTier.LV;
    private final EnergyComponent energy;
    private class_1767 linkedColor = class_1767.field_7952;
    private int craftTimer = 0;
    private long lastNetworkTick = -1;

    // Lock system — restricts access/config to owner only
    private boolean locked = false;
    @Nullable private UUID ownerUuid = null;

    // Hologram display
    private MachineHologram hologram;
    private int hologramTimer = 0;

    /** Player-toggleable hologram visibility (true = visible by default) */
    private boolean hologramEnabled = true;

    public boolean isHologramEnabled() { return hologramEnabled; }

    /** Toggle hologram visibility. Returns the new state. */
    public boolean toggleHologram() {
        hologramEnabled = !hologramEnabled;
        if (!hologramEnabled && hologram != null) {
            hologram.destroy();
            hologram = null;
        }
        method_5431();
        return hologramEnabled;
    }

    // Last crafted result for HUD display
    private class_1799 lastCrafted = class_1799.field_8037;

    // Multi-pattern system
    private final List<CraftingPattern> patterns = new ArrayList<>();
    private int activePatternIndex = -1;

    // Recipe validation flag
    private boolean needsRecipeRevalidation = false;

    // Registration tracking
    private boolean needsRegistration = true;

    public DigitalCrafterBlockEntity(class_2338 pos, class_2680 state) {
        super(ModPolyTechBlocks.DIGITAL_CRAFTER_BLOCK_ENTITY, pos, state);
        this.energy = new EnergyComponent(EnergyTier.LV);
    }

    // --- Lock system ---

    public boolean isLocked() { return locked; }
    @Nullable public UUID getOwnerUuid() { return ownerUuid; }
    /**
     * Unlike canAccess, this returns false for a null id.
     */
    public boolean isOwner(UUID uuid) { return uuid != null && uuid.equals(ownerUuid); }

    /**
     * Check if a player can access this crafter.
     * Unlocked = everyone. Locked + no owner = everyone. Locked + owner = owner only.
     */
    public boolean canAccess(UUID playerUuid) {
        // A locked crafter with no owner stays open to everyone. With an owner, a null player id
        // is refused.
        if (!locked) return true;
        if (ownerUuid == null) return true;
        return ownerUuid.equals(playerUuid);
    }

    /**
     * The owner is always overwritten, even with null.
     */
    public void setLocked(boolean locked, @Nullable UUID owner) {
        this.locked = locked;
        this.ownerUuid = owner;
        method_5431();
    }

    // --- Tier system ---

    public EnergyTier getTier() { return tier; }

    /** Maximum number of crafting patterns based on tier */
    public int getMaxPatterns() {
        // Every EnergyTier constant needs a case here and in getCraftInterval.
        return switch (tier) {
            case LV -> 3;
            case MV -> 6;
            case HV -> 9;
            case EV -> 12;
        };
    }

    /** Craft cycle interval in ticks based on tier */
    public int getCraftInterval() {
        return switch (tier) {
            case LV -> 40;
            case MV -> 30;
            case HV -> 20;
            case EV -> 10;
        };
    }

    /** Returns craft progress 0.0 to 1.0 */
    public float getCraftProgress() {
        int interval = getCraftInterval();
        return interval > 0 ? (float) craftTimer / interval : 0f;
    }

    /** Upgrade to a higher tier. Updates capacity. */
    public boolean upgradeTier(EnergyTier newTier) {
        // Only a strictly higher ordinal is accepted, and a null tier is refused. Capacity is
        // reset to the new tier's default.
        if (newTier == null || newTier.ordinal() <= this.tier.ordinal()) return false;
        this.tier = newTier;
        this.energy.setTier(newTier);
        this.energy.setCapacity(newTier.getDefaultCapacity());
        method_5431();
        return true;
    }

    // --- Pattern management ---

    /** Get all patterns */
    public List<CraftingPattern> getPatterns() { return patterns; }

    /** Get the active pattern index (-1 if none) */
    public int getActivePatternIndex() { return activePatternIndex; }

    /** Get the currently active pattern, or null */
    @Nullable
    public CraftingPattern getActivePattern() {
        if (activePatternIndex >= 0 && activePatternIndex < patterns.size()) {
            return patterns.get(activePatternIndex);
        }
        return null;
    }

    /** Add a pattern. Returns false if max patterns reached. */
    public boolean addPattern(CraftingPattern pattern) {
        if (patterns.size() >= getMaxPatterns()) return false;
        patterns.add(pattern);
        method_5431();
        return true;
    }

    /** Remove a pattern by index. Adjusts activePatternIndex if needed. */
    public void removePattern(int index) {
        // Keeps the selection on the same pattern. Example: with active 3, removing index 1 makes
        // it 2; removing the active pattern itself clears the selection to -1.
        if (index < 0 || index >= patterns.size()) return;
        patterns.remove(index);
        if (activePatternIndex == index) {
            activePatternIndex = -1;
        } else if (activePatternIndex > index) {
            activePatternIndex--;
        }
        method_5431();
    }

    /** Set the active pattern index */
    public void setActivePatternIndex(int index) {
        // Any out-of-range index, including -1, leaves no active pattern.
        if (index < -1 || index >= patterns.size()) {
            activePatternIndex = -1;
        } else {
            activePatternIndex = index;
        }
        method_5431();
    }

    // --- Tick ---

    public void serverTick() {
        if (!(field_11863 instanceof class_3218 serverLevel)) return;

        // Register in global registry
        if (needsRegistration) {
            // The flag is cleared first, so registration runs once per instance, on its first
            // server tick.
            needsRegistration = false;
            CrafterRegistry.register(linkedColor, field_11867, this);
        }

        // Resolve pending recipes
        if (needsRecipeRevalidation) {
            // The flag is set by loading, so recipes restored from saved data are resolved on the
            // first server tick, where a server level is available.
            needsRecipeRevalidation = false;
            for (CraftingPattern pattern : patterns) {
                pattern.resolveRecipe(serverLevel);
            }
        }

        EnergyGridManager.handleGridTick(this);

        // The timer runs even when nothing can craft, and a failed attempt still resets it.
        // Example: at LV an attempt happens every 40 ticks.
        craftTimer++;
        if (craftTimer >= getCraftInterval()) {
            craftTimer = 0;
            attemptCraft(serverLevel);
        }

        hologramTimer++;
        if (hologramTimer >= 20) {
            hologramTimer = 0;
            updateHologram(serverLevel);
        }
    }

    private void attemptCraft(class_3218 level) {
        // Phase 1: energy check
        if (energy.getStored() < EU_PER_CRAFT) return;

        // Phase 2: get active pattern
        CraftingPattern pattern = getActivePattern();
        if (pattern == null) return;

        // Phase 2b: check pattern is eligible
        if (!pattern.isContinuous() && (pattern.getRequestedAmount() <= 0 || pattern.isComplete())) {
            return;
        }

        // Phase 3: ensure recipe is resolved
        if (!pattern.isResolved()) {
            if (!pattern.resolveRecipe(level)) return;
        }

        class_8786<?> holder = pattern.getCachedRecipe();
        if (holder == null) return;

        // Phase 4: get color storage channel
        LinkedDigitalStorage storage = LinkedDigitalStorage.get(level.method_8503());
        ColorChannel channel = storage.getOrCreateChannel(linkedColor);

        if (channel.getItems().isEmpty()) return;

        // Phase 5: match ingredients and craft
        if (tryCraftRecipe(holder, channel, level)) {
            // The craft count rises only on success. The animation shows lastCrafted, which
            // tryCraftRecipe has just set.
            pattern.incrementCrafted();
            CraftingAnimator.spawnAnimation(level, field_11867, lastCrafted, 20);
        }
    }

    /**
     * Try to match ingredients from channel and craft the result.
     * Supports both shaped and shapeless crafting.
     * Returns true if crafted successfully.
     */
    private boolean tryCraftRecipe(class_8786<?> holder, ColorChannel channel, class_3218 level) {
        // Only recipes of type class_3955 are handled; any other holder value fails the attempt.
        if (!(holder.comp_1933() instanceof class_3955 recipe)) return false;

        class_9887 placement = recipe.method_61671();
        if (placement == null || placement.method_61687()) return false;

        List<class_1856> ingredients = placement.method_64675();
        if (ingredients.isEmpty()) return false;

        IntList slotMap = placement.method_65800();

        // Count how many slots each ingredient needs
        int[] ingredientCounts = new int[ingredients.size()];
        // Counts how many grid slots use each ingredient index. Example: slots mapping to [0, 0,
        // 1] give counts [2, 1]. Negative or out-of-range entries are skipped and count toward
        // nothing.
        for (int s = 0; s < slotMap.size(); s++) {
            int idx = slotMap.getInt(s);
            if (idx >= 0 && idx < ingredientCounts.length) {
                ingredientCounts[idx]++;
            }
        }

        // For each ingredient, find a matching entry with enough count
        List<StoredItemEntry> channelItems = channel.getItems();
        int[] matchedEntryIndex = new int[ingredients.size()];
        Arrays.fill(matchedEntryIndex, -1);

        // Track extraction amounts per channel entry
        Map<Integer, Integer> reserved = new HashMap<>();

        // Matching is first-fit in ingredient order and never revisits an earlier choice. An
        // ingredient with a count of 0 is not matched at all.
        for (int i = 0; i < ingredients.size(); i++) {
            if (ingredientCounts[i] == 0) continue;

            class_1856 ingredient = ingredients.get(i);
            boolean found = false;

            for (int j = 0; j < channelItems.size(); j++) {
                StoredItemEntry entry = channelItems.get(j);
                int alreadyReserved = reserved.getOrDefault(j, 0);
                long available = entry.getCount() - alreadyReserved;

                // The whole count for one ingredient must come from a single entry; splitting it
                // across several matching entries is not tried.
                if (available >= ingredientCounts[i]) {
                    class_1799 test = entry.getTemplate().method_7972();
                    test.method_7939(1);
                    if (ingredient.method_8093(test)) {
                        matchedEntryIndex[i] = j;
                        reserved.merge(j, ingredientCounts[i], Integer::sum);
                        found = true;
                        break;
                    }
                }
            }

            // Any unmatched ingredient aborts here, before anything has been withdrawn, so the
            // channel is left untouched.
            if (!found) return false; // Missing ingredient
        }

        // Build the recipe input
        class_9694 input = buildCraftingInput(recipe, slotMap, matchedEntryIndex, channelItems);
        if (input == null) return false;

        // Final match check
        if (!recipe.method_8115(input, level)) return false;

        // Assemble the result
        class_1799 result = recipe.method_8116(input, level.method_30349());
        if (result.method_7960()) return false;

        // All ingredients found! Extract from channel. The templates are looked up before any
        // withdrawal, because a withdrawal that empties an entry shifts the later indexes.
        Map<class_1799, Integer> withdrawals = new LinkedHashMap<>();
        for (var entry : reserved.entrySet()) {
            withdrawals.put(channelItems.get(entry.getKey()).getTemplate(), entry.getValue());
        }
        withdrawals.forEach(channel::withdrawByTemplate);

        // Return container remainders (such as empty buckets) to the same color channel
        for (var withdrawal : withdrawals.entrySet()) {
            class_1799 remainder = withdrawal.getKey().method_7909().method_7858();
            if (!remainder.method_7960()) {
                remainder.method_7939(remainder.method_7947() * withdrawal.getValue());
                channel.depositItem(remainder);
            }
        }

        // Deposit result into the same color channel
        channel.depositItem(result.method_7972());

        // Consume energy
        energy.extractUnbounded(EU_PER_CRAFT);

        // Track last crafted for HUD display
        lastCrafted = result.method_7972();
        method_5431();
        return true;
    }

    /**
     * Build a CraftingInput from matched ingredients.
     * Determines grid size from recipe type (shaped) or slot count (shapeless).
     */
    private class_9694 buildCraftingInput(class_3955 recipe, IntList slotMap,
                                          int[] matchedEntryIndex, List<StoredItemEntry> channelItems) {
        int width, height;

        if (recipe instanceof class_1869 shaped) {
            width = shaped.method_8150();
            height = shaped.method_8158();
        } else {
            // Shapeless — compute grid from slot count
            int count = slotMap.size();
            // A shapeless grid is sized from the slot count: 1 gives 1x1, 2 gives 2x1, 3-4 give
            // 2x2, 5-6 give 3x2, and 7 or more give 3x3. Example: 5 slots give 3x2, with one empty
            // pad added below.
            if (count <= 1) { width = 1; height = 1; }
            else if (count <= 2) { width = 2; height = 1; }
            else if (count <= 4) { width = 2; height = 2; }
            else if (count <= 6) { width = 3; height = 2; }
            else { width = 3; height = 3; }
        }

        List<class_1799> grid = new ArrayList<>();

        // Grid order follows slotMap order. Slots without a matched entry become empty stacks.
        for (int s = 0; s < slotMap.size(); s++) {
            int ingredientIdx = slotMap.getInt(s);
            if (ingredientIdx < 0 || ingredientIdx >= matchedEntryIndex.length
                    || matchedEntryIndex[ingredientIdx] < 0) {
                grid.add(class_1799.field_8037);
                continue;
            }

            StoredItemEntry entry = channelItems.get(matchedEntryIndex[ingredientIdx]);
            class_1799 item = entry.getTemplate().method_7972();
            item.method_7939(1);
            grid.add(item);
        }

        int expected = width * height;
        while (grid.size() < expected) grid.add(class_1799.field_8037);

        // Any exception while building the input yields null, and the craft attempt then fails.
        try {
            return class_9694.method_59986(width, height, grid);
        } catch (Exception e) {
            return null;
        }
    }

    // --- Hologram ---

    private void updateHologram(class_3218 serverLevel) {
        if (!hologramEnabled) {
            if (hologram != null) { hologram.destroy(); hologram = null; }
            return;
        }

        if (hologram == null) {
            hologram = new MachineHologram();
            hologram.attach(serverLevel, this);
        }

        class_2561 header = class_2561.method_43470("Digital Crafter")
                .method_27694(s -> s.method_36139(tier.getColor()).method_10982(true));

        // Check energy first
        CraftingPattern active = getActivePattern();
        class_2561 status;
        // Status is chosen in priority order: low energy, no pattern, invalid recipe, done,
        // continuous, then progress.
        if (energy.getStored() < EU_PER_CRAFT) {
            status = class_2561.method_43470("\u26A1 Low Energy")
                    .method_27694(s -> s.method_36139(0xFF5555));
        } else if (active == null) {
            status = class_2561.method_43470(linkedColor.method_7792() + " | No Pattern")
                    .method_27694(s -> s.method_36139(0xFFFF55));
        } else if (active.isInvalid()) {
            status = class_2561.method_43470("\u2718 Invalid Recipe")
                    .method_27694(s -> s.method_36139(0xFF5555));
        } else if (!active.isContinuous() && active.isComplete()) {
            status = class_2561.method_43470("\u2714 " + active.getResult().method_7964().getString()
                            + " \u2014 Done (" + active.getCraftedAmount() + "/" + active.getRequestedAmount() + ")")
                    .method_27694(s -> s.method_36139(0x55FF55));
        } else if (active.isContinuous()) {
            status = class_2561.method_43470("\u25B6 " + active.getResult().method_7964().getString()
                            + " \u2014 Continuous")
                    .method_27694(s -> s.method_36139(0x55FFFF));
        } else {
            status = class_2561.method_43470("\u25B6 " + active.getResult().method_7964().getString()
                            + " \u2014 " + active.getCraftedAmount() + "/" + active.getRequestedAmount())
                    .method_27694(s -> s.method_36139(0xFFFF55));
        }

        hologram.updateGeneric(header, status);
    }

    // --- Accessors ---

    public class_1767 getLinkedColor() { return linkedColor; }

    public void setLinkedColor(class_1767 color) {
        // Once registered, the registry entry moves with the color, as in cycleColor.
        if (!needsRegistration) CrafterRegistry.reregister(this.linkedColor, color, field_11867, this);
        this.linkedColor = color;
        method_5431();
    }

    public void cycleColor() {
        class_1767 old = this.linkedColor;
        // The color index wraps from 15 back to 0. The old color is captured so the registry entry
        // moves from the old key to the new one.
        int next = (linkedColor.method_7789() + 1) % 16;
        this.linkedColor = class_1767.method_7791(next);
        CrafterRegistry.reregister(old, this.linkedColor, field_11867, this);
        method_5431();
    }

    public EnergyComponent getEnergy() { return energy; }
    public class_1799 getLastCrafted() { return lastCrafted; }

    // --- IGridNode ---
    @Override public boolean isEnergySource() { return false; }
    @Override public boolean isEnergyConsumer() { return true; }
    @Override public boolean isEnergyConduit() { return false; }

    @Override
    public long getMaxEnergyInput() {
        return tier.getMaxEUPerTick();
    }

    @Override
    public long getMaxEnergyOutput() { return 0; }

    @Override
    public long getStoredEnergy() { return energy.getStored(); }

    @Override
    public long getMaxEnergy() { return energy.getCapacity(); }

    @Override
    public long insertEnergy(long amount) {
        return energy.insert(amount);
    }

    @Override
    public long extractEnergy(long amount) { return 0; }

    @Override
    public EnergyTier getEnergyTier() {
        return tier;
    }

    @Override
    public class_2338 getNodePos() { return field_11867; }

    @Override
    public long getLastNetworkTick() { return lastNetworkTick; }

    @Override
    public void setLastNetworkTick(long tick) { this.lastNetworkTick = tick; }

    // --- NBT ---

    @Override
    protected void method_11007(class_11372 output) {
        super.method_11007(output);
        energy.save(output);
        // Color is stored as its integer id and tier as its ordinal, so reordering EnergyTier
        // changes which tier is loaded.
        output.method_71465("LinkedColor", linkedColor.method_7789());
        output.method_71465("CraftTimer", craftTimer);
        output.method_71465("Tier", tier.ordinal());
        output.method_71472("HologramEnabled", hologramEnabled);
        // Patterns
        output.method_71465("ActivePattern", activePatternIndex);
        // Patterns are stored flat under the prefix "Pattern_<i>_" together with a count; loading
        // reads exactly that many.
        output.method_71465("PatternCount", patterns.size());
        for (int i = 0; i < patterns.size(); i++) {
            patterns.get(i).save(output, "Pattern_" + i + "_");
        }
        output.method_71472("Locked", locked);
        if (ownerUuid != null) {
            output.method_71469("OwnerUUID", ownerUuid.toString());
        }
    }

    @Override
    protected void method_11014(class_11368 input) {
        super.method_11014(input);
        energy.load(input);
        this.linkedColor = class_1767.method_7791(input.method_71424("LinkedColor", 0));
        this.craftTimer = input.method_71424("CraftTimer", 0);
        this.tier = EnergyTier.fromOrdinal(input.method_71424("Tier", 0));
        this.hologramEnabled = input.method_71433("HologramEnabled", true);
        // The tier is applied after energy.load; capacity is not reset on this path.
        energy.setTier(tier);

        // Load patterns
        activePatternIndex = input.method_71424("ActivePattern", -1);
        int patternCount = input.method_71424("PatternCount", 0);
        patterns.clear();
        for (int i = 0; i < patternCount; i++) {
            CraftingPattern pattern = CraftingPattern.load(input, "Pattern_" + i + "_");
            // A pattern that fails to load is dropped, and later patterns shift down one index.
            if (pattern != null) {
                patterns.add(pattern);
            }
        }
        // Clamp active index
        if (activePatternIndex >= patterns.size()) {
            activePatternIndex = -1;
        }
        needsRecipeRevalidation = true;

        // Migration: old single-pattern data → CraftingPattern
        class_1799 oldTarget = input.method_71426("TargetItem", class_1799.field_24671).orElse(class_1799.field_8037);
        if (!oldTarget.method_7960() && patterns.isEmpty()) {
            CraftingPattern migrated = new CraftingPattern(oldTarget);
            patterns.add(migrated);
            activePatternIndex = 0;
        }

        this.locked = input.method_71433("Locked", false);
        String uuidStr = input.method_71428("OwnerUUID", "");
        // An empty string means no owner; a non-empty string must parse as a UUID, or
        // UUID.fromString throws.
        this.ownerUuid = uuidStr.isEmpty() ? null : UUID.fromString(uuidStr);
    }

    @Override
    public void method_11012() {
        // Unregisters under the current color, which cycleColor and setLinkedColor keep in step
        // with the registry.
        CrafterRegistry.unregister(linkedColor, field_11867);
        super.method_11012();
        if (hologram != null) { hologram.destroy(); hologram = null; }
    }
}
