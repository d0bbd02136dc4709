/*
 * Connects DigitalCrafterBlockEntity to player actions, in the same pattern as the other machine
 * blocks. Item use handles only a DigitalKeyItem, toggling the lock by owner id, and returns
 * field_52423 for every other item. method_55766 toggles the hologram while method_5715 is true,
 * and otherwise opens DigitalCrafterGui once canAccess passes. The block defines no break or
 * explosion handling, and its ticker calls serverTick only when method_8608 is false.
 */
package com.zalteto.block;

import com.digitalchest.item.DigitalKeyItem;
import com.zalteto.blockentity.DigitalCrafterBlockEntity;
import com.zalteto.gui.DigitalCrafterGui;
import com.zalteto.resource.PolyTechResourceSetup;

import eu.pb4.polymer.blocks.api.PolymerTexturedBlock;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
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

public class DigitalCrafterBlock extends class_2248 implements PolymerTexturedBlock, class_2343 {
    /**
     * FACING is the single property declared in method_9515.
     */
    public static final class_2754<class_2350> FACING = class_2741.field_12481;

    public DigitalCrafterBlock(class_4970.class_2251 properties) {
        super(properties);
        // The default FACING here is class_2350.field_11035, where the chunk destroyer and the
        // generator use class_2350.field_11043.
        this.method_9590(this.field_10647.method_11664().method_11657(FACING, class_2350.field_11035));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(new class_2769[]{FACING});
    }

    @Override
    public class_2680 method_9605(class_1750 ctx) {
        // Placement stores method_10153 of the context's method_8042 direction.
        return this.method_9564().method_11657(FACING, ctx.method_8042().method_10153());
    }

    @Override
    protected class_1269 method_55765(class_1799 stack, class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
        // This early return comes before the key check, so a key use returns field_52423 when
        // method_8608 is true, not field_5812.
        if (level.method_8608()) {
            return class_1269.field_52423;
        }
        class_2586 be = level.method_8321(pos);
        if (be instanceof DigitalCrafterBlockEntity crafter) {
            // Key handling — lock/unlock
            if (stack.method_7909() instanceof DigitalKeyItem) {
                // The key toggle ignores canAccess. An unlocked crafter locks to this player, the
                // owner unlocks it, and anyone else gets a refusal with no change.
                if (player instanceof class_3222 sp) {
                    if (!crafter.isLocked()) {
                        crafter.setLocked(true, sp.method_5667());
                        sp.method_7353(class_2561.method_43470("✦ 🔒 Crafter locked!")
                                .method_27694(s -> s.method_36139(0xFF5555).method_10982(true)), false);
                    } else if (crafter.isOwner(sp.method_5667())) {
                        // Unlocking also clears the stored owner by passing null.
                        crafter.setLocked(false, null);
                        sp.method_7353(class_2561.method_43470("✦ 🔓 Crafter unlocked!")
                                .method_27694(s -> s.method_36139(0x55FF55).method_10982(true)), false);
                    } else {
                        sp.method_7353(class_2561.method_43470("✦ 🔒 Locked by another player!")
                                .method_27694(s -> s.method_36139(0xFF5555).method_10982(true)), true);
                    }
                }
                return class_1269.field_5812;
            }
            // Non-key items get field_52423 and are not handled here.
            return class_1269.field_52423;
        }
        return class_1269.field_52423;
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_3965 hit) {
        // The hologram toggle needs no canAccess check. Its state changes only when method_8608 is
        // false, and field_5812 is returned on both sides.
        if (player.method_5715()) {
            if (!level.method_8608()) {
                class_2586 be = level.method_8321(pos);
                if (be instanceof DigitalCrafterBlockEntity crafter) {
                    boolean enabled = crafter.toggleHologram();
                    player.method_7353(class_2561.method_43470("Hologram " + (enabled ? "ON" : "OFF"))
                        .method_27694(s -> s.method_36139(enabled ? 0x55FF55 : 0xFF5555)), true);
                }
            }
            return class_1269.field_5812;
        }
        if (!level.method_8608() && player instanceof class_3222 sp) {
            class_2586 be = level.method_8321(pos);
            if (be instanceof DigitalCrafterBlockEntity crafter) {
                // A refused player gets field_5814 and the GUI stays closed.
                if (!crafter.canAccess(sp.method_5667())) {
                    sp.method_7353(class_2561.method_43470("✦ 🔒 This device is locked!")
                            .method_27694(s -> s.method_36139(0xFF5555).method_10982(true)), true);
                    return class_1269.field_5814;
                }
                DigitalCrafterGui.open(sp, crafter);
            }
        }
        return class_1269.field_5812;
    }

    @Override
    public @Nullable class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new DigitalCrafterBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 level, class_2680 state, class_2591<T> type) {
        // When method_8608 is true, null is returned, so no ticker runs there. The lambda
        // re-checks the type because T is generic.
        if (level.method_8608()) return null;
        return (lvl, pos, st, be) -> {
            if (be instanceof DigitalCrafterBlockEntity crafter) {
                crafter.serverTick();
            }
        };
    }

    @Override
    public class_2680 getPolymerBlockState(class_2680 state, PacketContext context) {
        // The full state is passed with the "digital_crafter" key, so FACING can affect the mapped
        // state.
        return PolyTechResourceSetup.getMachineState("digital_crafter", state);
    }

    @Override
    public class_2680 getPolymerBreakEventBlockState(class_2680 state, PacketContext context) {
        // Breaking shows a fixed class_2246.field_10441 default state, whatever the real state is.
        return class_2246.field_10441.method_9564();
    }
}
