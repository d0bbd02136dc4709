/*
 * Shows a short-lived floating copy of a crafted item above a machine and tracks it in one shared
 * static list until it expires. spawnAnimation builds a holder with one scaled item display,
 * attaches it to the chunk at the machine position and records it with a tick countdown. tick,
 * called repeatedly, decrements every countdown and destroys expired holders. clearAll destroys
 * every tracked holder at once.
 */
package com.zalteto.visual;

import eu.pb4.polymer.virtualentity.api.ElementHolder;
import eu.pb4.polymer.virtualentity.api.attachment.ChunkAttachment;
import eu.pb4.polymer.virtualentity.api.elements.ItemDisplayElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_3218;

import org.joml.Vector3f;

/**
 * Spawns temporary floating item entities above machines.
 * Uses Polymer's ChunkAttachment to send packets to all nearby players.
 */
public final class CraftingAnimator {

    private CraftingAnimator() {}

    private static final List<ActiveAnimation> ACTIVE = new ArrayList<>();
    /**
     * Cap on tracked animations: while this many are live, spawnAnimation returns without
     * spawning, and requests are dropped rather than queued until tick frees slots.
     */
    private static final int MAX_ANIMATIONS = 200;

    public static void spawnAnimation(class_3218 level, class_2338 machinePos,
                                       class_1799 outputStack, int durationTicks) {
        if (ACTIVE.size() >= MAX_ANIMATIONS) return;

        ElementHolder holder = new ElementHolder();
        ItemDisplayElement display = new ItemDisplayElement();
        display.setItem(outputStack.method_46651(1));
        display.setScale(new Vector3f(0.35f, 0.35f, 0.35f));
        // Both durations equal the animation length, so client-side transform and position changes
        // blend over the same span the animation lives.
        display.setInterpolationDuration(durationTicks);
        display.setTeleportDuration(durationTicks);
        holder.addElement(display);

        ChunkAttachment.of(holder, level, machinePos);

        // Start position above the machine
        Vector3f startPos = new Vector3f(0, 1.5f, 0);
        display.setTranslation(startPos);
        // Ticking after the translation is set pushes the pending element state to viewers of the
        // holder.
        display.tick();

        // Five extra ticks keep the holder alive after interpolation ends; a 20-tick duration is
        // destroyed on the 25th call to tick.
        ACTIVE.add(new ActiveAnimation(holder, durationTicks + 5));
    }

    /** Counts down active animations and removes expired ones. */
    public static void tick() {
        if (ACTIVE.isEmpty()) return;

        Iterator<ActiveAnimation> it = ACTIVE.iterator();
        while (it.hasNext()) {
            ActiveAnimation anim = it.next();
            // Decrementing before the check means a countdown of 1 expires on the first call.
            anim.remainingTicks--;
            if (anim.remainingTicks <= 0) {
                // The holder is destroyed before the entry is dropped through the iterator, which
                // avoids a concurrent-modification error during the loop.
                anim.holder.destroy();
                it.remove();
            }
        }
    }

    public static void clearAll() {
        for (ActiveAnimation anim : ACTIVE) {
            anim.holder.destroy();
        }
        // Clearing only after the loop keeps every holder reachable until it has been destroyed.
        ACTIVE.clear();
    }

    public static int activeCount() { return ACTIVE.size(); }

    private static class ActiveAnimation {
        final ElementHolder holder;
        int remainingTicks;

        ActiveAnimation(ElementHolder holder, int ticks) {
            this.holder = holder;
            this.remainingTicks = ticks;
        }
    }
}
