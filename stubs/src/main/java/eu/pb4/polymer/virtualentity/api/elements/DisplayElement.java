// Stand-in for Polymer's DisplayElement (eu.pb4.polymer.virtualentity.api.elements.DisplayElement): a virtual display entity's shared settings.
package eu.pb4.polymer.virtualentity.api.elements;

import net.minecraft.class_8113;
import org.joml.Vector3f;

public abstract class DisplayElement {
    private class_8113.class_8114 billboardMode;
    private final Vector3f scale = new Vector3f(1, 1, 1);
    private final Vector3f translation = new Vector3f();
    private int interpolationDuration;
    private int teleportDuration;
    private boolean glowing;
    private int glowColorOverride = -1;

    public void setBillboardMode(class_8113.class_8114 mode) { this.billboardMode = mode; }

    public void setScale(Vector3f scale) { this.scale.set(scale); }

    public void setTranslation(Vector3f translation) { this.translation.set(translation); }

    public void setInterpolationDuration(int ticks) { this.interpolationDuration = ticks; }

    public void setTeleportDuration(int ticks) { this.teleportDuration = ticks; }

    public void setGlowing(boolean glowing) { this.glowing = glowing; }

    public void setGlowColorOverride(int color) { this.glowColorOverride = color; }

    /** Sends changed data to watchers; there are no network watchers here. */
    public void tick() {}

    /** What the element shows, as plain text (host: hologram listing). */
    public abstract String describe();
}
