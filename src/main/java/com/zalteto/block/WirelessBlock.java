/*
 * One block class serves both wireless ends. The constructor flag decides whether method_10123
 * creates a WirelessTransmitterBlockEntity or a WirelessReceiverBlockEntity, and which model id
 * clients are given. Using the block branches on player.method_5715(): when it is true the
 * entity's hologram is toggled and the new setting is shown, and otherwise WirelessConfigGui opens
 * for a class_3222 player. The ticker dispatches serverTick to whichever of the two entity types
 * is present.
 */
package com.zalteto.block;

import com.zalteto.blockentity.WirelessReceiverBlockEntity;
import com.zalteto.blockentity.WirelessTransmitterBlockEntity;
import com.zalteto.gui.WirelessConfigGui;
import com.zalteto.resource.PolyTechResourceSetup;

import eu.pb4.polymer.blocks.api.PolymerTexturedBlock;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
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
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5558;

import org.jetbrains.annotations.Nullable;

import xyz.nucleoid.packettweaker.PacketContext;

public class WirelessBlock extends class_2248 implements PolymerTexturedBlock, class_2343 {

    public static final class_2754<class_2350> FACING = class_2741.field_12481;
    /**
     * This flag is fixed per block instance. It selects both the entity created and the model id.
     */
    private final boolean isTransmitter;
    /**
     * The model id is derived once from isTransmitter and reused for every client state lookup.
     */
    private final String modelId;

    public WirelessBlock(class_4970.class_2251 properties, boolean isTransmitter) {
        super(properties);
        this.isTransmitter = isTransmitter;
        this.modelId = isTransmitter ? "wireless_transmitter" : "wireless_receiver";
        this.method_9590(this.field_10647.method_11664().method_11657(FACING, class_2350.field_11035));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(new class_2769[]{FACING});
    }

    @Override
    public class_2680 method_9605(class_1750 ctx) {
        return this.method_9564().method_11657(FACING, ctx.method_8042().method_10153());
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_3965 hit) {
        // Sneak-right-click = toggle hologram
        if (player.method_5715()) {
            // The toggle happens only when method_8608() is false, but this branch returns
            // field_5812 either way. While method_5715() is true, the GUI code below is never
            // reached.
            if (!level.method_8608()) {
                class_2586 be = level.method_8321(pos);
                if (be instanceof WirelessTransmitterBlockEntity tx) {
                    // toggleHologram returns the new setting. The message is tinted 0x55FF55 for
                    // ON and 0xFF5555 for OFF.
                    boolean enabled = tx.toggleHologram();
                    player.method_7353(class_2561.method_43470("Hologram " + (enabled ? "ON" : "OFF"))
                        .method_27694(s -> s.method_36139(enabled ? 0x55FF55 : 0xFF5555)), true);
                } else if (be instanceof WirelessReceiverBlockEntity rx) {
                    boolean enabled = rx.toggleHologram();
                    player.method_7353(class_2561.method_43470("Hologram " + (enabled ? "ON" : "OFF"))
                        .method_27694(s -> s.method_36139(enabled ? 0x55FF55 : 0xFF5555)), true);
                }
            }
            return class_1269.field_5812;
        }
        // Normal right-click = config GUI
        if (!level.method_8608() && player instanceof class_3222 sp) {
            class_2586 be = level.method_8321(pos);
            if (be instanceof WirelessTransmitterBlockEntity tx) {
                WirelessConfigGui.open(sp, tx);
            } else if (be instanceof WirelessReceiverBlockEntity rx) {
                WirelessConfigGui.open(sp, rx);
            }
        }
        return class_1269.field_5812;
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return isTransmitter
            ? new WirelessTransmitterBlockEntity(pos, state)
            : new WirelessReceiverBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 level, class_2680 state, class_2591<T> type) {
        // Unlike the grinder, the ticker is returned for any type once method_8608() is false. The
        // instanceof checks make it do nothing for any other entity.
        if (level.method_8608()) return null;
        return (lvl, pos, st, be) -> {
            if (be instanceof WirelessTransmitterBlockEntity tx) {
                tx.serverTick();
            } else if (be instanceof WirelessReceiverBlockEntity rx) {
                rx.serverTick();
            }
        };
    }

    @Override
    public class_2680 getPolymerBlockState(class_2680 state, PacketContext context) {
        // The model id picks the transmitter or receiver model.
        return PolyTechResourceSetup.getMachineState(modelId, state);
    }

    @Override
    public class_2680 getPolymerBreakEventBlockState(class_2680 state, PacketContext context) {
        return class_2246.field_10201.method_9564();
    }
}
