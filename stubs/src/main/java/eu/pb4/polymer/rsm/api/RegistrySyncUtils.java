// Stand-in for Polymer's RegistrySyncUtils (eu.pb4.polymer.rsm.api.RegistrySyncUtils): marks registry entries as server-only (never synced to clients).
package eu.pb4.polymer.rsm.api;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import net.minecraft.class_2378;

public final class RegistrySyncUtils {
    private static final Set<Object> SERVER_ENTRIES = Collections.newSetFromMap(new IdentityHashMap<>());

    private RegistrySyncUtils() {}

    public static <T> void setServerEntry(class_2378<T> registry, T entry) { SERVER_ENTRIES.add(entry); }

    public static boolean isServerEntry(Object entry) { return SERVER_ENTRIES.contains(entry); }
}
