// Stand-in for Minecraft's EntityType (net.minecraft.entity.EntityType): the kind of an entity, with its height.
package net.minecraft;

/**
 * Keeps only id and height, not Minecraft's factory or width.
 */
public final class class_1299<T extends class_1297> {
    public static final class_1299<class_1646> field_6077 = new class_1299<>("minecraft:villager", 1.95f);
    public static final class_1299<class_1542> field_6052 = new class_1299<>("minecraft:item", 0.25f);
    public static final class_1299<class_1657> field_6097 = new class_1299<>("minecraft:player", 1.8f);

    private final String id;
    private final float height;

    private class_1299(String id, float height) {
        this.id = id;
        this.height = height;
    }

    public float height() { return height; }

    @Override
    public String toString() { return id; }
}
