/*
 * Quarry machine block whose work runs in QuarryBlockEntity: on the server, the ticker from
 * method_31645 calls serverTick on every tick. Clicks lead three ways: a PipeWrenchItem opens
 * QuarryConfigGui, sneaking toggles the preview, and any other click opens QuarryGui. When the
 * block is broken or exploded, it first calls onBroken, then scatters the output and module
 * inventories, then drops a quarry item carrying the entity's persistent tag so the stored state
 * can come back when the item is placed. Comparators read the energy fill ratio.
 */
package com.zalteto.block;

import com.polymerpipes.item.PipeWrenchItem;
import com.zalteto.blockentity.QuarryBlockEntity;
import com.zalteto.gui.QuarryConfigGui;
import com.zalteto.gui.QuarryGui;
import com.zalteto.resource.PolyTechResourceSetup;

import eu.pb4.polymer.blocks.api.PolymerTexturedBlock;

import java.util.function.BiConsumer;

import net.minecraft.class_11580;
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

public class QuarryBlock extends class_2248 implements PolymerTexturedBlock, class_2343 {

    /**
     * Horizontal facing; the default is north, and placement turns the block to face the player.
     */
    public static final class_2754<class_2350> FACING = class_2741.field_12481;

    public QuarryBlock(class_4970.class_2251 properties) {
        super(properties);
        method_9590(field_10647.method_11664().method_11657(FACING, class_2350.field_11043));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING);
    }

    @Override
    public class_2680 method_9605(class_1750 ctx) {
        // Opposite of the player's horizontal facing: a player looking east places a quarry facing
        // west.
        return method_9564().method_11657(FACING, ctx.method_8042().method_10153());
    }

    @Override
    protected class_1269 method_55765(class_1799 stack, class_2680 state, class_1937 level, class_2338 pos,
                                       class_1657 player, class_1268 hand, class_3965 hit) {
        // Pipe wrench: instant config
        if (stack.method_7909() instanceof PipeWrenchItem) {
            // The config GUI opens only on the server for a server player with a quarry entity
            // present; the client still returns success.
            if (!level.method_8608() && player instanceof class_3222 serverPlayer) {
                class_2586 blockEntity = level.method_8321(pos);
                if (blockEntity instanceof QuarryBlockEntity quarry) {
                    QuarryConfigGui.open(serverPlayer, quarry);
                }
            }
            // Success consumes the wrench click, so it does not also reach method_55766 and open
            // the main GUI.
            return class_1269.field_5812;
        }

        // Non-wrench items fall through to method_55766.
        return class_1269.field_52423;
    }

    /**
     * Interaction normale (clic droit sans clé) :
     * - Accroupi : toggle hologram preview
     * - Debout : ouvre la GUI
     */
    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos,
                                       class_1657 player, class_3965 hit) {
        // Sneaking is checked before anything else. The client just returns success, while the
        // server toggles the preview and reports the result on the action bar.
        if (player.method_5715()) {
            if (!level.method_8608()) {
                class_2586 be = level.method_8321(pos);
                if (be instanceof QuarryBlockEntity quarry) {
                    // The returned flag is the state after the toggle: true prints "Quarry preview
                    // ON" in green, false prints OFF in red.
                    boolean on = quarry.togglePreview();
                    player.method_7353(
                            class_2561.method_43470(on ? "Quarry preview ON" : "Quarry preview OFF")
                                    .method_27694(style -> style.method_36139(on ? 0x55FF55 : 0xFF5555)),
                            true);
                }
            }
            return class_1269.field_5812;
        }
        // The main GUI needs a server player and the quarry entity; in every other case success is
        // returned with no effect.
        if (!level.method_8608() && player instanceof class_3222 serverPlayer) {
            class_2586 blockEntity = level.method_8321(pos);
            if (blockEntity instanceof QuarryBlockEntity quarry) {
                QuarryGui.open(serverPlayer, quarry);
            }
        }
        return class_1269.field_5812;
    }

    @Override
    public class_2680 method_9576(class_1937 level, class_2338 pos, class_2680 state, class_1657 player) {
        if (!level.method_8608()) {
            class_2586 blockEntity = level.method_8321(pos);
            if (blockEntity instanceof QuarryBlockEntity quarry) {
                // The cast to class_3218 relies on this branch running only when method_8608 is
                // false. onBroken is called before the inventories are scattered.
                quarry.onBroken((class_3218) level);
                // Always drop output buffer and modules
                class_1264.method_5451(level, pos, quarry.getOutputInventory());
                class_1264.method_5451(level, pos, quarry.getModuleInventory());
                // Save energy + boilers to the dropped item (not in creative)
                if (!player.method_68878()) {
                    class_1799 drop = new class_1799(this);
                    class_2487 tag = quarry.createPersistentItemTag();
                    // An empty tag leaves a plain quarry item. Otherwise the tag is stored as
                    // block entity data typed with QUARRY_BLOCK_ENTITY on the drop.
                    if (!tag.method_33133()) {
                        drop.method_57379(class_9334.field_49611,
                                class_11580.method_72535(
                                        ModPolyTechBlocks.QUARRY_BLOCK_ENTITY, tag));
                    }
                    // The item is dropped before super runs, while the entity is still readable at
                    // pos.
                    class_2248.method_9577(level, pos, drop);
                }
            }
        }
        // The parent break logic runs after the custom drops, on both client and server.
        return super.method_9576(level, pos, state, player);
    }

    @Override
    protected void method_55124(class_2680 state, class_3218 level, class_2338 pos,
                                class_1927 explosion,
                                BiConsumer<class_1799, class_2338> dropper) {
        class_2586 blockEntity = level.method_8321(pos);
        if (blockEntity instanceof QuarryBlockEntity quarry) {
            // The explosion path has no player, so the creative check does not apply: the item
            // carrying data is always handed to dropper together with the scattered inventories.
            quarry.onBroken(level);
            class_1264.method_5451(level, pos, quarry.getOutputInventory());
            class_1264.method_5451(level, pos, quarry.getModuleInventory());
            class_1799 drop = new class_1799(this);
            class_2487 tag = quarry.createPersistentItemTag();
            if (!tag.method_33133()) {
                drop.method_57379(class_9334.field_49611,
                        class_11580.method_72535(
                                ModPolyTechBlocks.QUARRY_BLOCK_ENTITY, tag));
            }
            // dropper gathers this stack at pos with the other drops the explosion produces
            // through super.
            dropper.accept(drop, pos);
        }
        super.method_55124(state, level, pos, explosion, dropper);
    }

    @Override
    protected boolean method_9498(class_2680 state) {
        // Enables comparator output so that method_9572 is consulted.
        return true;
    }

    @Override
    protected int method_9572(class_2680 state, class_1937 level, class_2338 pos, class_2350 direction) {
        class_2586 blockEntity = level.method_8321(pos);
        if (blockEntity instanceof QuarryBlockEntity quarry) {
            // The fill ratio is scaled to 0..15 and truncated: 0.5 gives 7.5, which becomes 7, and
            // only a full buffer reaches 15.
            return (int) (quarry.getEnergy().getFillRatio() * 15);
        }
        return 0;
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new QuarryBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 level, class_2680 state, class_2591<T> type) {
        // A null ticker on the client means serverTick runs only in the server world.
        if (level.method_8608()) return null;
        // The lambda ignores the type argument and checks the entity at run time before ticking.
        return (lvl, pos, st, be) -> {
            if (be instanceof QuarryBlockEntity quarry) {
                quarry.serverTick();
            }
        };
    }

    @Override
    public class_2680 getPolymerBlockState(class_2680 state, PacketContext context) {
        // Client appearance is the machine state found under the "quarry" key for this state.
        return PolyTechResourceSetup.getMachineState("quarry", state);
    }

    @Override
    public class_2680 getPolymerBreakEventBlockState(class_2680 state, PacketContext context) {
        // Fixed vanilla state sent to the client for break events.
        return class_2246.field_16333.method_9564();
    }
}
