/*
 * Battery storage block that faces one of four horizontal directions and keeps its state in a
 * BatteryBoxBlockEntity. A pipe wrench cycles its facing, and a sneak-use with an empty hand
 * toggles the entity's hologram. Any other empty-hand use opens the battery GUI on the server. A
 * comparator-style signal is derived from the stored energy's fill ratio. When the block is broken
 * by a player (unless method_68878 reports true for them) or destroyed by an explosion, it drops
 * itself with the entity's persistent tag attached. The entity is ticked only on the server.
 */
package com.zalteto.block;

import com.polymerpipes.item.PipeWrenchItem;
import com.zalteto.blockentity.BatteryBoxBlockEntity;
import com.zalteto.gui.BatteryBoxGui;
import com.zalteto.resource.PolyTechResourceSetup;

import eu.pb4.polymer.blocks.api.PolymerTexturedBlock;

import java.util.function.BiConsumer;

import net.minecraft.class_11580;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1927;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2754;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5558;
import net.minecraft.class_9334;

import org.jetbrains.annotations.Nullable;

import xyz.nucleoid.packettweaker.PacketContext;

public class BatteryBoxBlock extends class_2248 implements PolymerTexturedBlock, class_2343 {

    /**
     * Horizontal facing property; the constructor sets north as the default.
     */
    public static final class_2754<class_2350> FACING = class_2741.field_12481;

    public BatteryBoxBlock(class_4970.class_2251 properties) {
        super(properties);
        method_9590(this.field_10647.method_11664()
                .method_11657(FACING, class_2350.field_11043));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING);
    }

    @Override
    public class_2680 method_9605(class_1750 ctx) {
        // Faces the block opposite to the placer's horizontal look direction, so the front points
        // back at them. For example, a player looking north places a block that faces south.
        return method_9564().method_11657(FACING, ctx.method_8042().method_10153());
    }

    @Override
    protected class_1269 method_55765(class_1799 stack, class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
        // Pipe wrench rotates the block
        if (stack.method_7909() instanceof PipeWrenchItem) {
            if (!level.method_8608()) {
                // The facing is advanced to the next value of FACING only on the server. The
                // client returns success without changing the world.
                level.method_8501(pos, state.method_28493(FACING));
            }
            // Returning success on both sides consumes the click, so the GUI and hologram handler
            // below does not also run.
            return class_1269.field_5812;
        }

        // Any item other than a wrench is passed on to the no-item use handler below.
        return class_1269.field_52423;
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_3965 hit) {
        if (player.method_5715()) {
            // Sneak+right-click toggles hologram
            if (!level.method_8608()) {
                class_2586 be = level.method_8321(pos);
                if (be instanceof BatteryBoxBlockEntity battery) {
                    // toggleHologram returns the new state, which drives both the word ON/OFF and
                    // the colour. The true argument shows the message above the hotbar instead of
                    // in chat.
                    boolean on = battery.toggleHologram();
                    player.method_7353(
                        class_2561.method_43470("Hologram " + (on ? "ON" : "OFF"))
                            .method_27694(s -> s.method_36139(on ? 0x55FF55 : 0xFF5555)),
                        true
                    );
                }
            }
            return class_1269.field_5812;
        }

        // Normal right-click opens the battery GUI
        if (!level.method_8608() && player instanceof class_3222 serverPlayer) {
            class_2586 be = level.method_8321(pos);
            if (be instanceof BatteryBoxBlockEntity battery) {
                BatteryBoxGui.open(serverPlayer, battery);
            }
        }
        return class_1269.field_5812;
    }

    // ---- Redstone output ----

    @Override
    protected boolean method_9498(class_2680 state) {
        return true;
    }

    protected int method_9572(class_2680 state, class_1937 level, class_2338 pos, class_2350 direction) {
        class_2586 be = level.method_8321(pos);
        if (be instanceof BatteryBoxBlockEntity battery) {
            // The fill ratio is scaled to the 0–15 signal range and truncated. A ratio of 0.5
            // gives 7.5, which becomes 7, and only a ratio of 1 reaches 15.
            return (int) (battery.getEnergy().getFillRatio() * 15f);
        }
        return 0;
    }

    // ---- Drops ----

    @Override
    public class_2680 method_9576(class_1937 level, class_2338 pos, class_2680 state, class_1657 player) {
        if (!level.method_8608()) {
            class_2586 be = level.method_8321(pos);
            // The stack built here carries the battery's persistent tag, so its stored state
            // travels with the dropped item.
            if (be instanceof BatteryBoxBlockEntity battery && !player.method_68878()) {
                class_1799 stack = new class_1799(this);
                class_2487 tag = battery.createPersistentItemTag();
                // An empty tag leaves the stack without a block entity data component, so empty
                // batteries drop as plain items.
                if (!tag.method_33133()) {
                    stack.method_57379(class_9334.field_49611,
                              class_11580.method_72535(ModPolyTechBlocks.BATTERY_BOX_BLOCK_ENTITY, tag));
                }
                class_2248.method_9577(level, pos, stack);
            }
        }
        return super.method_9576(level, pos, state, player);
    }

    @Override
    protected void method_55124(class_2680 state, class_3218 level, class_2338 pos, class_1927 explosion, BiConsumer<class_1799, class_2338> dropConsumer) {
        // The level here is already a server level, so no client check is needed. The stack goes
        // to dropConsumer before super runs the normal explosion handling.
        class_2586 be = level.method_8321(pos);
        if (be instanceof BatteryBoxBlockEntity battery) {
            class_1799 stack = new class_1799(this);
            class_2487 tag = battery.createPersistentItemTag();
            if (!tag.method_33133()) {
                stack.method_57379(class_9334.field_49611,
                          class_11580.method_72535(ModPolyTechBlocks.BATTERY_BOX_BLOCK_ENTITY, tag));
            }
            dropConsumer.accept(stack, pos);
        }
        super.method_55124(state, level, pos, explosion, dropConsumer);
    }

    // ---- Block Entity ----

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new BatteryBoxBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 level, class_2680 state, class_2591<T> type) {
        // Clients get no ticker at all. The server ticker ignores the type argument and ticks the
        // entity only if it is a BatteryBoxBlockEntity.
        if (level.method_8608()) return null;
        return (lvl, pos, st, be) -> {
            if (be instanceof BatteryBoxBlockEntity battery) {
                battery.serverTick();
            }
        };
    }

    // ---- Polymer ----

    @Override
    public class_2680 getPolymerBlockState(class_2680 state, PacketContext context) {
        // Clients are sent the shared textured machine state registered as "battery_box" for this
        // server state.
        return PolyTechResourceSetup.getMachineState("battery_box", state);
    }

    @Override
    public class_2680 getPolymerBreakEventBlockState(class_2680 state, PacketContext context) {
        // Break particles and sounds on the client come from a fixed vanilla block's default
        // state.
        return class_2246.field_10085.method_9564();
    }
}
