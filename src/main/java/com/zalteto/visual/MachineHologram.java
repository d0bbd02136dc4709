/*
 * Keeps a two-line floating text display for a block entity: a larger title line stacked over a
 * smaller status line in one holder. attach creates a ticking chunk attachment; update and
 * updateGenerator then read machine or generator state, return early when it matches the cached
 * values, and otherwise rewrite and tick both lines. The cache fields are shared by both update
 * methods, so mixing them on one instance compares against values the other wrote. updateGeneric
 * rewrites unconditionally. destroy removes the attachment.
 */
package com.zalteto.visual;

import com.zalteto.blockentity.GeneratorBlockEntity;
import com.zalteto.blockentity.PolyMachineBlockEntity;

import eu.pb4.polymer.virtualentity.api.ElementHolder;
import eu.pb4.polymer.virtualentity.api.attachment.ChunkAttachment;
import eu.pb4.polymer.virtualentity.api.attachment.HolderAttachment;
import eu.pb4.polymer.virtualentity.api.elements.TextDisplayElement;

import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_3218;
import net.minecraft.class_8113;

import org.joml.Vector3f;

/**
 * Floating text hologram above a machine/generator showing status info.
 * Uses Polymer's TextDisplayElement with a semi-transparent background.
 */
public class MachineHologram {

    private final ElementHolder holder;
    private final TextDisplayElement titleLine;
    private final TextDisplayElement statusLine;
    private HolderAttachment attachment;
    /**
     * Cache of the last rendered state; starting at -1 makes the first update redraw unless the
     * read values are also -1.
     */
    private int lastProgress = -1;
    private int lastMaxProgress = -1;
    private boolean lastActive = false;
    private long lastEnergy = -1;

    public MachineHologram() {
        this.holder = new ElementHolder();

        titleLine = new TextDisplayElement();
        titleLine.setBillboardMode(class_8113.class_8114.field_42409);
        titleLine.setBackground(0x60000000); // semi-transparent black
        titleLine.setScale(new Vector3f(0.6f, 0.6f, 0.6f));
        // The title sits at 0.35 and the status at 0.1 above the attachment point, so the title
        // renders over the status line.
        titleLine.setTranslation(new Vector3f(0, 0.35f, 0));

        statusLine = new TextDisplayElement();
        statusLine.setBillboardMode(class_8113.class_8114.field_42409);
        statusLine.setBackground(0x60000000);
        statusLine.setScale(new Vector3f(0.45f, 0.45f, 0.45f));
        statusLine.setTranslation(new Vector3f(0, 0.1f, 0));

        holder.addElement(titleLine);
        holder.addElement(statusLine);
    }

    /** Attach to world at position above block. */
    public void attach(class_3218 level, class_2586 be) {
        attachment = ChunkAttachment.ofTicking(holder, level,
                be.method_11016().method_10084());
    }

    /** Update for crafting machines. */
    public void update(PolyMachineBlockEntity machine) {
        int progress = machine.getProgress();
        int maxProgress = machine.getMaxProgress();
        boolean active = machine.isActive();
        long energy = machine.getEnergy().getStored();

        // All four values must match to skip; during active crafting the progress changes on most
        // calls, so the lines are redrawn then.
        if (progress == lastProgress && maxProgress == lastMaxProgress
                && active == lastActive && energy == lastEnergy) {
            return;
        }
        lastProgress = progress;
        lastMaxProgress = maxProgress;
        lastActive = active;
        lastEnergy = energy;

        titleLine.setText(machine.getDefinition().displayName());
        titleLine.tick();

        // Progress is shown only when active with a positive maximum; e.g. a ratio of 0.42 yields
        // 42% and a bar with 8 filled cells.
        if (active && maxProgress > 0) {
            int pct = (int) (machine.getProgressRatio() * 100);
            String bar = buildProgressBar(machine.getProgressRatio());
            statusLine.setText(class_2561.method_43470(bar + " " + pct + "%")
                    .method_27694(s -> s.method_36139(0x55FF55)));
        } else if (energy <= 0) {
            statusLine.setText(class_2561.method_43470("NO POWER")
                    .method_27694(s -> s.method_36139(0xFF5555)));
        } else {
            statusLine.setText(class_2561.method_43470("IDLE")
                    .method_27694(s -> s.method_36139(0xAAAAAA)));
        }
        statusLine.tick();
    }

    /** Update for generators (burning, idle). */
    public void updateGenerator(GeneratorBlockEntity gen) {
        boolean burning = gen.isBurning();
        long energy = gen.getEnergy().getStored();

        // Only burning and energy are compared and cached here; the progress cache fields keep
        // whatever update last wrote.
        if (burning == lastActive && energy == lastEnergy) return;
        lastActive = burning;
        lastEnergy = energy;

        titleLine.setText(class_2561.method_43470("Generator")
                .method_27694(s -> s.method_36139(0xFFAA00)));
        titleLine.tick();

        if (burning) {
            long euStored = gen.getEnergy().getStored();
            long capacity = gen.getEnergy().getCapacity();
            statusLine.setText(class_2561.method_43470("\u26A1 " + euStored + "/" + capacity + " PU")
                    .method_27694(s -> s.method_36139(0x55FF55)));
        } else if (energy > 0) {
            statusLine.setText(class_2561.method_43470("Buffer: " + energy + " PU")
                    .method_27694(s -> s.method_36139(0xFFFF55)));
        } else {
            statusLine.setText(class_2561.method_43470("NO FUEL")
                    .method_27694(s -> s.method_36139(0xFF5555)));
        }
        statusLine.tick();
    }

    /** Update with arbitrary text. */
    public void updateGeneric(class_2561 title, class_2561 status) {
        // No change check and no cache update, so a following update or updateGenerator still
        // compares against the state from before this call.
        titleLine.setText(title);
        titleLine.tick();
        statusLine.setText(status);
        statusLine.tick();
    }

    private static String buildProgressBar(float ratio) {
        // Truncates toward zero: 0.42 × 20 = 8.4 gives 8 filled cells of 20; a ratio of 1 or more
        // fills all cells and a ratio of 0 or below fills none.
        int filled = (int) (ratio * 20);
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < 20; i++) {
            sb.append(i < filled ? "\u2588" : "\u2591");
        }
        sb.append("]");
        return sb.toString();
    }

    public void destroy() {
        // The null check makes repeat calls, and calls before attach, do nothing.
        if (attachment != null) {
            attachment.destroy();
            attachment = null;
        }
    }
}
