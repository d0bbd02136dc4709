// Stand-in for Fabric API's ItemGroupEvents (net.fabricmc.fabric.api.itemgroup.v1): add entries to an existing tab.
package net.fabricmc.fabric.api.itemgroup.v1;

import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1761;
import net.minecraft.class_5321;

public final class ItemGroupEvents {
    private static final Map<class_5321<class_1761>, Event<ModifyEntries>> EVENTS = new HashMap<>();

    private ItemGroupEvents() { }

    /** One event per tab key; the host fires it with the tab's entries when it builds that tab's contents. */
    public static Event<ModifyEntries> modifyEntriesEvent(class_5321<class_1761> key) {
        return EVENTS.computeIfAbsent(key, k -> new Event<>(ls -> entries -> ls.forEach(l -> l.modifyEntries(entries))));
    }

    public interface ModifyEntries {
        void modifyEntries(class_1761.class_7704 entries);
    }
}
