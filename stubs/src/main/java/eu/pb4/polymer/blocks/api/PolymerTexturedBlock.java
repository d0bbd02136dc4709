// Stand-in for Polymer's PolymerTexturedBlock (eu.pb4.polymer.blocks.api.PolymerTexturedBlock): a server block shown to clients as a (modelled) vanilla state.
package eu.pb4.polymer.blocks.api;

import net.minecraft.class_2680;
import xyz.nucleoid.packettweaker.PacketContext;

public interface PolymerTexturedBlock {
    /** The vanilla state clients see for this state. */
    class_2680 getPolymerBlockState(class_2680 state, PacketContext context);

    /** The vanilla state whose break particles and sounds clients get. */
    default class_2680 getPolymerBreakEventBlockState(class_2680 state, PacketContext context) {
        return getPolymerBlockState(state, context);
    }
}
