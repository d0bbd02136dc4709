// Stand-in for Polymer's DisplayElement (eu.pb4.polymer.virtualentity.api.elements.DisplayElement): a virtual display entity's shared settings.
package eu.pb4.polymer.virtualentity.api.elements;

import net.minecraft.class_8113;
import org.joml.Vector3f;

/** The look settings only matter to clients, and there are none here, so the setters keep nothing. */
public abstract class DisplayElement {
    public void setBillboardMode(class_8113.class_8114 mode) { }

    public void setScale(Vector3f scale) { }

    public void setTranslation(Vector3f translation) { }

    public void setInterpolationDuration(int ticks) { }

    public void setTeleportDuration(int ticks) { }

    public void setGlowing(boolean glowing) { }

    public void setGlowColorOverride(int color) { }

    /** Sends changed data to watchers; there are no network watchers here. */
    public void tick() {}

    /** What the element shows, as plain text (host: hologram listing). */
    public abstract String describe();
}
