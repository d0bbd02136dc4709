/*
 * Routes player actions on this block to the ChunkDestroyerBlockEntity at the same position, and
 * each handler acts only when the entity found there is of that type. Item use branches on the
 * held item: a PipeWrenchItem opens the config GUI, a DigitalKeyItem toggles the lock, a dye sets
 * the channel, class_1802.field_8634 toggles linking and class_1802.field_8407 clears the channel.
 * method_55766, which receives no stack, toggles the preview while method_5715 is true and
 * otherwise opens the main GUI behind the canAccess check. Breaking and explosions both call
 * onBroken, scatter the output and module inventories, and drop the block item carrying
 * createPersistentItemTag data. A ticker is built only when method_8608 is false, and it calls
 * serverTick.
 */
package com.zalteto.block;

import com.digitalchest.item.DigitalKeyItem;
import com.polymerpipes.item.PipeWrenchItem;
import com.zalteto.blockentity.ChunkDestroyerBlockEntity;
import com.zalteto.gui.ChunkDestroyerConfigGui;
import com.zalteto.gui.ChunkDestroyerGui;
import com.zalteto.resource.PolyTechResourceSetup;

import eu.pb4.polymer.blocks.api.PolymerTexturedBlock;

import java.util.function.BiConsumer;

import net.minecraft.class_11580;
import net.minecraft.class_1264;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1767;
import net.minecraft.class_1769;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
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
import net.minecraft.class_2769;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5558;
import net.minecraft.class_9334;

import org.jetbrains.annotations.Nullable;

import xyz.nucleoid.packettweaker.PacketContext;

public class ChunkDestroyerBlock extends class_2248 implements PolymerTexturedBlock, class_2343 {
    /**
     * FACING is the only property declared in method_9515, and it is the one the constructor
     * defaults and placement overwrites.
     */
    public static final class_2754<class_2350> FACING = class_2741.field_12481;

    public ChunkDestroyerBlock(class_4970.class_2251 properties) {
        super(properties);
        // Gives the default state a FACING of class_2350.field_11043, so a state built without a
        // placement context still carries a valid value.
        this.method_9590(this.field_10647.method_11664().method_11657(FACING, class_2350.field_11043));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        // Both the constructor and method_9605 call method_11657(FACING, ...), and both depend on
        // FACING being declared here.
        builder.method_11667(new class_2769[]{FACING});
    }

    @Override
    public class_2680 method_9605(class_1750 context) {
        // Stores method_10153 of the context's method_8042 direction, not that direction itself.
        return this.method_9564().method_11657(FACING, context.method_8042().method_10153());
    }

    @Override
    public class_1269 method_55765(class_1799 stack, class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
        // The wrench is tested first, so a wrench never reaches the dye or channel branches. It
        // returns field_5812 even when method_8608 is true or no destroyer entity is present.
        if (stack.method_7909() instanceof PipeWrenchItem) {
            if (!level.method_8608() && player instanceof class_3222 serverPlayer) {
                class_2586 be = level.method_8321(pos);
                if (be instanceof ChunkDestroyerBlockEntity destroyer) {
                    // The lock is checked by the player's method_5667 id, and a refused player
                    // gets field_5814 without the config GUI opening.
                    if (!destroyer.canAccess(serverPlayer.method_5667())) {
                        serverPlayer.method_7353(class_2561.method_43470("✦ 🔒 This device is locked!")
                                .method_27694(s -> s.method_36139(0xFF5555).method_10982(true)), true);
                        return class_1269.field_5814;
                    }
                    ChunkDestroyerConfigGui.open(serverPlayer, destroyer);
                }
            }
            return class_1269.field_5812;
        }

        // Key handling — lock/unlock
        if (stack.method_7909() instanceof DigitalKeyItem) {
            // There are three outcomes. An unlocked destroyer is locked with this player recorded
            // as owner, the owner unlocks it, and anyone else is refused with no change. This
            // branch comes before the general canAccess check, so the key is never blocked by it.
            if (!level.method_8608() && player instanceof class_3222 sp) {
                class_2586 be = level.method_8321(pos);
                if (be instanceof ChunkDestroyerBlockEntity destroyer) {
                    if (!destroyer.isLocked()) {
                        // The owner id stored here is the one isOwner later compares against when
                        // someone tries to unlock.
                        destroyer.setLocked(true, sp.method_5667());
                        sp.method_7353(class_2561.method_43470("✦ 🔒 Chunk Destroyer locked!")
                                .method_27694(s -> s.method_36139(0xFF5555).method_10982(true)), false);
                    } else if (destroyer.isOwner(sp.method_5667())) {
                        // Unlocking passes a null owner together with the false flag.
                        destroyer.setLocked(false, null);
                        sp.method_7353(class_2561.method_43470("✦ 🔓 Chunk Destroyer unlocked!")
                                .method_27694(s -> s.method_36139(0x55FF55).method_10982(true)), false);
                    } else {
                        sp.method_7353(class_2561.method_43470("✦ 🔒 Locked by another player!")
                                .method_27694(s -> s.method_36139(0xFF5555).method_10982(true)), true);
                    }
                }
            }
            // Returns field_5812 whether or not method_8608 is true, so a key use never falls
            // through to the later branches.
            return class_1269.field_5812;
        }

        // Everything below runs only when method_8608 is false. Otherwise the method returns
        // field_52423, as it does for unmatched items.
        if (level.method_8608()) {
            return class_1269.field_52423;
        }

        class_2586 blockEntity = level.method_8321(pos);
        // If no destroyer entity is present, the method stops here before any access check or
        // consumption.
        if (!(blockEntity instanceof ChunkDestroyerBlockEntity destroyer)) {
            return class_1269.field_52423;
        }

        // Access check
        if (!destroyer.canAccess(player.method_5667())) {
            // The message goes only to class_3222 players, but the denial result is returned for
            // every player.
            if (player instanceof class_3222 serverPlayer) {
                serverPlayer.method_7353(class_2561.method_43470("✦ 🔒 This device is locked!")
                        .method_27694(s -> s.method_36139(0xFF5555).method_10982(true)), true);
            }
            return class_1269.field_5814;
        }

        // The dye replaces any earlier channel without checking the linked state. One item is
        // consumed unless method_68878 is true.
        if (stack.method_7909() instanceof class_1769 dyeItem) {
            class_1767 color = dyeItem.method_7802();
            destroyer.setDigitalChestChannel(color);
            if (!player.method_68878()) {
                stack.method_7934(1);
            }
            if (player instanceof class_3222 serverPlayer) {
                serverPlayer.method_7353(class_2561.method_43470("Chunk destroyer channel set to ")
                        .method_10852(class_2561.method_43471("color.minecraft." + color.method_7792())
                                .method_27694(style -> style.method_36139(color.method_16357()).method_10982(true))), false);
            }
            // Every successful channel change ends with this same method_20290 call. Refused
            // attempts return before it and consume nothing.
            level.method_20290(1030, pos, 0);
            return class_1269.field_5812;
        }

        // Linking needs a channel to be set first. Without one, the player is told so and
        // field_5812 is returned with no item used.
        if (stack.method_31574(class_1802.field_8634)) {
            if (destroyer.getDigitalChestChannel() == null) {
                if (player instanceof class_3222 serverPlayer) {
                    serverPlayer.method_7353(class_2561.method_43470("Set a channel color first."), true);
                }
                return class_1269.field_5812;
            }
            // toggleDigitalChestLinked returns the new state, which picks the message. The item is
            // consumed for both linking and unlinking.
            boolean linked = destroyer.toggleDigitalChestLinked();
            if (!player.method_68878()) {
                stack.method_7934(1);
            }
            if (player instanceof class_3222 serverPlayer) {
                serverPlayer.method_7353(
                        class_2561.method_43470(linked ? "Chunk destroyer linked." : "Chunk destroyer unlinked."),
                        false
                );
            }
            level.method_20290(1030, pos, 0);
            return class_1269.field_5812;
        }

        // Guards run in order: the linked state first, then a missing channel. Example: a linked
        // destroyer with a red channel refuses here, so field_8634 must unlink it before this item
        // can clear the channel.
        if (stack.method_31574(class_1802.field_8407)) {
            if (destroyer.isDigitalChestLinked()) {
                if (player instanceof class_3222 serverPlayer) {
                    serverPlayer.method_7353(class_2561.method_43470("Unlink before clearing the channel."), true);
                }
                return class_1269.field_5812;
            }
            if (destroyer.getDigitalChestChannel() == null) {
                if (player instanceof class_3222 serverPlayer) {
                    serverPlayer.method_7353(class_2561.method_43470("No channel color set."), true);
                }
                return class_1269.field_5812;
            }
            destroyer.clearDigitalChestChannel();
            if (!player.method_68878()) {
                stack.method_7934(1);
            }
            if (player instanceof class_3222 serverPlayer) {
                serverPlayer.method_7353(class_2561.method_43470("Chunk destroyer channel cleared."), false);
            }
            level.method_20290(1030, pos, 0);
            return class_1269.field_5812;
        }

        // Any other item returns field_52423 without consuming anything.
        return class_1269.field_52423;
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_3965 hit) {
        // The preview toggle runs before, and without, the canAccess check. It changes state only
        // when method_8608 is false, but returns field_5812 on both sides.
        if (player.method_5715()) {
            if (!level.method_8608()) {
                class_2586 be = level.method_8321(pos);
                if (be instanceof ChunkDestroyerBlockEntity destroyer) {
                    boolean enabled = destroyer.togglePreview();
                    // The same enabled flag picks both the text and the style colour.
                    player.method_7353(class_2561.method_43470(enabled ? "Chunk destroyer preview ON" : "Chunk destroyer preview OFF")
                        .method_27694(style -> style.method_36139(enabled ? 0x55FF55 : 0xFF5555)), true);
                }
            }
            return class_1269.field_5812;
        }

        // Without method_5715, the main GUI opens only for class_3222 players who pass canAccess.
        if (!level.method_8608() && player instanceof class_3222 serverPlayer) {
            class_2586 be = level.method_8321(pos);
            if (be instanceof ChunkDestroyerBlockEntity destroyer) {
                if (!destroyer.canAccess(serverPlayer.method_5667())) {
                    serverPlayer.method_7353(class_2561.method_43470("✦ 🔒 This device is locked!")
                            .method_27694(s -> s.method_36139(0xFF5555).method_10982(true)), true);
                    return class_1269.field_5814;
                }
                ChunkDestroyerGui.open(serverPlayer, destroyer);
            }
        }
        return class_1269.field_5812;
    }

    @Override
    public class_2680 method_9576(class_1937 level, class_2338 pos, class_2680 state, class_1657 player) {
        // All drop handling is skipped when method_8608 is true, and the super call still runs.
        if (!level.method_8608()) {
            class_2586 be = level.method_8321(pos);
            if (be instanceof ChunkDestroyerBlockEntity destroyer) {
                // onBroken runs before anything is dropped, then the output inventory, then the
                // module inventory.
                destroyer.onBroken((class_3218) level);
                // Drop inventory contents
                class_1264.method_5451(level, pos, destroyer.getOutputInventory());
                class_1264.method_5451(level, pos, destroyer.getModuleInventory());
                // Drop self as item, carrying the persistent block entity data
                if (!player.method_68878()) {
                    class_1799 loot = new class_1799(this);
                    class_2487 tag = destroyer.createPersistentItemTag();
                    // The block entity data component is attached only when method_33133 reports
                    // false for the tag, so otherwise a plain item drops.
                    if (!tag.method_33133()) {
                        // The tag is stored under field_49611 together with
                        // CHUNK_DESTROYER_BLOCK_ENTITY, which ties the saved data to that block
                        // entity type.
                        loot.method_57379(class_9334.field_49611, class_11580.method_72535(ModPolyTechBlocks.CHUNK_DESTROYER_BLOCK_ENTITY, tag));
                    }
                    class_2248.method_9577(level, pos, loot);
                }
            }
        }
        // The super call comes last, after every drop has been spawned.
        return super.method_9576(level, pos, state, player);
    }

    @Override
    protected void method_55124(class_2680 state, class_3218 level, class_2338 pos, class_1927 explosion, BiConsumer<class_1799, class_2338> dropper) {
        // Explosions drop the contents and the block item with its data
        class_2586 be = level.method_8321(pos);
        // Explosions have no player here, so there is no method_68878 check. The block item always
        // goes to the dropper instead of method_9577.
        if (be instanceof ChunkDestroyerBlockEntity destroyer) {
            destroyer.onBroken(level);
            class_1264.method_5451(level, pos, destroyer.getOutputInventory());
            class_1264.method_5451(level, pos, destroyer.getModuleInventory());
            class_1799 loot = new class_1799(this);
            class_2487 tag = destroyer.createPersistentItemTag();
            if (!tag.method_33133()) {
                loot.method_57379(class_9334.field_49611, class_11580.method_72535(ModPolyTechBlocks.CHUNK_DESTROYER_BLOCK_ENTITY, tag));
            }
            dropper.accept(loot, pos);
        }
        // The super call runs whether or not a destroyer entity was found.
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
        if (blockEntity instanceof ChunkDestroyerBlockEntity destroyer) {
            // The fill ratio is scaled to 0–15 and truncated by the cast. For example, 0.5 gives
            // 7.5, which becomes 7, and 1.0 gives 15.
            return (int) (destroyer.getEnergy().getFillRatio() * 15.0f);
        }
        // Returns 0 when the entity at pos is missing or of another type.
        return 0;
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new ChunkDestroyerBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 level, class_2680 state, class_2591<T> type) {
        // No ticker exists when method_8608 is true, so serverTick runs only when it is false.
        if (level.method_8608()) {
            return null;
        }
        return (lvl, pos, st, blockEntity) -> {
            // The lambda re-checks the type because the ticker is declared for any block entity
            // type T.
            if (blockEntity instanceof ChunkDestroyerBlockEntity destroyer) {
                destroyer.serverTick();
            }
        };
    }

    @Override
    public class_2680 getPolymerBlockState(class_2680 state, PacketContext context) {
        // The full state is passed with the "chunk_destroyer" key, so the mapping can depend on
        // FACING.
        return PolyTechResourceSetup.getMachineState("chunk_destroyer", state);
    }

    @Override
    public class_2680 getPolymerBreakEventBlockState(class_2680 state, PacketContext context) {
        // The break-event state is a fixed default of class_2246.field_16333, whatever the real
        // state is.
        return class_2246.field_16333.method_9564();
    }
}
