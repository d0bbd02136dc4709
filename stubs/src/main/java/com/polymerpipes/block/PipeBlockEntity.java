// Stand-in for the item pipe mod's PipeBlockEntity: INPUT faces pull items that the connected pipes deliver through NORMAL and OUTPUT faces.
package com.polymerpipes.block;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.transfer.v1.item.ItemStorage;
import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.storage.StorageView;
import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

public class PipeBlockEntity extends class_2586 {
    private static final int INTERVAL = 10;
    private static final long ITEMS_PER_PULL = 16;
    private static final int MAX_NETWORK = 256;

    private final EnumMap<class_2350, PipeMode> modes = new EnumMap<>(class_2350.class);
    private int cooldown = INTERVAL;

    public PipeBlockEntity(class_2338 pos, class_2680 state) {
        super(ModPipeBlocks.PIPE_BLOCK_ENTITY, pos, state);
        for (class_2350 dir : class_2350.values()) modes.put(dir, PipeMode.NORMAL);
    }

    public PipeMode getMode(class_2350 side) {
        return modes.get(side);
    }

    /** Sets a face's mode; the pipe's sides are worked out again, since a DISABLED face does not connect. */
    public void setMode(class_2350 side, PipeMode mode) {
        modes.put(side, mode);
        method_5431();
        if (field_11863 != null && method_11010().method_26204() instanceof PipeBlock pipe) {
            field_11863.method_8501(field_11867, pipe.connections(field_11863, field_11867));
        }
    }

    void tick(class_1937 world) {
        if (--cooldown > 0) return;
        cooldown = INTERVAL;
        for (class_2350 dir : class_2350.values()) {
            if (modes.get(dir) != PipeMode.INPUT) continue;
            class_2338 sourcePos = field_11867.method_10093(dir);
            Storage<ItemVariant> source = ItemStorage.SIDED.find(world, sourcePos, dir.method_10153());
            if (source == null) continue;
            List<Storage<ItemVariant>> targets = findTargets(world, sourcePos);
            if (!targets.isEmpty()) pull(source, targets);
        }
    }

    /** The storages beside the NORMAL and OUTPUT faces of this pipe and every pipe connected to it, except the source. */
    private List<Storage<ItemVariant>> findTargets(class_1937 world, class_2338 sourcePos) {
        List<Storage<ItemVariant>> targets = new ArrayList<>();
        Set<class_2338> seen = new HashSet<>(List.of(field_11867));
        ArrayDeque<PipeBlockEntity> queue = new ArrayDeque<>(List.of(this));
        while (!queue.isEmpty() && seen.size() < MAX_NETWORK) {
            PipeBlockEntity pipe = queue.poll();
            for (class_2350 dir : class_2350.values()) {
                PipeMode mode = pipe.getMode(dir);
                if (mode == PipeMode.DISABLED) continue;
                class_2338 next = pipe.field_11867.method_10093(dir);
                if (world.method_8321(next) instanceof PipeBlockEntity nextPipe) {
                    if (nextPipe.getMode(dir.method_10153()) != PipeMode.DISABLED && seen.add(next)) queue.add(nextPipe);
                } else if (mode != PipeMode.INPUT && !next.equals(sourcePos)) {
                    Storage<ItemVariant> target = ItemStorage.SIDED.find(world, next, dir.method_10153());
                    if (target != null) targets.add(target);
                }
            }
        }
        return targets;
    }

    /** Moves up to ITEMS_PER_PULL items, type by type, from the source into the targets. */
    private static void pull(Storage<ItemVariant> source, List<Storage<ItemVariant>> targets) {
        List<ItemVariant> resources = new ArrayList<>();
        for (StorageView<ItemVariant> view : source) {
            if (!view.isResourceBlank() && view.getAmount() > 0 && !resources.contains(view.getResource())) {
                resources.add(view.getResource());
            }
        }
        long budget = ITEMS_PER_PULL;
        for (ItemVariant resource : resources) {
            if (budget <= 0) break;
            long fits = move(source, targets, resource, budget, false);
            if (fits > 0) budget -= move(source, targets, resource, fits, true);
        }
    }

    /** Extracts amount and inserts it into the targets in order; returns how many went in. Kept only when commit is set
     * and everything extracted went in. */
    private static long move(Storage<ItemVariant> source, List<Storage<ItemVariant>> targets, ItemVariant resource,
                             long amount, boolean commit) {
        try (Transaction tx = Transaction.openOuter()) {
            long extracted = source.extract(resource, amount, tx);
            long inserted = 0;
            for (Storage<ItemVariant> target : targets) {
                if (inserted >= extracted) break;
                inserted += target.insert(resource, extracted - inserted, tx);
            }
            if (!commit) return inserted;
            if (inserted != extracted) return 0;
            tx.commit();
            return inserted;
        }
    }
}
