// Stand-in for Fabric Loader's FabricLoader (net.fabricmc.loader.api.FabricLoader): which mods are loaded.
package net.fabricmc.loader.api;

import java.util.Set;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    /** The mod itself and the sibling mods whose stand-ins ship with the host. */
    private static final Set<String> MODS = Set.of("polytech", "digitalchest", "polymerpipes");

    private FabricLoader() { }

    public static FabricLoader getInstance() { return INSTANCE; }

    /** Polydex counts as loaded only when started with -Dpolytech.polydex=true. */
    public boolean isModLoaded(String id) {
        return MODS.contains(id) || (id.equals("polydex") && Boolean.getBoolean("polytech.polydex"));
    }
}
