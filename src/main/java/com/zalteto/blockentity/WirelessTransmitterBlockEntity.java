/*
 * Block entity that takes energy from the grid as an HV consumer and forwards it to a shared
 * wireless channel picked by a color index. serverTick drives everything in a fixed order. First
 * EnergyGridManager.handleGridTick runs for this node. Then as much of the buffer as the tier's
 * per-tick limit allows is offered to EnergyColorChannel, and only the accepted amount is drained.
 * Every 20th tick the floating hologram is refreshed from the channel's counters. The channel and
 * the hologram toggle are saved, while the hologram object itself is rebuilt lazily after a load.
 */
package com.zalteto.blockentity;

import com.zalteto.block.ModPolyTechBlocks;
import com.zalteto.energy.EnergyColorChannel;
import com.zalteto.energy.EnergyComponent;
import com.zalteto.energy.EnergyTier;
import com.zalteto.grid.EnergyGridManager;
import com.zalteto.grid.IGridNode;
import com.zalteto.visual.MachineHologram;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1767;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

public class WirelessTransmitterBlockEntity extends class_2586 implements IGridNode {

    private static final EnergyTier TIER = EnergyTier.HV;

    private final EnergyComponent energy = new EnergyComponent(TIER);
    private class_1767 channel = class_1767.field_7952;
    /**
     * Tick stamp kept for the IGridNode contract; it is -1 until a caller stores one through
     * setLastNetworkTick.
     */
    private long lastNetworkTick = -1L;

    /**
     * Created by the first refresh that finds the hologram enabled and this field null, and never
     * saved, so after a load it reappears within 20 ticks if enabled.
     */
    private MachineHologram hologram;
    /**
     * Counts serverTick calls and is reset to 0 each time it reaches 20.
     */
    private int hologramTimer = 0;

    private boolean hologramEnabled = true;

    public boolean isHologramEnabled() {
        return hologramEnabled;
    }

    /**
     * Flips the flag and, when it turns off, tears the hologram down at once instead of waiting
     * for the next refresh. It returns the new state so the caller can report it, and calls
     * method_5431 like every other change to a saved field here.
     */
    public boolean toggleHologram() {
        hologramEnabled = !hologramEnabled;
        if (!hologramEnabled && hologram != null) {
            hologram.destroy();
            hologram = null;
        }
        method_5431();
        return hologramEnabled;
    }

    public WirelessTransmitterBlockEntity(class_2338 pos, class_2680 state) {
        super(ModPolyTechBlocks.WIRELESS_TRANSMITTER_BLOCK_ENTITY, pos, state);
    }

    public void serverTick() {
        // Does nothing unless the level is a server-side level; the pattern variable also gives
        // updateHologram the typed level it needs.
        if (!(field_11863 instanceof class_3218 serverLevel)) return;

        // Handle energy grid
        EnergyGridManager.handleGridTick(this);

        // Push energy to color channel
        long available = energy.getStored();
        // Offer at most the tier's per-tick limit: with a limit of 100 and 250 stored, 100 is
        // offered; with 30 stored, all 30 are offered.
        long maxPush = TIER.getMaxEUPerTick();
        long toPush = Math.min(available, maxPush);
        if (toPush > 0) {
            long accepted = EnergyColorChannel.transmit(channel, toPush);
            // Only the amount the channel actually accepted leaves the buffer; the rest stays for
            // the next tick.
            energy.extractUnbounded(accepted);
        }

        // Update hologram periodically
        hologramTimer++;
        // Because the counter is reset here, the refresh runs on every 20th call, e.g. calls 20,
        // 40 and 60 after placement or load.
        if (hologramTimer >= 20) {
            hologramTimer = 0;
            updateHologram(serverLevel);
        }
    }

    private void updateHologram(class_3218 serverLevel) {
        // This also removes a hologram left over when the flag was turned off by loading rather
        // than by toggleHologram.
        if (!hologramEnabled) {
            if (hologram != null) { hologram.destroy(); hologram = null; }
            return;
        }
        if (hologram == null) {
            hologram = new MachineHologram();
            hologram.attach(serverLevel, this);
        }
        // The status line shows the channel's figures (sent this tick and buffered on the channel)
        // next to this block's own buffer.
        long transmitted = EnergyColorChannel.getTransmittedThisTick(channel);
        long buffered = EnergyColorChannel.getBuffered(channel);

        class_2561 title = class_2561.method_43470("Wireless TX")
                .method_27694(s -> s.method_36139(0xFF55FF));
        class_2561 status = class_2561.method_43470(channel.method_7792() + " | TX: " + transmitted + " PU/t"
                        + " | Ch: " + buffered + " PU"
                        + " | Buf: " + energy.getStored() + " PU")
                .method_27694(s -> s.method_36139(0xFFFF55));

        hologram.updateGeneric(title, status);
    }

    // ========== Channel ==========

    public class_1767 getChannel() { return channel; }

    public void setChannel(class_1767 color) {
        this.channel = color;
        method_5431();
    }

    public void cycleChannel() {
        // Moves to the next color index and wraps with % 16, so index 15 goes back to 0.
        this.channel = class_1767.method_7791((channel.method_7789() + 1) % 16);
        method_5431();
    }

    // ========== IGridNode ==========

    public EnergyComponent getEnergy() { return energy; }
    /**
     * Only a consumer: input is capped at the tier rate, while output is 0 and extractEnergy
     * always returns 0, so the grid cannot draw energy back out. The buffer is emptied only by the
     * wireless push.
     */
    @Override public boolean isEnergySource() { return false; }
    @Override public boolean isEnergyConsumer() { return true; }
    @Override public boolean isEnergyConduit() { return false; }
    @Override public long getMaxEnergyInput() { return TIER.getMaxEUPerTick(); }
    @Override public long getMaxEnergyOutput() { return 0; }
    @Override public long getStoredEnergy() { return energy.getStored(); }
    @Override public long getMaxEnergy() { return energy.getCapacity(); }
    @Override public long insertEnergy(long amount) { return energy.insert(amount); }
    @Override public long extractEnergy(long amount) { return 0; }
    @Override public EnergyTier getEnergyTier() { return TIER; }
    @Override public class_2338 getNodePos() { return field_11867; }
    @Override public long getLastNetworkTick() { return lastNetworkTick; }
    @Override public void setLastNetworkTick(long tick) { this.lastNetworkTick = tick; }

    // ========== Save/Load ==========

    @Override
    protected void method_11007(class_11372 view) {
        super.method_11007(view);
        energy.save(view);
        // The channel is stored by its index, and loading maps it back with the same index lookup.
        view.method_71465("Channel", channel.method_7789());
        view.method_71472("HologramEnabled", hologramEnabled);
    }

    @Override
    protected void method_11014(class_11368 view) {
        super.method_11014(view);
        energy.load(view);
        // Missing keys fall back to index 0 and to the hologram being enabled.
        this.channel = class_1767.method_7791(view.method_71424("Channel", 0));
        this.hologramEnabled = view.method_71433("HologramEnabled", true);
    }

    @Override
    public void method_11012() {
        super.method_11012();
        // Drops the live hologram so it does not outlast this block entity.
        if (hologram != null) { hologram.destroy(); hologram = null; }
    }
}
