/*
 * Handles player actions and drops for a GeneratorBlockEntity, with no lock or access checks
 * anywhere in this class. A PipeWrenchItem steps FACING to its next value. method_55766 toggles
 * the hologram while method_5715 is true and otherwise opens GeneratorGui. Breaking or an
 * explosion scatters only the fuel slot before the default handling. method_9572 derives a 0–15
 * value from the energy fill ratio, and the ticker runs serverTick only when method_8608 is false.
 */
package com.zalteto.block;

import com.polymerpipes.item.PipeWrenchItem;
import com.zalteto.blockentity.GeneratorBlockEntity;
import com.zalteto.gui.GeneratorGui;
import com.zalteto.resource.PolyTechResourceSetup;

import eu.pb4.polymer.blocks.api.PolymerTexturedBlock;

import java.util.function.BiConsumer;

import net.minecraft.class_1264;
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
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2754;
import net.minecraft.class_2769;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5558;

import org.jetbrains.annotations.Nullable;

import xyz.nucleoid.packettweaker.PacketContext;

public class GeneratorBlock extends class_2248 implements PolymerTexturedBlock, class_2343 {
    /**
     * FACING is declared in method_9515 and is both defaulted and changed by the wrench.
     */
    public static final class_2754<class_2350> FACING = class_2741.field_12481;

    public GeneratorBlock(class_4970.class_2251 properties) {
        super(properties);
        // Every state starts with FACING set to class_2350.field_11043 until placement replaces
        // it.
        this.method_9590(this.field_10647.method_11664().method_11657(FACING, class_2350.field_11043));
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
        // The wrench branch returns field_5812 on both sides, but the state is written only when
        // method_8608 is false.
        if (stack.method_7909() instanceof PipeWrenchItem) {
            if (!level.method_8608()) {
                // Wrench cycles the facing
                level.method_8501(pos, state.method_28493(FACING));
            }
            return class_1269.field_5812;
        }
        // Items other than the wrench return field_52423 unhandled.
        return class_1269.field_52423;
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_3965 hit) {
        // The hologram toggle changes state only when method_8608 is false.
        if (player.method_5715()) {
            if (!level.method_8608()) {
                class_2586 be = level.method_8321(pos);
                if (be instanceof GeneratorBlockEntity gen) {
                    boolean enabled = gen.toggleHologram();
                    player.method_7353(class_2561.method_43470("Hologram " + (enabled ? "ON" : "OFF"))
                        .method_27694(s -> s.method_36139(enabled ? 0x55FF55 : 0xFF5555)), true);
                }
            }
            return class_1269.field_5812;
        }
        // Unlike the destroyer and crafter, there is no canAccess check, so any class_3222 player
        // can open GeneratorGui.
        if (!level.method_8608() && player instanceof class_3222 serverPlayer) {
            class_2586 be = level.method_8321(pos);
            if (be instanceof GeneratorBlockEntity gen) {
                GeneratorGui.open(serverPlayer, gen);
            }
        }
        return class_1269.field_5812;
    }

    @Override
    public class_2680 method_9576(class_1937 level, class_2338 pos, class_2680 state, class_1657 player) {
        if (!level.method_8608()) {
            class_2586 be = level.method_8321(pos);
            if (be instanceof GeneratorBlockEntity gen) {
                // Only the fuel slot contents are scattered. No block item carrying block entity
                // data is built here, and the super call then runs.
                class_1264.method_5451(level, pos, gen.getFuelSlot());
            }
        }
        return super.method_9576(level, pos, state, player);
    }

    @Override
    protected void method_55124(class_2680 state, class_3218 level, class_2338 pos, class_1927 explosion, BiConsumer<class_1799, class_2338> dropper) {
        class_2586 be = level.method_8321(pos);
        if (be instanceof GeneratorBlockEntity gen) {
            // Explosions drop the fuel slot the same way, then defer to the super call.
            class_1264.method_5451(level, pos, gen.getFuelSlot());
        }
        super.method_55124(state, level, pos, explosion, dropper);
    }

    @Override
    protected boolean method_9498(class_2680 state) {
        // Always returns true, paired with method_9572 below.
        return true;
    }

    @Override
    protected int method_9572(class_2680 state, class_1937 level, class_2338 pos, class_2350 direction) {
        class_2586 blockEntity = level.method_8321(pos);
        if (blockEntity instanceof GeneratorBlockEntity gen) {
            // The fill ratio is scaled by 15 and truncated by the cast. For example, 0.2 gives
            // 3.0, which becomes 3, and 0.99 gives 14.85, which becomes 14.
            return (int) (gen.getEnergy().getFillRatio() * 15.0f);
        }
        // Returns 0 when the entity at pos is missing or of another type.
        return 0;
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new GeneratorBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 level, class_2680 state, class_2591<T> type) {
        // When method_8608 is true, no ticker is returned, so serverTick runs only when it is
        // false.
        if (level.method_8608()) return null;
        return (lvl, pos, st, be) -> {
            if (be instanceof GeneratorBlockEntity gen) {
                gen.serverTick();
            }
        };
    }

    @Override
    public class_2680 getPolymerBlockState(class_2680 state, PacketContext context) {
        // The full state is passed with the "generator" key, so FACING can affect the mapped
        // state.
        return PolyTechResourceSetup.getMachineState("generator", state);
    }

    @Override
    public class_2680 getPolymerBreakEventBlockState(class_2680 state, PacketContext context) {
        // Breaking shows a fixed class_2246.field_10181 default state.
        return class_2246.field_10181.method_9564();
    }
}
