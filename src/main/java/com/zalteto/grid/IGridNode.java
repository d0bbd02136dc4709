package com.zalteto.grid;

import com.zalteto.energy.EnergyTier;

import net.minecraft.class_2338;

/**
 * Interface for BlockEntities that participate in the energy grid network.
 */
public interface IGridNode {

    /** Whether this node can emit energy to the grid. */
    boolean isEnergySource();

    /** Whether this node can absorb energy from the grid. */
    boolean isEnergyConsumer();

    /** Whether this node is a passive conduit (cables). */
    boolean isEnergyConduit();

    /** Whether this node is an energy storage device. Storage nodes are charged only from surplus. */
    default boolean isEnergyStorage() { return false; }

    /** Max energy this node can output per tick (in EU). */
    long getMaxEnergyOutput();

    /** Max energy this node can input per tick (in EU). */
    long getMaxEnergyInput();

    /** Currently stored energy in EU. */
    long getStoredEnergy();

    /** Maximum energy this node can store in EU. */
    long getMaxEnergy();

    /** Attempts to extract up to maxAmount EU. Returns actual amount extracted. */
    long extractEnergy(long maxAmount);

    /** Attempts to insert up to maxAmount EU. Returns actual amount inserted. */
    long insertEnergy(long maxAmount);

    /** The energy tier of this node (used to detect throughput caps along cable paths). */
    EnergyTier getEnergyTier();

    /** The world position of this grid node. */
    class_2338 getNodePos();

    /** The server tick this node last participated in a grid network. */
    long getLastNetworkTick();

    /** Sets the server tick this node last participated in a grid network. */
    void setLastNetworkTick(long tick);
}
