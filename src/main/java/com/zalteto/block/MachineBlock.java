/*
 * Places a horizontally facing machine whose behaviour lives in a PolyMachineBlockEntity, built
 * from this block's MachineDefinition and its current block entity type. Clicks are routed by the
 * held item and by sneaking: a pipe wrench opens the config GUI, a sneaking click otherwise
 * toggles the hologram, and any other click opens the machine GUI. When the block is broken or hit
 * by an explosion, both inventories are dropped. Comparators read the processing progress, and
 * only the server gets a ticker that calls serverTick.
 */
package com.zalteto.block;

import com.polymerpipes.item.PipeWrenchItem;
import com.zalteto.blockentity.PolyMachineBlockEntity;
import com.zalteto.gui.MachineConfigGui;
import com.zalteto.gui.MachineGui;
import com.zalteto.machine.MachineDefinition;
import com.zalteto.resource.PolyTechResourceSetup;

import eu.pb4.polymer.blocks.api.PolymerTexturedBlock;

import java.util.function.BiConsumer;

import net.minecraft.class_1264;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1927;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2754;
import net.minecraft.class_2769;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5558;

import org.jetbrains.annotations.Nullable;

import xyz.nucleoid.packettweaker.PacketContext;

/**
 * Horizontally facing machine block backed by a {@link PolyMachineBlockEntity}.
 */
public class MachineBlock extends class_2248 implements PolymerTexturedBlock, class_2343 {

    public static final class_2754<class_2350> FACING = class_2741.field_12481;

    /**
     * Shared by every block entity this block creates; it is passed to each new
     * PolyMachineBlockEntity.
     */
    private final MachineDefinition definition;
    /**
     * Not final, so setBlockEntityType can swap it after construction.
     */
    private class_2591<?> blockEntityType;

    public MachineBlock(class_4970.class_2251 properties, MachineDefinition definition,
                        class_2591<?> blockEntityType) {
        super(properties);
        this.definition = definition;
        this.blockEntityType = blockEntityType;
        // The default state faces north until placement picks a direction.
        this.method_9590(this.field_10647.method_11664().method_11657(FACING, class_2350.field_11043));
    }

    /** Replaces the block entity type used for newly created block entities. */
    public void setBlockEntityType(class_2591<?> blockEntityType) {
        // Only block entities created after this call get the new type; existing ones keep theirs.
        this.blockEntityType = blockEntityType;
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(new class_2769[]{FACING});
    }

    @Override
    public class_2680 method_9605(class_1750 context) {
        // Face the placing player.
        return this.method_9564().method_11657(FACING, context.method_8042().method_10153());
    }

    /** Right-click with a pipe wrench → config GUI. */
    @Override
    protected class_1269 method_55765(class_1799 stack, class_2680 state, class_1937 level, class_2338 pos,
                                      class_1657 player, class_1268 hand, class_3965 hit) {
        // The wrench is checked first, so a wrench click never reaches the GUI or hologram path,
        // even while sneaking.
        if (stack.method_7909() instanceof PipeWrenchItem) {
            if (!level.method_8608() && player instanceof class_3222 serverPlayer) {
                class_2586 machineEntity = level.method_8321(pos);
                if (machineEntity instanceof PolyMachineBlockEntity machine) {
                    MachineConfigGui.open(serverPlayer, machine);
                }
            }
            // Success is returned on both sides, so the click is consumed even when no machine
            // entity is present.
            return class_1269.field_5812;
        }
        // Any other item falls through to method_55766 below.
        return class_1269.field_52423;
    }

    /** Click (right) = open the machine GUI; sneak+click = toggle hologram. */
    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos,
                                      class_1657 player, class_3965 hit) {
        // Sneaking is checked before the GUI branch, so a sneaking click only toggles the
        // hologram.
        if (player.method_5715()) {
            if (!level.method_8608()) {
                var be = level.method_8321(pos);
                if (be instanceof PolyMachineBlockEntity machine) {
                    boolean on = machine.toggleHologram();
                    // The true flag shows the message above the hotbar: green for ON, red for OFF.
                    player.method_7353(
                            class_2561.method_43470("Hologram " + (on ? "ON" : "OFF"))
                                    .method_27694(s -> s.method_36139(on ? 0x55FF55 : 0xFF5555)), true);
                }
            }
            return class_1269.field_5812;
        }
        // On the client this returns success without doing anything; the GUI is opened server-side
        // for the server player.
        if (!level.method_8608() && player instanceof class_3222 serverPlayer) {
            class_2586 machineEntity = level.method_8321(pos);
            if (machineEntity instanceof PolyMachineBlockEntity machine) {
                MachineGui.open(serverPlayer, machine);
            }
        }
        return class_1269.field_5812;
    }

    @Override
    public class_2680 method_9576(class_1937 level, class_2338 pos, class_2680 state, class_1657 player) {
        // Both inventories are spilled before super runs, while the block entity can still be
        // found at this position.
        if (!level.method_8608()) {
            class_2586 be = level.method_8321(pos);
            if (be instanceof PolyMachineBlockEntity machine) {
                class_1264.method_5451(level, pos, machine.getInputInventory());
                class_1264.method_5451(level, pos, machine.getOutputInventory());
            }
        }
        return super.method_9576(level, pos, state, player);
    }

    @Override
    protected void method_55124(class_2680 state, class_3218 level, class_2338 pos, class_1927 explosion,
                                BiConsumer<class_1799, class_2338> dropper) {
        // There is no client check here because this path receives a server level.
        class_2586 be = level.method_8321(pos);
        if (be instanceof PolyMachineBlockEntity machine) {
            class_1264.method_5451(level, pos, machine.getInputInventory());
            class_1264.method_5451(level, pos, machine.getOutputInventory());
        }
        super.method_55124(state, level, pos, explosion, dropper);
    }

    /** Comparator output follows the machine's processing progress. */
    @Override
    protected int method_9572(class_2680 state, class_1937 level, class_2338 pos, class_2350 direction) {
        class_2586 entity = level.method_8321(pos);
        if (entity instanceof PolyMachineBlockEntity machine) {
            // The ratio is scaled to the 0–15 signal range and truncated. For example, 0.5 gives
            // 7.5, which becomes 7, and 1.0 gives 15.
            return (int) (machine.getProgressRatio() * 15.0f);
        }
        // Without a machine entity, comparators read 0.
        return 0;
    }

    @Override
    public class_2680 getPolymerBlockState(class_2680 state, PacketContext context) {
        // The client look comes from the definition id plus the full state, so facing can be
        // reflected.
        return PolyTechResourceSetup.getMachineState(this.definition.id(), state);
    }

    @Override
    public class_2680 getPolymerBreakEventBlockState(class_2680 state, PacketContext context) {
        // The break effects use a fixed vanilla block state, whatever the machine or its facing.
        return class_2246.field_10181.method_9564();
    }

    @Override
    protected boolean method_9498(class_2680 state) {
        // This enables comparator reads through method_9572.
        return true;
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        // Each entity receives this block's definition and whatever type is set when it is
        // created.
        return new PolyMachineBlockEntity(this.blockEntityType, pos, state, this.definition);
    }

    @Override
    public <T extends class_2586> @Nullable class_5558<T> method_31645(class_1937 level, class_2680 state,
                                                                     class_2591<T> type) {
        if (level.method_8608()) {
            // No ticker is given on the client, so machines advance only on the server.
            return null;
        }
        return (lvl, pos, st, be) -> {
            // The requested type is ignored; each tick checks the entity's class instead.
            if (be instanceof PolyMachineBlockEntity machine) {
                machine.serverTick();
            }
        };
    }
}
