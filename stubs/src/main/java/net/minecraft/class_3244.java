// Stand-in for Minecraft's ServerPlayNetworkHandler (net.minecraft.server.network): records the packets sent to a player.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_3244 {
    private final List<Object> sent = new ArrayList<>();

    public void method_14364(Object packet) { sent.add(packet); }

    /** Packets sent so far, oldest first; the console reads (and clears) them. */
    public List<Object> sentPackets() { return sent; }
}
