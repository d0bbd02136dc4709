/*
 * Shows one glowing, billboarded item display that marks a quarry head's block and can be moved
 * between blocks. moveTo keeps the same holder and element but destroys the old chunk attachment
 * and creates a new ticking one at a point offset 0.5 on the y axis from a vector built from the
 * target position. It does nothing when the position is unchanged and the attachment is still
 * live. currentPos records the last target, and destroy clears it together with the attachment.
 */
package com.zalteto.visual;

import eu.pb4.polymer.virtualentity.api.ElementHolder;
import eu.pb4.polymer.virtualentity.api.attachment.ChunkAttachment;
import eu.pb4.polymer.virtualentity.api.attachment.HolderAttachment;
import eu.pb4.polymer.virtualentity.api.elements.ItemDisplayElement;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_811;
import net.minecraft.class_8113;

import org.joml.Vector3f;

/**
 * Glowing item display showing the quarry drill head.
 */
public final class QuarryHeadVisual {

    private final ElementHolder holder;
    private final ItemDisplayElement display;
    private HolderAttachment attachment;
    private class_2338 currentPos;

    public QuarryHeadVisual() {
        this.holder = new ElementHolder();
        this.display = new ItemDisplayElement();
        display.setItem(new class_1799(class_1802.field_22024));
        display.setItemDisplayContext(class_811.field_4319);
        display.setBillboardMode(class_8113.class_8114.field_42406);
        display.setScale(new Vector3f(0.9f, 0.9f, 0.9f));
        display.setTranslation(new Vector3f(0f, 0.35f, 0f));
        display.setGlowing(true);
        display.setGlowColorOverride(0x43B0D6);
        // Zero durations make each move appear as a jump rather than a slide.
        display.setInterpolationDuration(0);
        display.setTeleportDuration(0);
        holder.addElement(display);
    }

    /** Move the head visual to the given block position. */
    public void moveTo(class_3218 level, class_2338 pos) {
        // All three conditions must hold to skip; a removed attachment at the same position is
        // re-created.
        if (pos.equals(currentPos) && attachment != null && !attachment.isRemoved()) {
            return;
        }

        // The old attachment is destroyed first so the shared holder is never attached twice.
        if (attachment != null) {
            attachment.destroy();
            attachment = null;
        }

        this.currentPos = pos.method_10062();
        this.attachment = ChunkAttachment.ofTicking(holder, level,
                class_243.method_24953(pos).method_1031(0, 0.5, 0));

        // Ticking right after attaching pushes the element state to viewers at the new spot.
        display.tick();
    }

    /** Get the current block position of the head. */
    public class_2338 currentPos() { return currentPos; }

    /** Destroy the head visual. */
    public void destroy() {
        // With currentPos cleared, pos.equals(null) is false, so a later moveTo always attaches
        // anew.
        currentPos = null;
        if (attachment != null) {
            attachment.destroy();
            attachment = null;
        }
    }
}
