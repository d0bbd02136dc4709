/*
 * Keeps a terminal's chosen class_1767 color and an optional lock with an owner UUID, and writes
 * and reads these three values under named keys. Every setter and cycleColor calls method_5431
 * after changing state.
 */
package com.zalteto.blockentity;

import com.zalteto.block.ModPolyTechBlocks;

import java.util.UUID;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1767;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

import org.jetbrains.annotations.Nullable;

/**
 * Block entity for the Pattern Terminal block.
 * Stores the linked dye color and the lock state with its owner.
 * Handles persistance for this dedicated terminal.
 */
public class PatternTerminalBlockEntity extends class_2586 {
    private class_1767 linkedColor = class_1767.field_7952;
    private boolean locked = false;
    @Nullable
    private UUID ownerUuid = null;

    public PatternTerminalBlockEntity(class_2338 pos, class_2680 state) {
        super(ModPolyTechBlocks.PATTERN_TERMINAL_BLOCK_ENTITY, pos, state);
    }

    public boolean isLocked() {
        return locked;
    }

    @Nullable
    public UUID getOwnerUuid() {
        return ownerUuid;
    }

    public boolean isOwner(UUID uuid) {
        return uuid != null && uuid.equals(ownerUuid);
    }

    /**
     * A terminal that is unlocked, or locked with no owner recorded, admits everyone. Only a
     * locked terminal with an owner compares UUIDs, so a null playerUuid is refused there.
     */
    public boolean canAccess(UUID playerUuid) {
        if (!locked)
            return true;
        if (ownerUuid == null)
            return true;
        return ownerUuid.equals(playerUuid);
    }

    /**
     * Lock flag and owner are always replaced together. Locking with a null owner still leaves the
     * terminal open to all through canAccess.
     */
    public void setLocked(boolean locked, @Nullable UUID owner) {
        this.locked = locked;
        this.ownerUuid = owner;
        method_5431();
    }

    public class_1767 getLinkedColor() {
        return linkedColor;
    }

    public void setLinkedColor(class_1767 color) {
        this.linkedColor = color;
        method_5431();
    }

    public void cycleColor() {
        // Steps to the next color id and wraps at 16, so id 15 returns to id 0.
        int next = (linkedColor.method_7789() + 1) % 16;
        linkedColor = class_1767.method_7791(next);
        method_5431();
    }

    // ── Serialization ──────────────────────────────────────────────────────
    // Persist linked color, lock state and owner.

    @Override
    protected void method_11007(class_11372 output) {
        super.method_11007(output);
        output.method_71465("LinkedColor", linkedColor.method_7789());
        output.method_71472("Locked", locked);
        // With no owner, the key is left out. On load it then reads as the empty-string default,
        // which restores a null owner.
        if (ownerUuid != null) {
            output.method_71469("OwnerUUID", ownerUuid.toString());
        }
    }

     // Restore saved configuration onto the block entity.

    @Override
    protected void method_11014(class_11368 input) {
        super.method_11014(input);
        // A missing key falls back to color id 0.
        linkedColor = class_1767.method_7791(input.method_71424("LinkedColor", 0));
        locked = input.method_71433("Locked", false);
        String uuidStr = input.method_71428("OwnerUUID", "");
        // UUID.fromString throws IllegalArgumentException if the stored text is not a well-formed
        // UUID.
        ownerUuid = uuidStr.isEmpty() ? null : UUID.fromString(uuidStr);
    }
}
