/*
 * Creates and registers the PolyTech blocks, their block entity types and their block items in one
 * pass, run by register(). Most entries follow the same order: build the block with settings that
 * carry a key made from its ID, register the block, build and register a block entity type tied to
 * that block, pass the type to PolymerBlockUtils, then register a PolymerBlockItem under the same
 * ID. The public static fields are written only by register(), so they stay null until it has run,
 * and any code reading them must wait for it. The quarry frame gets a block only. The inverted
 * redstone lamp gets a block and an item but no block entity type.
 */
package com.zalteto.block;

import com.zalteto.PolyTechMod;
import com.zalteto.blockentity.BatteryBoxBlockEntity;
import com.zalteto.blockentity.CableBlockEntity;
import com.zalteto.blockentity.ChunkDestroyerBlockEntity;
import com.zalteto.blockentity.DigitalCrafterBlockEntity;
import com.zalteto.blockentity.GeneratorBlockEntity;
import com.zalteto.blockentity.PatternTerminalBlockEntity;
import com.zalteto.blockentity.PolyMachineBlockEntity;
import com.zalteto.blockentity.QuarryBlockEntity;
import com.zalteto.blockentity.SolarPanelBlockEntity;
import com.zalteto.blockentity.VillagerCombinerBlockEntity;
import com.zalteto.blockentity.VillagerGrinderBlockEntity;
import com.zalteto.blockentity.WirelessReceiverBlockEntity;
import com.zalteto.blockentity.WirelessTransmitterBlockEntity;
import com.zalteto.machine.MachineRegistry;

import eu.pb4.polymer.core.api.block.PolymerBlockUtils;
import eu.pb4.polymer.core.api.item.PolymerBlockItem;

import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2498;
import net.minecraft.class_2591;
import net.minecraft.class_2960;
import net.minecraft.class_4970;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

import xyz.nucleoid.packettweaker.PacketContext;

public final class ModPolyTechBlocks {
	/**
	 * The class holds only static state, and the private constructor keeps it from being
	 * instantiated.
	 */
	private ModPolyTechBlocks() {
	}

	/**
	 * Each ID pairs the polytech namespace with a fixed path through id(). One constant names the
	 * block, its item and the keys inside their settings. Block entity types get a separate
	 * "_entity" path, built inline in register().
	 */
	private static final class_2960 CABLE_ID = id("cable");
	private static final class_2960 GENERATOR_ID = id("generator");
	private static final class_2960 SOLAR_PANEL_ID = id("solar_panel");
	private static final class_2960 BATTERY_BOX_ID = id("battery_box");
	private static final class_2960 MACERATOR_ID = id("macerator");
	private static final class_2960 COMPRESSOR_ID = id("compressor");
	private static final class_2960 ELECTRIC_FURNACE_ID = id("electric_furnace");
	private static final class_2960 DIGITAL_CRAFTER_ID = id("digital_crafter");
	private static final class_2960 WIRELESS_TRANSMITTER_ID = id("wireless_transmitter");
	private static final class_2960 WIRELESS_RECEIVER_ID = id("wireless_receiver");
	private static final class_2960 PATTERN_TERMINAL_ID = id("pattern_terminal");
	private static final class_2960 QUARRY_ID = id("quarry");
	private static final class_2960 CHUNK_DESTROYER_ID = id("chunk_destroyer");
	private static final class_2960 QUARRY_FRAME_ID = id("quarry_frame");
	private static final class_2960 VILLAGER_GRINDER_ID = id("villager_grinder");
	private static final class_2960 VILLAGER_COMBINER_ID = id("villager_combiner");
	private static final class_2960 INVERTED_REDSTONE_LAMP_ID = id("inverted_redstone_lamp");

	/**
	 * Each type is assigned from the value method_10230 returns. The three machine types share
	 * PolyMachineBlockEntity and differ only in the MachineRegistry entry their factory passes in.
	 */
	public static class_2591<CableBlockEntity> CABLE_BLOCK_ENTITY;
	public static class_2591<GeneratorBlockEntity> GENERATOR_BLOCK_ENTITY;
	public static class_2591<SolarPanelBlockEntity> SOLAR_PANEL_BLOCK_ENTITY;
	public static class_2591<BatteryBoxBlockEntity> BATTERY_BOX_BLOCK_ENTITY;
	public static class_2591<PolyMachineBlockEntity> MACERATOR_BLOCK_ENTITY;
	public static class_2591<PolyMachineBlockEntity> COMPRESSOR_BLOCK_ENTITY;
	public static class_2591<PolyMachineBlockEntity> ELECTRIC_FURNACE_BLOCK_ENTITY;
	public static class_2591<DigitalCrafterBlockEntity> DIGITAL_CRAFTER_BLOCK_ENTITY;
	public static class_2591<WirelessTransmitterBlockEntity> WIRELESS_TRANSMITTER_BLOCK_ENTITY;
	public static class_2591<WirelessReceiverBlockEntity> WIRELESS_RECEIVER_BLOCK_ENTITY;
	public static class_2591<PatternTerminalBlockEntity> PATTERN_TERMINAL_BLOCK_ENTITY;
	public static class_2591<QuarryBlockEntity> QUARRY_BLOCK_ENTITY;
	public static class_2591<ChunkDestroyerBlockEntity> CHUNK_DESTROYER_BLOCK_ENTITY;
	public static class_2591<VillagerGrinderBlockEntity> VILLAGER_GRINDER_BLOCK_ENTITY;
	public static class_2591<VillagerCombinerBlockEntity> VILLAGER_COMBINER_BLOCK_ENTITY;

	/**
	 * These stay null until register() builds them. MACERATOR, COMPRESSOR and ELECTRIC_FURNACE
	 * share MachineBlock. Both wireless blocks share WirelessBlock and are told apart by the
	 * boolean passed at construction.
	 */
	public static CableBlock CABLE;
	public static GeneratorBlock GENERATOR;
	public static SolarPanelBlock SOLAR_PANEL;
	public static BatteryBoxBlock BATTERY_BOX;
	public static MachineBlock MACERATOR;
	public static MachineBlock COMPRESSOR;
	public static MachineBlock ELECTRIC_FURNACE;
	public static DigitalCrafterBlock DIGITAL_CRAFTER;
	public static WirelessBlock WIRELESS_TRANSMITTER;
	public static WirelessBlock WIRELESS_RECEIVER;
	public static PatternTerminalBlock PATTERN_TERMINAL;
	public static QuarryBlock QUARRY;
	public static ChunkDestroyerBlock CHUNK_DESTROYER;
	public static QuarryFrameBlock QUARRY_FRAME;
	public static VillagerGrinderBlock VILLAGER_GRINDER;
	public static VillagerCombinerBlock VILLAGER_COMBINER;
	public static InvertedRedstoneLampBlock INVERTED_REDSTONE_LAMP;

	/**
	 * These are filled by registerBlockItem. There is no field for the quarry frame, because
	 * register() gives it no item.
	 */
	public static class_1792 CABLE_ITEM;
	public static class_1792 GENERATOR_ITEM;
	public static class_1792 SOLAR_PANEL_ITEM;
	public static class_1792 BATTERY_BOX_ITEM;
	public static class_1792 MACERATOR_ITEM;
	public static class_1792 COMPRESSOR_ITEM;
	public static class_1792 ELECTRIC_FURNACE_ITEM;
	public static class_1792 DIGITAL_CRAFTER_ITEM;
	public static class_1792 WIRELESS_TRANSMITTER_ITEM;
	public static class_1792 WIRELESS_RECEIVER_ITEM;
	public static class_1792 PATTERN_TERMINAL_ITEM;
	public static class_1792 QUARRY_ITEM;
	public static class_1792 CHUNK_DESTROYER_ITEM;
	public static class_1792 VILLAGER_GRINDER_ITEM;
	public static class_1792 VILLAGER_COMBINER_ITEM;
	public static class_1792 INVERTED_REDSTONE_LAMP_ITEM;

	/**
	 * MachineRegistry.init() is called before any MachineRegistry constant is read below, because
	 * the three machine blocks and their factories take those constants.
	 */
	public static void register() {
		MachineRegistry.init();

		// The cable settings differ from machineProperties in two ways: a lower 1.0f for
		// method_9632, and method_22488 in place of method_29292.
		CABLE = new CableBlock(class_4970.class_2251.method_9637()
			.method_9632(1.0f)
			.method_9626(class_2498.field_11533)
			.method_22488()
			.method_63500(class_5321.method_29179(class_7924.field_41254, CABLE_ID)));
		class_2378.method_10230(class_7923.field_41175, CABLE_ID, CABLE);
		// The type is built from the constructor reference and CABLE, so the block has to exist
		// first. The type's own ID adds "_entity" to the block's path.
		CABLE_BLOCK_ENTITY = class_2378.method_10230(class_7923.field_41181, id("cable_entity"), FabricBlockEntityTypeBuilder.create(CableBlockEntity::new, CABLE).build());
		// Every block entity type registered here gets this Polymer call. A new block entity type
		// added to this method needs the same call.
		PolymerBlockUtils.registerBlockEntity(CABLE_BLOCK_ENTITY);
		// The third argument is the item Polymer shows in place of this one.
		CABLE_ITEM = registerBlockItem(CABLE_ID, CABLE, class_1802.field_8076);

		// This chain repeats exactly what machineProperties builds, so
		// machineProperties(GENERATOR_ID) would give the same settings.
		GENERATOR = new GeneratorBlock(class_4970.class_2251.method_9637()
			.method_9632(3.5f)
			.method_9626(class_2498.field_11533)
			.method_29292()
			.method_63500(class_5321.method_29179(class_7924.field_41254, GENERATOR_ID)));
		class_2378.method_10230(class_7923.field_41175, GENERATOR_ID, GENERATOR);
		GENERATOR_BLOCK_ENTITY = class_2378.method_10230(class_7923.field_41181, id("generator_entity"), FabricBlockEntityTypeBuilder.create(GeneratorBlockEntity::new, GENERATOR).build());
		PolymerBlockUtils.registerBlockEntity(GENERATOR_BLOCK_ENTITY);
		// GENERATOR_ITEM shares the class_1802.field_8732 visual with ELECTRIC_FURNACE_ITEM.
		GENERATOR_ITEM = registerBlockItem(GENERATOR_ID, GENERATOR, class_1802.field_8732);

		SOLAR_PANEL = new SolarPanelBlock(machineProperties(SOLAR_PANEL_ID));
		class_2378.method_10230(class_7923.field_41175, SOLAR_PANEL_ID, SOLAR_PANEL);
		SOLAR_PANEL_BLOCK_ENTITY = class_2378.method_10230(class_7923.field_41181, id("solar_panel_entity"), FabricBlockEntityTypeBuilder.create(SolarPanelBlockEntity::new, SOLAR_PANEL).build());
		PolymerBlockUtils.registerBlockEntity(SOLAR_PANEL_BLOCK_ENTITY);
		SOLAR_PANEL_ITEM = registerBlockItem(SOLAR_PANEL_ID, SOLAR_PANEL, class_1802.field_8566);

		BATTERY_BOX = new BatteryBoxBlock(machineProperties(BATTERY_BOX_ID));
		class_2378.method_10230(class_7923.field_41175, BATTERY_BOX_ID, BATTERY_BOX);
		BATTERY_BOX_BLOCK_ENTITY = class_2378.method_10230(class_7923.field_41181, id("battery_box_entity"), FabricBlockEntityTypeBuilder.create(BatteryBoxBlockEntity::new, BATTERY_BOX).build());
		PolymerBlockUtils.registerBlockEntity(BATTERY_BOX_BLOCK_ENTITY);
		BATTERY_BOX_ITEM = registerBlockItem(BATTERY_BOX_ID, BATTERY_BOX, class_1802.field_23141);

		// The factory needs the type before it exists, so it reads it from a holder filled in after registration
		@SuppressWarnings("unchecked")
		class_2591<PolyMachineBlockEntity>[] maceratorHolder = new class_2591[1];
		// The block starts with null for its block entity type, because that type is only created
		// below from this block. setBlockEntityType supplies it after registration.
		MACERATOR = new MachineBlock(machineProperties(MACERATOR_ID), MachineRegistry.MACERATOR, null);
		class_2378.method_10230(class_7923.field_41175, MACERATOR_ID, MACERATOR);
		MACERATOR_BLOCK_ENTITY = class_2378.method_10230(class_7923.field_41181, id("macerator_entity"),
			FabricBlockEntityTypeBuilder.create((pos, state) -> new PolyMachineBlockEntity(maceratorHolder[0], pos, state, MachineRegistry.MACERATOR), MACERATOR).build());
		// The holder and the block are filled right after registration, which keeps the span in
		// which either still holds null as short as possible.
		maceratorHolder[0] = MACERATOR_BLOCK_ENTITY;
		MACERATOR.setBlockEntityType(MACERATOR_BLOCK_ENTITY);
		PolymerBlockUtils.registerBlockEntity(MACERATOR_BLOCK_ENTITY);
		MACERATOR_ITEM = registerBlockItem(MACERATOR_ID, MACERATOR, class_1802.field_16305);

		@SuppressWarnings("unchecked")
		class_2591<PolyMachineBlockEntity>[] compressorHolder = new class_2591[1];
		// This follows the macerator's order: null type, register, fill the holder, then
		// setBlockEntityType.
		COMPRESSOR = new MachineBlock(machineProperties(COMPRESSOR_ID), MachineRegistry.COMPRESSOR, null);
		class_2378.method_10230(class_7923.field_41175, COMPRESSOR_ID, COMPRESSOR);
		COMPRESSOR_BLOCK_ENTITY = class_2378.method_10230(class_7923.field_41181, id("compressor_entity"),
			FabricBlockEntityTypeBuilder.create((pos, state) -> new PolyMachineBlockEntity(compressorHolder[0], pos, state, MachineRegistry.COMPRESSOR), COMPRESSOR).build());
		compressorHolder[0] = COMPRESSOR_BLOCK_ENTITY;
		COMPRESSOR.setBlockEntityType(COMPRESSOR_BLOCK_ENTITY);
		PolymerBlockUtils.registerBlockEntity(COMPRESSOR_BLOCK_ENTITY);
		COMPRESSOR_ITEM = registerBlockItem(COMPRESSOR_ID, COMPRESSOR, class_1802.field_8249);

		@SuppressWarnings("unchecked")
		class_2591<PolyMachineBlockEntity>[] electricFurnaceHolder = new class_2591[1];
		// This uses the same holder order as the macerator and compressor, with
		// MachineRegistry.ELECTRIC_FURNACE passed to both the block and the factory.
		ELECTRIC_FURNACE = new MachineBlock(machineProperties(ELECTRIC_FURNACE_ID), MachineRegistry.ELECTRIC_FURNACE, null);
		class_2378.method_10230(class_7923.field_41175, ELECTRIC_FURNACE_ID, ELECTRIC_FURNACE);
		ELECTRIC_FURNACE_BLOCK_ENTITY = class_2378.method_10230(class_7923.field_41181, id("electric_furnace_entity"),
			FabricBlockEntityTypeBuilder.create((pos, state) -> new PolyMachineBlockEntity(electricFurnaceHolder[0], pos, state, MachineRegistry.ELECTRIC_FURNACE), ELECTRIC_FURNACE).build());
		electricFurnaceHolder[0] = ELECTRIC_FURNACE_BLOCK_ENTITY;
		ELECTRIC_FURNACE.setBlockEntityType(ELECTRIC_FURNACE_BLOCK_ENTITY);
		PolymerBlockUtils.registerBlockEntity(ELECTRIC_FURNACE_BLOCK_ENTITY);
		// ELECTRIC_FURNACE_ITEM reuses the visual item given to GENERATOR_ITEM, but its model path
		// still comes from its own ID.
		ELECTRIC_FURNACE_ITEM = registerBlockItem(ELECTRIC_FURNACE_ID, ELECTRIC_FURNACE, class_1802.field_8732);

		DIGITAL_CRAFTER = new DigitalCrafterBlock(machineProperties(DIGITAL_CRAFTER_ID));
		class_2378.method_10230(class_7923.field_41175, DIGITAL_CRAFTER_ID, DIGITAL_CRAFTER);
		DIGITAL_CRAFTER_BLOCK_ENTITY = class_2378.method_10230(class_7923.field_41181, id("digital_crafter_entity"),
			FabricBlockEntityTypeBuilder.create(DigitalCrafterBlockEntity::new, DIGITAL_CRAFTER).build());
		PolymerBlockUtils.registerBlockEntity(DIGITAL_CRAFTER_BLOCK_ENTITY);
		DIGITAL_CRAFTER_ITEM = registerBlockItem(DIGITAL_CRAFTER_ID, DIGITAL_CRAFTER, class_1802.field_8465);

		// The true/false argument is the only difference between the transmitter and receiver
		// blocks here. Each still gets its own block entity class, type ID and visual item.
		WIRELESS_TRANSMITTER = new WirelessBlock(machineProperties(WIRELESS_TRANSMITTER_ID), true);
		class_2378.method_10230(class_7923.field_41175, WIRELESS_TRANSMITTER_ID, WIRELESS_TRANSMITTER);
		WIRELESS_TRANSMITTER_BLOCK_ENTITY = class_2378.method_10230(class_7923.field_41181, id("wireless_transmitter_entity"),
			FabricBlockEntityTypeBuilder.create(WirelessTransmitterBlockEntity::new, WIRELESS_TRANSMITTER).build());
		PolymerBlockUtils.registerBlockEntity(WIRELESS_TRANSMITTER_BLOCK_ENTITY);
		WIRELESS_TRANSMITTER_ITEM = registerBlockItem(WIRELESS_TRANSMITTER_ID, WIRELESS_TRANSMITTER, class_1802.field_8634);

		WIRELESS_RECEIVER = new WirelessBlock(machineProperties(WIRELESS_RECEIVER_ID), false);
		class_2378.method_10230(class_7923.field_41175, WIRELESS_RECEIVER_ID, WIRELESS_RECEIVER);
		WIRELESS_RECEIVER_BLOCK_ENTITY = class_2378.method_10230(class_7923.field_41181, id("wireless_receiver_entity"),
			FabricBlockEntityTypeBuilder.create(WirelessReceiverBlockEntity::new, WIRELESS_RECEIVER).build());
		PolymerBlockUtils.registerBlockEntity(WIRELESS_RECEIVER_BLOCK_ENTITY);
		WIRELESS_RECEIVER_ITEM = registerBlockItem(WIRELESS_RECEIVER_ID, WIRELESS_RECEIVER, class_1802.field_8449);

		PATTERN_TERMINAL = new PatternTerminalBlock(machineProperties(PATTERN_TERMINAL_ID));
		class_2378.method_10230(class_7923.field_41175, PATTERN_TERMINAL_ID, PATTERN_TERMINAL);
		PATTERN_TERMINAL_BLOCK_ENTITY = class_2378.method_10230(class_7923.field_41181, id("pattern_terminal_entity"),
			FabricBlockEntityTypeBuilder.create(PatternTerminalBlockEntity::new, PATTERN_TERMINAL).build());
		PolymerBlockUtils.registerBlockEntity(PATTERN_TERMINAL_BLOCK_ENTITY);
		PATTERN_TERMINAL_ITEM = registerBlockItem(PATTERN_TERMINAL_ID, PATTERN_TERMINAL, class_1802.field_16312);

		QUARRY = new QuarryBlock(machineProperties(QUARRY_ID));
		class_2378.method_10230(class_7923.field_41175, QUARRY_ID, QUARRY);
		QUARRY_BLOCK_ENTITY = class_2378.method_10230(class_7923.field_41181, id("quarry_entity"),
			FabricBlockEntityTypeBuilder.create(QuarryBlockEntity::new, QUARRY).build());
		PolymerBlockUtils.registerBlockEntity(QUARRY_BLOCK_ENTITY);
		QUARRY_ITEM = registerBlockItem(QUARRY_ID, QUARRY, class_1802.field_16306);

		CHUNK_DESTROYER = new ChunkDestroyerBlock(machineProperties(CHUNK_DESTROYER_ID));
		class_2378.method_10230(class_7923.field_41175, CHUNK_DESTROYER_ID, CHUNK_DESTROYER);
		CHUNK_DESTROYER_BLOCK_ENTITY = class_2378.method_10230(class_7923.field_41181, id("chunk_destroyer_entity"),
			FabricBlockEntityTypeBuilder.create(ChunkDestroyerBlockEntity::new, CHUNK_DESTROYER).build());
		PolymerBlockUtils.registerBlockEntity(CHUNK_DESTROYER_BLOCK_ENTITY);
		CHUNK_DESTROYER_ITEM = registerBlockItem(CHUNK_DESTROYER_ID, CHUNK_DESTROYER, class_1802.field_22018);

		// The quarry frame uses the machine chain with 2.0f instead of 3.5f. It is registered as a
		// block only: it has no block entity type, no Polymer call and no item.
		QUARRY_FRAME = new QuarryFrameBlock(class_4970.class_2251.method_9637()
			.method_9632(2.0f)
			.method_9626(class_2498.field_11533)
			.method_29292()
			.method_63500(class_5321.method_29179(class_7924.field_41254, QUARRY_FRAME_ID)));
		class_2378.method_10230(class_7923.field_41175, QUARRY_FRAME_ID, QUARRY_FRAME);

		VILLAGER_GRINDER = new VillagerGrinderBlock(machineProperties(VILLAGER_GRINDER_ID));
		class_2378.method_10230(class_7923.field_41175, VILLAGER_GRINDER_ID, VILLAGER_GRINDER);
		VILLAGER_GRINDER_BLOCK_ENTITY = class_2378.method_10230(class_7923.field_41181, id("villager_grinder_entity"),
			FabricBlockEntityTypeBuilder.create(VillagerGrinderBlockEntity::new, VILLAGER_GRINDER).build());
		PolymerBlockUtils.registerBlockEntity(VILLAGER_GRINDER_BLOCK_ENTITY);
		VILLAGER_GRINDER_ITEM = registerBlockItem(VILLAGER_GRINDER_ID, VILLAGER_GRINDER, class_1802.field_16311);

		VILLAGER_COMBINER = new VillagerCombinerBlock(machineProperties(VILLAGER_COMBINER_ID));
		class_2378.method_10230(class_7923.field_41175, VILLAGER_COMBINER_ID, VILLAGER_COMBINER);
		VILLAGER_COMBINER_BLOCK_ENTITY = class_2378.method_10230(class_7923.field_41181, id("villager_combiner_entity"),
			FabricBlockEntityTypeBuilder.create(VillagerCombinerBlockEntity::new, VILLAGER_COMBINER).build());
		PolymerBlockUtils.registerBlockEntity(VILLAGER_COMBINER_BLOCK_ENTITY);
		VILLAGER_COMBINER_ITEM = registerBlockItem(VILLAGER_COMBINER_ID, VILLAGER_COMBINER, class_1802.field_8657);

		// The settings start from method_9630 with class_2246.field_10524 rather than method_9637,
		// and only the registry key is added on top. The lamp gets an item but no block entity
		// type.
		INVERTED_REDSTONE_LAMP = new InvertedRedstoneLampBlock(class_4970.class_2251.method_9630(class_2246.field_10524)
			.method_63500(class_5321.method_29179(class_7924.field_41254, INVERTED_REDSTONE_LAMP_ID)));
		class_2378.method_10230(class_7923.field_41175, INVERTED_REDSTONE_LAMP_ID, INVERTED_REDSTONE_LAMP);
		INVERTED_REDSTONE_LAMP_ITEM = registerBlockItem(INVERTED_REDSTONE_LAMP_ID, INVERTED_REDSTONE_LAMP, class_1802.field_8230);

		// This is logged only after every registration above has returned, so it shows that
		// register() reached its end.
		PolyTechMod.LOGGER.info("Registered PolyTech blocks, block entities, and items");
	}

	/**
	 * Every ID in this class goes through here, so all of them share the polytech namespace. For
	 * example, id("quarry") and id("quarry_entity") differ only in their path.
	 */
	private static class_2960 id(String path) {
		return class_2960.method_60655("polytech", path);
	}

	/**
	 * These are the shared settings for most machine blocks: 3.5f for method_9632, method_29292,
	 * and a key in field_41254 built from the same ID the block is registered under. That keeps
	 * the key in step with the registration.
	 */
	private static class_4970.class_2251 machineProperties(class_2960 id) {
		return class_4970.class_2251.method_9637()
			.method_9632(3.5f)
			.method_9626(class_2498.field_11533)
			.method_29292()
			.method_63500(class_5321.method_29179(class_7924.field_41254, id));
	}

	/**
	 * Registers a PolymerBlockItem under the block's ID. Its settings carry a key built from that
	 * same ID in field_41197, and polymerVisual is the item Polymer uses in its place for clients.
	 */
	private static class_1792 registerBlockItem(class_2960 id, class_2248 block, class_1792 polymerVisual) {
		return class_2378.method_10230(class_7923.field_41178, id, new PolymerBlockItem(block, new class_1792.class_1793().method_63686(class_5321.method_29179(class_7924.field_41197, id)), polymerVisual) {
			@Override
			public class_2960 getPolymerItemModel(class_1799 stack, PacketContext context) {
				// The model ID re-pairs the polytech namespace with id.method_12832(). Each item's
				// model therefore follows its own registration ID rather than polymerVisual, so
				// items that share a visual can still point at different models.
				return class_2960.method_60655("polytech", id.method_12832());
			}
		});
	}
}
