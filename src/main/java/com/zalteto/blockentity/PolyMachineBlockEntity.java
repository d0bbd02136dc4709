/*
 * Runs a recipe machine on the server. Each serverTick lets EnergyGridManager handle this node,
 * advances at most one recipe step, and periodically refreshes a hologram. Recipes are matched
 * against input slot 0 through the machine's recipe type, with the smelting type as a second
 * lookup when the recipe id path is "electric_smelting". startRecipe sets the tick count and
 * energy rate, and each fully powered tick adds one to progress. completeRecipe consumes input,
 * fills the output inventory and at once looks for the next recipe. Energy arrives only through
 * insertEnergy from the grid. cachedRecipe is not saved, so an active machine loaded from save
 * must revalidate it first.
 */
package com.zalteto.blockentity;

import com.polymerpipes.block.PipeMode;
import com.zalteto.energy.EnergyComponent;
import com.zalteto.energy.EnergyTier;
import com.zalteto.grid.EnergyGridManager;
import com.zalteto.grid.IGridNode;
import com.zalteto.machine.MachineDefinition;
import com.zalteto.recipe.MachineRecipe;
import com.zalteto.recipe.PolyTechRecipeTypes;
import com.zalteto.visual.CraftingAnimator;
import com.zalteto.visual.MachineHologram;

import java.util.EnumMap;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1277;
import net.minecraft.class_1799;
import net.minecraft.class_1863;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3861;
import net.minecraft.class_3956;
import net.minecraft.class_8786;
import net.minecraft.class_9696;

public class PolyMachineBlockEntity extends class_2586 implements IGridNode {

    private final MachineDefinition definition;
    private EnergyTier tier;
    private final EnergyComponent energy;
    private final EnumMap<class_2350, PipeMode> modes = new EnumMap<>(class_2350.class);

    private final class_1277 inputInventory;
    private final class_1277 outputInventory;

    /**
     * progress counts powered ticks toward maxProgress. maxProgress 0 means no recipe is running,
     * and recipeEuPerTick 0 means the definition's rate applies.
     */
    private int progress = 0;
    private int maxProgress = 0;
    private long recipeEuPerTick = 0;
    private boolean active = false;

    /**
     * Holds the matched recipe holder, whose value is either a MachineRecipe or a class_3861. It
     * is never written to save data.
     */
    private class_8786<?> cachedRecipe = null;
    /**
     * Set only by loading a save whose Active flag was true, and consumed on the next recipe tick.
     */
    private boolean needsRecipeRevalidation = false;

    /**
     * Only read and written through the IGridNode accessors; it is not saved.
     */
    private long lastNetworkTick = 0;

    private MachineHologram hologram;
    private int hologramTickCounter = 0;
    private boolean hologramEnabled = true; // Player toggle

    public boolean isHologramEnabled() {
        return hologramEnabled;
    }

    /**
     * Turning the hologram off destroys it at once. Turning it on only creates one at the next
     * updateHologram that finds something to show.
     */
    public boolean toggleHologram() {
        hologramEnabled = !hologramEnabled;
        if (!hologramEnabled && hologram != null) {
            hologram.destroy();
            hologram = null;
        }
        method_5431(); // saves to NBT
        return hologramEnabled;
    }

    /**
     * Energy capacity and both inventory sizes come from the definition. Pipe modes start as
     * NORMAL on all six sides so getMode never misses a key.
     */
    public PolyMachineBlockEntity(class_2591<?> type, class_2338 pos, class_2680 state,
                                  MachineDefinition definition) {
        super(type, pos, state);
        this.definition = definition;
        this.tier = definition.tier();
        this.energy = new EnergyComponent(tier, tier.getDefaultCapacity());
        this.inputInventory = new class_1277(definition.inputSlots());
        this.outputInventory = new class_1277(definition.outputSlots());

        for (class_2350 dir : class_2350.values()) {
            modes.put(dir, PipeMode.NORMAL);
        }
    }

    // ── Tier Upgrade ────────────────────────────────────────────────────────

    public boolean upgradeTier(EnergyTier newTier) {
        // Only a strictly higher tier by ordinal is accepted; the same or a lower tier returns
        // false with nothing changed. Capacity moves to the new tier's default, while stored
        // energy is not set here.
        if (newTier == null || newTier.ordinal() <= tier.ordinal()) return false;

        this.tier = newTier;
        energy.setTier(newTier);
        energy.setCapacity(newTier.getDefaultCapacity());
        method_5431();
        return true;
    }

    public EnergyTier getTier() { return tier; }

    /**
     * Returns the machine to its definition's tier. It zeroes stored energy, drops any running
     * recipe and empties both inventories through method_5448.
     */
    public void resetToBaseTier() {
        this.tier = definition.tier();
        energy.setTier(tier);
        energy.setCapacity(tier.getDefaultCapacity());
        energy.setStored(0);
        progress = 0;
        maxProgress = 0;
        recipeEuPerTick = 0;
        active = false;
        cachedRecipe = null;
        inputInventory.method_5448();
        outputInventory.method_5448();
        method_5431();
    }

    // ── Pipe Modes ──────────────────────────────────────────────────────────

    public PipeMode getMode(class_2350 dir) {
        return modes.getOrDefault(dir, PipeMode.NORMAL);
    }

    /**
     * The cycle order is whatever PipeMode.next defines. The new mode is stored and returned.
     */
    public PipeMode cycleMode(class_2350 dir) {
        PipeMode next = getMode(dir).next();
        modes.put(dir, next);
        method_5431();
        return next;
    }

    public void setMode(class_2350 dir, PipeMode mode) {
        modes.put(dir, mode);
        method_5431();
    }

    // ── Getters ─────────────────────────────────────────────────────────────

    public MachineDefinition getDefinition() { return definition; }
    public EnergyComponent getEnergy() { return energy; }
    public class_1277 getInputInventory() { return inputInventory; }
    public class_1277 getOutputInventory() { return outputInventory; }
    public int getProgress() { return progress; }
    public int getMaxProgress() { return maxProgress; }
    public boolean isActive() { return active; }

    /**
     * While no recipe is running, this reports the definition's rate instead of 0.
     */
    public long getRecipeEuPerTick() {
        return recipeEuPerTick > 0 ? recipeEuPerTick : definition.euPerTick();
    }

    /**
     * The zero guard avoids dividing by zero when idle. For example, progress 25 of maxProgress
     * 100 gives 0.25.
     */
    public float getProgressRatio() {
        return maxProgress > 0 ? (float) progress / maxProgress : 0;
    }

    // ── Server Tick ─────────────────────────────────────────────────────────
    // Run on server side only. Handles recipes and hologram updates.

    public void serverTick() {
        // Nothing happens without a level or when method_8608 is true. The class_3218 casts
        // further down depend on this guard.
        if (field_11863 == null || field_11863.method_8608()) return;
        EnergyGridManager.handleGridTick(this);
        tickRecipeProcessing();

        // Update hologram every 20 ticks (1 second), or every tick while active
        hologramTickCounter++;
        // Any active tick also resets the counter, so after work stops the first idle refresh
        // comes 20 ticks later.
        if (active || hologramTickCounter >= 20) {
            hologramTickCounter = 0;
            updateHologram();
        }
    }

    /**
     * Steps run in a fixed order: revalidate after load, start a recipe if idle, check the input
     * still matches, retry a finished recipe, then spend energy and advance. Each step can end the
     * tick early.
     */
    private void tickRecipeProcessing() {
        class_3218 serverLevel = (class_3218) field_11863;

        // After a load, this re-runs the same two lookups as findRecipe against slot 0 to refill
        // cachedRecipe without touching progress, so the reloaded recipe resumes where it stopped.
        // If the input is gone or nothing matches, the saved progress is discarded instead.
        if (needsRecipeRevalidation) {
            needsRecipeRevalidation = false;
            if (active && !inputInventory.method_5442()) {
                class_9696 recipeInput = new class_9696(inputInventory.method_5438(0));
                class_1863 manager = serverLevel.method_8503().method_3772();

                class_3956<MachineRecipe> machineType = PolyTechRecipeTypes.getType(definition.recipeTypeId());
                boolean found = false;
                if (machineType != null) {
                    var match = manager.method_8132(machineType, recipeInput, serverLevel);
                    if (match.isPresent()) {
                        cachedRecipe = match.get();
                        found = true;
                    }
                }

                // Fallback for Electric Smelting
                if (!found && definition.recipeTypeId().method_12832().equals("electric_smelting")) {
                    var smeltMatch = manager.method_8132(class_3956.field_17546, recipeInput, serverLevel);
                    if (smeltMatch.isPresent()) {
                        cachedRecipe = smeltMatch.get();
                        found = true;
                    }
                }

                if (!found) {
                    resetProgress();
                    return;
                }
            } else if (active) {
                resetProgress();
                return;
            }
        }

        // An idle machine only searches for a recipe and spends no energy this tick. A recipe
        // found here first advances on the next tick.
        if (!active) {
            findRecipe(serverLevel);
            return;
        }

        if (inputInventory.method_5442()) {
            resetProgress();
            return;
        }

        // The cached recipe is rechecked against slot 0 every tick, so swapping the input
        // mid-recipe cancels it. A recipe value of neither known class leaves stillValid false and
        // also resets.
        if (cachedRecipe != null) {
            class_1799 currentInput = inputInventory.method_5438(0);
            boolean stillValid = false;

            if (cachedRecipe.comp_1933() instanceof MachineRecipe machineRecipe) {
                class_9696 recipeInput = new class_9696(currentInput);
                stillValid = machineRecipe.method_8115(recipeInput, field_11863);
            } else if (cachedRecipe.comp_1933() instanceof class_3861 smeltRecipe) {
                class_9696 recipeInput = new class_9696(currentInput);
                stillValid = smeltRecipe.method_64719(recipeInput, field_11863);
            }

            if (!stillValid) {
                resetProgress();
                return;
            }
        }

        // A finished recipe waiting for output room retries without drawing energy.
        if (maxProgress > 0 && progress >= maxProgress) {
            completeRecipe(serverLevel);
            return;
        }

        // Energy is drawn only when the whole per-tick amount is stored. Otherwise the tick does
        // nothing, and progress neither advances nor falls back.
        long needed = recipeEuPerTick > 0 ? recipeEuPerTick : definition.euPerTick();
        if (energy.getStored() < needed) return;

        energy.extractUnbounded(needed);
        progress++;

        // If the output has no room, completeRecipe returns without resetting. progress then stays
        // at maxProgress, and later ticks take the retry branch above instead of drawing more
        // energy.
        if (progress >= maxProgress) {
            completeRecipe(serverLevel);
        }

        method_5431();
    }

    /**
     * A recipe starts only if its result fits the output inventory. Otherwise the machine stays
     * idle and searches again next tick. Smelting matches always run for 200 base ticks at the
     * definition's rate.
     */
    private void findRecipe(class_3218 serverLevel) {
        if (inputInventory.method_5442()) return;

        class_1799 input = inputInventory.method_5438(0);
        if (input.method_7960()) return;

        class_1863 manager = serverLevel.method_8503().method_3772();
        class_9696 recipeInput = new class_9696(input);

        class_3956<MachineRecipe> machineType = PolyTechRecipeTypes.getType(definition.recipeTypeId());
        if (machineType != null) {
            var match = manager.method_8132(machineType, recipeInput, serverLevel);
            if (match.isPresent()) {
                MachineRecipe recipe = match.get().comp_1933();
                if (canFitOutput(recipe.getResult())) {
                    cachedRecipe = match.get();
                    startRecipe(recipe.getProcessingTime(), recipe.getEuPerTick());
                    return;
                }
            }
        }

        if (definition.recipeTypeId().method_12832().equals("electric_smelting")) {
            var smeltMatch = manager.method_8132(class_3956.field_17546, recipeInput, serverLevel);
            if (smeltMatch.isPresent()) {
                class_3861 recipe = smeltMatch.get().comp_1933();
                class_1799 result = recipe.method_59998(recipeInput, serverLevel.method_30349());
                if (canFitOutput(result)) {
                    cachedRecipe = smeltMatch.get();
                    startRecipe(200, definition.euPerTick());
                    return;
                }
            }
        }
    }

    private void startRecipe(int processingTime, long euPerTick) {
        // The duration is divided by the tier's speed multiplier and never drops below 1 tick. For
        // example, 200 ticks at a multiplier of 2 gives 100.
        maxProgress = Math.max(1, (int)(processingTime / tier.getSpeedMultiplier()));
        recipeEuPerTick = euPerTick;
        progress = 0;
        active = true;
        method_5431();
    }

    /**
     * The fit is checked again before any input is taken, so a full output leaves the recipe
     * finished but pending. Machine recipes consume getInputCount items and smelting consumes 1.
     */
    private void completeRecipe(class_3218 serverLevel) {
        class_1799 input = inputInventory.method_5438(0);
        if (input.method_7960()) { resetProgress(); return; }

        class_1799 result = class_1799.field_8037;

        if (cachedRecipe != null) {
            if (cachedRecipe.comp_1933() instanceof MachineRecipe machineRecipe) {
                result = machineRecipe.getResult().method_7972();
                if (!canFitOutput(result)) return;
                input.method_7934(machineRecipe.getInputCount());
            } else if (cachedRecipe.comp_1933() instanceof class_3861 smeltRecipe) {
                class_9696 recipeInput = new class_9696(input);
                result = smeltRecipe.method_59998(recipeInput, serverLevel.method_30349());
                if (!canFitOutput(result)) return;
                input.method_7934(1);
            }
        }

        // Fallback: if NBT был загружен, cachedRecipe == null — ищем заново
        if (result.method_7960()) {
            class_9696 recipeInput = new class_9696(input);
            class_1863 manager = serverLevel.method_8503().method_3772();

            // Try machine recipe
            class_3956<MachineRecipe> machineType = PolyTechRecipeTypes.getType(definition.recipeTypeId());
            if (machineType != null) {
                var match = manager.method_8132(machineType, recipeInput, serverLevel);
                if (match.isPresent()) {
                    result = match.get().comp_1933().getResult().method_7972();
                    if (!canFitOutput(result)) return;
                    input.method_7934(match.get().comp_1933().getInputCount());
                }
            }

            // Try smelting fallback
            if (result.method_7960() && definition.recipeTypeId().method_12832().equals("electric_smelting")) {
                var smeltMatch = manager.method_8132(class_3956.field_17546, recipeInput, serverLevel);
                if (smeltMatch.isPresent()) {
                    result = smeltMatch.get().comp_1933().method_59998(recipeInput, serverLevel.method_30349());
                    if (!canFitOutput(result)) return;
                    input.method_7934(1);
                }
            }
        }

        // When no lookup produced a result, no input was consumed and nothing is inserted, but the
        // recipe state is still cleared below.
        if (!result.method_7960()) {
            insertIntoOutput(result);

            // Trigger crafting animation!
            CraftingAnimator.spawnAnimation(serverLevel, method_11016(), result, 15);
        }

        // Clearing and then searching at once lets the next craft start on the same tick, with no
        // idle tick between them.
        resetProgress();
        findRecipe(serverLevel);
    }

    /**
     * Checks slots in order. It returns true at the first empty slot, or at the first matching
     * stack that can take the whole result. For example, 60 of a 64 limit accepts a result of 4
     * but not 5, and the scan then moves on.
     */
    private boolean canFitOutput(class_1799 result) {
        for (int i = 0; i < outputInventory.method_5439(); i++) {
            class_1799 existing = outputInventory.method_5438(i);
            if (existing.method_7960()) return true;
            if (class_1799.method_31577(existing, result)) {
                if (existing.method_7947() + result.method_7947() <= existing.method_7914())
                    return true;
            }
        }
        return false;
    }

    /**
     * Tops up matching stacks in slot order and places any remainder into the first empty slot
     * reached. For example, a 62/64 stack takes 2 of a 4-item result, and the other 2 continue to
     * later slots. An empty slot receives the result stack object itself.
     */
    private void insertIntoOutput(class_1799 result) {
        for (int i = 0; i < outputInventory.method_5439(); i++) {
            class_1799 existing = outputInventory.method_5438(i);
            if (existing.method_7960()) {
                outputInventory.method_5447(i, result);
                return;
            }
            if (class_1799.method_31577(existing, result)) {
                int space = existing.method_7914() - existing.method_7947();
                int toAdd = Math.min(space, result.method_7947());
                existing.method_7933(toAdd);
                result.method_7934(toAdd);
                if (result.method_7960()) return;
            }
        }
    }

    /**
     * Clears only the recipe state; inventories and stored energy are left alone.
     */
    private void resetProgress() {
        progress = 0;
        maxProgress = 0;
        recipeEuPerTick = 0;
        active = false;
        cachedRecipe = null;
        method_5431();
    }

   
    /**
     * As a grid node the machine only consumes. extractEnergy always returns 0, input is capped at
     * the tier's getMaxEUPerTick, and accepted energy goes to EnergyComponent.insert.
     */
    @Override public boolean isEnergySource() { return false; }
    @Override public boolean isEnergyConsumer() { return true; }
    @Override public boolean isEnergyConduit() { return false; }
    @Override public long getMaxEnergyOutput() { return 0; }
    @Override public long getMaxEnergyInput() { return tier.getMaxEUPerTick(); }
    @Override public long getStoredEnergy() { return energy.getStored(); }
    @Override public long getMaxEnergy() { return energy.getCapacity(); }
    @Override public long extractEnergy(long maxAmount) { return 0; }
    @Override public long insertEnergy(long maxAmount) { return energy.insert(maxAmount); }
    @Override public EnergyTier getEnergyTier() { return tier; }
    @Override public class_2338 getNodePos() { return method_11016(); }
    @Override public long getLastNetworkTick() { return lastNetworkTick; }
    @Override public void setLastNetworkTick(long tick) { this.lastNetworkTick = tick; }

    // ── Hologram ────────────────────────────────────────────────────────────

    private void updateHologram() {
        if (field_11863 == null || field_11863.method_8608()) return;
        if (!hologramEnabled) {
            if (hologram != null) {
                hologram.destroy();
                hologram = null;
            }
            return;
        }
        
        class_3218 serverLevel = (class_3218) field_11863;
        
        // The hologram is kept while the machine is active, holds energy, or has input. It is
        // created and attached once, then only updated until there is nothing to show.
        boolean shouldShow = active || energy.hasEnergy() || !inputInventory.method_5442();
        
        if (shouldShow) {
            if (hologram == null) {
                hologram = new MachineHologram();
                hologram.attach(serverLevel, this);
            }
            hologram.update(this);
        } else {
            if (hologram != null) {
                hologram.destroy();
                hologram = null;
            }
        }
    }

    /**
     * The tier is saved as an ordinal and energy writes its own keys. Empty slots and NORMAL pipe
     * modes are left out, which the load defaults rely on.
     */
    @Override
    protected void method_11007(class_11372 output) {
        super.method_11007(output);
        output.method_71469("MachineId", definition.id());
        output.method_71465("Tier", tier.ordinal());
        energy.save(output);
        output.method_71465("Progress", progress);
        output.method_71465("MaxProgress", maxProgress);
        output.method_71466("RecipeEuPerTick", recipeEuPerTick);
        output.method_71472("Active", active);
        output.method_71472("HologramEnabled", hologramEnabled);

        for (int i = 0; i < inputInventory.method_5439(); i++) {
            class_1799 stack = inputInventory.method_5438(i);
            if (!stack.method_7960()) {
                output.method_71468("Input_" + i, class_1799.field_24671, stack);
            }
        }
        for (int i = 0; i < outputInventory.method_5439(); i++) {
            class_1799 stack = outputInventory.method_5438(i);
            if (!stack.method_7960()) {
                output.method_71468("Output_" + i, class_1799.field_24671, stack);
            }
        }

        for (class_2350 dir : class_2350.values()) {
            PipeMode mode = getMode(dir);
            if (mode != PipeMode.NORMAL) {
                output.method_71469("Mode_" + dir.method_10151(), mode.name());
            }
        }
    }

    @Override
    protected void method_11014(class_11368 input) {
        super.method_11014(input);
        
        // A missing Tier key falls back to the definition's tier. The tier and capacity are set
        // before energy.load, so the saved charge is read into a component already sized for that
        // tier.
        int tierOrdinal = input.method_71424("Tier", definition.tier().ordinal());
        this.tier = EnergyTier.fromOrdinal(tierOrdinal);
        
        energy.setTier(this.tier);
        energy.setCapacity(this.tier.getDefaultCapacity());
        
        energy.load(input);
        progress = input.method_71424("Progress", 0);
        maxProgress = input.method_71424("MaxProgress", 0);
        recipeEuPerTick = input.method_71425("RecipeEuPerTick", 0L);
        active = input.method_71433("Active", false);
        hologramEnabled = input.method_71433("HologramEnabled", true);

        // cachedRecipe is not part of the save, so an active machine must find its recipe again on
        // its first tick.
        if (active) {
            needsRecipeRevalidation = true;
        }

        // A missing key reads as "NORMAL", and an unknown name also falls back to NORMAL instead
        // of failing the load.
        for (class_2350 dir : class_2350.values()) {
            String val = input.method_71428("Mode_" + dir.method_10151(), "NORMAL");
            try {
                modes.put(dir, PipeMode.valueOf(val));
            } catch (IllegalArgumentException e) {
                modes.put(dir, PipeMode.NORMAL);
            }
        }

        // Slots with no saved key keep whatever they already hold.
        for (int i = 0; i < inputInventory.method_5439(); i++) {
            final int slot = i;
            input.method_71426("Input_" + i, class_1799.field_24671)
                    .ifPresent(stack -> inputInventory.method_5447(slot, stack));
        }
        for (int i = 0; i < outputInventory.method_5439(); i++) {
            final int slot = i;
            input.method_71426("Output_" + i, class_1799.field_24671)
                    .ifPresent(stack -> outputInventory.method_5447(slot, stack));
        }
    }
    
    /**
     * Destroys any live hologram after the superclass call, so no display stays attached to this
     * block entity.
     */
    @Override
    public void method_11012() {
        super.method_11012();
        if (hologram != null) {
            hologram.destroy();
            hologram = null;
        }
    }
}
