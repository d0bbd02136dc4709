// Stand-in for Minecraft's Items (net.minecraft.item.Items): the vanilla items that PolyTech names.
package net.minecraft;

public final class class_1802 {
    public static final class_1792 field_8620 = register("iron_ingot");
    public static final class_1792 field_8695 = register("gold_ingot");
    public static final class_1792 field_8477 = register("diamond");
    public static final class_1792 field_27022 = register("copper_ingot");

    private class_1802() { }

    private static class_1792 register(String id) {
        return new class_1792(new class_1792.class_1793());
    }
}
