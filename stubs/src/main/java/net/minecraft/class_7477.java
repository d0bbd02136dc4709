// Stand-in for Minecraft's PointOfInterestTypes (net.minecraft.world.poi.PointOfInterestTypes): which POI type each block state belongs to.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class class_7477 {
    private static final Map<class_2680, class_6880<class_4158>> POI_STATES = new HashMap<>();

    private class_7477() { }

    /** registerStates: maps each state to the POI; a state may belong to one POI only. Reached through the mod's @Invoker. */
    private static void method_43990(class_6880<class_4158> poiType, Set<class_2680> states) {
        for (class_2680 state : states) {
            if (POI_STATES.containsKey(state)) throw new IllegalStateException(state + " is defined in more than one PoI type");
        }
        for (class_2680 state : states) POI_STATES.put(state, poiType);
    }
}
