// Stand-in for Polymer's PolymerBlockModel (eu.pb4.polymer.blocks.api.PolymerBlockModel): a model id with its x/y rotation.
package eu.pb4.polymer.blocks.api;

import net.minecraft.class_2960;

public record PolymerBlockModel(class_2960 model, int x, int y) {
    public static PolymerBlockModel of(class_2960 model) { return new PolymerBlockModel(model, 0, 0); }

    public static PolymerBlockModel of(class_2960 model, int x, int y) { return new PolymerBlockModel(model, x, y); }
}
