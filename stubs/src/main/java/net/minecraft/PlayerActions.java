// Stand-in for the player-action part of Minecraft's ServerPlayerInteractionManager and BlockItem: use a
// block, place the held block, break a block and use the held item, in vanilla order. Used by the console.
package net.minecraft;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;

public final class PlayerActions {
    private PlayerActions() { }

    /**
     * Right-click on a block face: Fabric's UseBlockCallback, then the block's use-with-item and, on
     * PASS_TO_DEFAULT_BLOCK_ACTION, its plain use (both skipped when sneaking with an item held), then
     * placing the held block item against the face, then using the held item.
     */
    public static class_1269 use(class_3222 player, class_2338 pos, class_2350 side) {
        class_3218 world = player.method_51469();
        class_1268 hand = class_1268.field_5808;
        class_3965 hit = new class_3965(class_243.method_24953(pos), side, pos, false);
        class_1269 result = UseBlockCallback.EVENT.invoker().interact(player, world, hand, hit);
        if (result != class_1269.field_5811) return result;
        class_2680 state = world.method_8320(pos);
        class_1799 stack = player.method_5998(hand);
        if (!(player.method_5715() && !stack.method_7960())) {
            result = state.method_26204().method_55765(stack, state, world, pos, player, hand, hit);
            if (result != class_1269.field_52423 && result != class_1269.field_5811) return result;
            if (result == class_1269.field_52423) {
                result = state.method_26204().method_55766(state, world, pos, player, hit);
                if (result.method_23665()) return result;
            }
        }
        if (stack.method_7909() instanceof class_1747) return place(player, pos.method_10093(side), side.method_10166().method_10179() ? side : class_2350.field_11043);
        return useItem(player);
    }

    /** Places the held block item at pos, the player looking toward facing, with the block entity data it carries. */
    public static class_1269 place(class_3222 player, class_2338 pos, class_2350 facing) {
        class_3218 world = player.method_51469();
        class_1799 stack = player.method_5998(class_1268.field_5808);
        if (!(stack.method_7909() instanceof class_1747 item)) return class_1269.field_5811;
        if (!world.method_8320(pos).method_45474()) return class_1269.field_5814;
        class_2680 state = item.method_7711().method_9605(new class_1750(world, pos, facing));
        if (state == null) return class_1269.field_5814;
        world.method_8652(pos, state, 3);
        class_2586 be = world.method_8321(pos);
        if (be != null) class_11580.applyToBlockEntity(stack, be);
        if (!player.method_68878()) stack.method_7934(1);
        return class_1269.field_5812;
    }

    /** Breaks the block as the player: the block's break hook, removal, then the loot-table drops. */
    public static boolean breakBlock(class_3222 player, class_2338 pos) {
        class_3218 world = player.method_51469();
        class_2680 state = world.method_8320(pos);
        if (state.method_26215() || state.method_26214(world, pos) < 0) return false;
        class_2586 be = world.method_8321(pos);
        class_2680 broken = state.method_26204().method_9576(world, pos, state, player);
        if (!world.method_8650(pos, false)) return false;
        if (!player.method_68878()) {
            for (class_1799 drop : class_2248.method_9609(broken, world, pos, be, player, player.method_5998(class_1268.field_5808))) {
                class_2248.method_9577(world, pos, drop);
            }
        }
        return true;
    }

    /** Right-click with the held item in the air. */
    public static class_1269 useItem(class_3222 player) {
        class_1799 stack = player.method_5998(class_1268.field_5808);
        if (stack.method_7960()) return class_1269.field_5811;
        return stack.method_7909().method_7836(player.method_51469(), player, class_1268.field_5808);
    }
}
