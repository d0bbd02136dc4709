package com.zalteto.grid;

import com.zalteto.block.CableBlock;
import com.zalteto.energy.EnergyTier;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

/**
 * Orchestrates energy distribution across connected grid networks.
 * Called once per tick per network, triggered by whichever grid node fires first.
 */
public final class EnergyGridManager {

    private EnergyGridManager() {}

    // ── Tick tracking ──────────────────────────────────

    private static long tickCounter = 0;

    static {
        // The counter advances once at the start of each server tick. A node whose stored tick
        // equals it has already been balanced this tick.
        ServerTickEvents.START_SERVER_TICK.register(server -> tickCounter++);
    }

    /** Returns the current server tick counter. */
    public static long currentTick() {
        return tickCounter;
    }

    // ── Reusable working lists ─────────────────────────

    private static final List<IGridNode> sources = new ArrayList<>();
    /**
     * The lists, queue, set and cap are shared static state, so only one network can be processed
     * at a time. handleGridTick empties them after every run.
     */
    private static final List<IGridNode> consumers = new ArrayList<>();
    private static final List<IGridNode> storages = new ArrayList<>();

    // Reusable BFS structures
    private static final Deque<class_2338> bfsQueue = new ArrayDeque<>();
    private static final Set<class_2338> bfsVisited = new HashSet<>();

    // Lowest cable throughput found on the network being processed
    private static long cableThroughputCap = Long.MAX_VALUE;

    // ── Main entry point ───────────────────────────────

    /**
     * Called from a grid node (source, consumer, or conduit).
     * If another node in the same network already triggered this tick, this
     * call is a no-op. On first trigger, performs full BFS + balancing.
     *
     * @param triggerNode the grid node that called this method
     */
    public static void handleGridTick(IGridNode triggerNode) {
        // Check if this node's network has already been processed this tick
        if (triggerNode.getLastNetworkTick() == tickCounter) {
            // Every node reached during discovery is stamped with the current tick, so only the
            // first node of a network to tick runs the balancing; later calls from the same
            // network return here.
            return; // Already processed this tick by another component in the network
        }

        // Only run on the server side
        class_2586 be = (class_2586) triggerNode;
        if (be.method_10997() == null || be.method_10997().method_8608()) return;

        class_3218 level = (class_3218) be.method_10997();

        // The finally block clears the shared state even if a node throws, so the next call does
        // not start with entries left from this network.
        try {
            // Reset state for fresh BFS
            cableThroughputCap = Long.MAX_VALUE;

            // 1. BFS from the trigger node to discover all connected grid-capable nodes
            gatherNetwork(triggerNode, level);

            // 2. Run balancing algorithm
            processNetwork();
        } finally {
            // 3. Clean up reusable state
            sources.clear();
            consumers.clear();
            storages.clear();
            bfsQueue.clear();
            bfsVisited.clear();
            cableThroughputCap = Long.MAX_VALUE;
        }
    }

    // ── BFS network discovery ──────────────────────────

    private static void gatherNetwork(IGridNode start, class_3218 level) {
        class_2338 startPos = start.getNodePos();
        bfsQueue.add(startPos);
        bfsVisited.add(startPos);

        // Mark start as visited for this tick
        start.setLastNetworkTick(tickCounter);
        // The start node is classified and searched from whatever its kind, with every direction
        // tried unless it is a cable block.
        classifyNode(start);

        while (!bfsQueue.isEmpty()) {
            class_2338 current = bfsQueue.poll();
            class_2680 state = level.method_8320(current);

            for (class_2350 dir : class_2350.values()) {
                // Cables only explore the sides they are connected on.
                boolean shouldExplore;
                if (state.method_26204() instanceof com.zalteto.block.CableBlock) {
                    shouldExplore = com.zalteto.block.CableBlock.isConnected(state, dir);
                } else {
                    // Non-cable nodes: always try to explore.
                    shouldExplore = true;
                }

                if (!shouldExplore) continue;

                class_2338 neighbor = current.method_10093(dir);
                // Positions are marked visited whether or not they hold a node, so each position
                // is looked up at most once per search.
                if (bfsVisited.contains(neighbor)) continue;
                bfsVisited.add(neighbor);

                class_2586 neighborBE = level.method_8321(neighbor);
                if (neighborBE instanceof IGridNode node) {
                    // A node already stamped this tick was gathered by this search or by a network
                    // processed earlier this tick, and is not counted again.
                    if (node.getLastNetworkTick() == tickCounter) continue;
                    node.setLastNetworkTick(tickCounter);
                    classifyNode(node);

                    // Only expand BFS through conduit nodes (cables)
                    if (node.isEnergyConduit()) {
                        bfsQueue.add(neighbor);

                        // Track weakest cable on the network
                        EnergyTier tier = node.getEnergyTier();
                        if (tier != null) {
                            // The cap is the lowest tier rate among conduits reached, and conduits
                            // with a null tier do not lower it. With cables of 32 and 128 the
                            // whole network moves at most 32 per tick across both phases. The
                            // start node's own tier is not checked.
                            cableThroughputCap = Math.min(cableThroughputCap, tier.getMaxEUPerTick());
                        }
                    }
                }
            }
        }
    }

    private static void classifyNode(IGridNode node) {
        // Storage wins: a node reporting storage goes only into storages, even if it also reports
        // source or consumer. A node that is both source and consumer appears in both lists.
        if (node.isEnergyStorage()) {
            storages.add(node);
            return;
        }
        if (node.isEnergySource()) sources.add(node);
        if (node.isEnergyConsumer()) consumers.add(node);
    }

    // ── Proportional balancing algorithm ───────────────

    private static void processNetwork() {
        // Early exit: nothing to do if no sources or no consumers/storage
        if (sources.isEmpty() && storages.isEmpty()) return;
        // Balancing runs only when energy can move from sources or storages to consumers, or from
        // sources to storages.
        if (consumers.isEmpty() && (sources.isEmpty() || storages.isEmpty())) return;

        // This is a per-tick budget for the whole network, shared by both phases. It stays
        // Long.MAX_VALUE when no tiered conduit was reached.
        long transferCap = (cableThroughputCap < Long.MAX_VALUE) ? cableThroughputCap : Long.MAX_VALUE;
        if (transferCap <= 0) return;

        // ======== PRIORITY 1: Feed machines (consumers) immediately ========
        long[] sourceSupply = computeAvailableOutputs(sources);
        long totalPrimarySupply = sum(sourceSupply);

        long[] machineDemand = computeInputDemands(consumers);
        long totalMachineDemand = sum(machineDemand);

        long capRemaining = transferCap;
        if (totalMachineDemand > 0 && capRemaining > 0) {
            long fromSourcesTarget = Math.min(Math.min(totalPrimarySupply, totalMachineDemand), capRemaining);
            long extractedFromSources = extractProportionally(sources, sourceSupply, totalPrimarySupply, fromSourcesTarget);

            // Storages cover only what the sources could not, and only within the budget the
            // sources left.
            long machineNeedAfterSources = Math.max(0, totalMachineDemand - extractedFromSources);
            long extractedFromStorages = 0;
            if (machineNeedAfterSources > 0 && capRemaining > extractedFromSources && !storages.isEmpty()) {
                long[] storageSupply = computeAvailableOutputs(storages);
                long totalStorageSupply = sum(storageSupply);
                long storageTarget = Math.min(Math.min(totalStorageSupply, machineNeedAfterSources), capRemaining - extractedFromSources);
                extractedFromStorages = extractProportionally(storages, storageSupply, totalStorageSupply, storageTarget);
            }

            long energyForMachines = extractedFromSources + extractedFromStorages;
            long deliveredToMachines = insertProportionally(consumers, machineDemand, totalMachineDemand, energyForMachines);

            // Energy extracted but not accepted by consumers goes back to storages first, then to
            // sources. Whatever neither accepts is not kept.
            long undelivered = energyForMachines - deliveredToMachines;
            if (undelivered > 0) {
                undelivered = refundToNodes(storages, undelivered);
                refundToNodes(sources, undelivered);
            }

            // Only energy actually delivered to machines counts against the budget.
            capRemaining -= deliveredToMachines;
        }

        // ======== PRIORITY 2: Charge storage (surplus) ========
        if (capRemaining <= 0 || sources.isEmpty() || storages.isEmpty()) return;

        // Supplies are read again because phase 1 drained the sources. Storages are charged only
        // from sources, never from other storages.
        long[] sourceSupplyAfterMachines = computeAvailableOutputs(sources);
        long totalPrimarySupplyAfterMachines = sum(sourceSupplyAfterMachines);
        if (totalPrimarySupplyAfterMachines <= 0) return;

        long[] storageDemand = computeInputDemands(storages);
        long totalStorageDemand = sum(storageDemand);
        if (totalStorageDemand <= 0) return;

        long chargeTarget = Math.min(Math.min(totalPrimarySupplyAfterMachines, totalStorageDemand), capRemaining);
        long extractedForCharge = extractProportionally(sources, sourceSupplyAfterMachines, totalPrimarySupplyAfterMachines, chargeTarget);
        long stored = insertProportionally(storages, storageDemand, totalStorageDemand, extractedForCharge);

        long undelivered = extractedForCharge - stored;
        if (undelivered > 0) {
            refundToNodes(sources, undelivered);
        }
    }

    // ── Helpers ────────────────────────────────────────

    private static long[] computeAvailableOutputs(List<IGridNode> nodes) {
        long[] output = new long[nodes.size()];
        for (int i = 0; i < nodes.size(); i++) {
            IGridNode n = nodes.get(i);
            output[i] = Math.min(n.getStoredEnergy(), n.getMaxEnergyOutput());
        }
        return output;
    }

    private static long[] computeInputDemands(List<IGridNode> nodes) {
        long[] demand = new long[nodes.size()];
        for (int i = 0; i < nodes.size(); i++) {
            IGridNode n = nodes.get(i);
            long space = Math.max(0, n.getMaxEnergy() - n.getStoredEnergy());
            demand[i] = Math.min(space, n.getMaxEnergyInput());
        }
        return demand;
    }

    private static long sum(long[] values) {
        long total = 0;
        for (long v : values) total += v;
        return total;
    }

    /** Extracts energy proportionally from nodes. Returns total actually extracted. */
    private static long extractProportionally(List<IGridNode> nodes, long[] available, long totalAvailable, long requested) {
        if (requested <= 0 || nodes.isEmpty() || totalAvailable <= 0) return 0;

        long extracted = 0;
        long remaining = requested;

        // When the request covers the whole supply, each node gives its full available amount and
        // no rounding can occur.
        if (totalAvailable <= requested) {
            // No balancing needed — extract from all nodes directly
            for (int i = 0; i < nodes.size(); i++) {
                extracted += nodes.get(i).extractEnergy(available[i]);
            }
            return extracted;
        }

        // Proportional extraction
        for (int i = 0; i < nodes.size(); i++) {
            // Share is the node's fraction of the total times the request, taken through double
            // and truncated. With available 10, 10, 10 and a request of 20, each share is 6, so 18
            // is extracted and 2 is left for the pass below.
            long share = (long)((double) available[i] / totalAvailable * requested);
            share = Math.min(share, remaining);
            long got = nodes.get(i).extractEnergy(share);
            extracted += got;
            remaining -= got;
        }

        // Redistribute rounding errors
        if (remaining > 0) {
            // This pass asks each node, in list order, for the whole remainder. It is bounded only
            // by what extractEnergy returns, not by available[i], so the first nodes absorb the
            // rounding leftover.
            for (IGridNode n : nodes) {
                long got = n.extractEnergy(remaining);
                extracted += got;
                remaining -= got;
                if (remaining <= 0) break;
            }
        }

        return extracted;
    }

    /** Inserts energy proportionally into nodes. Returns total actually inserted. */
    private static long insertProportionally(List<IGridNode> nodes, long[] demand, long totalDemand, long availableEnergy) {
        if (availableEnergy <= 0 || nodes.isEmpty() || totalDemand <= 0) return 0;

        long inserted = 0;
        long remaining = availableEnergy;

        if (totalDemand <= availableEnergy) {
            // Enough supply to fill everything — insert at demand level
            for (int i = 0; i < nodes.size(); i++) {
                inserted += nodes.get(i).insertEnergy(demand[i]);
            }
            return inserted;
        }

        // Proportional insertion
        for (int i = 0; i < nodes.size(); i++) {
            // Same ratio as extraction: with demands 30 and 10 and 20 available, the shares are 15
            // and 5.
            long share = (long)((double) demand[i] / totalDemand * availableEnergy);
            share = Math.min(share, remaining);
            long got = nodes.get(i).insertEnergy(share);
            inserted += got;
            remaining -= got;
        }

        // Redistribute rounding errors
        if (remaining > 0) {
            for (IGridNode n : nodes) {
                long got = n.insertEnergy(remaining);
                inserted += got;
                remaining -= got;
                if (remaining <= 0) break;
            }
        }

        return inserted;
    }

    /** Returns undelivered energy back into the given nodes. Returns any that couldn't go back. */
    private static long refundToNodes(List<IGridNode> nodes, long amount) {
        // Fills nodes in list order until the amount is placed. Returns the leftover, or 0 once
        // everything is placed.
        long remaining = amount;
        for (IGridNode n : nodes) {
            remaining -= n.insertEnergy(remaining);
            if (remaining <= 0) return 0;
        }
        return remaining;
    }

    /** Resets the working lists (also done in handleGridTick finally block). */
    public static void clearState() {
        sources.clear();
        consumers.clear();
        storages.clear();
        bfsQueue.clear();
        bfsVisited.clear();
    }
}
