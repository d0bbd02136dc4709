// Stand-in for Minecraft's FeatureFlags (net.minecraft.resource.featuretoggle.FeatureFlags): the optional game features.
package net.minecraft;

public final class class_7701 {
    /** TRADE_REBALANCE (experimental; off in the stand-in world). */
    public static final class_7696 field_45142 = new class_7696("trade_rebalance");

    private class_7701() { }
}
