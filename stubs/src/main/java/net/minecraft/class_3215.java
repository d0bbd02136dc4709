// Stand-in for Minecraft's ServerChunkManager (net.minecraft.server.world.ServerChunkManager): the whole stand-in world is always loaded; tickets are kept until removed.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_3215 {
    /** One chunk ticket as added by method_66009. */
    private record Ticket(class_3230 type, class_1923 pos, int radius) { }

    private final List<Ticket> tickets = new ArrayList<>();

    /** Adds the ticket; an equal ticket already held is kept once. */
    public void method_66009(class_3230 type, class_1923 pos, int radius) {
        Ticket t = new Ticket(type, pos, radius);
        if (!tickets.contains(t)) tickets.add(t);
    }

    public void method_66010(class_3230 type, class_1923 pos, int radius) { tickets.remove(new Ticket(type, pos, radius)); }
}
