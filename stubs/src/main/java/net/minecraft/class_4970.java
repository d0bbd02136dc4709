// Stand-in for Minecraft's AbstractBlock (net.minecraft.block.AbstractBlock): block settings and the overridable block hooks.
package net.minecraft;

import java.util.function.BiConsumer;
import java.util.function.ToIntFunction;

public abstract class class_4970 {
    protected final class_2251 settings;

    protected class_4970(class_2251 settings) { this.settings = settings; }

    /** getStateForNeighborUpdate: a neighbour changed; the returned state replaces this one. */
    protected class_2680 method_9559(class_2680 state, class_4538 world, class_10225 tickView, class_2338 pos,
                                     class_2350 direction, class_2338 neighborPos, class_2680 neighborState, class_5819 random) {
        return state;
    }

    /** neighborUpdate: a neighbour or the redstone power around changed. */
    protected void method_9612(class_2680 state, class_1937 world, class_2338 pos, class_2248 sourceBlock,
                               class_9904 wireOrientation, boolean notify) {
    }

    /** scheduledTick: a tick scheduled with method_64310 is due. */
    protected void method_9588(class_2680 state, class_3218 world, class_2338 pos, class_5819 random) {
    }

    /** onUseWithItem: right-click holding a stack; PASS_TO_DEFAULT_BLOCK_ACTION goes on to method_55766. */
    protected class_1269 method_55765(class_1799 stack, class_2680 state, class_1937 world, class_2338 pos,
                                      class_1657 player, class_1268 hand, class_3965 hit) {
        return class_1269.field_52423;
    }

    /** onUse: plain right-click. */
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        return class_1269.field_5811;
    }

    /** onExploded: hands the block's drops to the merger and removes the block. */
    protected void method_55124(class_2680 state, class_3218 world, class_2338 pos, class_1927 explosion,
                                BiConsumer<class_1799, class_2338> stackMerger) {
        // Unlike Minecraft, this ignores the explosion's destruction type, drops without the
        // explosion-radius loss or a drop check, and skips the block's destroyed-by-explosion
        // hook.
        if (state.method_26215()) return;
        for (class_1799 stack : class_2248.method_9609(state, world, pos, world.method_8321(pos), null, class_1799.field_8037)) {
            stackMerger.accept(stack, pos);
        }
        world.method_8652(pos, class_2246.field_10124.method_9564(), 3);
    }

    /** getOutlineShape. */
    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return class_259.fullCube();
    }

    /** hasComparatorOutput. */
    protected boolean method_9498(class_2680 state) { return false; }

    /** getComparatorOutput. */
    protected int method_9572(class_2680 state, class_1937 world, class_2338 pos, class_2350 direction) { return 0; }

    /** Stand-in for AbstractBlock.Settings. */
    public static class class_2251 {
        float hardness;
        float resistance;
        ToIntFunction<class_2680> luminance = state -> 0;
        class_2498 sounds = class_2498.STONE;
        boolean opaque = true;
        boolean requiresTool;
        boolean air;
        boolean replaceable;
        boolean solid = true;
        boolean liquid;
        class_5321<class_2248> registryKey;

        public static class_2251 method_9637() { return new class_2251(); }

        /** copy: every setting of the block except its registry key. */
        public static class_2251 method_9630(class_4970 block) {
            class_2251 from = block.settings;
            class_2251 s = new class_2251();
            s.hardness = from.hardness;
            s.resistance = from.resistance;
            s.luminance = from.luminance;
            s.sounds = from.sounds;
            s.opaque = from.opaque;
            s.requiresTool = from.requiresTool;
            s.air = from.air;
            s.replaceable = from.replaceable;
            s.solid = from.solid;
            s.liquid = from.liquid;
            return s;
        }

        /** strength: hardness and blast resistance. */
        public class_2251 method_9632(float strength) {
            hardness = strength;
            resistance = strength;
            return this;
        }

        public class_2251 method_9626(class_2498 sounds) {
            this.sounds = sounds;
            return this;
        }

        public class_2251 method_22488() {
            opaque = false;
            return this;
        }

        public class_2251 method_29292() {
            requiresTool = true;
            return this;
        }

        public class_2251 method_63500(class_5321<class_2248> key) {
            registryKey = key;
            return this;
        }

        public class_2251 luminance(ToIntFunction<class_2680> luminance) {
            this.luminance = luminance;
            return this;
        }

        /**
         * Minecraft's air() only marks the block as air; this also makes it non-solid, non-opaque
         * and replaceable.
         */
        public class_2251 air() {
            air = true;
            return notSolid().replaceable();
        }

        /** A water source: has a fluid state, replaceable, not solid. */
        public class_2251 liquid() {
            // Minecraft's liquid() only sets the liquid flag; here it also clears solidity and
            // opacity and makes the block replaceable.
            liquid = true;
            return notSolid().replaceable();
        }

        public class_2251 replaceable() {
            replaceable = true;
            return this;
        }

        public class_2251 notSolid() {
            solid = false;
            opaque = false;
            return this;
        }
    }
}
