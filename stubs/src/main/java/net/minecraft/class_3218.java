// Stand-in for Minecraft's ServerWorld (net.minecraft.server.world.ServerWorld): the server's world with scheduled block ticks, players and a tick method.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Set;
import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private record ScheduledTick(class_2338 pos, class_2248 block, long due, long order) { }

    private final class_3215 chunkManager = new class_3215();
    private final PriorityQueue<ScheduledTick> scheduled = new PriorityQueue<>(
            (a, b) -> a.due != b.due ? Long.compare(a.due, b.due) : Long.compare(a.order, b.order));
    private final Set<List<Object>> scheduledKeys = new HashSet<>();
    private final List<class_3222> players = new ArrayList<>();
    private long tickOrder;

    /** A flat world: bedrock at bottomY, stone up to groundY, air above (groundY below bottomY: all air). */
    public class_3218(MinecraftServer server, int bottomY, int groundY) {
        super(server, bottomY, groundY);
    }

    public class_3215 method_14178() { return chunkManager; }

    public void method_29199(long timeOfDay) { this.timeOfDay = timeOfDay; }

    /** Players in this world (the host adds them). */
    public List<class_3222> method_18456() { return players; }

    public int method_65096(Object particle, double x, double y, double z, int count,
                            double dx, double dy, double dz, double speed) {
        return 0;
    }

    /** Schedules the block's method_9588 after delay ticks; a tick already pending for the same block and position is kept once. */
    @Override
    public void method_64310(class_2338 pos, class_2248 block, int delay) {
        pos = pos.method_10062();
        if (scheduledKeys.add(List.of(pos, block))) scheduled.add(new ScheduledTick(pos, block, time + delay, tickOrder++));
    }

    /**
     * One world tick, in vanilla's order: time advances, due scheduled block ticks run (if the block is still
     * there), discarded entities go, then every block entity ticker runs.
     */
    public void tick() {
        time++;
        timeOfDay++;
        while (!scheduled.isEmpty() && scheduled.peek().due <= time) {
            ScheduledTick t = scheduled.poll();
            scheduledKeys.remove(List.of(t.pos, t.block));
            class_2680 state = method_8320(t.pos);
            if (state.method_27852(t.block)) t.block.method_9588(state, this, t.pos, random);
        }
        entities.removeIf(e -> !e.method_5805());
        for (Runnable ticker : new ArrayList<>(tickers.values())) ticker.run();
    }
}
