/*
 * Acts as a grid energy source fed from a color channel. Each server tick it pulls from
 * EnergyColorChannel into a buffer fixed at the HV tier, then lets
 * EnergyGridManager.handleGridTick move stored energy out to the local grid. insertEnergy returns
 * 0 and getMaxEnergyInput is 0, so the channel is the only way energy gets in. While enabled, a
 * hologram shows the channel and buffer every 20 ticks; it is destroyed when toggled off or in
 * method_11012.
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

/**
 * Wireless Energy Receiver — pulls energy from its color channel
 * and injects it into the local energy grid as an IGridNode.
 */
public class WirelessReceiverBlockEntity extends class_2586 implements IGridNode {

    /**
     * The tier is fixed and not saved; it sets the buffer's tier, the per-tick pull limit and the
     * output limit.
     */
    private static final EnergyTier TIER = EnergyTier.HV;

    private final EnergyComponent energy = new EnergyComponent(TIER);
    private class_1767 channel = class_1767.field_7952;
    private long lastNetworkTick = -1;

    private MachineHologram hologram;
    private int hologramTimer = 0;
    private boolean hologramEnabled = true;

    public boolean isHologramEnabled() { return hologramEnabled; }

    public boolean toggleHologram() {
        hologramEnabled = !hologramEnabled;
        if (!hologramEnabled && hologram != null) {
            hologram.destroy();
            hologram = null;
        }
        method_5431();
        return hologramEnabled;
    }

    public WirelessReceiverBlockEntity(class_2338 pos, class_2680 state) {
        super(ModPolyTechBlocks.WIRELESS_RECEIVER_BLOCK_ENTITY, pos, state);
    }

    // ── Server Tick ─────────────────────────────────────────────────────────

    public void serverTick() {
        if (!(this.field_11863 instanceof class_3218 serverLevel)) return;

        // Pull energy from the color channel
        long space = energy.getCapacity() - energy.getStored();
        long maxPull = TIER.getMaxEUPerTick();
        long toPull = Math.min(space, maxPull);
        if (toPull > 0) {
            long received = EnergyColorChannel.receive(channel, toPull);
            energy.insertUnbounded(received);
        }

        // Push any stored energy into the local grid
        EnergyGridManager.handleGridTick(this);

        // Hologram update every second
        hologramTimer++;
        if (hologramTimer >= 20) {
            hologramTimer = 0;
            updateHologram(serverLevel);
        }
    }

    private void updateHologram(class_3218 serverLevel) {
        // Unlike the solar panel, no generation or buffer condition hides the hologram; only the
        // enabled flag does.
        if (!hologramEnabled) {
            if (hologram != null) {
                hologram.destroy();
                hologram = null;
            }
            return;
        }

        if (hologram == null) {
            hologram = new MachineHologram();
            hologram.attach(serverLevel, this);
        }

        class_2561 title = class_2561.method_43470("Wireless RX")
                .method_27694(s -> s.method_36139(0x55FFFF));

        class_2561 status = class_2561.method_43470(channel.method_7792() + " | Buffer: " + energy.getStored() + " PU")
                .method_27694(s -> s.method_36139(0x55FF55));

        hologram.updateGeneric(title, status);
    }

    // ── Channel Management ──────────────────────────────────────────────────

    public class_1767 getChannel() { return channel; }

    public void setChannel(class_1767 color) {
        this.channel = color;
        method_5431();
    }

    public void cycleChannel() {
        // Steps to the next index and wraps after 16 entries, so index 15 goes back to 0.
        this.channel = class_1767.method_7791((this.channel.method_7789() + 1) % 16);
        method_5431();
    }

    public EnergyComponent getEnergy() { return energy; }

    // ── IGridNode ───────────────────────────────────────────────────────────

    @Override public boolean isEnergySource() { return true; }
    @Override public boolean isEnergyConsumer() { return false; }
    @Override public boolean isEnergyConduit() { return false; }
    @Override public long getMaxEnergyInput() { return 0; }
    @Override public long getMaxEnergyOutput() { return TIER.getMaxEUPerTick(); }
    @Override public long getStoredEnergy() { return energy.getStored(); }
    @Override public long getMaxEnergy() { return energy.getCapacity(); }

    /**
     * Always refuses energy, so grid transfers into this node add nothing.
     */
    @Override public long insertEnergy(long amount) { return 0; }

    @Override public long extractEnergy(long amount) {
        return energy.extract(amount);
    }

    @Override public EnergyTier getEnergyTier() { return TIER; }
    @Override public class_2338 getNodePos() { return this.field_11867; }
    @Override public long getLastNetworkTick() { return lastNetworkTick; }
    @Override public void setLastNetworkTick(long tick) { this.lastNetworkTick = tick; }

    // ── NBT ─────────────────────────────────────────────────────────────────

    @Override
    protected void method_11007(class_11372 output) {
        super.method_11007(output);
        energy.save(output);
        // The channel is stored as its int index and rebuilt through method_7791 on load,
        // defaulting to index 0 when the key is absent.
        output.method_71465("Channel", channel.method_7789());
        output.method_71472("HologramEnabled", hologramEnabled);
    }

    @Override
    protected void method_11014(class_11368 input) {
        super.method_11014(input);
        // Only the buffer contents are loaded; the tier stays the fixed constant.
        energy.load(input);
        this.channel = class_1767.method_7791(input.method_71424("Channel", 0));
        this.hologramEnabled = input.method_71433("HologramEnabled", true);
    }

    @Override
    public void method_11012() {
        super.method_11012();
        // Removes the hologram along with the block entity, so it does not stay in the world.
        if (hologram != null) {
            hologram.destroy();
            hologram = null;
        }
    }
}
