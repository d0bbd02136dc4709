// Stand-in for Polymer's RegistrySyncUtils (eu.pb4.polymer.rsm.api.RegistrySyncUtils): marks registry entries as server-only (never synced to clients).
package eu.pb4.polymer.rsm.api;

import net.minecraft.class_2378;

public final class RegistrySyncUtils {
    private RegistrySyncUtils() {}

    /** There are no clients to sync registries with here, so there is nothing to keep. */
    public static <T> void setServerEntry(class_2378<T> registry, T entry) { }
}
