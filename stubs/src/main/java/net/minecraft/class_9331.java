// Stand-in for Minecraft's ComponentType (net.minecraft.component.ComponentType): the key of one kind of item data.
package net.minecraft;

import com.mojang.serialization.Codec;

public final class class_9331<T> {
    private final String id;
    private final Codec<T> codec;

    public class_9331(String id, Codec<T> codec) {
        this.id = id;
        this.codec = codec;
    }

    /** The component's id, e.g. "minecraft:custom_name". */
    public String id() { return id; }

    /** The codec that saves the component with its stack, or null for a component that is not saved. */
    public Codec<T> codec() { return codec; }

    @Override
    public String toString() { return id; }
}
