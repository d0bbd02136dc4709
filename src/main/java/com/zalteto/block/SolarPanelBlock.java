/*
 * Solar panel machine block backed by SolarPanelBlockEntity, whose serverTick runs each server
 * tick through the ticker from method_31645. A pipe wrench rotates the block, sneaking toggles the
 * entity's hologram, and any other click opens SolarPanelGui. Breaking it outside the creative
 * check, or exploding it, drops a panel item carrying the entity's persistent tag. No inventories
 * are scattered. Comparators read the energy fill ratio.
 */
package com.zalteto.block;

import com.polymerpipes.item.PipeWrenchItem;
import com.zalteto.blockentity.SolarPanelBlockEntity;
import com.zalteto.gui.SolarPanelGui;
import com.zalteto.resource.PolyTechResourceSetup;

import eu.pb4.polymer.blocks.api.PolymerTexturedBlock;

import java.util.function.BiConsumer;

import net.minecraft.class_11580;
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
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2754;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5558;
import net.minecraft.class_9334;

import org.jetbrains.annotations.Nullable;

import xyz.nucleoid.packettweaker.PacketContext;

public class SolarPanelBlock extends class_2248 implements PolymerTexturedBlock, class_2343 {

    public static final class_2754<class_2350> FACING = class_2741.field_12481;

    public SolarPanelBlock(class_4970.class_2251 properties) {
        super(properties);
        // The default facing is north until placement sets it.
        method_9590(field_10647.method_11664().method_11657(FACING, class_2350.field_11043));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING);
    }

    @Override
    public class_2680 method_9605(class_1750 ctx) {
        // The panel faces the placer: the opposite of the player's horizontal facing.
        return method_9564().method_11657(FACING, ctx.method_8042().method_10153());
    }

    /** Clic droit avec clé à pipe → rotation du bloc */
    @Override
    protected class_1269 method_55765(class_1799 stack, class_2680 state, class_1937 level, class_2338 pos,
                                       class_1657 player, class_1268 hand, class_3965 hit) {
        if (stack.method_7909() instanceof PipeWrenchItem) {
            if (!level.method_8608()) {
                // Cycling moves FACING to the next value of the horizontal property and wraps
                // after the last one; only the server writes the new state.
                level.method_8501(pos, state.method_28493(FACING));
            }
            // Success on both sides stops the wrench from also reaching method_55766.
            return class_1269.field_5812;
        }
        // Every other item passes to the plain-use handler.
        return class_1269.field_52423;
    }

    /** Clic droit à main nue → ouvre GUI, accroupi → toggle hologram */
    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos,
                                       class_1657 player, class_3965 hit) {
        // Sneaking takes priority over opening the GUI, on both client and server.
        if (player.method_5715()) {
            // Shift-click = toggle hologram
            if (!level.method_8608()) {
                class_2586 be = level.method_8321(pos);
                if (be instanceof SolarPanelBlockEntity panel) {
                    // toggleHologram returns the new state: true prints "Hologram ON" in green on
                    // the action bar, false prints OFF in red.
                    boolean on = panel.toggleHologram();
                    player.method_7353(class_2561.method_43470("Hologram " + (on ? "ON" : "OFF"))
                        .method_27694(s -> s.method_36139(on ? 0x55FF55 : 0xFF5555)), true);
                }
            }
            return class_1269.field_5812;
        }
        // The GUI opens only for a server player when a panel entity is present; otherwise success
        // is returned with no effect.
        if (!level.method_8608() && player instanceof class_3222 serverPlayer) {
            class_2586 blockEntity = level.method_8321(pos);
            if (blockEntity instanceof SolarPanelBlockEntity panel) {
                SolarPanelGui.open(serverPlayer, panel);
            }
        }
        return class_1269.field_5812;
    }

    @Override
    protected boolean method_9498(class_2680 state) {
        return true;
    }

    @Override
    protected int method_9572(class_2680 state, class_1937 level, class_2338 pos, class_2350 direction) {
        class_2586 be = level.method_8321(pos);
        if (be instanceof SolarPanelBlockEntity panel) {
            // The fill ratio times 15 is truncated: a ratio of 0.9 gives 13.5, which becomes 13,
            // and an empty buffer gives 0.
            return (int) (panel.getEnergy().getFillRatio() * 15);
        }
        return 0;
    }

    @Override
    public class_2680 method_9576(class_1937 level, class_2338 pos, class_2680 state, class_1657 player) {
        if (!level.method_8608()) {
            class_2586 blockEntity = level.method_8321(pos);
            // Unlike the quarry, a panel broken while method_68878 is true drops nothing extra,
            // and there is no inventory to scatter.
            if (blockEntity instanceof SolarPanelBlockEntity panel && !player.method_68878()) {
                class_1799 drop = new class_1799(this);
                class_2487 tag = panel.createPersistentItemTag();
                // An empty tag leaves the item without data; otherwise the tag is stored typed
                // with SOLAR_PANEL_BLOCK_ENTITY so placing the item can restore it.
                if (!tag.method_33133()) {
                    drop.method_57379(class_9334.field_49611,
                            class_11580.method_72535(
                                    ModPolyTechBlocks.SOLAR_PANEL_BLOCK_ENTITY, tag));
                }
                // The stack is dropped before super runs, while the entity at pos can still be
                // read.
                class_2248.method_9577(level, pos, drop);
            }
        }
        return super.method_9576(level, pos, state, player);
    }

    @Override
    protected void method_55124(class_2680 state, class_3218 level, class_2338 pos,
                                class_1927 explosion,
                                BiConsumer<class_1799, class_2338> dropper) {
        class_2586 blockEntity = level.method_8321(pos);
        // There is no player on the explosion path, so the item with its saved tag is always
        // produced when a panel entity exists.
        if (blockEntity instanceof SolarPanelBlockEntity panel) {
            class_1799 drop = new class_1799(this);
            class_2487 tag = panel.createPersistentItemTag();
            if (!tag.method_33133()) {
                drop.method_57379(class_9334.field_49611,
                        class_11580.method_72535(
                                ModPolyTechBlocks.SOLAR_PANEL_BLOCK_ENTITY, tag));
            }
            // The stack goes to dropper at pos, alongside the drops that super produces.
            dropper.accept(drop, pos);
        }
        super.method_55124(state, level, pos, explosion, dropper);
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new SolarPanelBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 level, class_2680 state, class_2591<T> type) {
        // No ticker on the client, so energy logic runs only on the server.
        if (level.method_8608()) return null;
        return (lvl, pos, st, be) -> {
            if (be instanceof SolarPanelBlockEntity panel) {
                panel.serverTick();
            }
        };
    }

    @Override
    public class_2680 getPolymerBlockState(class_2680 state, PacketContext context) {
        // Client appearance is the machine state under the "solar_panel" key for this state.
        return PolyTechResourceSetup.getMachineState("solar_panel", state);
    }

    @Override
    public class_2680 getPolymerBreakEventBlockState(class_2680 state, PacketContext context) {
        // Fixed vanilla state given to the client for break events.
        return class_2246.field_10429.method_9564();
    }
}
