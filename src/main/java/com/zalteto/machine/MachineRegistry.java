package com.zalteto.machine;

import com.zalteto.energy.EnergyTier;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_2561;
import net.minecraft.class_2960;

/**
 * Registry of all machine type definitions. Machines are keyed by their ID
 * (e.g. "electric_furnace"). Each definition bundles the tier, slot counts,
 * energy consumption, and recipe type.
 *
 * Adding a new machine: use the appropriate factory method:
 *   MachineDefinition.lv(id, recipe, name)  — convenience for LV machines
 *   MachineDefinition.of(id, tier, in, out, EUt, recipe, name)  — any tier
 */
public final class MachineRegistry {

    private MachineRegistry() {}

    /**
     * Insertion order is kept, so getAll() iterates machines in registration order.
     */
    private static final Map<String, MachineDefinition> DEFINITIONS = new LinkedHashMap<>();

    // -- Core API ---------------------------------------------------------

    public static void register(MachineDefinition def) {
        // A second definition with the same id replaces the first.
        DEFINITIONS.put(def.id(), def);
    }

    public static MachineDefinition get(String id) {
        // Returns null for an id that was never registered.
        return DEFINITIONS.get(id);
    }

    public static Map<String, MachineDefinition> getAll() {
        // Hands out the live map, so changes made through it change the registry.
        return DEFINITIONS;
    }

    // -- Built-in machines ------------------------------------------------

    public static final MachineDefinition ELECTRIC_FURNACE = MachineDefinition.lv(
            "electric_furnace",
            class_2960.method_60655("polytech", "electric_smelting"),
            class_2561.method_43470("Electric Furnace").method_27694(s -> s.method_36139(0xFFAA00))
    );

    /**
     * These are the same values MachineDefinition.lv would produce, spelled out through the
     * general factory.
     */
    public static final MachineDefinition MACERATOR = MachineDefinition.of(
            "macerator", EnergyTier.LV, 1, 1, 8,
            class_2960.method_60655("polytech", "macerating"),
            class_2561.method_43470("Macerator").method_27694(s -> s.method_36139(0xAAAAAA))
    );

    public static final MachineDefinition COMPRESSOR = MachineDefinition.of(
            "compressor", EnergyTier.LV, 1, 1, 8,
            class_2960.method_60655("polytech", "compressing"),
            class_2561.method_43470("Compressor").method_27694(s -> s.method_36139(0x55FF55))
    );

    /** Call once during mod init to populate the registry. */
    public static void init() {
        // Calling init again re-puts the same definitions and leaves the map unchanged.
        register(ELECTRIC_FURNACE);
        register(MACERATOR);
        register(COMPRESSOR);
    }
}
