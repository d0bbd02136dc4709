/*
 * Links a directional block to PatternTerminalBlockEntity and makes both click paths depend on the
 * entity's lock state. The item-use handler runs first: a DigitalKeyItem changes the lock on the
 * server. Any other item returns the pass-to-default result, so the plain-use handler runs next
 * and opens PatternTerminalGui if canAccess accepts the player's UUID. Lock, unlock and access
 * checks all read the same owner UUID stored in the block entity, so the block itself holds no
 * lock state.
 */
package com.zalteto.block;

import com.digitalchest.item.DigitalKeyItem;
import com.zalteto.blockentity.PatternTerminalBlockEntity;
import com.zalteto.gui.PatternTerminalGui;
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
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2754;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

import org.jetbrains.annotations.Nullable;

import xyz.nucleoid.packettweaker.PacketContext;

/**
 * Pattern Terminal Block — lockable, personal GUI access.
 * Uses a digital key item to lock to a player.
 * Right-click with key: lock/unlock. Click without key: open GUI.
 */
public class PatternTerminalBlock extends class_2248 implements PolymerTexturedBlock, class_2343 {

    /**
     * Horizontal facing property: the constructor defaults it to south and method_9605 overrides
     * it on placement.
     */
    public static final class_2754<class_2350> FACING = class_2741.field_12481;

    public PatternTerminalBlock(class_4970.class_2251 properties) {
        super(properties);
        // method_9515 must register FACING before this call and before any later FACING lookup, or
        // the state lookup would throw for an unknown property.
        method_9590(field_10647.method_11664().method_11657(FACING, class_2350.field_11035));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING);
    }

    @Override
    public class_2680 method_9605(class_1750 ctx) {
        // The block is set to the opposite of the player's horizontal facing, so it faces the
        // player: a player looking north places a terminal facing south.
        return method_9564().method_11657(FACING, ctx.method_8042().method_10153());
    }

    @Override
    protected class_1269 method_55765(class_1799 stack, class_2680 state, class_1937 level, class_2338 pos,
                                       class_1657 player, class_1268 hand, class_3965 hit) {
        // On the client the click falls through to method_55766, which returns success there
        // without doing anything.
        if (level.method_8608()) return class_1269.field_52423;

        class_2586 be = level.method_8321(pos);
        // Without the matching block entity the key does nothing, and the click falls through to
        // the plain-use path.
        if (!(be instanceof PatternTerminalBlockEntity terminal)) return class_1269.field_52423;

        // Right-click with digital key: lock/unlock
        if (stack.method_7909() instanceof DigitalKeyItem) {
            // Only a server player supplies the UUID stored as owner; any other player gets
            // success with no change.
            if (!(player instanceof class_3222 sp)) return class_1269.field_5812;

            // Three cases: an unlocked terminal locks to the clicker, the owner unlocks it and
            // clears the owner, and anyone else is refused. The lock and unlock messages go to
            // chat (false), while the refusal goes to the action bar (true).
            if (!terminal.isLocked()) {
                // Lock to this player
                terminal.setLocked(true, sp.method_5667());
                sp.method_7353(
                        class_2561.method_43470("\u2726 \uD83D\uDD12 Terminal locked!")
                                .method_27694(s -> s.method_36139(0xFF5555).method_10982(true)),
                        false);
            } else if (terminal.isOwner(sp.method_5667())) {
                // Unlock
                terminal.setLocked(false, null);
                sp.method_7353(
                        class_2561.method_43470("\u2726 \uD83D\uDD13 Terminal unlocked!")
                                .method_27694(s -> s.method_36139(0x55FF55).method_10982(true)),
                        false);
            } else {
                // Locked by someone else
                sp.method_7353(
                        class_2561.method_43470("\u2726 \uD83D\uDD12 Locked by another player!")
                                .method_27694(s -> s.method_36139(0xFF5555).method_10982(true)),
                        true);
            }
            // Returning success ends the click here, so using a key never also opens the GUI.
            return class_1269.field_5812;
        }

        // Any other item passes to method_55766, so it opens the GUI just like an empty hand.
        return class_1269.field_52423;
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos,
                                       class_1657 player, class_3965 hit) {
        if (level.method_8608()) return class_1269.field_5812;
        // The GUI and the UUID check both need a server player, so any other player gets success
        // with no effect.
        if (!(player instanceof class_3222 sp)) return class_1269.field_5812;

        class_2586 be = level.method_8321(pos);
        if (!(be instanceof PatternTerminalBlockEntity terminal)) return class_1269.field_5812;

        // Check access
        if (!terminal.canAccess(sp.method_5667())) {
            sp.method_7353(
                    class_2561.method_43470("\u2726 \uD83D\uDD12 This device is locked!")
                            .method_27694(s -> s.method_36139(0xFF5555).method_10982(true)),
                    true);
            return class_1269.field_5814;
        }

        // Open Pattern Terminal GUI
        PatternTerminalGui.open(sp, terminal);
        return class_1269.field_5812;
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        // Each placed terminal gets its own entity, which holds its own lock and owner.
        return new PatternTerminalBlockEntity(pos, state);
    }

    @Override
    public class_2680 getPolymerBlockState(class_2680 state, PacketContext context) {
        // The client is shown the machine state that PolyTechResourceSetup looks up from the
        // "pattern_terminal" key and this block's state.
        return PolyTechResourceSetup.getMachineState("pattern_terminal", state);
    }

    @Override
    public class_2680 getPolymerBreakEventBlockState(class_2680 state, PacketContext context) {
        // A fixed vanilla state, whatever the real state is, given to the client for break events.
        return class_2246.field_10234.method_9564();
    }
}
