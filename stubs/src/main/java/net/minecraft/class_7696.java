// Stand-in for Minecraft's FeatureFlag (net.minecraft.resource.featuretoggle.FeatureFlag): one optional game feature.
package net.minecraft;

public record class_7696(String name) { }
