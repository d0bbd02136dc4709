// Stand-in for Minecraft's FeatureSet (net.minecraft.resource.featuretoggle.FeatureSet): the enabled features of a world.
package net.minecraft;

import java.util.Set;

public record class_7699(Set<class_7696> flags) {
    /** The stand-in world's features: none of the optional ones. */
    public static final class_7699 VANILLA = new class_7699(Set.of());

    /** contains. */
    public boolean method_45403(class_7696 flag) { return flags.contains(flag); }
}
