// Stand-in for Minecraft's ItemGroups (net.minecraft.item.ItemGroups): the vanilla creative tabs that mods add to.
package net.minecraft;

public final class class_7706 {
    private class_7706() { }

    /** Registers the vanilla tabs (the start does this before the mods' entrypoints): functional_blocks, empty here. */
    public static void bootstrap() {
        class_2378.method_10230(class_7923.field_44687, class_2960.method_60656("functional_blocks"),
                new class_1761.class_7913().method_47321(class_2561.method_43470("Functional Blocks")).method_47324());
    }
}
