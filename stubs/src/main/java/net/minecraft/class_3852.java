// Stand-in for Minecraft's VillagerProfession (net.minecraft.village.VillagerProfession): a villager job and its work sites.
package net.minecraft;

import com.google.common.collect.ImmutableSet;

import java.util.function.Predicate;

import org.jetbrains.annotations.Nullable;

public record class_3852(
        class_2561 id,
        Predicate<class_6880<class_4158>> heldWorkstation,
        Predicate<class_6880<class_4158>> acquirableWorkstation,
        ImmutableSet<class_1792> gatherableItems,
        ImmutableSet<class_2248> secondaryJobSites,
        @Nullable class_3414 workSound) {

    public static final class_5321<class_3852> field_17051 = register("none", false);
    public static final class_5321<class_3852> field_17062 = register("nitwit", false);
    public static final class_5321<class_3852> field_17064 = register("toolsmith", true);

    static {
        for (String name : new String[] {"armorer", "butcher", "cartographer", "cleric", "farmer", "fisherman", "fletcher",
                "leatherworker", "librarian", "mason", "shepherd", "weaponsmith"}) {
            register(name, true);
        }
    }

    /** A vanilla profession; one with a job site works at the POI type of the same name. */
    private static class_5321<class_3852> register(String name, boolean hasJobSite) {
        class_5321<class_3852> key = class_5321.method_29179(class_7924.field_41234, class_2960.method_60656(name));
        class_5321<class_4158> poi = class_5321.method_29179(class_7924.field_41212, class_2960.method_60656(name));
        // The none profession acquires no site here; Minecraft lets it take any job site.
        Predicate<class_6880<class_4158>> site = hasJobSite ? entry -> entry.method_40225(poi) : entry -> false;
        class_2378.method_39197(class_7923.field_41195, key,
                new class_3852(class_2561.method_43471("entity.minecraft.villager." + name), site, site, ImmutableSet.of(), ImmutableSet.of(), null));
        return key;
    }
}
