// Stand-in for Minecraft's RegistryByteBuf (net.minecraft.network.RegistryByteBuf): here a plain queue of values, not bytes.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

public class class_9129 {
    private final Deque<Object> values = new ArrayDeque<>();

    public void write(Object value) { values.addLast(value); }

    @SuppressWarnings("unchecked")
    public <T> T read() { return (T) values.removeFirst(); }
}
