// Stand-in for Minecraft's Entity (net.minecraft.entity.Entity): a plain object with a world, position, rotation and flags.
package net.minecraft;

import java.util.UUID;

/**
 * Fields only: no bounding box, data tracker or world registration, unlike Minecraft's Entity.
 */
public abstract class class_1297 {
    private final class_1299<?> type;
    protected class_1937 world;
    private double x, y, z;
    private float yaw, pitch;
    protected UUID uuid = UUID.randomUUID();
    private boolean removed;
    private boolean sneaking;
    private class_2561 customName;

    protected class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
    }

    public class_1937 getWorld() { return world; }

    public UUID method_5667() { return uuid; }

    public boolean method_5805() { return !removed; }

    /**
     * Only sets the flag; Minecraft also removes the entity from its world.
     */
    public void method_31472() { removed = true; }

    public double method_23317() { return x; }

    public double method_23318() { return y; }

    public double method_23321() { return z; }

    public float method_36454() { return yaw; }

    public float method_36455() { return pitch; }

    public float method_17682() { return type.height(); }

    public class_2338 method_24515() { return class_2338.method_49637(x, y, z); }

    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void method_5808(double x, double y, double z, float yaw, float pitch) {
        method_5814(x, y, z);
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public boolean method_5715() { return sneaking; }

    public void method_5660(boolean sneaking) { this.sneaking = sneaking; }

    /**
     * Ignores the flag, which Minecraft stores.
     */
    public void method_5803(boolean silent) { }

    public void method_5665(class_2561 name) { this.customName = name; }

    public boolean method_16914() { return customName != null; }

    public class_2561 method_5797() { return customName; }

    public class_5455 method_56673() { return world.method_30349(); }

    @Override
    public String toString() {
        return type + (customName != null ? " '" + customName.getString() + "'" : "") + " at " + x + ", " + y + ", " + z;
    }
}
