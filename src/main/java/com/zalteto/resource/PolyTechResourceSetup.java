/*
 * Generates the mod's resource pack content for cables, machines, items and GUI backgrounds, and
 * claims the server-side block states that show them. init registers a pack-creation callback that
 * writes generated textures, JSON models, item definitions, bundled files and a GUI font, then at
 * once requests block states from polymer-blocks and stores them in three static maps. The model
 * ids requested (polytech:block/cable_N, polytech:block/<machine id>, polytech:block/quarry_frame)
 * are the same paths the callback writes, so renaming one side breaks the other. getCableState,
 * getMachineState and getSpecialState read those maps later and return a fixed default state when
 * nothing is stored, so init must run before any lookup.
 */
package com.zalteto.resource;

import com.zalteto.PolyTechMod;

import eu.pb4.polymer.blocks.api.BlockModelType;
import eu.pb4.polymer.blocks.api.PolymerBlockModel;
import eu.pb4.polymer.blocks.api.PolymerBlockResourceUtils;
import eu.pb4.polymer.resourcepack.api.PolymerResourcePackUtils;
import eu.pb4.polymer.resourcepack.api.ResourcePackBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.class_2246;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2960;

/**
 * Static-only holder: the private constructor blocks instances, and all shared state lives in maps
 * that only init fills.
 */
public final class PolyTechResourceSetup {
    private static final String NS = "polytech";

    private PolyTechResourceSetup() {}

    // Cable connection index: bit0=north, bit1=east, bit2=south, bit3=west, bit4=up, bit5=down
    private static final Map<Integer, class_2680> CABLE_STATES = new HashMap<>();

    /**
     * Each bit marks one connected side, so a cable's six booleans form an index 0..63; e.g. north
     * and up set give 1|16 = 17, which selects model cable_17 and CABLE_STATES key 17.
     */
    private static final int BIT_NORTH = 1;
    private static final int BIT_EAST   = 2;
    private static final int BIT_SOUTH  = 4;
    private static final int BIT_WEST   = 8;
    private static final int BIT_UP     = 16;
    private static final int BIT_DOWN   = 32;

    // Machine block states keyed by machine id then rotation index (0=N, 1=E, 2=S, 3=W)
    private static final Map<String, class_2680[]> MACHINE_STATES = new HashMap<>();

    // Single-state special blocks (e.g. quarry frame)
    private static final Map<String, class_2680> SPECIAL_STATES = new HashMap<>();

    // Rotation values for a horizontal-facing block
    private static final int[] FACING_ROTATIONS = { 0, 90, 180, 270 };

    /**
     * Drives both the machine model loop in the pack callback and the four-rotation state
     * requests; every id here needs a matching <id>_front texture written in the callback, since
     * buildMachineModel refers to it by name.
     */
    private static final String[] MACHINE_IDS = {
        "generator", "solar_panel", "battery_box", "macerator", "compressor",
        "electric_furnace", "digital_crafter", "wireless_transmitter", "wireless_receiver",
        "pattern_terminal", "quarry", "chunk_destroyer", "villager_grinder", "villager_combiner"
    };

    /**
     * Call once at startup before any getter; the callback is only registered here and runs when
     * the pack is created, while the block-state requests and the two final polymer calls run
     * immediately.
     */
    public static void init() {
        // 1. Register pack generation — textures, models, and shared GUI font chars
        PolymerResourcePackUtils.RESOURCE_PACK_AFTER_INITIAL_CREATION_EVENT.register((Consumer<ResourcePackBuilder>) builder -> {
            // Cable textures
            byte[] cableTex = PolyTechTextureGenerator.generateCableTexture();
            builder.addData("assets/polytech/textures/block/cable.png", cableTex);
            byte[] endTex = PolyTechTextureGenerator.generateCableEndTexture();
            builder.addData("assets/polytech/textures/block/cable_end.png", endTex);

            // Machine textures
            builder.addData("assets/polytech/textures/block/machine_side.png",
                PolyTechTextureGenerator.generateMachineSide());
            builder.addData("assets/polytech/textures/block/machine_top.png",
                PolyTechTextureGenerator.generateMachineTop());
            builder.addData("assets/polytech/textures/block/solar_panel_top.png",
                PolyTechTextureGenerator.generateSolarPanelTop());

            // Front textures for each machine
            builder.addData("assets/polytech/textures/block/generator_front.png",
                PolyTechTextureGenerator.generateGeneratorFront());
            builder.addData("assets/polytech/textures/block/solar_panel_front.png",
                PolyTechTextureGenerator.generateSolarPanelFront());
            builder.addData("assets/polytech/textures/block/battery_box_front.png",
                PolyTechTextureGenerator.generateBatteryBoxFront());
            builder.addData("assets/polytech/textures/block/macerator_front.png",
                PolyTechTextureGenerator.generateMaceratorFront());
            builder.addData("assets/polytech/textures/block/compressor_front.png",
                PolyTechTextureGenerator.generateCompressorFront());
            builder.addData("assets/polytech/textures/block/electric_furnace_front.png",
                PolyTechTextureGenerator.generateElectricFurnaceFront());
            builder.addData("assets/polytech/textures/block/digital_crafter_front.png",
                PolyTechTextureGenerator.generateDigitalCrafterFront());
            builder.addData("assets/polytech/textures/block/wireless_transmitter_front.png",
                PolyTechTextureGenerator.generateWirelessTransmitterFront());
            builder.addData("assets/polytech/textures/block/wireless_receiver_front.png",
                PolyTechTextureGenerator.generateWirelessReceiverFront());
            builder.addData("assets/polytech/textures/block/pattern_terminal_front.png",
                PolyTechTextureGenerator.generatePatternTerminalFront());
            builder.addData("assets/polytech/textures/block/quarry_front.png",
                PolyTechTextureGenerator.generateQuarryFront());
            builder.addData("assets/polytech/textures/block/chunk_destroyer_front.png",
                PolyTechTextureGenerator.generateChunkDestroyerFront());
            builder.addData("assets/polytech/textures/block/quarry_frame.png",
                PolyTechTextureGenerator.generateQuarryFrameTexture());
            builder.addData("assets/polytech/textures/block/villager_grinder_front.png",
                PolyTechTextureGenerator.generateVillagerGrinderFront());
            builder.addData("assets/polytech/textures/block/villager_combiner_front.png",
                PolyTechTextureGenerator.generateVillagerCombinerFront());

            // Item textures
            builder.addData("assets/polytech/textures/item/cable.png",
                PolyTechTextureGenerator.generateCableItemTexture());
            builder.addData("assets/polytech/textures/item/generator.png",
                PolyTechTextureGenerator.generateGeneratorItemTexture());
            builder.addData("assets/polytech/textures/item/solar_panel.png",
                PolyTechTextureGenerator.generateSolarPanelItemTexture());
            builder.addData("assets/polytech/textures/item/battery_box.png",
                PolyTechTextureGenerator.generateBatteryBoxItemTexture());
            builder.addData("assets/polytech/textures/item/macerator.png",
                PolyTechTextureGenerator.generateMaceratorItemTexture());
            builder.addData("assets/polytech/textures/item/compressor.png",
                PolyTechTextureGenerator.generateCompressorItemTexture());
            builder.addData("assets/polytech/textures/item/electric_furnace.png",
                PolyTechTextureGenerator.generateFurnaceItemTexture());
            builder.addData("assets/polytech/textures/item/digital_crafter.png",
                PolyTechTextureGenerator.generateDigitalCrafterItemTexture());
            builder.addData("assets/polytech/textures/item/wireless_transmitter.png",
                PolyTechTextureGenerator.generateWirelessTransmitterItemTexture());
            builder.addData("assets/polytech/textures/item/wireless_receiver.png",
                PolyTechTextureGenerator.generateWirelessReceiverItemTexture());
            builder.addData("assets/polytech/textures/item/pattern_terminal.png",
                PolyTechTextureGenerator.generatePatternTerminalItemTexture());
            builder.addData("assets/polytech/textures/item/quarry.png",
                PolyTechTextureGenerator.generateQuarryItemTexture());
            builder.addData("assets/polytech/textures/item/chunk_destroyer.png",
                PolyTechTextureGenerator.generateChunkDestroyerItemTexture());
            builder.addData("assets/polytech/textures/item/villager_grinder.png",
                PolyTechTextureGenerator.generateVillagerGrinderItemTexture());
            builder.addData("assets/polytech/textures/item/villager_combiner.png",
                PolyTechTextureGenerator.generateVillagerCombinerItemTexture());
            builder.addData("assets/polytech/textures/item/villager_soul.png",
                PolyTechTextureGenerator.generateVillagerSoulTexture());
            builder.addData("assets/polytech/textures/item/polytech_guide.png",
                PolyTechTextureGenerator.generateGuideBookTexture());

            // Metal item textures
            builder.addData("assets/polytech/textures/item/iron_dust.png",
                PolyTechTextureGenerator.generateDustTexture(0xFFD0D0D0));
            builder.addData("assets/polytech/textures/item/gold_dust.png",
                PolyTechTextureGenerator.generateDustTexture(0xFFE8C840));
            builder.addData("assets/polytech/textures/item/copper_dust.png",
                PolyTechTextureGenerator.generateDustTexture(0xFFB87333));
            builder.addData("assets/polytech/textures/item/iron_plate.png",
                PolyTechTextureGenerator.generatePlateTexture(0xFFD0D0D0));
            builder.addData("assets/polytech/textures/item/gold_plate.png",
                PolyTechTextureGenerator.generatePlateTexture(0xFFE8C840));
            builder.addData("assets/polytech/textures/item/copper_plate.png",
                PolyTechTextureGenerator.generatePlateTexture(0xFFB87333));

            // Cable block models, one per connection combination
            for (int i = 0; i < 64; i++) {
                // Writes all 64 combinations, 0 through 63, so every index getCableState can build
                // has a model file, matching the 64 ids requested from prioritizedConnectionOrder
                // below.
                String modelJson = buildCableModel(i);
                String path = "assets/polytech/models/block/cable_" + i + ".json";
                builder.addData(path, modelJson.getBytes(StandardCharsets.UTF_8));
            }

            // Machine models
            for (String id : MACHINE_IDS) {
                // The file path uses the bare id, matching the polytech:block/<id> model id
                // requested for each rotation further down.
                String machineModelJson = buildMachineModel(id);
                String path = "assets/polytech/models/block/" + id + ".json";
                builder.addData(path, machineModelJson.getBytes(StandardCharsets.UTF_8));
            }

            // Quarry frame model
            String quarryFrameModel = "{\n" +
                "  \"parent\": \"minecraft:block/cube_all\",\n" +
                "  \"textures\": {\n" +
                "    \"all\": \"polytech:block/quarry_frame\"\n" +
                "  }\n" +
                "}\n";
            // Written under the same name as the polytech:block/quarry_frame model id requested
            // for SPECIAL_STATES.
            builder.addData("assets/polytech/models/block/quarry_frame.json",
                quarryFrameModel.getBytes(StandardCharsets.UTF_8));

            // Item models (flat sprite)
            for (String name : new String[]{
                    "cable", "generator", "solar_panel", "battery_box", "macerator",
                    "compressor", "electric_furnace", "digital_crafter",
                    "wireless_transmitter", "wireless_receiver", "pattern_terminal",
                    "quarry", "chunk_destroyer", "villager_grinder", "villager_combiner", "inverted_redstone_lamp",
                    "iron_dust", "gold_dust", "copper_dust",
                    "iron_plate", "gold_plate", "copper_plate",
                    "polytech_guide", "villager_soul"
            }) {
                // Each name needs a texture at textures/item/<name>.png; most come from the
                // generator calls above, while inverted_redstone_lamp comes from copyBundledAsset,
                // so if that bundled file is absent this model points at a texture the pack does
                // not contain.
                String json = "{\"parent\":\"minecraft:item/generated\",\"textures\":{\"layer0\":\"polytech:item/" + name + "\"}}";
                String path = "assets/polytech/models/item/" + name + ".json";
                builder.addData(path, json.getBytes(StandardCharsets.UTF_8));
            }

            // Item definitions (JSON model selectors)
            for (String name : new String[]{
                    "cable", "generator", "solar_panel", "battery_box", "macerator",
                    "compressor", "electric_furnace", "digital_crafter",
                    "wireless_transmitter", "wireless_receiver", "pattern_terminal",
                    "quarry", "chunk_destroyer", "villager_grinder", "villager_combiner", "inverted_redstone_lamp",
                    "iron_dust", "gold_dust", "copper_dust",
                    "iron_plate", "gold_plate", "copper_plate",
                    "polytech_guide", "villager_soul"
            }) {
                // Each item definition points at the item model of the same name written by the
                // previous loop, so the two name lists must stay in step; a name present only here
                // would reference no model file.
                String json = "{\"model\":{\"type\":\"minecraft:model\",\"model\":\"polytech:item/" + name + "\"}}";
                String path = "assets/polytech/items/" + name + ".json";
                builder.addData(path, json.getBytes(StandardCharsets.UTF_8));
            }

            // GUI textures
            builder.addData("assets/polytech/textures/gui/generator_bg.png",
                GuiTextureGenerator.generateGeneratorBg());
            builder.addData("assets/polytech/textures/gui/machine_bg.png",
                GuiTextureGenerator.generateMachineBg());
            builder.addData("assets/polytech/textures/gui/combiner_bg.png",
                GuiTextureGenerator.generateCombinerBg());

            // Villager profession textures bundled in the mod jar
            copyBundledAsset(builder, "assets/polytech/textures/entity/villager/profession/jim.png");
            copyBundledAsset(builder, "assets/polytech/textures/entity/villager/profession/jim.png.mcmeta");
            copyBundledAsset(builder, "assets/polytech/textures/entity/zombie_villager/profession/jim.png");
            copyBundledAsset(builder, "assets/polytech/textures/entity/zombie_villager/profession/jim.png.mcmeta");
            copyBundledAsset(builder, "assets/polytech/textures/item/inverted_redstone_lamp.png");

            // GUI font with char-wrapped background textures
            String guiFontJson = """
                {
                  "providers": [
                    {
                      "type": "space",
                      "advances": {
                        "\\uF801": -8,
                        "\\uF802": -169
                      }
                    },
                    {
                      "type": "bitmap",
                      "file": "polytech:gui/generator_bg.png",
                      "ascent": 13,
                      "height": 256,
                      "chars": ["\\uF800"]
                    },
                    {
                      "type": "bitmap",
                      "file": "polytech:gui/machine_bg.png",
                      "ascent": 13,
                      "height": 256,
                      "chars": ["\\uF810"]
                    },
                    {
                      "type": "bitmap",
                      "file": "polytech:gui/combiner_bg.png",
                      "ascent": 13,
                      "height": 256,
                      "chars": ["\\uF820"]
                    }
                  ]
                }
                """;
            // The bitmap providers tie each of the three GUI backgrounds written above to its own
            // character, and the space provider gives two more characters advances of -8 and -169;
            // the file values must match the textures/gui names, written relative to the textures
            // folder.
            builder.addData("assets/polytech/font/gui.json",
                guiFontJson.getBytes(StandardCharsets.UTF_8));

            PolyTechMod.LOGGER.info("Injected PolyTech textures + models + GUI font into resource pack");
        });

        // 2. Register block states with polymer-blocks
        //    CABLE connection priority: use UP-connection states first, then plain states
        BlockModelType[] SAFE_CABLE_POOLS   = { BlockModelType.TRIPWIRE_BLOCK, BlockModelType.TRIPWIRE_BLOCK_FLAT };
        BlockModelType[] UNSAFE_CABLE_POOLS = { BlockModelType.VINES_BLOCK };
        int tripwireCount = 0, vinesCount = 0, failCount = 0;
        // Walks the 32 indices with the up bit first, so they get first pick of the pools; if a
        // pool is used up, it is the later plain indices that fall back to another type or get no
        // state.
        for (int i : prioritizedConnectionOrder()) {
            class_2960 id = class_2960.method_60655("polytech", "block/cable_" + i);
            PolymerBlockModel model = PolymerBlockModel.of(id);
            class_2680 state = null;
            // UP-connection states (bit4) prefer tripwire; plain states prefer vines.
            boolean preferTripwire = (i & BIT_UP) != 0;
            // Plain index: try vines first, then the two tripwire types in order. E.g. index 1
            // (north only) asks VINES_BLOCK first, while index 17 (north and up) skips this and
            // asks TRIPWIRE_BLOCK, then TRIPWIRE_BLOCK_FLAT, then VINES_BLOCK.
            if (!preferTripwire) {
                for (BlockModelType type : UNSAFE_CABLE_POOLS) {
                    state = PolymerBlockResourceUtils.requestBlock(type, model);
                    if (state != null) { vinesCount++; break; }
                }
            }
            // Reached by every up index and by plain indices whose vines request returned null;
            // the first non-null type wins and is counted.
            if (state == null) {
                for (BlockModelType type : SAFE_CABLE_POOLS) {
                    state = PolymerBlockResourceUtils.requestBlock(type, model);
                    if (state != null) { tripwireCount++; break; }
                }
            }
            // Last attempt, only for up indices, which have not asked vines yet; plain indices
            // already did, so asking again is skipped.
            if (state == null && preferTripwire) {
                for (BlockModelType type : UNSAFE_CABLE_POOLS) {
                    state = PolymerBlockResourceUtils.requestBlock(type, model);
                    if (state != null) { vinesCount++; break; }
                }
            }
            if (state == null) failCount++;
            // A null state is still stored, so the map holds all 64 keys and getCableState turns
            // the null into its fallback.
            CABLE_STATES.put(i, state);
        }
        // The size counts null entries too, so it reads 64 after one run; failed tells how many
        // indices will show the fallback state.
        PolyTechMod.LOGGER.info("Registered {} cable states (tripwire={}, vines={}, failed={})",
            CABLE_STATES.size(), tripwireCount, vinesCount, failCount);

        // Machine block states — 4 rotations each
        for (String id : MACHINE_IDS) {
            class_2960 modelId = class_2960.method_60655("polytech", "block/" + id);
            class_2680[] states = new class_2680[4];
            // Index r is requested with x rotation 0 and y rotation FACING_ROTATIONS[r], so each
            // slot is a separate claimed state; e.g. r=1 is the same model turned 90 degrees.
            for (int r = 0; r < 4; r++) {
                states[r] = PolymerBlockResourceUtils.requestBlock(
                    BlockModelType.FULL_BLOCK,
                    PolymerBlockModel.of(modelId, 0, FACING_ROTATIONS[r])
                );
            }
            // A slot may hold null if the full-block request returned none; getMachineState then
            // returns its fallback for that facing only.
            MACHINE_STATES.put(id, states);
            PolyTechMod.LOGGER.info("Registered polymer-blocks states for {} (4 rotations)", id);
        }

        // Quarry frame — single state
        SPECIAL_STATES.put("quarry_frame",
            PolymerBlockResourceUtils.requestBlock(
                BlockModelType.FULL_BLOCK,
                PolymerBlockModel.of(
                    class_2960.method_60655("polytech", "block/quarry_frame")
                )
            )
        );

        // 3. Add mod assets and mark the pack as required
        PolymerResourcePackUtils.addModAssets("polytech");
        // These two calls run after the callback registration and every state request: they add
        // the polytech namespace's bundled assets and mark the pack as required.
        PolymerResourcePackUtils.markAsRequired();
    }

    // Connection order for block state registration: UP-connection states first, then the rest
    private static int[] prioritizedConnectionOrder() {
        // Two passes over 0..63 fill all 64 slots exactly once: first the 32 values with bit 16
        // set (16..31, 48..63), then the other 32 (0..15, 32..47).
        int[] order = new int[64];
        int idx = 0;
        // First: UP-connection states (32 of 64 entries)
        for (int i = 0; i < 64; i++) {
            if ((i & BIT_UP) != 0) order[idx++] = i;
        }
        // Then: all other states (32 entries)
        for (int i = 0; i < 64; i++) {
            if ((i & BIT_UP) == 0) order[idx++] = i;
        }
        return order;
    }

    public static class_2680 getCableState(class_2680 actualState) {
        // Only the north property is checked; a state without it gets the default state of
        // class_2246.field_10576, and the other five properties are read as if present whenever
        // north is.
        if (!actualState.method_28498(class_2741.field_12489)) {
            return class_2246.field_10576.method_9564();
        }
        // Builds the same bit index used for the model files; e.g. east and down true and the rest
        // false give 2|32 = 34, the state registered for cable_34.
        int idx = 0;
        if (actualState.method_11654(class_2741.field_12489).booleanValue()) idx |= BIT_NORTH;
        if (actualState.method_11654(class_2741.field_12487).booleanValue()) idx |= BIT_EAST;
        if (actualState.method_11654(class_2741.field_12540).booleanValue()) idx |= BIT_SOUTH;
        if (actualState.method_11654(class_2741.field_12527).booleanValue()) idx |= BIT_WEST;
        if (actualState.method_11654(class_2741.field_12519).booleanValue()) idx |= BIT_UP;
        if (actualState.method_11654(class_2741.field_12546).booleanValue()) idx |= BIT_DOWN;
        class_2680 result = CABLE_STATES.get(idx);
        // Covers indices whose pool requests all failed, so a cable never maps to null.
        return result != null ? result : class_2246.field_10576.method_9564();
    }

    public static class_2680 getMachineState(String machineId, class_2680 actualState) {
        class_2680[] states = MACHINE_STATES.get(machineId);
        // Ids not in MACHINE_IDS have no array and get the default state of
        // class_2246.field_10181.
        if (states == null) return class_2246.field_10181.method_9564();
        // The facing property picks the slot, so a block facing the direction mapped to 1 shows
        // the model turned by FACING_ROTATIONS[1] = 90.
        int idx = facingIndex(actualState.method_11654(class_2741.field_12481));
        class_2680 result = states[idx];
        return result != null ? result : class_2246.field_10181.method_9564();
    }

    public static class_2680 getSpecialState(String id) {
        class_2680 result = SPECIAL_STATES.get(id);
        // Only quarry_frame is stored, so any other id, or a null result from its request, yields
        // the default state of class_2246.field_10085.
        return result != null ? result : class_2246.field_10085.method_9564();
    }

    private static int facingIndex(class_2350 dir) {
        // The four listed constants map to slots 0..3 of MACHINE_STATES; any other class_2350
        // constant maps to 2, the same slot as field_11035.
        return switch (dir) {
            case field_11043 -> 0;
            case field_11034 -> 1;
            case field_11035 -> 2;
            case field_11039 -> 3;
            default          -> 2; // fallback south
        };
    }

    // Build parametric cable model: core plus one arm per connected side
    private static String buildCableModel(int connIndex) {
        // Coordinates use the 0..16 model grid: the core spans 6..10 on every axis, a 4x4x4 cube,
        // and each arm runs from a core face out to the block edge, e.g. the north arm covers z
        // 0..6.
        List<String> elements = new ArrayList<>();

        String faces = allFaces("cable");
        elements.add(element("Core", 6, 6, 6, 10, 10, 10, faces));

        // Each arm leaves out the face lying against the core, north omitting south and so on;
        // e.g. connIndex 5 (north and south) yields Core, N and S, and connIndex 0 yields the core
        // alone.
        if ((connIndex & BIT_NORTH) != 0)
            elements.add(element("N", 6, 6, 0, 10, 10, 6, facesExcept("cable", "south")));

        if ((connIndex & BIT_SOUTH) != 0)
            elements.add(element("S", 6, 6, 10, 10, 10, 16, facesExcept("cable", "north")));

        if ((connIndex & BIT_EAST) != 0)
            elements.add(element("E", 10, 6, 6, 16, 10, 10, facesExcept("cable", "west")));

        if ((connIndex & BIT_WEST) != 0)
            elements.add(element("W", 0, 6, 6, 6, 10, 10, facesExcept("cable", "east")));

        if ((connIndex & BIT_UP) != 0)
            elements.add(element("U", 6, 10, 6, 10, 16, 10, facesExcept("cable", "down")));

        if ((connIndex & BIT_DOWN) != 0)
            elements.add(element("D", 6, 0, 6, 10, 6, 10, facesExcept("cable", "up")));

        // Elements are joined with commas, so the array stays valid JSON for any count from one
        // (core only) to seven.
        return """
            {
              "parent": "minecraft:block/block",
              "textures": {
                "particle": "polytech:block/cable",
                "cable": "polytech:block/cable",
                "end": "polytech:block/cable_end"
              },
              "elements": [
                %s
              ]
            }""".formatted(String.join(",\n    ", elements));
    }

    // Build orientable model JSON
    private static String buildMachineModel(String id) {
        // Only solar_panel gets its own top texture; every other id shares machine_top and
        // machine_side, and the front is always <id>_front, e.g. quarry gives
        // polytech:block/quarry_front.
        String topTex = id.equals("solar_panel") ? "solar_panel_top" : "machine_top";
        return """
            {
              "parent": "minecraft:block/orientable",
              "textures": {
                "top": "polytech:block/%s",
                "side": "polytech:block/machine_side",
                "front": "polytech:block/%s_front"
              }
            }""".formatted(topTex, id);
    }

    private static String element(String name, double x1, double y1, double z1,
                                   double x2, double y2, double z2, String facesJson) {
        // Coordinates pass through d so whole numbers print without a decimal part, e.g. 6.0
        // becomes 6 in the from array.
        return String.format(
            "{\"name\":\"%s\",\"from\":[%s,%s,%s],\"to\":[%s,%s,%s],\"faces\":{%s}}",
            name, d(x1), d(y1), d(z1), d(x2), d(y2), d(z2), facesJson);
    }

    private static String allFaces(String tex) {
        // Returns six comma-separated face entries without surrounding braces, for element to
        // wrap; each face refers to the texture variable #tex declared in the model's textures
        // block.
        return "\"north\":{\"texture\":\"#" + tex + "\"},"
             + "\"east\":{\"texture\":\"#" + tex + "\"},"
             + "\"south\":{\"texture\":\"#" + tex + "\"},"
             + "\"west\":{\"texture\":\"#" + tex + "\"},"
             + "\"up\":{\"texture\":\"#" + tex + "\"},"
             + "\"down\":{\"texture\":\"#" + tex + "\"}";
    }

    private static String facesExcept(String tex, String skip) {
        // A comma goes before every entry but the first, so skipping south yields north, east,
        // west, up, down with no trailing comma; a skip value matching no direction yields all
        // six.
        var sb = new StringBuilder();
        for (String dir : new String[]{"north", "east", "south", "west", "up", "down"}) {
            if (!dir.equals(skip)) {
                if (sb.length() > 0) sb.append(",");
                sb.append("\"").append(dir).append("\":{\"texture\":\"#").append(tex).append("\"}");
            }
        }
        return sb.toString();
    }

    private static String d(double v) {
        // A value equal to its int cast prints as an integer, e.g. 10.0 gives 10, while 6.5 keeps
        // String.valueOf's form 6.5.
        return (v == (int) v) ? String.valueOf((int) v) : String.valueOf(v);
    }

    private static void copyBundledAsset(ResourcePackBuilder builder, String relativePath) {
        // The leading slash makes getResourceAsStream resolve from the classpath root, not
        // relative to this class's package; the pack entry keeps the path without the slash.
        String resourcePath = "/" + relativePath;
        try (InputStream stream = PolyTechResourceSetup.class.getResourceAsStream(resourcePath)) {
            // A null stream means the jar has no such file; it is logged and skipped rather than
            // failing pack creation.
            if (stream == null) {
                PolyTechMod.LOGGER.warn("Missing bundled PolyTech asset {}", resourcePath);
                return;
            }
            builder.addData(relativePath, stream.readAllBytes());
        } catch (IOException e) {
            // Read failures are logged with the exception and swallowed, so the pack is built
            // without that file; try-with-resources closes the stream in both paths.
            PolyTechMod.LOGGER.warn("Failed to inject bundled PolyTech asset {}", resourcePath, e);
        }
    }
}
