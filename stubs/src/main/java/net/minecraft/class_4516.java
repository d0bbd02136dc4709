// Stand-in for Minecraft's TestContext (net.minecraft.test.TestContext): the helper a @GameTest method gets; the host's runner ticks it.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class class_4516 {
    /** Thrown by method_73071 (fail) and failed expectations; the runner reports its message. */
    public static class TestFailure extends RuntimeException {
        public TestFailure(String message) { super(message); }
    }

    private record Task(long due, Runnable action) { }

    private final class_3218 world;
    private final class_2338 origin;
    private final int maxTicks;
    private final List<Task> tasks = new ArrayList<>();
    private final List<Runnable> successConditions = new ArrayList<>();
    private long tick;
    private boolean done;
    private boolean succeeded;
    private Throwable failure;
    private Throwable lastConditionFailure;

    /** A context for one test whose relative positions start at origin; it fails once maxTicks have passed. */
    public class_4516(class_3218 world, class_2338 origin, String name, int maxTicks) {
        this.world = world;
        this.origin = origin;
        this.maxTicks = maxTicks;
    }

    // ---- runner side ----

    /** Runs the test method's body (tick 0); a throw fails the test. */
    public void start(Runnable body) {
        try {
            body.run();
        } catch (Throwable t) {
            fail(t);
        }
    }

    /**
     * Advances one tick: runs the tasks that are due (also ones scheduled for this tick while running), then
     * tries each success condition; fails the test when maxTicks is reached without success.
     */
    public void tick() {
        if (done) return;
        tick++;
        while (!done) {
            Task next = null;
            for (Task t : tasks) if (t.due <= tick) { next = t; break; }
            if (next == null) break;
            tasks.remove(next);
            try {
                next.action.run();
            } catch (Throwable t) {
                fail(t);
            }
        }
        for (Runnable condition : new ArrayList<>(successConditions)) {
            if (done) break;
            try {
                condition.run();
                succeed();
            } catch (Throwable t) {
                lastConditionFailure = t;
            }
        }
        if (!done && tick >= maxTicks) {
            fail(lastConditionFailure != null ? lastConditionFailure : new TestFailure("Timed out after " + maxTicks + " ticks"));
        }
    }

    public boolean isDone() { return done; }

    public boolean succeeded() { return done && succeeded; }

    /** The reason the test failed, or null. */
    public Throwable failure() { return failure; }

    private void succeed() {
        if (done) return;
        done = true;
        succeeded = true;
    }

    private void fail(Throwable t) {
        if (done) return;
        done = true;
        failure = t;
    }

    // ---- test side ----

    public class_3218 method_35943() { return world; }

    public class_2338 method_36052(class_2338 relative) { return origin.method_10081(relative); }

    public void method_35986(class_2338 relative, class_2680 state) { world.method_8652(method_36052(relative), state, 3); }

    public void method_35972(class_2248 block, class_2338 relative) {
        class_2338 pos = method_36052(relative);
        class_2680 state = world.method_8320(pos);
        if (!state.method_27852(block)) throw new TestFailure("Expected " + block + " at " + pos.method_23854() + ", got " + state);
    }

    /** succeedWhen: tried every tick; the test succeeds on the first run that does not throw. */
    public void method_36018(Runnable condition) { successConditions.add(condition); }

    /** Runs the action once, delay ticks after the current tick; a throw fails the test. */
    public void method_36003(long delay, Runnable action) { tasks.add(new Task(tick + delay, action)); }

    public void method_36036() { succeed(); }

    public void method_73071(String message) { throw new TestFailure(message); }

    /** A player in the given game mode, standing at the test origin. */
    public class_1657 method_36021(class_1934 mode) {
        class_3222 player = mockPlayer();
        player.method_7336(mode);
        return player;
    }

    public class_3222 method_51891() {
        class_3222 player = mockPlayer();
        player.method_7336(class_1934.field_9220);
        return player;
    }

    private class_3222 mockPlayer() {
        class_3222 player = new class_3222(world.method_8503(), world,
                new GameProfile(UUID.randomUUID(), "test-mock-player"), class_8791.method_53821());
        player.method_5814(origin.method_10263() + 0.5, origin.method_10264(), origin.method_10260() + 0.5);
        return player;
    }
}
