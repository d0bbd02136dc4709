// Stand-in for the item pipe mod's initialiser: registers the pipe, its block entity type, the wrench and the guide book.
package com.polymerpipes;

import com.polymerpipes.block.ModPipeBlocks;

public final class PolymerPipesMod {
    private PolymerPipesMod() { }

    /** The host calls this before PolyTech's onInitialize. */
    public static void init() {
        ModPipeBlocks.register();
    }
}
