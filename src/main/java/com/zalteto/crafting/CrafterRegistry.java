/*
 * Keeps a static index of crafter block entities, keyed first by color and then by position. It
 * holds only weak references, so entries do not keep crafters alive. register and unregister edit
 * one color's map, and reregister moves a crafter between colors. getCrafters both returns the
 * live crafters and prunes entries that are dead. The static block creates every color's map up
 * front.
 */
package com.zalteto.crafting;

import com.zalteto.blockentity.DigitalCrafterBlockEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1767;
import net.minecraft.class_2338;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static registry of all active Digital Crafter block entities, indexed by channel color.
 */
public final class CrafterRegistry {
    private static final Logger LOGGER = LoggerFactory.getLogger("CrafterRegistry");

    private CrafterRegistry() {}

    // color -> (pos -> weak reference to crafter)
    private static final EnumMap<class_1767, Map<class_2338, WeakReference<DigitalCrafterBlockEntity>>> REGISTRY = new EnumMap<>(class_1767.class);

    static {
        // Filling every color here lets the other methods call REGISTRY.get(color) without a null
        // check.
        for (class_1767 c : class_1767.values()) {
            REGISTRY.put(c, new HashMap<>());
        }
    }

    public static void register(class_1767 color, class_2338 pos, DigitalCrafterBlockEntity crafter) {
        // The key is pos.method_10062(). Registering again under an equal key replaces the earlier
        // reference.
        REGISTRY.get(color).put(pos.method_10062(), new WeakReference<>(crafter));
    }

    public static void unregister(class_1767 color, class_2338 pos) {
        REGISTRY.get(color).remove(pos);
    }

    public static void reregister(class_1767 oldColor, class_1767 newColor, class_2338 pos, DigitalCrafterBlockEntity crafter) {
        // Removal runs before registering, so when the old and new colors are the same the crafter
        // ends up registered, not removed.
        unregister(oldColor, pos);
        register(newColor, pos, crafter);
    }

    /**
     * Returns all live crafters for the given color, pruning dead references.
     */
    public static List<DigitalCrafterBlockEntity> getCrafters(class_1767 color) {
        Map<class_2338, WeakReference<DigitalCrafterBlockEntity>> map = REGISTRY.get(color);
        List<DigitalCrafterBlockEntity> result = new ArrayList<>();
        Iterator<Map.Entry<class_2338, WeakReference<DigitalCrafterBlockEntity>>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<class_2338, WeakReference<DigitalCrafterBlockEntity>> entry = it.next();
            DigitalCrafterBlockEntity crafter = entry.getValue().get();
            // Entries are pruned when their referent was collected or method_11015 is true. They
            // are removed through the iterator, because removing through the map while iterating
            // would throw ConcurrentModificationException.
            if (crafter == null || crafter.method_11015()) {
                it.remove();
            } else {
                result.add(crafter);
            }
        }
        return result;
    }

    /**
     * Counts raw entries, including dead references that getCrafters has not yet pruned, so the
     * total can exceed the number of live crafters.
     */
    public static int totalCount() {
        int count = 0;
        for (Map<class_2338, WeakReference<DigitalCrafterBlockEntity>> map : REGISTRY.values()) {
            count += map.size();
        }
        return count;
    }

    public static void clear() {
        // Empties each color's map but keeps the map itself, so later lookups still find one.
        for (Map<class_2338, WeakReference<DigitalCrafterBlockEntity>> map : REGISTRY.values()) {
            map.clear();
        }
    }
}
