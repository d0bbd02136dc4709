/*
 * Builds a chest-style menu in which a player spends souls held by a combiner block entity to
 * summon a villager of a chosen profession and level. The constructor collects and sorts the
 * professions, redirects the top nine slots to the combiner's soul storage, and draws the rest
 * through refreshDisplay, which redraws the profession rows and then the navigation row. onTick
 * polls the soul count every ten ticks and redraws only when it changed. Click callbacks either
 * change the page or consume souls and call spawnVillager, which sets up the villager, fills its
 * trades through populateTrades and places it through findSafeSpawn. The page and lastSoulCount
 * fields are shared between ticks and callbacks.
 */
package com.zalteto.gui;

import com.digitalchest.item.ModItems;
import com.zalteto.blockentity.VillagerCombinerBlockEntity;
import com.zalteto.villager.JimVendorSetup;

import eu.pb4.sgui.api.elements.GuiElementBuilder;
import eu.pb4.sgui.api.elements.GuiElementInterface;
import eu.pb4.sgui.api.gui.SimpleGui;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.class_11719;
import net.minecraft.class_124;
import net.minecraft.class_1299;
import net.minecraft.class_1646;
import net.minecraft.class_1735;
import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_1914;
import net.minecraft.class_1916;
import net.minecraft.class_1959;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3850;
import net.minecraft.class_3852;
import net.minecraft.class_3853;
import net.minecraft.class_3854;
import net.minecraft.class_3917;
import net.minecraft.class_5321;
import net.minecraft.class_5819;
import net.minecraft.class_6880;
import net.minecraft.class_7701;
import net.minecraft.class_7923;

/**
 * Styled sgui‑based GUI for VillagerCombinerBlockEntity.
 * Layout:
 *   Row 0: Soul input slots (9 slots mapped to combiner inventory)
 *   Rows 1‑4: One profession per row with its level cost buttons
 *   Row 5: Navigation (prev/next page) + soul count + page indicator
 */
public class VillagerCombinerGui extends SimpleGui {

    // Styled background using the project's glyph font
    private static final String BG_CHAR = "\uf801\uf820\uf802";
    /**
     * Font identifier "polytech:gui", applied only to BG_CHAR in the title, so those glyphs draw
     * in that font while the following title text uses the default font.
     */
    private static final class_11719 GUI_FONT =
            new class_11719.class_11721(class_2960.method_60655("polytech", "gui"));

    // Level names and costs
    private static final int[] SOUL_COSTS = {1, 3, 5, 8, 12};
    /**
     * Indexed by level minus one, in step with SOUL_COSTS and LEVEL_COLORS; all three arrays need
     * five entries because the button loop runs levels 0 to 4 and spawnVillager reads
     * LEVEL_NAMES[level - 1].
     */
    private static final String[] LEVEL_NAMES = {"Novice", "Apprentice", "Journeyman", "Expert", "Master"};
    /**
     * One chat colour per level, used for that level button's name, at the same index as
     * LEVEL_NAMES.
     */
    private static final class_124[] LEVEL_COLORS = {
            class_124.field_1080, class_124.field_1068, class_124.field_1054,
            class_124.field_1075, class_124.field_1076
    };

    // Professions per page (one row each)
    private static final int PROFESSIONS_PER_PAGE = 4;

    /**
     * Block entity whose souls are counted and spent; onTick closes the menu as soon as it reports
     * removal.
     */
    private final VillagerCombinerBlockEntity combiner;
    /**
     * Filled once in the constructor, so the page count and row contents stay fixed while the menu
     * is open.
     */
    private final List<class_3852> professions;
    /**
     * Zero-based page; changed by the navigation callbacks and clamped to the valid range in
     * refreshProfessionRows.
     */
    private int page = 0;
    /**
     * Starts at -1 so the first poll, at tick 10, never matches a real count and always triggers a
     * redraw.
     */
    private int lastSoulCount = -1;
    /**
     * Counts calls to onTick; only its value modulo 10 is used.
     */
    private int tickCounter = 0;

    /**
     * Slot indices up to 53 are drawn below, so the menu type passed to super must give six rows
     * of nine slots.
     */
    public VillagerCombinerGui(class_3222 player, VillagerCombinerBlockEntity combiner) {
        super(class_3917.field_17327, player, false);
        this.combiner = combiner;

        // Collect valid professions (skip NONE and NITWIT)
        class_2960 noneId = class_3852.field_17051.method_29177();
        // Together with noneId, the only registry ids excluded from the selectable list.
        class_2960 nitwitId = class_3852.field_17062.method_29177();
        this.professions = new ArrayList<>();
        // Walks every registered profession, so professions added by mods, such as the one matched
        // as "jim", are listed as well.
        class_7923.field_41195.forEach(profession -> {
            class_2960 id = class_7923.field_41195.method_10221(profession);
            if (id != null && !id.equals(noneId) && !id.equals(nitwitId)) {
                professions.add(profession);
            }
        });
        // Orders alphabetically by id path only, ignoring the namespace, e.g. "armorer" before
        // "butcher"; a null id would sort as the empty string, first.
        professions.sort(Comparator.comparing(
                p -> {
                    class_2960 id = class_7923.field_41195.method_10221(p);
                    return id != null ? id.method_12832() : "";
                },
                Comparator.naturalOrder()));

        // Styled title
        setTitle(class_2561.method_43473()
                .method_10852(class_2561.method_43470(BG_CHAR)
                        .method_27694(s -> s.method_27704(GUI_FONT).method_36139(0xFFFFFF)))
                .method_10852(class_2561.method_43470("\u2728 ").method_27694(s -> s.method_36139(0x22DDBB)))
                .method_10852(class_2561.method_43470("Villager Combiner").method_27694(s -> s.method_36139(0x55FFAA))));

        // Row 0: soul input slots routed to the combiner's soul inventory
        for (int i = 0; i < 9; i++) {
            // Slot i of the menu reads and writes slot i of the combiner's soul storage, so souls
            // put here land in the inventory that countSouls reads; refreshDisplay never touches
            // slots 0 to 8.
            setSlotRedirect(i, new class_1735(combiner.getSoulStorage(), i, 0, 0));
        }

        // Draws rows 1 to 5 once before the menu opens; later redraws come from onTick and the
        // click callbacks.
        refreshDisplay();
    }

    public static void open(class_3222 player, VillagerCombinerBlockEntity combiner) {
        new VillagerCombinerGui(player, combiner).open();
    }

    @Override
    public void onTick() {
        // Close if combiner removed
        if (combiner.method_11015()) {
            close();
            return;
        }
        tickCounter++;
        // Check every 10 ticks and refresh only when the soul count changed
        if (tickCounter % 10 == 0) {
            // Counting only every tenth tick limits the cost of polling the storage; the display
            // can therefore lag up to ten ticks behind a change.
            int currentSouls = combiner.countSouls();
            if (currentSouls != lastSoulCount) {
                lastSoulCount = currentSouls;
                refreshDisplay();
            }
        }
    }

    /**
     * Profession rows are drawn first because refreshProfessionRows clamps page, which refreshNav
     * then reads for its buttons and page indicator.
     */
    private void refreshDisplay() {
        refreshProfessionRows();
        refreshNav();
    }

    private void refreshProfessionRows() {
        // Ceiling division with a floor of one, e.g. 15 professions give 4 pages and an empty list
        // still gives 1.
        int totalPages = Math.max(1, (int) Math.ceil((double) professions.size() / PROFESSIONS_PER_PAGE));
        if (page >= totalPages) page = totalPages - 1;
        if (page < 0) page = 0;

        // First profession shown on this page, e.g. page 2 starts at index 8 and shows indices 8
        // to 11.
        int startIdx = page * PROFESSIONS_PER_PAGE;
        // Read once per redraw, so every button on the page is judged against the same count.
        int availableSouls = combiner.countSouls();

        for (int rowOffset = 0; rowOffset < PROFESSIONS_PER_PAGE; rowOffset++) {
            // Rows 1 to 4 start at slots 9, 18, 27 and 36.
            int baseSlot = (rowOffset + 1) * 9; // rows 1-4
            int profIdx = startIdx + rowOffset;

            // Fill row with glass panes
            for (int col = 0; col < 9; col++) {
                // Every row is cleared first so rows past the end of the list on the last page
                // show only panes and buttons left from the previous page are overwritten.
                setSlot(baseSlot + col, new GuiElementBuilder(class_1802.field_8162));
            }

            // Profession header at position 0
            if (profIdx < professions.size()) {
                class_3852 profession = professions.get(profIdx);
                class_2960 id = class_7923.field_41195.method_10221(profession);
                // A profession without a registry id still gets a header, labelled "Unknown".
                String name = id != null ? formatName(id.method_12832()) : "Unknown";
                String workstation = getWorkstationName(profession);

                setSlot(baseSlot, new GuiElementBuilder(getProfessionIcon(profession))
                        .setName(class_2561.method_43470(name)
                                .method_27695(new class_124[]{class_124.field_1060, class_124.field_1067}))
                        .addLoreLine(class_2561.method_43470("Requires: " + workstation).method_27692(class_124.field_1080))
                        .addLoreLine(class_2561.method_43470("Select a level →").method_27692(class_124.field_1063))
                        .hideDefaultTooltip());

                // Level buttons at positions 2-6
                for (int level = 0; level < 5; level++) {
                    // With 4 souls, for example, levels 1 and 2 (costs 1 and 3) are affordable and
                    // levels 3 to 5 (costs 5, 8 and 12) are not.
                    int soulCost = SOUL_COSTS[level];
                    boolean canAfford = availableSouls >= soulCost;
                    // Level buttons fill columns 2 to 6; columns 1, 7 and 8 keep their panes.
                    int slot = baseSlot + 2 + level;

                    // Capture for lambda
                    final int lvl = level + 1;
                    final int cost = soulCost;
                    final class_3852 prof = profession;

                    // Unaffordable levels all use the same item, so the icon alone shows
                    // availability.
                    GuiElementBuilder builder = new GuiElementBuilder(
                            canAfford ? getLevelItem(lvl) : class_1802.field_8298)
                            .setName(class_2561.method_43470(LEVEL_NAMES[level] + " (Lv." + lvl + ")")
                                    .method_27692(LEVEL_COLORS[level]))
                            .addLoreLine(class_2561.method_43470("Cost: " + cost + " soul"
                                            + (cost > 1 ? "s" : ""))
                                    .method_27692(canAfford ? class_124.field_1060 : class_124.field_1061));

                    if (canAfford) {
                        builder.addLoreLine(class_2561.method_43470("▶ Click to summon!")
                                .method_27695(new class_124[]{class_124.field_1054, class_124.field_1067}));
                        builder.glow();
                        // Spends souls only when consumeSouls reports success, so a click on a
                        // button drawn from an older count does nothing if the souls are gone.
                        builder.setCallback((GuiElementInterface.ClickCallback) (index, type, action, gui) -> {
                            if (combiner.consumeSouls(cost)) {
                                spawnVillager(prof, lvl);
                                // Refresh after spawn
                                lastSoulCount = -1;
                                // Redraws at once with the new count; the reset above also forces
                                // the next poll to redraw.
                                refreshDisplay();
                            }
                        });
                    } else {
                        // Shortfall from the count read for this redraw, e.g. cost 8 with 3 souls
                        // reads "Need 5 more".
                        builder.addLoreLine(class_2561.method_43470("Need " + (cost - availableSouls) + " more")
                                .method_27692(class_124.field_1063));
                    }
                    setSlot(slot, builder);
                }
            }
        }
    }

    /**
     * Draws the bottom row: optional previous button, soul count, page indicator and optional next
     * button over a row of separators.
     */
    private void refreshNav() {
        int totalPages = Math.max(1, (int) Math.ceil((double) professions.size() / PROFESSIONS_PER_PAGE));
        // Row 5 begins at 5 × 9 = 45.
        int navRow = 45; // slots 45-53

        // Fill with separator
        for (int col = 0; col < 9; col++) {
            setSlot(navRow + col, new GuiElementBuilder(class_1802.field_8162));
        }

        // Prev page button
        if (page > 0) {
            // Overwrites the separator in column 0 and exists only from the second page on.
            setSlot(navRow, new GuiElementBuilder(class_1802.field_8107)
                    .setName(class_2561.method_43470("◀ Previous")
                            .method_27695(new class_124[]{class_124.field_1054, class_124.field_1067}))
                    .setCallback((GuiElementInterface.ClickCallback) (index, type, action, gui) -> {
                        // Not clamped here because the button is only drawn when page is above
                        // zero; refreshProfessionRows clamps again anyway.
                        page--;
                        refreshDisplay();
                    }));
        }

        // Soul count display (show available count)
        int availableSouls = combiner.countSouls();
        // The item stack size is kept between 1 and 64 while the name shows the true count, e.g. 0
        // souls shows one item and 100 souls shows 64.
        setSlot(navRow + 1, new GuiElementBuilder(class_1802.field_38746)
                .setName(class_2561.method_43470("◆ " + availableSouls + " Souls")
                        .method_27694(s -> s.method_36139(0x22DDBB)))
                .addLoreLine(class_2561.method_43470("Insert Villager Souls above")
                        .method_27692(class_124.field_1063))
                .setCount(Math.max(1, Math.min(availableSouls, 64)))
                .hideDefaultTooltip());

        // Page indicator
        setSlot(navRow + 4, new GuiElementBuilder(class_1802.field_8407)
                .setName(class_2561.method_43470("Page " + (page + 1) + "/" + totalPages)
                        .method_27692(class_124.field_1080))
                .addLoreLine(class_2561.method_43470(professions.size() + " professions")
                        .method_27692(class_124.field_1063))
                .hideDefaultTooltip());

        // Next page button
        if (page < totalPages - 1) {
            // Exists only when a later page exists and overwrites the separator in column 8.
            setSlot(navRow + 8, new GuiElementBuilder(class_1802.field_8107)
                    .setName(class_2561.method_43470("Next ▶")
                            .method_27695(new class_124[]{class_124.field_1054, class_124.field_1067}))
                    .setCallback((GuiElementInterface.ClickCallback) (index, type, action, gui) -> {
                        page++;
                        refreshDisplay();
                    }));
        }
    }

    /**
     * Called only after souls were consumed; level is one-based from 1 to 5.
     */
    private void spawnVillager(class_3852 profession, int level) {
        class_3222 player = getPlayer();
        class_3218 serverLevel = player.method_51469();
        class_2338 pos = combiner.method_11016();

        // Create villager with correct biome-based type
        class_6880<class_1959> holder = serverLevel.method_23753(pos);
        class_5321<class_3854> villagerTypeKey = class_3854.method_16930(holder);

        class_1646 villager = new class_1646(class_1299.field_6077, serverLevel, villagerTypeKey);

        // Null when the profession has no registry key; the equality checks with JIM below then
        // fail and the profession is used as given.
        class_5321<class_3852> professionKey = class_7923.field_41195.method_29113(profession).orElse(null);

        // Jim is displayed with a stock vanilla profession
        class_3852 renderedProfession = profession;
        // Only the stored villager data gets the substitute; populateTrades still receives the
        // original profession, so the trades come from that profession's own table.
        if (JimVendorSetup.JIM.equals(professionKey)) {
            renderedProfession = class_7923.field_41195.method_46747(class_3852.field_17064).comp_349();
        }
        // Copies the fresh villager's data with the profession and level replaced, then stores the
        // copy back.
        class_3850 data = villager.method_7231()
                .method_16921(class_7923.field_41195.method_47983(renderedProfession))
                .method_16920(level);
        villager.method_7195(data);

        // Jim override: set name after profession data
        if (JimVendorSetup.JIM.equals(professionKey)) {
            villager.method_5665(class_2561.method_43470("Jim"));
        }

        // Add trades based on the selected profession and level
        populateTrades(villager, profession, level, serverLevel);

        // Find a safe spawn position near the combiner
        class_2338 spawnPos = findSafeSpawn(serverLevel, pos);
        // Falls back to the block the player stands on when no candidate around the combiner
        // passes the checks.
        if (spawnPos == null) spawnPos = player.method_24515();

        // Adds 0.5 to x and z to centre the villager on the block; y stays at the block's bottom
        // face.
        double px = spawnPos.method_10263() + 0.5;
        double py = spawnPos.method_10264();
        double pz = spawnPos.method_10260() + 0.5;
        villager.method_5808(px, py, pz, 0.0F, 0.0F);

        // Adds the villager to the world only after its data, trades and position are all set.
        serverLevel.method_8649(villager);

        // Custom particles
        serverLevel.method_65096(class_2398.field_22246, px, py + 1, pz,
                20, 0.4, 0.8, 0.4, 0.02);
        // A second, smaller burst at the same spot, lower and with zero speed.
        serverLevel.method_65096(class_2398.field_11211, px, py + 0.5, pz,
                8, 0.3, 0.5, 0.3, 0);
        // Third burst, closest to the ground and with the highest speed value.
        serverLevel.method_65096(class_2398.field_11214, px, py + 0.2, pz,
                30, 0.5, 0.8, 0.5, 0.5);
        // Two sounds at the spawn position; the null first argument does not name a player source.
        serverLevel.method_8396(null, spawnPos, class_3417.field_15119,
                class_3419.field_15245, 1.0f, 1.2f);
        serverLevel.method_8396(null, spawnPos, class_3417.field_26980,
                class_3419.field_15245, 0.8f, 0.6f);

        // Action bar feedback
        player.method_7353(class_2561.method_43470("✦ Summoned a " + LEVEL_NAMES[level - 1] + " ")
                .method_27692(class_124.field_1060)
                .method_10852(class_2561.method_43470(formatName(
                        class_7923.field_41195.method_10221(profession).method_12832()))
                        .method_27692(class_124.field_1054))
                .method_10852(class_2561.method_43470("!").method_27692(class_124.field_1060)), true);
    }

    /**
     * Scans up to 75 cells above the combiner: layers 1 to 3 from the lowest up, and in each layer
     * x then z from -2 to 2. It returns the first cell where the cell and the one above pass
     * method_26215 and the one below passes method_51367.
     */
    private class_2338 findSafeSpawn(class_3218 level, class_2338 center) {
        for (int yOffset = 1; yOffset <= 3; yOffset++) {
            for (int dx = -2; dx <= 2; dx++) {
                for (int dz = -2; dz <= 2; dz++) {
                    class_2338 candidate = center.method_10069(dx, yOffset, dz);
                    class_2680 state = level.method_8320(candidate);
                    class_2680 above = level.method_8320(candidate.method_10084());
                    class_2680 below = level.method_8320(candidate.method_10074());
                    if (state.method_26215() && above.method_26215() && below.method_51367()) {
                        return candidate;
                    }
                }
            }
        }
        // Null tells spawnVillager to use the player's position instead.
        return null;
    }

    /**
     * Fill the villager's offers with the profession's trades for every level
     * from 1 up to the selected one.
     */
    private void populateTrades(class_1646 villager, class_3852 profession, int upToLevel, class_3218 level) {
        // Trade tables are keyed by registry key, so an unregistered profession leaves the
        // villager's offers as they were.
        class_5321<class_3852> professionKey = class_7923.field_41195.method_29113(profession).orElse(null);
        if (professionKey == null) return;

        // Use experimental trades if enabled, otherwise vanilla
        Int2ObjectMap<class_3853.class_1652[]> allTrades;
        // The experimental table is used only when that feature flag is enabled, and falls back to
        // the vanilla table for professions it lacks.
        if (level.method_45162().method_45403(class_7701.field_45142)) {
            allTrades = class_3853.field_45128.get(professionKey);
            if (allTrades == null) allTrades = class_3853.field_17067.get(professionKey);
        } else {
            allTrades = class_3853.field_17067.get(professionKey);
        }
        // No table or an empty one leaves the villager without the offers built here.
        if (allTrades == null || allTrades.isEmpty()) return;

        // A fresh list that replaces the villager's offers at the end instead of adding to them.
        class_1916 offers = new class_1916();
        class_5819 random = level.method_8409();

        // Add trades from level 1 up to the selected level
        for (int lvl = 1; lvl <= upToLevel; lvl++) {
            // Levels missing from the table are skipped, so the villager gets offers only for the
            // levels that exist.
            class_3853.class_1652[] trades2 = allTrades.get(lvl);
            if (trades2 == null) continue;

            // Jim gets every listing of each level, with no random selection.
            if (JimVendorSetup.JIM.equals(professionKey)) {
                // Jim: every listing of each level
                for (class_3853.class_1652 factory : trades2) {
                    class_1914 offer = factory.method_7246(level, villager, random);
                    if (offer != null) offers.add(offer);
                }
            } else {
                // Other professions: 2 random listings per level
                List<class_3853.class_1652> pool = new ArrayList<>(List.of(trades2));
                int added = 0;
                // Stops at two offers or an empty pool; a factory that yields null is dropped and
                // another is drawn, e.g. a pool of three whose first pick yields null can still
                // give two offers.
                while (added < 2 && !pool.isEmpty()) {
                    class_3853.class_1652 factory = pool.remove(random.method_43048(pool.size()));
                    class_1914 offer = factory.method_7246(level, villager, random);
                    if (offer != null) {
                        offers.add(offer);
                        added++;
                    }
                }
            }
        }

        // Replaces the offers only when at least a trade table was found; an empty list is still
        // set if every factory yielded null.
        villager.method_16917(offers);
    }

    /**
     * Splits on underscores and capitalises each part, e.g. "stone_mason" becomes "Stone Mason";
     * empty parts from doubled underscores are skipped.
     */
    private static String formatName(String path) {
        String[] words = path.split("_");
        StringBuilder sb = new StringBuilder();
        for (String w : words) {
            if (!w.isEmpty()) {
                if (sb.length() > 0) sb.append(' ');
                sb.append(Character.toUpperCase(w.charAt(0)));
                sb.append(w.substring(1));
            }
        }
        return sb.toString();
    }

    /**
     * Matches on the id path only, so a profession from another namespace with the same path gets
     * the same icon; ids without a case fall to the default item.
     */
    private static class_1792 getProfessionIcon(class_3852 profession) {
        class_2960 id = class_7923.field_41195.method_10221(profession);
        if (id == null) return class_1802.field_8086;
        return switch (id.method_12832()) {
            case "armorer" -> class_1802.field_16306;
            case "butcher" -> class_1802.field_16309;
            case "cartographer" -> class_1802.field_16313;
            case "cleric" -> class_1802.field_8740;
            case "farmer" -> class_1802.field_17530;
            case "fisherman" -> class_1802.field_8378;
            case "fletcher" -> class_1802.field_16310;
            case "leatherworker" -> class_1802.field_8638;
            case "librarian" -> class_1802.field_16312;
            case "mason", "stone_mason" -> class_1802.field_16305;
            case "shepherd" -> class_1802.field_8772;
            case "toolsmith" -> class_1802.field_16308;
            case "weaponsmith" -> class_1802.field_16311;
            case "jim" -> ModItems.DIGITAL_CHEST;
            default -> class_1802.field_8086;
        };
    }

    /**
     * Icon for an affordable level button; any level outside 1 to 5 gets the level 1 item.
     */
    private static class_1792 getLevelItem(int level) {
        return switch (level) {
            case 1 -> class_1802.field_8745;
            case 2 -> class_1802.field_8620;
            case 3 -> class_1802.field_8695;
            case 4 -> class_1802.field_8477;
            case 5 -> class_1802.field_8137;
            default -> class_1802.field_8745;
        };
    }

    /**
     * Display text only, shown in the profession header's lore; it is not used to check the
     * player's blocks.
     */
    private static String getWorkstationName(class_3852 profession) {
        class_2960 id = class_7923.field_41195.method_10221(profession);
        if (id == null) return "Unknown Workstation";
        return switch (id.method_12832()) {
            case "armorer" -> "Blast Furnace";
            case "butcher" -> "Smoker";
            case "cartographer" -> "Cartography Table";
            case "cleric" -> "Brewing Stand";
            case "farmer" -> "Composter";
            case "fisherman" -> "Barrel";
            case "fletcher" -> "Fletching Table";
            case "leatherworker" -> "Cauldron";
            case "librarian" -> "Lectern";
            case "mason", "stone_mason" -> "Stonecutter";
            case "shepherd" -> "Loom";
            case "toolsmith" -> "Smithing Table";
            case "weaponsmith" -> "Grindstone";
            case "jim" -> "Digital Chest";
            default -> "Unknown Workstation";
        };
    }
}
