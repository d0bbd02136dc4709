// Stand-in for Minecraft's TagKey (net.minecraft.registry.tag.TagKey): a named tag of one registry ("block", "item", ...).
package net.minecraft;

public record class_6862<T>(String registry, class_2960 id) {
    @Override
    public String toString() { return "#" + id; }
}
