/*
 * Game tests for the digital crafter block entity, its CraftingPattern objects, the pattern
 * terminal and CrafterRegistry, each driven through the class_4516 helper passed to the test
 * method. Most tests place a block, cast the entity found at helper.method_36052 of its position,
 * call getters and mutators directly, and pass a message to helper.method_73071 when a value
 * differs from what is expected. Storage tests deposit ingredients into a LinkedDigitalStorage
 * channel chosen by a class_1767 color, link the crafter to that color and count the results with
 * countItemInChannel. Checks handed to helper.method_36018 contain no helper.method_36036 call,
 * while those handed to helper.method_36003 with a tick count end with one.
 */
package com.zalteto.test;

import com.digitalchest.storage.ColorChannel;
import com.digitalchest.storage.LinkedDigitalStorage;
import com.digitalchest.storage.StoredItemEntry;
import com.zalteto.block.ModPolyTechBlocks;
import com.zalteto.blockentity.DigitalCrafterBlockEntity;
import com.zalteto.blockentity.GeneratorBlockEntity;
import com.zalteto.blockentity.PatternTerminalBlockEntity;
import com.zalteto.crafting.CrafterRegistry;
import com.zalteto.crafting.CraftingPattern;
import com.zalteto.energy.EnergyTier;

import java.util.List;

import net.fabricmc.fabric.api.gametest.v1.GameTest;
import net.minecraft.class_1767;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_4516;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Functional tests for the Digital Crafter (automated crafting device),
 * its crafting patterns, the Pattern Terminal and the crafter registry.
 */
public class DigitalCrafterGameTest {

    /**
     * One named logger for the whole class; the tests log a PASS line tagged with their method
     * name in square brackets, and some include measured values such as capacities, counts or
     * energy through the placeholder form.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger("DigitalCrafterGameTest");

    // =========================================================================
    //  Crafter Block & Storage
    // =========================================================================

    // ── Place crafter, verify block entity created ──────────────────────────────

    @GameTest(maxTicks = 20)
    public void crafterPlacement(class_4516 helper) {
        // The block is checked in two ways: helper.method_35972 is given the expected block
        // together with pos, and the block entity lookup below must then return a non-null entity.
        class_2338 pos = new class_2338(1, 1, 1);
        helper.method_35986(pos, ModPolyTechBlocks.DIGITAL_CRAFTER.method_9564());
        helper.method_35972(ModPolyTechBlocks.DIGITAL_CRAFTER, pos);

        class_3218 level = helper.method_35943();
        // The level is queried with helper.method_36052(pos) rather than the local pos. A null
        // lookup passes through the cast, which is why the null check follows; an entity of
        // another type would instead throw ClassCastException at the cast.
        DigitalCrafterBlockEntity crafter = (DigitalCrafterBlockEntity)
                level.method_8321(helper.method_36052(pos));
        if (crafter == null) {
            helper.method_73071("Digital Crafter block entity not created");
        }

        LOGGER.info("[crafterPlacement] PASS — block entity created");
        helper.method_36036();
    }

    // ── Default state — LV tier, 3 max patterns, no patterns, white color, index -1 ──

    @GameTest(maxTicks = 20)
    public void crafterDefaultTier(class_4516 helper) {
        // No mutator runs before these reads, so each compared value comes from a freshly placed
        // block entity. The return after a null crafter keeps the getters below from being called
        // on null.
        class_2338 pos = new class_2338(1, 1, 1);
        helper.method_35986(pos, ModPolyTechBlocks.DIGITAL_CRAFTER.method_9564());

        class_3218 level = helper.method_35943();
        DigitalCrafterBlockEntity crafter = (DigitalCrafterBlockEntity)
                level.method_8321(helper.method_36052(pos));
        if (crafter == null) { helper.method_73071("Crafter not created"); return; }

        if (crafter.getTier() != EnergyTier.LV) {
            helper.method_73071("Default tier should be LV, got " + crafter.getTier());
        }
        if (crafter.getMaxPatterns() != 3) {
            helper.method_73071("LV should have 3 pattern slots, got " + crafter.getMaxPatterns());
        }
        if (crafter.getLinkedColor() != class_1767.field_7952) {
            helper.method_73071("Default linked color should be WHITE, got " + crafter.getLinkedColor());
        }
        // -1 is the value for no selected pattern; crafterRemoveActivePattern and
        // crafterPatternSelection expect the same value after removing the active entry or
        // choosing an out-of-range index.
        if (crafter.getActivePatternIndex() != -1) {
            helper.method_73071("Default active pattern index should be -1, got " + crafter.getActivePatternIndex());
        }
        // With an empty pattern list no index is valid yet, which is what makes the default
        // selection of -1 consistent.
        if (!crafter.getPatterns().isEmpty()) {
            helper.method_73071("Default should have no patterns, got " + crafter.getPatterns().size());
        }

        LOGGER.info("[crafterDefaultTier] PASS — LV defaults correct");
        helper.method_36036();
    }

    // ── Max patterns scale with tier — LV=3, MV=6, HV=9, EV=12 ─────────────────

    @GameTest(maxTicks = 20)
    public void crafterMaxPatternsPerTier(class_4516 helper) {
        // One crafter is walked up the tiers and getMaxPatterns is read again after each
        // upgradeTier, so every reading reflects the tier at that moment; the expected counts rise
        // by 3 per tier, from 3 to 12 over the four tiers.
        class_2338 pos = new class_2338(1, 1, 1);
        helper.method_35986(pos, ModPolyTechBlocks.DIGITAL_CRAFTER.method_9564());

        class_3218 level = helper.method_35943();
        DigitalCrafterBlockEntity crafter = (DigitalCrafterBlockEntity)
                level.method_8321(helper.method_36052(pos));
        if (crafter == null) { helper.method_73071("Crafter not created"); return; }

        // LV
        if (crafter.getMaxPatterns() != 3) {
            helper.method_73071("LV should have 3 slots, got " + crafter.getMaxPatterns());
        }

        // Upgrades are applied in ascending order because crafterTierDowngradeRejected expects
        // upgradeTier to refuse a tier at or below the current one; going to EV first would make
        // the MV and HV steps here fail.
        crafter.upgradeTier(EnergyTier.MV);
        if (crafter.getMaxPatterns() != 6) {
            helper.method_73071("MV should have 6 slots, got " + crafter.getMaxPatterns());
        }

        crafter.upgradeTier(EnergyTier.HV);
        if (crafter.getMaxPatterns() != 9) {
            helper.method_73071("HV should have 9 slots, got " + crafter.getMaxPatterns());
        }

        crafter.upgradeTier(EnergyTier.EV);
        if (crafter.getMaxPatterns() != 12) {
            helper.method_73071("EV should have 12 slots, got " + crafter.getMaxPatterns());
        }

        LOGGER.info("[crafterMaxPatternsPerTier] PASS — LV=3, MV=6, HV=9, EV=12");
        helper.method_36036();
    }

    // ── Tier upgrade changes tier and capacity ──────────────────────────────────

    @GameTest(maxTicks = 20)
    public void crafterTierUpgrade(class_4516 helper) {
        class_2338 pos = new class_2338(1, 1, 1);
        helper.method_35986(pos, ModPolyTechBlocks.DIGITAL_CRAFTER.method_9564());

        class_3218 level = helper.method_35943();
        DigitalCrafterBlockEntity crafter = (DigitalCrafterBlockEntity)
                level.method_8321(helper.method_36052(pos));
        if (crafter == null) { helper.method_73071("Crafter not created"); return; }

        // The LV capacity is captured before the upgrade so it can be compared with the MV value
        // afterwards; only a strict increase passes, so an unchanged capacity is reported as a
        // failure too.
        long lvCapacity = crafter.getEnergy().getCapacity();

        // Both the return value and the resulting tier are checked: true must mean the upgrade was
        // accepted, and getTier must then read MV.
        boolean upgraded = crafter.upgradeTier(EnergyTier.MV);
        if (!upgraded) {
            helper.method_73071("upgradeTier(MV) should return true");
        }

        if (crafter.getTier() != EnergyTier.MV) {
            helper.method_73071("Tier should be MV after upgrade, got " + crafter.getTier());
        }

        long mvCapacity = crafter.getEnergy().getCapacity();
        if (mvCapacity <= lvCapacity) {
            helper.method_73071("MV capacity (" + mvCapacity + ") should be > LV capacity (" + lvCapacity + ")");
        }

        LOGGER.info("[crafterTierUpgrade] PASS — LV({}) → MV({})", lvCapacity, mvCapacity);
        helper.method_36036();
    }

    // ── Cannot downgrade tier ───────────────────────────────────────────────────

    @GameTest(maxTicks = 20)
    public void crafterTierDowngradeRejected(class_4516 helper) {
        // The crafter is taken from LV straight to HV, skipping MV. The return value of that jump
        // is not read, so the closing getTier check at HV is what confirms the jump took effect.
        class_2338 pos = new class_2338(1, 1, 1);
        helper.method_35986(pos, ModPolyTechBlocks.DIGITAL_CRAFTER.method_9564());

        class_3218 level = helper.method_35943();
        DigitalCrafterBlockEntity crafter = (DigitalCrafterBlockEntity)
                level.method_8321(helper.method_36052(pos));
        if (crafter == null) { helper.method_73071("Crafter not created"); return; }

        // Upgrade to HV first
        crafter.upgradeTier(EnergyTier.HV);

        // Same tier and lower tiers should all be rejected
        boolean downgraded = crafter.upgradeTier(EnergyTier.HV);
        // false is the expected answer for HV again, then for LV, then for MV, so equal and lower
        // tiers are both refused, regardless of the order in which lower tiers are tried.
        if (downgraded) {
            helper.method_73071("Same-tier upgrade should be rejected");
        }

        downgraded = crafter.upgradeTier(EnergyTier.LV);
        if (downgraded) {
            helper.method_73071("Downgrade (LV) should be rejected");
        }

        downgraded = crafter.upgradeTier(EnergyTier.MV);
        if (downgraded) {
            helper.method_73071("Downgrade (MV) should be rejected");
        }

        // After three refused calls the tier must still be HV, so a refused call may not change
        // the tier as a side effect, for example by dropping to LV before returning false.
        if (crafter.getTier() != EnergyTier.HV) {
            helper.method_73071("Tier should still be HV after rejected upgrades");
        }

        LOGGER.info("[crafterTierDowngradeRejected] PASS — downgrades correctly rejected");
        helper.method_36036();
    }

    // ── Full tier upgrade chain: LV → MV → HV → EV ─────────────────────────────

    @GameTest(maxTicks = 20)
    public void crafterFullUpgradeChain(class_4516 helper) {
        // Each step upgrades to the next tier and then checks both the true return and the new
        // tier, so a failure message names the exact step that went wrong rather than only the
        // final state.
        class_2338 pos = new class_2338(1, 1, 1);
        helper.method_35986(pos, ModPolyTechBlocks.DIGITAL_CRAFTER.method_9564());

        class_3218 level = helper.method_35943();
        DigitalCrafterBlockEntity crafter = (DigitalCrafterBlockEntity)
                level.method_8321(helper.method_36052(pos));
        if (crafter == null) { helper.method_73071("Crafter not created"); return; }

        // LV → MV
        if (crafter.getTier() != EnergyTier.LV) helper.method_73071("Should start LV");
        if (!crafter.upgradeTier(EnergyTier.MV)) helper.method_73071("LV→MV should succeed");
        if (crafter.getTier() != EnergyTier.MV) helper.method_73071("Should be MV");

        // MV → HV
        if (!crafter.upgradeTier(EnergyTier.HV)) helper.method_73071("MV→HV should succeed");
        if (crafter.getTier() != EnergyTier.HV) helper.method_73071("Should be HV");

        // HV → EV
        if (!crafter.upgradeTier(EnergyTier.EV)) helper.method_73071("HV→EV should succeed");
        // Once this reads EV the crafter is at the top tier; the check that follows asks
        // EnergyTier.EV.nextTier() for null directly on the enum rather than trying a further
        // upgradeTier call on the crafter.
        if (crafter.getTier() != EnergyTier.EV) helper.method_73071("Should be EV");

        // EV is max — no next
        if (EnergyTier.EV.nextTier() != null) helper.method_73071("EV should have no next tier");

        LOGGER.info("[crafterFullUpgradeChain] PASS — LV→MV→HV→EV complete");
        helper.method_36036();
    }

    // ── Craft interval scales with tier — LV=40, MV=30, HV=20, EV=10 ───────────

    @GameTest(maxTicks = 20)
    public void crafterCraftIntervalPerTier(class_4516 helper) {
        // getCraftInterval is expected to fall by 10 per tier, so the EV interval is a quarter of
        // LV's (40 / 10 = 4); each value is read from the same entity after its upgrade.
        class_2338 pos = new class_2338(1, 1, 1);
        helper.method_35986(pos, ModPolyTechBlocks.DIGITAL_CRAFTER.method_9564());

        class_3218 level = helper.method_35943();
        DigitalCrafterBlockEntity crafter = (DigitalCrafterBlockEntity)
                level.method_8321(helper.method_36052(pos));
        if (crafter == null) { helper.method_73071("Crafter not created"); return; }

        if (crafter.getCraftInterval() != 40) {
            helper.method_73071("LV interval should be 40, got " + crafter.getCraftInterval());
        }

        // Upgrades again run in ascending order so each is accepted, and the interval is read
        // after every step rather than only at the end.
        crafter.upgradeTier(EnergyTier.MV);
        if (crafter.getCraftInterval() != 30) {
            helper.method_73071("MV interval should be 30, got " + crafter.getCraftInterval());
        }

        crafter.upgradeTier(EnergyTier.HV);
        if (crafter.getCraftInterval() != 20) {
            helper.method_73071("HV interval should be 20, got " + crafter.getCraftInterval());
        }

        crafter.upgradeTier(EnergyTier.EV);
        if (crafter.getCraftInterval() != 10) {
            helper.method_73071("EV interval should be 10, got " + crafter.getCraftInterval());
        }

        LOGGER.info("[crafterCraftIntervalPerTier] PASS — LV:40, MV:30, HV:20, EV:10");
        helper.method_36036();
    }

    // ── Add a pattern — pattern count increments ────────────────────────────────

    @GameTest(maxTicks = 20)
    public void crafterAddPattern(class_4516 helper) {
        class_2338 pos = new class_2338(1, 1, 1);
        helper.method_35986(pos, ModPolyTechBlocks.DIGITAL_CRAFTER.method_9564());

        class_3218 level = helper.method_35943();
        DigitalCrafterBlockEntity crafter = (DigitalCrafterBlockEntity)
                level.method_8321(helper.method_36052(pos));
        if (crafter == null) { helper.method_73071("Crafter not created"); return; }

        // The pattern holds only its result stack here; recipe lookup is a separate resolveRecipe
        // call, which this test does not make, so adding a pattern must not depend on a resolved
        // recipe.
        CraftingPattern pattern = new CraftingPattern(new class_1799(class_1802.field_8465));
        boolean added = crafter.addPattern(pattern);
        if (!added) {
            helper.method_73071("addPattern should return true");
        }

        if (crafter.getPatterns().size() != 1) {
            helper.method_73071("Should have 1 pattern, got " + crafter.getPatterns().size());
        }

        // A fresh stack is built for the comparison with class_1799.method_7984, so the check
        // cannot rely on the stored result being the very object given to the constructor.
        if (!class_1799.method_7984(
                crafter.getPatterns().get(0).getResult(), new class_1799(class_1802.field_8465))) {
            helper.method_73071("Pattern result should be crafting table");
        }

        LOGGER.info("[crafterAddPattern] PASS — pattern added");
        helper.method_36036();
    }

    // ── Pattern capacity limit — LV 3 slots, 4th rejected ───────────────────────

    @GameTest(maxTicks = 20)
    public void crafterPatternCapacityLimit(class_4516 helper) {
        // The three LV slots are filled with identical field_8600 patterns, so duplicate results
        // are expected to be stored as separate entries; only the slot count should refuse the
        // fourth.
        class_2338 pos = new class_2338(1, 1, 1);
        helper.method_35986(pos, ModPolyTechBlocks.DIGITAL_CRAFTER.method_9564());

        class_3218 level = helper.method_35943();
        DigitalCrafterBlockEntity crafter = (DigitalCrafterBlockEntity)
                level.method_8321(helper.method_36052(pos));
        if (crafter == null) { helper.method_73071("Crafter not created"); return; }

        // Add 3 patterns (LV capacity)
        for (int i = 0; i < 3; i++) {
            boolean added = crafter.addPattern(new CraftingPattern(new class_1799(class_1802.field_8600)));
            if (!added) {
                helper.method_73071("Pattern " + i + " should be added (LV has 3 slots)");
            }
        }

        // 4th pattern should be rejected
        boolean added = crafter.addPattern(new CraftingPattern(new class_1799(class_1802.field_8600)));
        // A true return for the fourth addPattern is a failure; the list size is then read as
        // well, so a pattern that was stored despite a false return would also be caught.
        if (added) {
            helper.method_73071("4th pattern should be rejected at LV tier (max 3)");
        }

        if (crafter.getPatterns().size() != 3) {
            helper.method_73071("Should have exactly 3 patterns, got " + crafter.getPatterns().size());
        }

        LOGGER.info("[crafterPatternCapacityLimit] PASS — LV limited to 3 patterns");
        helper.method_36036();
    }

    // ── Tier upgrade unlocks more pattern slots ─────────────────────────────────

    @GameTest(maxTicks = 20)
    public void crafterUpgradeUnlocksMoreSlots(class_4516 helper) {
        // Fills LV's 3 slots, confirms a 4th is refused, then upgrades to MV and expects the 4th
        // to fit; the existing patterns must survive the tier change, giving 3 kept plus 1 new =
        // 4.
        class_2338 pos = new class_2338(1, 1, 1);
        helper.method_35986(pos, ModPolyTechBlocks.DIGITAL_CRAFTER.method_9564());

        class_3218 level = helper.method_35943();
        DigitalCrafterBlockEntity crafter = (DigitalCrafterBlockEntity)
                level.method_8321(helper.method_36052(pos));
        if (crafter == null) { helper.method_73071("Crafter not created"); return; }

        // Fill LV capacity
        for (int i = 0; i < 3; i++) {
            crafter.addPattern(new CraftingPattern(new class_1799(class_1802.field_8600)));
        }
        // This addPattern is both the capacity probe and a mutation: had it been accepted, the
        // list would already hold 4 before the upgrade and the later size check would read 5.
        if (crafter.addPattern(new CraftingPattern(new class_1799(class_1802.field_8600)))) {
            helper.method_73071("Should be at LV capacity");
        }

        // Upgrade to MV → 4th slot unlocked
        crafter.upgradeTier(EnergyTier.MV);
        boolean added = crafter.addPattern(new CraftingPattern(new class_1799(class_1802.field_8600)));
        if (!added) {
            helper.method_73071("After MV upgrade, 4th pattern should be accepted");
        }

        if (crafter.getPatterns().size() != 4) {
            helper.method_73071("Should have 4 patterns after upgrade, got " + crafter.getPatterns().size());
        }

        LOGGER.info("[crafterUpgradeUnlocksMoreSlots] PASS — MV unlocked 4th slot");
        helper.method_36036();
    }

    // ── Remove pattern — count decrements, index adjusts ────────────────────────

    @GameTest(maxTicks = 20)
    public void crafterRemovePattern(class_4516 helper) {
        // Three patterns with distinct results (field_8600, field_8465, field_8810) let the test
        // tell by result which entry is active after the removal shifts the list.
        class_2338 pos = new class_2338(1, 1, 1);
        helper.method_35986(pos, ModPolyTechBlocks.DIGITAL_CRAFTER.method_9564());

        class_3218 level = helper.method_35943();
        DigitalCrafterBlockEntity crafter = (DigitalCrafterBlockEntity)
                level.method_8321(helper.method_36052(pos));
        if (crafter == null) { helper.method_73071("Crafter not created"); return; }

        // Add 3 patterns
        CraftingPattern p0 = new CraftingPattern(new class_1799(class_1802.field_8600));
        CraftingPattern p1 = new CraftingPattern(new class_1799(class_1802.field_8465));
        CraftingPattern p2 = new CraftingPattern(new class_1799(class_1802.field_8810));
        crafter.addPattern(p0);
        crafter.addPattern(p1);
        crafter.addPattern(p2);

        // Select last pattern
        crafter.setActivePatternIndex(2);

        // Remove first pattern — index should shift from 2 to 1
        crafter.removePattern(0);

        if (crafter.getPatterns().size() != 2) {
            helper.method_73071("Should have 2 patterns after removal, got " + crafter.getPatterns().size());
        }

        // Removing index 0 moves each later entry down one place, so a selection that pointed at
        // index 2 must now read 1 to keep naming the field_8810 pattern; left at 2 it would be out
        // of range for a list of size 2.
        if (crafter.getActivePatternIndex() != 1) {
            helper.method_73071("Active index should shift from 2 to 1, got " + crafter.getActivePatternIndex());
        }

        // Verify the correct pattern is still active
        CraftingPattern active = crafter.getActivePattern();
        // The active pattern is identified by its result, not only by its index, so an index that
        // moved to 1 but now named the wrong entry would still fail; a null active pattern fails
        // as well.
        if (active == null || !class_1799.method_7984(
                active.getResult(), new class_1799(class_1802.field_8810))) {
            helper.method_73071("Active pattern should still be torch after index shift");
        }

        LOGGER.info("[crafterRemovePattern] PASS — pattern removed, index adjusted");
        helper.method_36036();
    }

    // ── Remove active pattern — index resets to -1 ──────────────────────────────

    @GameTest(maxTicks = 20)
    public void crafterRemoveActivePattern(class_4516 helper) {
        class_2338 pos = new class_2338(1, 1, 1);
        helper.method_35986(pos, ModPolyTechBlocks.DIGITAL_CRAFTER.method_9564());

        class_3218 level = helper.method_35943();
        DigitalCrafterBlockEntity crafter = (DigitalCrafterBlockEntity)
                level.method_8321(helper.method_36052(pos));
        if (crafter == null) { helper.method_73071("Crafter not created"); return; }

        // Two patterns are added so one entry is left after the removal; a reset to -1 therefore
        // has to come from removing the selected pattern, not from the list becoming empty.
        crafter.addPattern(new CraftingPattern(new class_1799(class_1802.field_8600)));
        crafter.addPattern(new CraftingPattern(new class_1799(class_1802.field_8810)));
        crafter.setActivePatternIndex(0);

        crafter.removePattern(0);

        // -1 is required even though index 0 now holds the field_8810 pattern, so removing the
        // selected entry must not silently select the one that moved into its place.
        if (crafter.getActivePatternIndex() != -1) {
            helper.method_73071("Removing active pattern should set index to -1, got "
                    + crafter.getActivePatternIndex());
        }

        // getActivePattern must agree with the index: with the selection at -1 it has to return
        // null rather than any remaining pattern.
        if (crafter.getActivePattern() != null) {
            helper.method_73071("getActivePattern() should return null after removing active");
        }

        LOGGER.info("[crafterRemoveActivePattern] PASS — active deselected after removal");
        helper.method_36036();
    }

    // ── Pattern selection changes active index ──────────────────────────────────

    @GameTest(maxTicks = 20)
    public void crafterPatternSelection(class_4516 helper) {
        class_2338 pos = new class_2338(1, 1, 1);
        helper.method_35986(pos, ModPolyTechBlocks.DIGITAL_CRAFTER.method_9564());

        class_3218 level = helper.method_35943();
        DigitalCrafterBlockEntity crafter = (DigitalCrafterBlockEntity)
                level.method_8321(helper.method_36052(pos));
        if (crafter == null) { helper.method_73071("Crafter not created"); return; }

        // Three patterns give valid indices 0 to 2; indices 1 and 2 are checked by the result of
        // the active pattern, and 99 probes an index past the end.
        crafter.addPattern(new CraftingPattern(new class_1799(class_1802.field_8600)));
        crafter.addPattern(new CraftingPattern(new class_1799(class_1802.field_8810)));
        crafter.addPattern(new CraftingPattern(new class_1799(class_1802.field_8465)));

        // Select torch (index 1)
        crafter.setActivePatternIndex(1);
        CraftingPattern active = crafter.getActivePattern();
        if (active == null || !class_1799.method_7984(
                active.getResult(), new class_1799(class_1802.field_8810))) {
            helper.method_73071("Active should be torch (index 1)");
        }

        // Change to crafting table (index 2)
        crafter.setActivePatternIndex(2);
        active = crafter.getActivePattern();
        if (active == null || !class_1799.method_7984(
                active.getResult(), new class_1799(class_1802.field_8465))) {
            helper.method_73071("Active should be crafting table (index 2)");
        }

        // Invalid index → -1
        crafter.setActivePatternIndex(99);
        // 99 against a list of size 3 is expected to clear the selection to -1 rather than clamp
        // it to the last index, 2.
        if (crafter.getActivePatternIndex() != -1) {
            helper.method_73071("Invalid index should deselect (-1), got " + crafter.getActivePatternIndex());
        }

        LOGGER.info("[crafterPatternSelection] PASS — selection works correctly");
        helper.method_36036();
    }

    // =========================================================================
    //  Crafting Patterns
    // =========================================================================

    // ── CraftingPattern default state ───────────────────────────────────────────

    @GameTest(maxTicks = 20)
    public void patternDefaultState(class_4516 helper) {
        // No block is placed; CraftingPattern is tested on its own. The result stack is created
        // with a count of 3 so the check below shows the stored result is held at a count of 1,
        // not 3.
        CraftingPattern pattern = new CraftingPattern(new class_1799(class_1802.field_8802, 3));

        // Result should be constrained to count=1
        if (pattern.getResult().method_7947() != 1) {
            helper.method_73071("Pattern result should be count=1, got " + pattern.getResult().method_7947());
        }

        if (pattern.isContinuous()) {
            helper.method_73071("Default mode should be request (not continuous)");
        }

        if (pattern.getRequestedAmount() != 0) {
            helper.method_73071("Default requested amount should be 0");
        }

        if (pattern.getCraftedAmount() != 0) {
            helper.method_73071("Default crafted amount should be 0");
        }

        if (pattern.isInvalid()) {
            helper.method_73071("New pattern should not be marked invalid");
        }

        // With requested 0 and crafted 0, a plain crafted >= requested test would already be true
        // (0 >= 0), so isComplete must treat a zero request as incomplete;
        // crafterRequestModeZeroAmount expects such a pattern not to craft either.
        if (pattern.isComplete()) {
            helper.method_73071("New request pattern with 0 requested should not be 'complete'");
        }

        LOGGER.info("[patternDefaultState] PASS — defaults correct (request mode)");
        helper.method_36036();
    }

    // ── Request mode completion — crafted >= requested → complete ───────────────

    @GameTest(maxTicks = 20)
    public void patternRequestCompletion(class_4516 helper) {
        // Counts up toward a request of 5 with incrementCrafted, one per call: 3 calls give 3/5,
        // which must not be complete, and 2 more give 5/5, which must be.
        CraftingPattern pattern = new CraftingPattern(new class_1799(class_1802.field_8600));
        pattern.setContinuous(false);
        pattern.setRequestedAmount(5);

        if (pattern.isComplete()) {
            helper.method_73071("Should not be complete at 0/5");
        }

        pattern.incrementCrafted();
        pattern.incrementCrafted();
        pattern.incrementCrafted();

        if (pattern.isComplete()) {
            helper.method_73071("Should not be complete at 3/5");
        }

        pattern.incrementCrafted();
        pattern.incrementCrafted();

        if (!pattern.isComplete()) {
            helper.method_73071("Should be complete at 5/5");
        }

        // Reaching completion must leave the counter intact, so after exactly 5 increments the
        // crafted amount still reads 5.
        if (pattern.getCraftedAmount() != 5) {
            helper.method_73071("Crafted amount should be 5, got " + pattern.getCraftedAmount());
        }

        LOGGER.info("[patternRequestCompletion] PASS — 5/5 = complete");
        helper.method_36036();
    }

    // ── Reset progress sets crafted to 0 ────────────────────────────────────────

    @GameTest(maxTicks = 20)
    public void patternResetProgress(class_4516 helper) {
        CraftingPattern pattern = new CraftingPattern(new class_1799(class_1802.field_8600));
        pattern.setContinuous(false);
        pattern.setRequestedAmount(10);

        // Ten increments against a request of 10 reach completion first, so the reset is exercised
        // on a pattern that is already complete.
        for (int i = 0; i < 10; i++) pattern.incrementCrafted();
        if (!pattern.isComplete()) {
            helper.method_73071("Should be complete at 10/10");
        }

        // After resetProgress the state reads 0/10, so both the crafted count and the completion
        // flag must drop back, otherwise the pattern would stay complete.
        pattern.resetProgress();
        if (pattern.getCraftedAmount() != 0) {
            helper.method_73071("After reset, crafted should be 0, got " + pattern.getCraftedAmount());
        }
        if (pattern.isComplete()) {
            helper.method_73071("After reset, should not be complete");
        }

        LOGGER.info("[patternResetProgress] PASS — reset to 0");
        helper.method_36036();
    }

    // ── Mode toggle — continuous ↔ request ──────────────────────────────────────

    @GameTest(maxTicks = 20)
    public void patternModeToggle(class_4516 helper) {
        // The mode is flipped both ways on one pattern, so a setter that only ever turned
        // continuous mode on, or only off, would fail one of the two checks.
        CraftingPattern pattern = new CraftingPattern(new class_1799(class_1802.field_8600));

        // Default: request mode
        if (pattern.isContinuous()) {
            helper.method_73071("Should start in request mode (not continuous)");
        }

        // Toggle to continuous
        pattern.setContinuous(true);
        if (!pattern.isContinuous()) {
            helper.method_73071("Should be continuous after setContinuous(true)");
        }

        // Toggle back to request
        pattern.setContinuous(false);
        if (pattern.isContinuous()) {
            helper.method_73071("Should be request mode after setContinuous(false)");
        }

        LOGGER.info("[patternModeToggle] PASS — toggle works");
        helper.method_36036();
    }

    // ── Continuous mode never completes ─────────────────────────────────────────

    @GameTest(maxTicks = 20)
    public void patternContinuousNeverComplete(class_4516 helper) {
        // No requested amount is set, so it stays at 0; after 100 increments crafted is 100, which
        // is >= 0, yet isComplete must still be false because the pattern is continuous.
        CraftingPattern pattern = new CraftingPattern(new class_1799(class_1802.field_8600));
        pattern.setContinuous(true);

        // Even after many crafting events, continuous mode never completes
        for (int i = 0; i < 100; i++) {
            pattern.incrementCrafted();
        }
        if (pattern.isComplete()) {
            helper.method_73071("Continuous pattern should never be 'complete' regardless of crafted count");
        }

        LOGGER.info("[patternContinuousNeverComplete] PASS — continuous never completes");
        helper.method_36036();
    }

    // ── Recipe resolution — stick recipe ────────────────────────────────────────

    @GameTest(maxTicks = 40)
    public void patternRecipeResolution(class_4516 helper) {
        // A crafter block is placed, but the pattern below is resolved against the level directly
        // and is never added to that crafter.
        class_2338 pos = new class_2338(1, 1, 1);
        helper.method_35986(pos, ModPolyTechBlocks.DIGITAL_CRAFTER.method_9564());

        class_3218 level = helper.method_35943();
        CraftingPattern pattern = new CraftingPattern(new class_1799(class_1802.field_8600));

        // resolveRecipe runs inside the lambda handed to helper.method_36018 rather than right
        // after setup; the same evaluation then expects the invalid flag clear, a cached recipe
        // and a non-empty ingredient summary.
        helper.method_36018(() -> {
            boolean resolved = pattern.resolveRecipe(level);
            if (!resolved) {
                helper.method_73071("Stick recipe should be resolvable");
            }

            if (pattern.isInvalid()) {
                helper.method_73071("Should not be invalid after successful resolve");
            }

            if (pattern.getCachedRecipe() == null) {
                helper.method_73071("Cached recipe should not be null");
            }

            // The summary only has to hold at least one entry for the field_8600 recipe; its size
            // is also logged on success.
            if (pattern.getIngredientSummary().isEmpty()) {
                helper.method_73071("Ingredient summary should not be empty for sticks");
            }

            LOGGER.info("[patternRecipeResolution] PASS — sticks recipe resolved, {} ingredients",
                    pattern.getIngredientSummary().size());
        });
    }

    // ── Invalid recipe — non-craftable item marked invalid ──────────────────────

    @GameTest(maxTicks = 40)
    public void patternInvalidRecipe(class_4516 helper) {
        class_2338 pos = new class_2338(1, 1, 1);
        helper.method_35986(pos, ModPolyTechBlocks.DIGITAL_CRAFTER.method_9564());

        // The level is taken before the lambda and captured by it, so resolveRecipe receives the
        // same level object the block was placed in.
        class_3218 level = helper.method_35943();
        // Bedrock is never craftable
        CraftingPattern pattern = new CraftingPattern(new class_1799(class_1802.field_8542));

        // A failed resolve is expected to do two things: return false and set the invalid flag,
        // which patternDefaultState shows is clear on a new pattern.
        helper.method_36018(() -> {
            boolean resolved = pattern.resolveRecipe(level);
            if (resolved) {
                helper.method_73071("Bedrock recipe should not be resolvable");
            }

            if (!pattern.isInvalid()) {
                helper.method_73071("Should be marked invalid for bedrock");
            }
            LOGGER.info("[patternInvalidRecipe] PASS — bedrock marked invalid");
        });
    }

    // ── Crafter color cycling ───────────────────────────────────────────────────

    @GameTest(maxTicks = 20)
    public void crafterColorCycling(class_4516 helper) {
        class_2338 pos = new class_2338(1, 1, 1);
        helper.method_35986(pos, ModPolyTechBlocks.DIGITAL_CRAFTER.method_9564());

        class_3218 level = helper.method_35943();
        DigitalCrafterBlockEntity crafter = (DigitalCrafterBlockEntity)
                level.method_8321(helper.method_36052(pos));
        if (crafter == null) { helper.method_73071("Crafter not created"); return; }

        // The starting color is kept to compare after a full lap: 1 cycleColor call here plus 15
        // in the loop below make 16, the number of colors the lap is expected to cover.
        class_1767 initial = crafter.getLinkedColor();
        crafter.cycleColor();
        class_1767 second = crafter.getLinkedColor();

        // The first cycle must move away from the starting color, so a cycleColor that left the
        // color unchanged fails here even before the full lap is checked.
        if (initial == second) {
            helper.method_73071("cycleColor should change the color");
        }

        // Cycle through all 16 colors — should return to start
        // We already cycled once, so do 15 more
        crafter.getLinkedColor();
        for (int i = 0; i < 15; i++) {
            crafter.cycleColor();
        }
        if (crafter.getLinkedColor() != initial) {
            helper.method_73071("After 16 total cycles, should return to " + initial + ", got "
                    + crafter.getLinkedColor());
        }

        LOGGER.info("[crafterColorCycling] PASS — cycles through all 16 colors");
        helper.method_36036();
    }

    // ── Set linked color directly ───────────────────────────────────────────────

    @GameTest(maxTicks = 20)
    public void crafterSetLinkedColor(class_4516 helper) {
        class_2338 pos = new class_2338(1, 1, 1);
        helper.method_35986(pos, ModPolyTechBlocks.DIGITAL_CRAFTER.method_9564());

        class_3218 level = helper.method_35943();
        DigitalCrafterBlockEntity crafter = (DigitalCrafterBlockEntity)
                level.method_8321(helper.method_36052(pos));
        if (crafter == null) { helper.method_73071("Crafter not created"); return; }

        // Two different colors are set in turn, field_7961 then field_7945, so the second read
        // shows setLinkedColor replaces an earlier non-default value rather than only changing the
        // default once.
        crafter.setLinkedColor(class_1767.field_7961);
        if (crafter.getLinkedColor() != class_1767.field_7961) {
            helper.method_73071("Color should be LIME, got " + crafter.getLinkedColor());
        }

        crafter.setLinkedColor(class_1767.field_7945);
        if (crafter.getLinkedColor() != class_1767.field_7945) {
            helper.method_73071("Color should be PURPLE, got " + crafter.getLinkedColor());
        }

        LOGGER.info("[crafterSetLinkedColor] PASS");
        helper.method_36036();
    }

    // =========================================================================
    //  Energy Integration
    // =========================================================================

    // ── Digital Crafter is an energy consumer (not source, not conduit) ─────────

    @GameTest(maxTicks = 20)
    public void crafterEnergyProperties(class_4516 helper) {
        // Checks the crafter's energy role flags and limits without moving any energy;
        // crafterEnergyInsertion checks the same 32 limit by actually inserting into this kind of
        // crafter.
        class_2338 pos = new class_2338(1, 1, 1);
        helper.method_35986(pos, ModPolyTechBlocks.DIGITAL_CRAFTER.method_9564());

        class_3218 level = helper.method_35943();
        DigitalCrafterBlockEntity crafter = (DigitalCrafterBlockEntity)
                level.method_8321(helper.method_36052(pos));
        if (crafter == null) { helper.method_73071("Crafter not created"); return; }

        // Should be a consumer, not a source or conduit
        if (crafter.isEnergySource()) {
            helper.method_73071("Crafter should not be an energy source");
        }
        if (!crafter.isEnergyConsumer()) {
            helper.method_73071("Crafter should be an energy consumer");
        }
        if (crafter.isEnergyConduit()) {
            helper.method_73071("Crafter should not be a conduit");
        }

        // LV max input should be 32 EU/t
        if (crafter.getMaxEnergyInput() != 32) {
            helper.method_73071("LV max input should be 32, got " + crafter.getMaxEnergyInput());
        }

        // Max output should be 0 (consumer)
        if (crafter.getMaxEnergyOutput() != 0) {
            helper.method_73071("Max output should be 0 (consumer), got " + crafter.getMaxEnergyOutput());
        }

        LOGGER.info("[crafterEnergyProperties] PASS — consumer with LV properties");
        helper.method_36036();
    }

    // ── Crafter accepts energy insertion at LV rate cap ─────────────────────────

    @GameTest(maxTicks = 20)
    public void crafterEnergyInsertion(class_4516 helper) {
        class_2338 pos = new class_2338(1, 1, 1);
        helper.method_35986(pos, ModPolyTechBlocks.DIGITAL_CRAFTER.method_9564());

        class_3218 level = helper.method_35943();
        DigitalCrafterBlockEntity crafter = (DigitalCrafterBlockEntity)
                level.method_8321(helper.method_36052(pos));
        if (crafter == null) { helper.method_73071("Crafter not created"); return; }

        // Try to insert 100 EU — LV should cap at 32
        long inserted = crafter.insertEnergy(100L);
        // 100 requested, 32 accepted: the return value is the amount actually taken, and the other
        // 68 are not stored, as the getStoredEnergy check below confirms.
        if (inserted != 32) {
            helper.method_73071("LV should cap insertion at 32 EU/t (inserted: " + inserted + ")");
        }

        if (crafter.getStoredEnergy() != 32) {
            helper.method_73071("Stored energy should be 32 after capped insert, got " + crafter.getStoredEnergy());
        }

        // Insert more — should also be capped
        long inserted2 = crafter.insertEnergy(100L);
        if (inserted2 != 32) {
            helper.method_73071("Second insert should also cap at 32 (inserted: " + inserted2 + ")");
        }

        // The cap applies to each call, not to a running total, so the second call also takes 32
        // and the store reads 32 + 32 = 64; this also needs a capacity of at least 64.
        if (crafter.getStoredEnergy() != 64) {
            helper.method_73071("Stored energy should be 64 after two inserts, got " + crafter.getStoredEnergy());
        }

        // Extract should return 0 (consumer-only)
        long extracted = crafter.extractEnergy(50L);
        if (extracted != 0) {
            helper.method_73071("Extract should return 0 for consumer, got " + extracted);
        }

        LOGGER.info("[crafterEnergyInsertion] PASS — rate-capped at 32 EU/t, rejects extraction");
        helper.method_36036();
    }

    // ── Crafter receives energy from generator via cable ────────────────────────

    @GameTest(maxTicks = 100)
    public void crafterReceivesEnergyViaCable(class_4516 helper) {
        // Generator, cable and crafter sit in a row at x = 1, 2 and 3 with the same y and z, so
        // the cable touches both ends; moving any of them apart would break the path the energy
        // must take.
        class_2338 genPos = new class_2338(1, 1, 1);
        class_2338 cablePos = new class_2338(2, 1, 1);
        class_2338 crafterPos = new class_2338(3, 1, 1);

        helper.method_35986(genPos, ModPolyTechBlocks.GENERATOR.method_9564());
        helper.method_35986(cablePos, ModPolyTechBlocks.CABLE.method_9564());
        helper.method_35986(crafterPos, ModPolyTechBlocks.DIGITAL_CRAFTER.method_9564());

        class_3218 level = helper.method_35943();
        GeneratorBlockEntity gen = (GeneratorBlockEntity)
                level.method_8321(helper.method_36052(genPos));
        // The fuel stack of 8 field_8713 goes into slot 0 of the generator's fuel slot container;
        // without it the generator would have nothing to burn and the crafter could not receive
        // energy.
        if (gen == null) { helper.method_73071("Generator not created"); return; }

        // Give generator fuel
        gen.getFuelSlot().method_5447(0, new class_1799(class_1802.field_8713, 8));

        // Succeed once the crafter has received energy through the cable
        helper.method_36018(() -> {
            // The crafter is looked up inside the lambda, so each evaluation reads the entity
            // currently at the position; any stored energy above 0 passes, since
            // crafterEnergyInsertion implies a new crafter starts at 0 (one 32 insert reads
            // exactly 32).
            DigitalCrafterBlockEntity crafter = (DigitalCrafterBlockEntity)
                    level.method_8321(helper.method_36052(crafterPos));
            if (crafter == null) { helper.method_73071("Crafter not created"); }

            long stored = crafter.getStoredEnergy();
            if (stored <= 0) {
                helper.method_73071("Crafter should receive energy from generator via cable (has " + stored + " EU)");
            }

            LOGGER.info("[crafterReceivesEnergyViaCable] PASS — crafter has {} EU", stored);
        });
    }

    // =========================================================================
    //  Crafting Engine
    // =========================================================================

    // ── Crafter auto-crafts sticks (continuous mode, energy + items) ────────────

    @GameTest(maxTicks = 200)
    public void crafterAutoCraftsSticks(class_4516 helper) {
        // Sets up everything crafting needs, which the later negative tests remove one at a time:
        // full energy, 32 field_8118 in the linked channel, and an active continuous field_8600
        // pattern.
        class_2338 crafterPos = new class_2338(1, 1, 1);
        helper.method_35986(crafterPos, ModPolyTechBlocks.DIGITAL_CRAFTER.method_9564());

        class_3218 level = helper.method_35943();
        DigitalCrafterBlockEntity crafter = (DigitalCrafterBlockEntity)
                level.method_8321(helper.method_36052(crafterPos));
        if (crafter == null) { helper.method_73071("Crafter not created"); return; }

        // Give energy
        crafter.getEnergy().setStored(crafter.getEnergy().getCapacity());

        // Set up: pattern = sticks (continuous), ingredients = planks
        class_1767 testColor = class_1767.field_7955;
        // The test deposits into and counts from the channel for the same testColor the crafter is
        // linked to; each storage test in this class uses a color no other test here uses, so
        // counts from different tests are not mixed in one channel.
        crafter.setLinkedColor(testColor);

        // Insert planks into the color channel
        LinkedDigitalStorage storage = LinkedDigitalStorage.get(level.method_8503());
        ColorChannel channel = storage.getOrCreateChannel(testColor);
        channel.depositItem(new class_1799(class_1802.field_8118, 32));

        // Add continuous-mode stick pattern
        CraftingPattern pattern = new CraftingPattern(new class_1799(class_1802.field_8600));
        // Continuous mode is chosen because a default pattern is in request mode with 0 requested,
        // which crafterRequestModeZeroAmount expects to craft nothing at all.
        pattern.setContinuous(true);
        crafter.addPattern(pattern);
        crafter.setActivePatternIndex(0);

        // Succeed once sticks appear in the channel
        helper.method_36018(() -> {
            // The channel is fetched again inside the lambda instead of reusing the one from
            // setup, so the count comes from the storage's channel for testColor at check time.
            ColorChannel ch = storage.getOrCreateChannel(testColor);
            long stickCount = countItemInChannel(ch, class_1802.field_8600);
            if (stickCount <= 0) {
                // The field_8118 count and the stored energy are read only on failure, to put the
                // remaining ingredients and energy into the message.
                long plankCount = countItemInChannel(ch, class_1802.field_8118);
                helper.method_73071("Crafter should auto-craft sticks from planks (planks remaining: "
                        + plankCount + ", energy: " + crafter.getStoredEnergy() + ")");
            }
            LOGGER.info("[crafterAutoCraftsSticks] PASS — {} sticks in channel", stickCount);
        });
    }

    // ── Crafter does NOT craft without energy ───────────────────────────────────

    @GameTest(maxTicks = 100)
    public void crafterNoCraftWithoutEnergy(class_4516 helper) {
        // Same setup as crafterAutoCraftsSticks except that no energy is given, so the crafter
        // keeps the 0 a new crafter has; unlike that test, this pattern keeps its default request
        // mode with requestedAmount 0.
        class_2338 crafterPos = new class_2338(1, 1, 1);
        helper.method_35986(crafterPos, ModPolyTechBlocks.DIGITAL_CRAFTER.method_9564());

        class_3218 level = helper.method_35943();
        DigitalCrafterBlockEntity crafter = (DigitalCrafterBlockEntity)
                level.method_8321(helper.method_36052(crafterPos));
        if (crafter == null) { helper.method_73071("Crafter not created"); return; }

        // DO NOT give energy — leave at 0

        class_1767 testColor = class_1767.field_7954;
        crafter.setLinkedColor(testColor);

        LinkedDigitalStorage storage = LinkedDigitalStorage.get(level.method_8503());
        ColorChannel channel = storage.getOrCreateChannel(testColor);
        channel.depositItem(new class_1799(class_1802.field_8118, 32));

        CraftingPattern pattern = new CraftingPattern(new class_1799(class_1802.field_8600));
        crafter.addPattern(pattern);
        crafter.setActivePatternIndex(0);

        // The check is handed to helper.method_36003 with 80L, which is below this test's maxTicks
        // of 100, and ends with helper.method_36036; a stick count of 0 is the passing result.
        helper.method_36003(80L, () -> {
            ColorChannel ch = storage.getOrCreateChannel(testColor);
            long stickCount = countItemInChannel(ch, class_1802.field_8600);
            if (stickCount > 0) {
                helper.method_73071("Crafter should NOT craft without energy (found " + stickCount + " sticks)");
            }
            LOGGER.info("[crafterNoCraftWithoutEnergy] PASS — no crafting without energy");
            helper.method_36036();
        });
    }

    // ── Crafter does NOT craft without ingredients ──────────────────────────────

    @GameTest(maxTicks = 100)
    public void crafterNoCraftWithoutIngredients(class_4516 helper) {
        class_2338 crafterPos = new class_2338(1, 1, 1);
        helper.method_35986(crafterPos, ModPolyTechBlocks.DIGITAL_CRAFTER.method_9564());

        class_3218 level = helper.method_35943();
        DigitalCrafterBlockEntity crafter = (DigitalCrafterBlockEntity)
                level.method_8321(helper.method_36052(crafterPos));
        if (crafter == null) { helper.method_73071("Crafter not created"); return; }

        // Give energy
        crafter.getEnergy().setStored(crafter.getEnergy().getCapacity());

        // field_7957 is used by no other test in this class, so nothing deposited by those tests
        // is in its channel; that empty channel is the missing ingredient this test relies on.
        class_1767 testColor = class_1767.field_7957;
        crafter.setLinkedColor(testColor);

        // DO NOT insert any items into the color channel

        CraftingPattern pattern = new CraftingPattern(new class_1799(class_1802.field_8600));
        crafter.addPattern(pattern);
        crafter.setActivePatternIndex(0);

        helper.method_36003(80L, () -> {
            // The storage is fetched from level.method_8503() inside the lambda, as this test
            // never needed it during setup.
            LinkedDigitalStorage stor = LinkedDigitalStorage.get(level.method_8503());
            ColorChannel ch = stor.getOrCreateChannel(testColor);
            long stickCount = countItemInChannel(ch, class_1802.field_8600);
            if (stickCount > 0) {
                helper.method_73071("Crafter should NOT craft without ingredients (found " + stickCount + " sticks)");
            }
            LOGGER.info("[crafterNoCraftWithoutIngredients] PASS — no crafting without materials");
            helper.method_36036();
        });
    }

    // ── Crafter does NOT craft without an active pattern ────────────────────────

    @GameTest(maxTicks = 100)
    public void crafterNoCraftWithoutActivePattern(class_4516 helper) {
        class_2338 crafterPos = new class_2338(1, 1, 1);
        helper.method_35986(crafterPos, ModPolyTechBlocks.DIGITAL_CRAFTER.method_9564());

        class_3218 level = helper.method_35943();
        DigitalCrafterBlockEntity crafter = (DigitalCrafterBlockEntity)
                level.method_8321(helper.method_36052(crafterPos));
        if (crafter == null) { helper.method_73071("Crafter not created"); return; }

        crafter.getEnergy().setStored(crafter.getEnergy().getCapacity());

        class_1767 testColor = class_1767.field_7944;
        crafter.setLinkedColor(testColor);

        LinkedDigitalStorage storage = LinkedDigitalStorage.get(level.method_8503());
        ColorChannel channel = storage.getOrCreateChannel(testColor);
        channel.depositItem(new class_1799(class_1802.field_8118, 32));

        // Add pattern but DO NOT select it
        crafter.addPattern(new CraftingPattern(new class_1799(class_1802.field_8600)));
        // The -1 is set after addPattern, so the test does not depend on whether adding a pattern
        // selects it; -1 is also the default crafterDefaultTier expects.
        crafter.setActivePatternIndex(-1); // explicitly no selection

        helper.method_36003(80L, () -> {
            ColorChannel ch = storage.getOrCreateChannel(testColor);
            long stickCount = countItemInChannel(ch, class_1802.field_8600);
            if (stickCount > 0) {
                helper.method_73071("Crafter should NOT craft without active pattern (found " + stickCount + " sticks)");
            }
            LOGGER.info("[crafterNoCraftWithoutActivePattern] PASS — no crafting without selection");
            helper.method_36036();
        });
    }

    // ── Request mode pattern stops after reaching target amount ─────────────────

    @GameTest(maxTicks = 400)
    public void crafterRequestModeStops(class_4516 helper) {
        class_2338 crafterPos = new class_2338(1, 1, 1);
        helper.method_35986(crafterPos, ModPolyTechBlocks.DIGITAL_CRAFTER.method_9564());

        class_3218 level = helper.method_35943();
        DigitalCrafterBlockEntity crafter = (DigitalCrafterBlockEntity)
                level.method_8321(helper.method_36052(crafterPos));
        if (crafter == null) { helper.method_73071("Crafter not created"); return; }

        crafter.getEnergy().setStored(crafter.getEnergy().getCapacity());

        class_1767 testColor = class_1767.field_7958;
        crafter.setLinkedColor(testColor);

        LinkedDigitalStorage storage = LinkedDigitalStorage.get(level.method_8503());
        ColorChannel channel = storage.getOrCreateChannel(testColor);
        // 64 field_8118 is far more than two crafts need (crafterConsumesIngredients expects 2 to
        // be enough for one craft, so two crafts take 4), so running out of ingredients cannot be
        // what stops the crafter at 2.
        channel.depositItem(new class_1799(class_1802.field_8118, 64));

        // Request mode: stop after exactly 2 crafts
        CraftingPattern pattern = new CraftingPattern(new class_1799(class_1802.field_8600));
        pattern.setContinuous(false);
        pattern.setRequestedAmount(2);
        crafter.addPattern(pattern);
        crafter.setActivePatternIndex(0);

        // 300L against an LV craft interval of 40 leaves room for about 7 crafts if both count the
        // same unit, so ending at exactly 2 shows the request limit, not the waiting time, stopped
        // crafting.
        helper.method_36003(300L, () -> {
            // The pattern is read back from the crafter's list rather than the local variable, so
            // the counts checked are those of the entry the crafter holds.
            CraftingPattern p = crafter.getPatterns().get(0);
            if (p.getCraftedAmount() < 2) {
                helper.method_73071("Should have crafted at least 2 (got " + p.getCraftedAmount() + ")");
            }
            // It should NOT have crafted more than 2
            if (p.getCraftedAmount() > 2) {
                helper.method_73071("Request mode should stop at 2, but crafted " + p.getCraftedAmount());
            }
            if (!p.isComplete()) {
                helper.method_73071("Pattern should be marked complete at 2/2");
            }
            LOGGER.info("[crafterRequestModeStops] PASS — stopped at {}/{}",
                    p.getCraftedAmount(), p.getRequestedAmount());
            helper.method_36036();
        });
    }

    // ── Full chain — generator → cable → crafter → auto-craft ───────────────────

    @GameTest(maxTicks = 400)
    public void crafterFullChainWithGenerator(class_4516 helper) {
        // Reuses the row layout of crafterReceivesEnergyViaCable with a continuous field_8810
        // pattern; no energy is set on the crafter directly, so any crafted result depends on
        // generator output reaching it through the cable.
        class_2338 genPos = new class_2338(1, 1, 1);
        class_2338 cablePos = new class_2338(2, 1, 1);
        class_2338 crafterPos = new class_2338(3, 1, 1);

        helper.method_35986(genPos, ModPolyTechBlocks.GENERATOR.method_9564());
        helper.method_35986(cablePos, ModPolyTechBlocks.CABLE.method_9564());
        helper.method_35986(crafterPos, ModPolyTechBlocks.DIGITAL_CRAFTER.method_9564());

        class_3218 level = helper.method_35943();

        // Give generator fuel
        GeneratorBlockEntity gen = (GeneratorBlockEntity)
                level.method_8321(helper.method_36052(genPos));
        if (gen == null) { helper.method_73071("Generator not created"); return; }
        // The generator gets 16 field_8713 in its fuel slot, twice the 8 used in
        // crafterReceivesEnergyViaCable, for this test's longer limit of 400 maxTicks.
        gen.getFuelSlot().method_5447(0, new class_1799(class_1802.field_8713, 16));

        // Set up crafter
        DigitalCrafterBlockEntity crafter = (DigitalCrafterBlockEntity)
                level.method_8321(helper.method_36052(crafterPos));
        if (crafter == null) { helper.method_73071("Crafter not created"); return; }

        class_1767 testColor = class_1767.field_7951;
        crafter.setLinkedColor(testColor);

        LinkedDigitalStorage storage = LinkedDigitalStorage.get(level.method_8503());
        ColorChannel channel = storage.getOrCreateChannel(testColor);
        // Give sticks + coal for torches
        channel.depositItem(new class_1799(class_1802.field_8600, 16));
        // field_8713 serves both as the generator's fuel and as one of the two ingredients in the
        // channel; the 16 in the fuel slot are kept apart from the 16 in the channel, so burning
        // fuel does not use up ingredients.
        channel.depositItem(new class_1799(class_1802.field_8713, 16));

        // Pattern: torch (continuous)
        CraftingPattern pattern = new CraftingPattern(new class_1799(class_1802.field_8810));
        pattern.setContinuous(true);
        crafter.addPattern(pattern);
        crafter.setActivePatternIndex(0);

        // Succeed once torches crafted with generator power appear in the channel
        helper.method_36018(() -> {
            ColorChannel ch = storage.getOrCreateChannel(testColor);
            long torchCount = countItemInChannel(ch, class_1802.field_8810);
            // The remaining field_8600 and field_8713 counts and the stored energy are read only
            // on failure, to show in the message which input was missing.
            if (torchCount <= 0) {
                long stickCount = countItemInChannel(ch, class_1802.field_8600);
                long coalCount = countItemInChannel(ch, class_1802.field_8713);
                helper.method_73071("Crafter should auto-craft torches via generator power (sticks: "
                        + stickCount + ", coal: " + coalCount
                        + ", energy: " + crafter.getStoredEnergy() + ")");
            }
            LOGGER.info("[crafterFullChainWithGenerator] PASS — {} torches crafted via generator power",
                    torchCount);
        });
    }

    // =========================================================================
    //  DigitalCrafterBlockEntity Properties & Methods
    // =========================================================================

    // ── getCraftProgress returns 0 when idle ────────────────────────────────────

    @GameTest(maxTicks = 20)
    public void crafterCraftProgressRatio(class_4516 helper) {
        // A freshly placed crafter has no pattern, energy or selection, so no craft is under way
        // and the progress ratio must be exactly 0.0f.
        class_2338 pos = new class_2338(1, 1, 1);
        helper.method_35986(pos, ModPolyTechBlocks.DIGITAL_CRAFTER.method_9564());
        class_3218 level = helper.method_35943();
        DigitalCrafterBlockEntity crafter = (DigitalCrafterBlockEntity)
                level.method_8321(helper.method_36052(pos));
        if (crafter == null) { helper.method_73071("Crafter not created"); return; }

        float progress = crafter.getCraftProgress();
        if (progress != 0.0f) {
            helper.method_73071("Initial craft progress should be 0.0, got " + progress);
        }
        LOGGER.info("[crafterCraftProgressRatio] PASS — initial progress = 0");
        helper.method_36036();
    }

    // ── Crafter consumes energy during auto-crafting ────────────────────────────

    @GameTest(maxTicks = 200)
    public void crafterConsumesEnergy(class_4516 helper) {
        class_2338 crafterPos = new class_2338(1, 1, 1);
        helper.method_35986(crafterPos, ModPolyTechBlocks.DIGITAL_CRAFTER.method_9564());
        class_3218 level = helper.method_35943();

        DigitalCrafterBlockEntity crafter = (DigitalCrafterBlockEntity)
                level.method_8321(helper.method_36052(crafterPos));
        if (crafter == null) { helper.method_73071("Crafter not created"); return; }

        // Fill energy
        long startEnergy = 256;
        // setStored writes a known 256 directly, unlike insertEnergy, which crafterEnergyInsertion
        // expects to take only 32 per call at LV; crafting must then leave strictly less than 256.
        crafter.getEnergy().setStored(startEnergy);

        class_1767 testColor = class_1767.field_7947;
        crafter.setLinkedColor(testColor);

        LinkedDigitalStorage storage = LinkedDigitalStorage.get(level.method_8503());
        ColorChannel channel = storage.getOrCreateChannel(testColor);
        channel.depositItem(new class_1799(class_1802.field_8118, 64));

        CraftingPattern pattern = new CraftingPattern(new class_1799(class_1802.field_8600));
        pattern.setContinuous(true);
        crafter.addPattern(pattern);
        crafter.setActivePatternIndex(0);

        helper.method_36018(() -> {
            ColorChannel ch = storage.getOrCreateChannel(testColor);
            long stickCount = countItemInChannel(ch, class_1802.field_8600);
            long energyNow = crafter.getStoredEnergy();

            if (stickCount <= 0) {
                helper.method_73071("Should have crafted at least one batch of sticks");
            }
            // Both conditions are tested in one evaluation, so at least one crafted batch and a
            // lower energy reading must be seen together.
            if (energyNow >= startEnergy) {
                helper.method_73071("Energy should decrease after crafting (was " + startEnergy
                        + ", now " + energyNow + ")");
            }

            LOGGER.info("[crafterConsumesEnergy] PASS — energy reduced from {} to {} after crafting {} sticks",
                    startEnergy, energyNow, stickCount);
        });
    }

    // ── Crafted items deposited in the correct color channel ────────────────────

    @GameTest(maxTicks = 200)
    public void crafterDepositsResultToChannel(class_4516 helper) {
        class_2338 crafterPos = new class_2338(1, 1, 1);
        helper.method_35986(crafterPos, ModPolyTechBlocks.DIGITAL_CRAFTER.method_9564());
        class_3218 level = helper.method_35943();

        DigitalCrafterBlockEntity crafter = (DigitalCrafterBlockEntity)
                level.method_8321(helper.method_36052(crafterPos));
        if (crafter == null) { helper.method_73071("Crafter not created"); return; }

        crafter.getEnergy().setStored(crafter.getEnergy().getCapacity());

        class_1767 testColor = class_1767.field_7964;
        crafter.setLinkedColor(testColor);

        LinkedDigitalStorage storage = LinkedDigitalStorage.get(level.method_8503());
        ColorChannel channel = storage.getOrCreateChannel(testColor);
        channel.depositItem(new class_1799(class_1802.field_8118, 16));

        // A request of 1 is enough: the test only needs a positive field_8600 count in the
        // testColor channel, the same channel the field_8118 were deposited into.
        CraftingPattern pattern = new CraftingPattern(new class_1799(class_1802.field_8600));
        pattern.setContinuous(false);
        pattern.setRequestedAmount(1);
        crafter.addPattern(pattern);
        crafter.setActivePatternIndex(0);

        helper.method_36018(() -> {
            ColorChannel ch = storage.getOrCreateChannel(testColor);
            long stickCount = countItemInChannel(ch, class_1802.field_8600);
            if (stickCount <= 0) {
                helper.method_73071("Crafted sticks should appear in the same color channel");
            }
            LOGGER.info("[crafterDepositsResultToChannel] PASS — {} sticks deposited to {} channel",
                    stickCount, testColor.method_7792());
        });
    }

    // ── Crafter consumes ingredients from the color channel ─────────────────────

    @GameTest(maxTicks = 200)
    public void crafterConsumesIngredients(class_4516 helper) {
        class_2338 crafterPos = new class_2338(1, 1, 1);
        helper.method_35986(crafterPos, ModPolyTechBlocks.DIGITAL_CRAFTER.method_9564());
        class_3218 level = helper.method_35943();

        DigitalCrafterBlockEntity crafter = (DigitalCrafterBlockEntity)
                level.method_8321(helper.method_36052(crafterPos));
        if (crafter == null) { helper.method_73071("Crafter not created"); return; }

        crafter.getEnergy().setStored(crafter.getEnergy().getCapacity());

        class_1767 testColor = class_1767.field_7942;
        crafter.setLinkedColor(testColor);

        LinkedDigitalStorage storage = LinkedDigitalStorage.get(level.method_8503());
        ColorChannel channel = storage.getOrCreateChannel(testColor);
        channel.depositItem(new class_1799(class_1802.field_8118, 2)); // exactly needed for 4 sticks

        CraftingPattern pattern = new CraftingPattern(new class_1799(class_1802.field_8600));
        pattern.setContinuous(false);
        pattern.setRequestedAmount(1);
        crafter.addPattern(pattern);
        crafter.setActivePatternIndex(0);

        // The field_8118 and field_8600 counts are both taken from one fresh lookup of the
        // testColor channel, so they describe the channel at the same moment.
        helper.method_36018(() -> {
            ColorChannel ch = storage.getOrCreateChannel(testColor);
            long plankCount = countItemInChannel(ch, class_1802.field_8118);
            long stickCount = countItemInChannel(ch, class_1802.field_8600);

            if (stickCount <= 0) {
                helper.method_73071("Should have crafted sticks");
            }
            // With 2 deposited and nothing else adding field_8118 to this channel, a count below 2
            // shows the crafter drew its ingredients from this channel.
            if (plankCount >= 2) {
                helper.method_73071("Planks should be consumed (still have " + plankCount + ")");
            }
            LOGGER.info("[crafterConsumesIngredients] PASS — planks: {} → sticks: {}",
                    plankCount, stickCount);
        });
    }

    // =========================================================================
    //  Pattern Terminal & Crafter Registry
    // =========================================================================

    // ── Pattern Terminal block placement ────────────────────────────────────────

    @GameTest(maxTicks = 20)
    public void terminalPlacement(class_4516 helper) {
        // Same placement check as crafterPlacement, applied to ModPolyTechBlocks.PATTERN_TERMINAL
        // and its PatternTerminalBlockEntity.
        class_2338 pos = new class_2338(1, 1, 1);
        helper.method_35986(pos, ModPolyTechBlocks.PATTERN_TERMINAL.method_9564());
        helper.method_35972(ModPolyTechBlocks.PATTERN_TERMINAL, pos);

        class_3218 level = helper.method_35943();
        PatternTerminalBlockEntity terminal = (PatternTerminalBlockEntity)
                level.method_8321(helper.method_36052(pos));
        if (terminal == null) {
            helper.method_73071("Pattern Terminal block entity not created");
        }

        LOGGER.info("[terminalPlacement] PASS — block entity created");
        helper.method_36036();
    }

    // ── Cycle through colors ────────────────────────────────────────────────────

    @GameTest(maxTicks = 20)
    public void terminalColorCycle(class_4516 helper) {
        // Expects the terminal to start at field_7952 and move to field_7946 after one cycleColor,
        // fixing which color follows the default; crafterColorCycling only checks that the
        // crafter's color changes and comes back after 16 calls.
        class_2338 pos = new class_2338(1, 1, 1);
        helper.method_35986(pos, ModPolyTechBlocks.PATTERN_TERMINAL.method_9564());

        class_3218 level = helper.method_35943();
        PatternTerminalBlockEntity terminal = (PatternTerminalBlockEntity)
                level.method_8321(helper.method_36052(pos));
        if (terminal == null) { helper.method_73071("No terminal block entity"); }

        if (terminal.getLinkedColor() != class_1767.field_7952) {
            helper.method_73071("Default color should be WHITE, got " + terminal.getLinkedColor());
        }

        terminal.cycleColor();
        if (terminal.getLinkedColor() != class_1767.field_7946) {
            helper.method_73071("After cycle should be ORANGE, got " + terminal.getLinkedColor());
        }

        LOGGER.info("[terminalColorCycle] PASS");
        helper.method_36036();
    }

    // ── CrafterRegistry registers crafters by color ─────────────────────────────

    @GameTest(maxTicks = 20)
    public void crafterRegistryBasic(class_4516 helper) {
        // CrafterRegistry is used through static calls, so its contents are not tied to this
        // test's blocks; clearing first makes the count of 2 depend only on the registrations
        // here, and clearing at the end leaves nothing for other tests.
        CrafterRegistry.clear();

        class_2338 pos1 = new class_2338(1, 1, 1);
        // The crafters sit at x = 1 and x = 3 and are registered under their two positions with
        // one color, so the registry is expected to keep two entries for that color.
        class_2338 pos2 = new class_2338(3, 1, 1);
        helper.method_35986(pos1, ModPolyTechBlocks.DIGITAL_CRAFTER.method_9564());
        helper.method_35986(pos2, ModPolyTechBlocks.DIGITAL_CRAFTER.method_9564());

        class_3218 level = helper.method_35943();
        DigitalCrafterBlockEntity c1 = (DigitalCrafterBlockEntity)
                level.method_8321(helper.method_36052(pos1));
        DigitalCrafterBlockEntity c2 = (DigitalCrafterBlockEntity)
                level.method_8321(helper.method_36052(pos2));
        if (c1 == null || c2 == null) { helper.method_73071("Crafter entities not created"); }

        // Register both with WHITE color
        CrafterRegistry.register(class_1767.field_7952, helper.method_36052(pos1), c1);
        CrafterRegistry.register(class_1767.field_7952, helper.method_36052(pos2), c2);

        // Both crafters were registered under field_7952, so exactly 2 are expected for it; the
        // query for field_7946 then shows registrations do not appear under another color.
        List<DigitalCrafterBlockEntity> whiteCrafters = CrafterRegistry.getCrafters(class_1767.field_7952);
        if (whiteCrafters.size() != 2) {
            helper.method_73071("Expected 2 WHITE crafters, got " + whiteCrafters.size());
        }

        // ORANGE should be empty
        List<DigitalCrafterBlockEntity> orangeCrafters = CrafterRegistry.getCrafters(class_1767.field_7946);
        // isEmpty is called on the result directly, so a color with no registrations must yield an
        // empty list rather than null.
        if (!orangeCrafters.isEmpty()) {
            helper.method_73071("Expected 0 ORANGE crafters, got " + orangeCrafters.size());
        }

        LOGGER.info("[crafterRegistryBasic] PASS — registry tracks crafters by color");
        CrafterRegistry.clear();
        helper.method_36036();
    }

    // ── Pattern Terminal aggregates patterns from linked crafters ───────────────

    @GameTest(maxTicks = 20)
    public void terminalAggregatesPatterns(class_4516 helper) {
        // Patterns are added before registration, so the registry has to hand back the same
        // crafter objects whose pattern lists already hold them.
        CrafterRegistry.clear();

        class_2338 pos1 = new class_2338(1, 1, 1);
        class_2338 pos2 = new class_2338(3, 1, 1);
        helper.method_35986(pos1, ModPolyTechBlocks.DIGITAL_CRAFTER.method_9564());
        helper.method_35986(pos2, ModPolyTechBlocks.DIGITAL_CRAFTER.method_9564());

        class_3218 level = helper.method_35943();
        DigitalCrafterBlockEntity c1 = (DigitalCrafterBlockEntity)
                level.method_8321(helper.method_36052(pos1));
        DigitalCrafterBlockEntity c2 = (DigitalCrafterBlockEntity)
                level.method_8321(helper.method_36052(pos2));
        if (c1 == null || c2 == null) { helper.method_73071("Crafter entities not created"); }

        // Add patterns to crafters
        c1.addPattern(new CraftingPattern(new class_1799(class_1802.field_8600)));
        c1.addPattern(new CraftingPattern(new class_1799(class_1802.field_8118)));
        c2.addPattern(new CraftingPattern(new class_1799(class_1802.field_8802)));

        // Register with same color
        CrafterRegistry.register(class_1767.field_7952, helper.method_36052(pos1), c1);
        CrafterRegistry.register(class_1767.field_7952, helper.method_36052(pos2), c2);

        // Aggregate patterns
        List<DigitalCrafterBlockEntity> crafters = CrafterRegistry.getCrafters(class_1767.field_7952);
        // Sums getPatterns().size() over the crafters registered for field_7952: 2 from c1 plus 1
        // from c2 gives the expected 3.
        int totalPatterns = 0;
        for (DigitalCrafterBlockEntity crafter : crafters) {
            totalPatterns += crafter.getPatterns().size();
        }

        if (totalPatterns != 3) {
            helper.method_73071("Expected 3 aggregated patterns, got " + totalPatterns);
        }

        LOGGER.info("[terminalAggregatesPatterns] PASS — 3 patterns from 2 crafters");
        CrafterRegistry.clear();
        helper.method_36036();
    }

    // =========================================================================
    //  Edge Cases
    // =========================================================================

    // ── Request-mode pattern with amount=0 should not craft ─────────────────────

    @GameTest(maxTicks = 100)
    public void crafterRequestModeZeroAmount(class_4516 helper) {
        class_2338 crafterPos = new class_2338(1, 1, 1);
        helper.method_35986(crafterPos, ModPolyTechBlocks.DIGITAL_CRAFTER.method_9564());

        class_3218 level = helper.method_35943();
        DigitalCrafterBlockEntity crafter = (DigitalCrafterBlockEntity)
                level.method_8321(helper.method_36052(crafterPos));
        if (crafter == null) { helper.method_73071("Crafter not created"); return; }

        crafter.getEnergy().setStored(crafter.getEnergy().getCapacity());

        class_1767 testColor = class_1767.field_7963;
        crafter.setLinkedColor(testColor);

        LinkedDigitalStorage storage = LinkedDigitalStorage.get(level.method_8503());
        ColorChannel channel = storage.getOrCreateChannel(testColor);
        // 64 field_8118, full energy and an active index of 0 rule out missing ingredients, power
        // or selection, leaving the zero request as the only thing that may hold crafting back.
        channel.depositItem(new class_1799(class_1802.field_8118, 64));

        // Request mode with amount 0
        CraftingPattern pattern = new CraftingPattern(new class_1799(class_1802.field_8600));
        // isContinuous defaults to false, requestedAmount defaults to 0
        crafter.addPattern(pattern);
        crafter.setActivePatternIndex(0);

        // A stick count of 0 after the wait passes; this matches patternDefaultState, where a
        // request-mode pattern with 0 requested does not count as complete, yet must produce
        // nothing.
        helper.method_36003(80L, () -> {
            ColorChannel ch = storage.getOrCreateChannel(testColor);
            long stickCount = countItemInChannel(ch, class_1802.field_8600);
            if (stickCount > 0) {
                helper.method_73071("Request-mode pattern with amount=0 should NOT craft (found "
                        + stickCount + " sticks)");
            }
            LOGGER.info("[crafterRequestModeZeroAmount] PASS — zero-amount request blocks crafting");
            helper.method_36036();
        });
    }

    // ── Helpers ─────────────────────────────────────────────────────────────────

    /**
     * Count the total number of items of a given type in a color channel.
     */
    private static long countItemInChannel(ColorChannel channel, class_1792 item) {
        // Adds up the counts of every entry whose template matches item, so several entries
        // holding the same item are summed; a channel with no matching entry gives 0, which
        // callers read as nothing crafted.
        long total = 0;
        for (StoredItemEntry entry : channel.getItems()) {
            // Only the item, not a full stack, is passed to the template's method_31574, so
            // callers can pass plain class_1802 item fields.
            if (entry.getTemplate().method_31574(item)) {
                total += entry.getCount();
            }
        }
        return total;
    }
}
