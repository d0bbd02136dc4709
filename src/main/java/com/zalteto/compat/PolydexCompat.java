/*
 * Attaches Polydex hover text to each PolyTech block registered in init, with one lambda per block
 * that Polydex calls with a builder for the looked-at target. Every lambda takes the target's
 * block entity and checks it against the expected class. Only then does it fill the INPUT line
 * (name plus a detail) and the OUTPUT line (status and, for most blocks, energy). When the class
 * does not match, or the block entity is null, neither line is set. The lambdas read live getters
 * on every call, so the text follows the machine's current state.
 */
package com.zalteto.compat;

import com.zalteto.block.ModPolyTechBlocks;
import com.zalteto.blockentity.BatteryBoxBlockEntity;
import com.zalteto.blockentity.CableBlockEntity;
import com.zalteto.blockentity.DigitalCrafterBlockEntity;
import com.zalteto.blockentity.GeneratorBlockEntity;
import com.zalteto.blockentity.PatternTerminalBlockEntity;
import com.zalteto.blockentity.PolyMachineBlockEntity;
import com.zalteto.blockentity.SolarPanelBlockEntity;
import com.zalteto.blockentity.VillagerCombinerBlockEntity;
import com.zalteto.blockentity.VillagerGrinderBlockEntity;
import com.zalteto.blockentity.WirelessReceiverBlockEntity;
import com.zalteto.blockentity.WirelessTransmitterBlockEntity;
import com.zalteto.energy.EnergyComponent;

import eu.pb4.polydex.api.v1.hover.HoverDisplayBuilder;
import eu.pb4.polydex.api.v1.hover.PolydexTarget;

import net.minecraft.class_124;
import net.minecraft.class_2248;
import net.minecraft.class_2561;
import net.minecraft.class_2586;

/**
 * Polydex compatibility — registers hover displays for all PolyTech machine blocks.
 *
 * Hover display layout:
 *   Line 1 (INPUT)  — machine name + details
 *   Line 2 (OUTPUT)  — status / energy info
 */
public final class PolydexCompat {

    /**
     * Private constructor: only the static init and its helpers are used.
     */
    private PolydexCompat() {}

    /**
     * The three processing machines share registerMachineHover and differ only in block and label.
     * Every other block gets its own method because it reads a different block-entity class with
     * different getters.
     */
    public static void init() {
        registerGeneratorHover();
        registerSolarPanelHover();
        registerBatteryBoxHover();
        registerMachineHover(ModPolyTechBlocks.MACERATOR, "Macerator");
        registerMachineHover(ModPolyTechBlocks.COMPRESSOR, "Compressor");
        registerMachineHover(ModPolyTechBlocks.ELECTRIC_FURNACE, "Electric Furnace");
        registerDigitalCrafterHover();
        registerWirelessTransmitterHover();
        registerWirelessReceiverHover();
        registerCableHover();
        registerPatternTerminalHover();
        registerVillagerGrinderHover();
        registerVillagerCombinerHover();
    }

    /**
     * Generator: INPUT shows the fixed rate from getEuPerTick, and OUTPUT shows a three-way status
     * plus stored/capacity.
     */
    private static void registerGeneratorHover() {
        HoverDisplayBuilder.register(ModPolyTechBlocks.GENERATOR, builder -> {
            PolydexTarget target = builder.getTarget();
            class_2586 blockEntity = target.blockEntity();
            if (blockEntity instanceof GeneratorBlockEntity gen) {
                EnergyComponent energy = gen.getEnergy();
                // Truncates rather than rounds: a fill ratio of 0.999 gives 99, so 100 appears
                // only once the ratio reaches 1.0.
                int pct = (int)(energy.getFillRatio() * 100);

                builder.setComponent(HoverDisplayBuilder.INPUT,
                        class_2561.method_43470("Generator").method_27692(class_124.field_1065)
                                .method_10852(class_2561.method_43470(" — " + gen.getEuPerTick() + " PU/t").method_27692(class_124.field_1080)));

                // Declared without values; each branch below assigns both, so Java's
                // definite-assignment check rejects a branch that forgets one.
                String statusText;
                class_124 statusColor;
                // Burning is checked before stored energy. A generator out of fuel but still
                // holding a charge reads Idle, and only one with neither reads No Fuel.
                if (gen.isBurning()) {
                    // Same truncation as pct: a burn ratio of 0.456 displays as 45%.
                    int burnPct = (int)(gen.getBurnRatio() * 100);
                    statusText = "Generating (" + burnPct + "% fuel)";
                    statusColor = class_124.field_1060;
                } else if (energy.hasEnergy()) {
                    statusText = "Idle";
                    statusColor = class_124.field_1080;
                } else {
                    statusText = "No Fuel";
                    statusColor = class_124.field_1061;
                }

                // The status and the energy tail are appended as separate components so each keeps
                // its own formatting.
                builder.setComponent(HoverDisplayBuilder.OUTPUT,
                        class_2561.method_43470(statusText).method_27692(statusColor)
                                .method_10852(class_2561.method_43470(" | " + energy.getStored() + "/" + energy.getCapacity()
                                        + " PU (" + pct + "%)").method_27692(class_124.field_1063)));
            }
        });
    }

    /**
     * Solar panel: INPUT shows the tier name, and OUTPUT shows the live generation rate or a
     * fallback status.
     */
    private static void registerSolarPanelHover() {
        HoverDisplayBuilder.register(ModPolyTechBlocks.SOLAR_PANEL, builder -> {
            PolydexTarget target = builder.getTarget();
            class_2586 blockEntity = target.blockEntity();
            if (blockEntity instanceof SolarPanelBlockEntity panel) {
                EnergyComponent energy = panel.getEnergy();
                int pct = (int)(energy.getFillRatio() * 100);
                // Read once so the status text and its color below are chosen from the same value.
                long rate = panel.getCurrentGenerationRate();

                builder.setComponent(HoverDisplayBuilder.INPUT,
                        class_2561.method_43470("Solar Panel").method_27692(class_124.field_1065)
                                .method_10852(class_2561.method_43470(" — " + panel.getTier().name()).method_27692(class_124.field_1080)));

                // The two nested ternaries must stay in step. A rate above 0 gives Generating with
                // field_1060; otherwise stored energy gives Idle with field_1080; otherwise it is
                // No Sun with field_1061.
                String status = rate > 0 ? "Generating " + rate + " PU/t"
                                : energy.hasEnergy() ? "Idle" : "No Sun";
                class_124 color = rate > 0 ? class_124.field_1060
                                : energy.hasEnergy() ? class_124.field_1080 : class_124.field_1061;

                builder.setComponent(HoverDisplayBuilder.OUTPUT,
                        class_2561.method_43470(status).method_27692(color)
                                .method_10852(class_2561.method_43470(" | " + energy.getStored() + "/" + energy.getCapacity()
                                        + " PU (" + pct + "%)").method_27692(class_124.field_1063)));
            }
        });
    }

    /**
     * Battery box: INPUT names the tier, and OUTPUT describes the direction of the last transfer.
     */
    private static void registerBatteryBoxHover() {
        HoverDisplayBuilder.register(ModPolyTechBlocks.BATTERY_BOX, builder -> {
            PolydexTarget target = builder.getTarget();
            class_2586 blockEntity = target.blockEntity();
            if (blockEntity instanceof BatteryBoxBlockEntity battery) {
                EnergyComponent energy = battery.getEnergy();
                int pct = (int)(energy.getFillRatio() * 100);
                // Signed value: the branches below treat a positive one as charging, a negative
                // one as discharging and zero as no movement.
                long delta = battery.getLastTransferDelta();

                builder.setComponent(HoverDisplayBuilder.INPUT,
                        class_2561.method_43470("Battery Box").method_27692(class_124.field_1075)
                                .method_10852(class_2561.method_43470(" — " + battery.getTier().name()).method_27692(class_124.field_1080)));

                String status;
                class_124 color;
                if (delta > 0) {
                    status = "Charging +" + delta + " PU";
                    color = class_124.field_1060;
                } else if (delta < 0) {
                    // Negated for display: a delta of -40 prints Discharging 40 PU rather than
                    // showing a double sign.
                    status = "Discharging " + (-delta) + " PU";
                    color = class_124.field_1054;
                } else {
                    // With no movement, stored energy alone decides between Standing By and Empty,
                    // and it picks the matching color the same way.
                    status = energy.hasEnergy() ? "Standing By" : "Empty";
                    color = energy.hasEnergy() ? class_124.field_1080 : class_124.field_1061;
                }

                builder.setComponent(HoverDisplayBuilder.OUTPUT,
                        class_2561.method_43470(status).method_27692(color)
                                .method_10852(class_2561.method_43470(" | " + energy.getStored() + "/" + energy.getCapacity()
                                        + " PU (" + pct + "%)").method_27692(class_124.field_1063)));
            }
        });
    }

    /**
     * Builds the same two-line layout for any block whose entity is a PolyMachineBlockEntity. The
     * name is only the label, while rate and tier come from the machine's definition, so one
     * helper serves blocks with different stats.
     */
    private static void registerMachineHover(class_2248 block, String name) {
        HoverDisplayBuilder.register(block, builder -> {
            PolydexTarget target = builder.getTarget();
            class_2586 blockEntity = target.blockEntity();
            if (blockEntity instanceof PolyMachineBlockEntity machine) {
                EnergyComponent energy = machine.getEnergy();
                int pct = (int)(energy.getFillRatio() * 100);

                builder.setComponent(HoverDisplayBuilder.INPUT,
                        class_2561.method_43470(name).method_27692(class_124.field_1068)
                                .method_10852(class_2561.method_43470(" — " + machine.getDefinition().euPerTick()
                                        + " PU/t" + " • " + machine.getDefinition().tier().name()).method_27692(class_124.field_1080)));

                String statusText;
                class_124 statusColor;
                // Activity is checked before energy, as for the generator. An active machine shows
                // its progress, e.g. a ratio of 0.25 gives Processing 25%.
                if (machine.isActive()) {
                    int progressPct = (int)(machine.getProgressRatio() * 100);
                    statusText = "Processing " + progressPct + "%";
                    statusColor = class_124.field_1060;
                } else if (energy.hasEnergy()) {
                    statusText = "Idle";
                    statusColor = class_124.field_1080;
                } else {
                    statusText = "No Power";
                    statusColor = class_124.field_1061;
                }

                builder.setComponent(HoverDisplayBuilder.OUTPUT,
                        class_2561.method_43470(statusText).method_27692(statusColor)
                                .method_10852(class_2561.method_43470(" | " + energy.getStored() + "/" + energy.getCapacity()
                                        + " PU (" + pct + "%)").method_27692(class_124.field_1063)));
            }
        });
    }

    /**
     * Digital crafter: shows its linked channel name and only an energy percentage, without
     * stored/capacity numbers.
     */
    private static void registerDigitalCrafterHover() {
        HoverDisplayBuilder.register(ModPolyTechBlocks.DIGITAL_CRAFTER, builder -> {
            PolydexTarget target = builder.getTarget();
            class_2586 blockEntity = target.blockEntity();
            if (blockEntity instanceof DigitalCrafterBlockEntity crafter) {
                EnergyComponent energy = crafter.getEnergy();
                int pct = (int)(energy.getFillRatio() * 100);

                builder.setComponent(HoverDisplayBuilder.INPUT,
                        class_2561.method_43470("Digital Crafter").method_27692(class_124.field_1065)
                                .method_10852(class_2561.method_43470(" — Channel: " + crafter.getLinkedColor().method_7792())
                                        .method_27692(class_124.field_1075)));

                // The color changes to field_1061 only at 0%, and because pct truncates, a buffer
                // under 1% full also counts as 0. The 64 PU/craft tail is fixed text and is not
                // read from the crafter.
                builder.setComponent(HoverDisplayBuilder.OUTPUT,
                        class_2561.method_43470("Energy: " + pct + "%").method_27692(pct > 0 ? class_124.field_1054 : class_124.field_1061)
                                .method_10852(class_2561.method_43470(" | 64 PU/craft").method_27692(class_124.field_1063)));
            }
        });
    }

    /**
     * Wireless transmitter: only this block's own buffer appears here; the channel's throughput
     * and buffered total are shown on the block's hologram, not in the hover.
     */
    private static void registerWirelessTransmitterHover() {
        HoverDisplayBuilder.register(ModPolyTechBlocks.WIRELESS_TRANSMITTER, builder -> {
            PolydexTarget target = builder.getTarget();
            class_2586 blockEntity = target.blockEntity();
            if (blockEntity instanceof WirelessTransmitterBlockEntity tx) {
                EnergyComponent energy = tx.getEnergy();

                // The label uses an explicit RGB value through method_27694 instead of a
                // formatting constant, and the suffix is the current channel's name.
                builder.setComponent(HoverDisplayBuilder.INPUT,
                        class_2561.method_43470("Wireless TX").method_27694(s -> s.method_36139(0xFF55FF))
                                .method_10852(class_2561.method_43470(" — " + tx.getChannel().method_7792()).method_27692(class_124.field_1075)));

                builder.setComponent(HoverDisplayBuilder.OUTPUT,
                        class_2561.method_43470("Buffer: " + energy.getStored() + "/" + energy.getCapacity() + " PU")
                                .method_27692(class_124.field_1080));
            }
        });
    }

    /**
     * Wireless receiver: same layout as the transmitter hover, differing only in the label, the
     * label's RGB value and the entity class checked.
     */
    private static void registerWirelessReceiverHover() {
        HoverDisplayBuilder.register(ModPolyTechBlocks.WIRELESS_RECEIVER, builder -> {
            PolydexTarget target = builder.getTarget();
            class_2586 blockEntity = target.blockEntity();
            if (blockEntity instanceof WirelessReceiverBlockEntity rx) {
                EnergyComponent energy = rx.getEnergy();

                builder.setComponent(HoverDisplayBuilder.INPUT,
                        class_2561.method_43470("Wireless RX").method_27694(s -> s.method_36139(0x55FFFF))
                                .method_10852(class_2561.method_43470(" — " + rx.getChannel().method_7792()).method_27692(class_124.field_1075)));

                builder.setComponent(HoverDisplayBuilder.OUTPUT,
                        class_2561.method_43470("Buffer: " + energy.getStored() + "/" + energy.getCapacity() + " PU")
                                .method_27692(class_124.field_1080));
            }
        });
    }

    /**
     * Cable: no energy component is read, and both lines come from the tier.
     */
    private static void registerCableHover() {
        HoverDisplayBuilder.register(ModPolyTechBlocks.CABLE, builder -> {
            PolydexTarget target = builder.getTarget();
            class_2586 blockEntity = target.blockEntity();
            if (blockEntity instanceof CableBlockEntity cable) {
                // The tier's display name is tinted with the tier's own color value rather than a
                // fixed formatting constant.
                builder.setComponent(HoverDisplayBuilder.INPUT,
                        class_2561.method_43470("Energy Cable").method_27692(class_124.field_1054)
                                .method_10852(class_2561.method_43470(" — " + cable.getTier().getDisplayName())
                                        .method_27694(s -> s.method_36139(cable.getTier().getColor()))));

                // Shows the tier's per-tick cap, the same getMaxEUPerTick the wireless transmitter
                // uses to limit its push.
                builder.setComponent(HoverDisplayBuilder.OUTPUT,
                        class_2561.method_43470("Max: " + cable.getTier().getMaxEUPerTick() + " PU/t")
                                .method_27692(class_124.field_1080));
            }
        });
    }

    /**
     * Pattern terminal: the status is a fixed string, and only the linked channel name varies.
     */
    private static void registerPatternTerminalHover() {
        HoverDisplayBuilder.register(ModPolyTechBlocks.PATTERN_TERMINAL, builder -> {
            PolydexTarget target = builder.getTarget();
            class_2586 blockEntity = target.blockEntity();
            if (blockEntity instanceof PatternTerminalBlockEntity pt) {
                builder.setComponent(HoverDisplayBuilder.INPUT,
                        class_2561.method_43470("Pattern Terminal").method_27692(class_124.field_1065)
                                .method_10852(class_2561.method_43470(" — Channel: " + pt.getLinkedColor().method_7792())
                                        .method_27692(class_124.field_1075)));

                builder.setComponent(HoverDisplayBuilder.OUTPUT,
                        class_2561.method_43470("Passive — aggregates crafter patterns").method_27692(class_124.field_1080));
            }
        });
    }

    /**
     * Villager grinder: there is no energy line; INPUT is just the name, and OUTPUT combines the
     * grind state with a soul count.
     */
    private static void registerVillagerGrinderHover() {
        HoverDisplayBuilder.register(ModPolyTechBlocks.VILLAGER_GRINDER, builder -> {
            PolydexTarget target = builder.getTarget();
            class_2586 blockEntity = target.blockEntity();
            if (blockEntity instanceof VillagerGrinderBlockEntity grinder) {
                builder.setComponent(HoverDisplayBuilder.INPUT,
                        class_2561.method_43470("Villager Grinder").method_27692(class_124.field_1079));

                String statusText;
                class_124 statusColor;
                if (grinder.isGrinding()) {
                    // Progress is scaled against a fixed 80 rather than a value read from the
                    // grinder: a grind progress of 40 shows 50%, and 20 shows 25%.
                    int pct = (int)(grinder.getGrindProgress() / 80.0F * 100);
                    statusText = "Grinding " + pct + "%";
                    statusColor = class_124.field_1061;
                } else {
                    statusText = "Idle";
                    statusColor = class_124.field_1080;
                }

                // The soul count is the size of the stack at index 0 of the grinder's output
                // container.
                int souls = grinder.getOutputSlot().method_5438(0).method_7947();
                builder.setComponent(HoverDisplayBuilder.OUTPUT,
                        class_2561.method_43470(statusText).method_27692(statusColor)
                                .method_10852(class_2561.method_43470(" | Souls: " + souls).method_27692(class_124.field_1062)));
            }
        });
    }

    /**
     * Villager combiner: INPUT is the name only, and OUTPUT is the soul total against a fixed
     * maximum.
     */
    private static void registerVillagerCombinerHover() {
        HoverDisplayBuilder.register(ModPolyTechBlocks.VILLAGER_COMBINER, builder -> {
            PolydexTarget target = builder.getTarget();
            class_2586 blockEntity = target.blockEntity();
            if (blockEntity instanceof VillagerCombinerBlockEntity combiner) {
                builder.setComponent(HoverDisplayBuilder.INPUT,
                        class_2561.method_43470("Villager Combiner").method_27692(class_124.field_1077));

                // countSouls is shown against a fixed 576, and the color switches to field_1075 as
                // soon as one soul is present.
                int souls = combiner.countSouls();
                builder.setComponent(HoverDisplayBuilder.OUTPUT,
                        class_2561.method_43470("Souls: " + souls + "/576").method_27692(
                                souls > 0 ? class_124.field_1075 : class_124.field_1080));
            }
        });
    }
}
