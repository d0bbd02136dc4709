// Stand-in for Minecraft's ServerPlayNetworkHandler (net.minecraft.server.network): records the packets sent to a player.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_3244 {
    private final List<Object> sent = new ArrayList<>();

    public void method_14364(Object packet) { sent.add(packet); }

    /** The packets sent so far, for the console to act them out as the client would. */
    public List<Object> sent() { return sent; }
}
