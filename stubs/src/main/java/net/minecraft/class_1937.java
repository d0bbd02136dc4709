// Stand-in for Minecraft's World (net.minecraft.world.World): block states by position over a flat per-column default, block entities, entities, time and weather.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.server.MinecraftServer;

public abstract class class_1937 implements class_4538, class_10225 {
    /** setBlockState flags, as in vanilla. */
    public static final int NOTIFY_NEIGHBORS = 1, NOTIFY_LISTENERS = 2, FORCE_STATE = 16, SKIP_DROPS = 32, MOVED = 64;
    public static final int HEIGHT = 384;
    private static final int MAX_UPDATE_DEPTH = 512;
    private static final class_2350[] NEIGHBOR_UPDATE_ORDER = {
            class_2350.field_11039, class_2350.field_11034, class_2350.field_11033,
            class_2350.field_11036, class_2350.field_11043, class_2350.field_11035};

    protected final MinecraftServer server;
    private final int bottomY;
    private final int groundY;
    private final Map<class_2338, class_2680> states = new HashMap<>();
    private final Map<class_2338, class_2586> blockEntities = new HashMap<>();
    /** Block entity tickers by position, in the order they were added. */
    protected final Map<class_2338, Runnable> tickers = new LinkedHashMap<>();
    protected final List<class_1297> entities = new ArrayList<>();
    private final class_2874 dimension = new class_2874(true);
    private final class_9895 fuelRegistry = new class_9895();
    private final class_6880<class_1959> biome = new class_6880.class_6883<>(
            class_5321.method_29179(class_5321.<class_1959>ofRegistry(class_2960.method_60656("worldgen/biome")),
                    class_2960.method_60656("plains")), class_1959.PLAINS);
    protected final class_5819 random = class_5819.create();
    protected long time;
    protected long timeOfDay;
    private boolean raining;
    private boolean thundering;
    /** Highest Y ever set; everything above it and above groundY is air. */
    private int maxStoredY = Integer.MIN_VALUE;

    /**
     * A flat world: bedrock at bottomY, stone from bottomY+1 up to groundY, air above. Only blocks that
     * were set are stored. With groundY below bottomY the world is all air.
     */
    protected class_1937(MinecraftServer server, int bottomY, int groundY) {
        this.server = server;
        this.bottomY = bottomY;
        this.groundY = groundY;
    }

    /** The generated state of an untouched position. */
    protected class_2680 generatedState(int y) {
        if (y < bottomY || y > groundY || y >= bottomY + HEIGHT) return class_2246.field_10124.method_9564();
        if (y == bottomY) return class_2246.field_9987.method_9564();
        return class_2246.field_10340.method_9564();
    }

    public int topY() { return bottomY + HEIGHT - 1; }

    // ---- block states ----

    @Override
    public class_2680 method_8320(class_2338 pos) {
        class_2680 s = states.get(pos);
        return s != null ? s : generatedState(pos.method_10264());
    }

    @Override
    public class_2586 method_8321(class_2338 pos) { return blockEntities.get(pos); }

    /** Every block entity in the world (the console lists them). */
    public Map<class_2338, class_2586> blockEntities() { return blockEntities; }

    public boolean method_8501(class_2338 pos, class_2680 state) { return method_8652(pos, state, NOTIFY_NEIGHBORS | NOTIFY_LISTENERS); }

    public boolean method_8652(class_2338 pos, class_2680 state, int flags) { return setBlockState(pos, state, flags, MAX_UPDATE_DEPTH); }

    /**
     * Vanilla order: store the state; drop the old block entity if the block changed; create (or re-bind) the
     * new one and its ticker; then neighbour updates (flag 1) and the neighbours' shape updates (unless flag 16).
     */
    public boolean setBlockState(class_2338 pos, class_2680 state, int flags, int depth) {
        pos = pos.method_10062();
        int y = pos.method_10264();
        if (y < bottomY || y >= bottomY + HEIGHT) return false;
        class_2680 old = method_8320(pos);
        if (old == state) return false;
        states.put(pos, state);
        if (y > maxStoredY) maxStoredY = y;

        class_2248 block = state.method_26204();
        class_2586 be = blockEntities.get(pos);
        if (be != null && (old.method_26204() != block || !(block instanceof class_2343))) {
            be.method_11012();
            blockEntities.remove(pos);
            tickers.remove(pos);
            be = null;
        }
        if (block instanceof class_2343 provider) {
            if (be == null) {
                be = provider.method_10123(pos, state);
                if (be != null) {
                    be.setWorld(this);
                    blockEntities.put(pos, be);
                }
            } else {
                be.setCachedState(state);
            }
            if (be != null) bindTicker(pos, provider, state, be);
        }

        if ((flags & NOTIFY_NEIGHBORS) != 0) updateNeighbors(pos, old.method_26204());
        if ((flags & FORCE_STATE) == 0 && depth > 0) {
            int nFlags = flags & ~(NOTIFY_NEIGHBORS | SKIP_DROPS);
            for (class_2350 dir : class_2350.values()) {
                class_2338 nPos = pos.method_10093(dir);
                class_2680 nState = method_8320(nPos);
                class_2680 updated = nState.method_26204().method_9559(nState, this, this, nPos, dir.method_10153(), pos, state, random);
                if (updated != nState) setBlockState(nPos, updated, nFlags, depth - 1);
            }
        }
        return true;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void bindTicker(class_2338 pos, class_2343 provider, class_2680 state, class_2586 be) {
        class_5558 ticker = provider.method_31645(this, state, be.method_11017());
        if (ticker == null) {
            tickers.remove(pos);
            return;
        }
        tickers.put(pos, () -> {
            if (!be.method_11015() && blockEntities.get(pos) == be) ticker.tick(this, pos, be.method_11010(), be);
        });
    }

    /** Calls neighborUpdate (method_9612) on the six neighbours, in vanilla's order. */
    private void updateNeighbors(class_2338 pos, class_2248 source) {
        for (class_2350 dir : NEIGHBOR_UPDATE_ORDER) {
            class_2338 nPos = pos.method_10093(dir);
            class_2680 nState = method_8320(nPos);
            nState.method_26204().method_9612(nState, this, nPos, source, null, false);
        }
    }

    /** Sets the position to its fluid's block (air when there is no fluid); true if that changed anything. */
    public boolean method_8650(class_2338 pos, boolean move) {
        class_2680 fluidBlock = method_8320(pos).method_26227().method_15769()
                ? class_2246.field_10124.method_9564() : class_2246.field_10382.method_9564();
        return method_8652(pos, fluidBlock, NOTIFY_NEIGHBORS | NOTIFY_LISTENERS | (move ? MOVED : 0));
    }

    // ---- view ----

    @Override
    public class_2874 method_8597() { return dimension; }

    @Override
    public boolean method_8608() { return false; }

    @Override
    public int method_31607() { return bottomY; }

    /** True when pos and every block above it up to the top of the world are air. */
    @Override
    public boolean method_8311(class_2338 pos) {
        int top = Math.min(topY(), Math.max(groundY, maxStoredY));
        for (int y = pos.method_10264(); y <= top; y++) {
            if (!method_8320(new class_2338(pos.method_10263(), y, pos.method_10260())).method_26215()) return false;
        }
        return true;
    }

    @Override
    public class_6880<class_1959> method_23753(class_2338 pos) { return biome; }

    @Override
    public class_5455 method_30349() { return class_5455.INSTANCE; }

    public class_7699 method_45162() { return class_7699.VANILLA; }

    public MinecraftServer method_8503() { return server; }

    public class_9895 method_61269() { return fuelRegistry; }

    public class_5819 method_8409() { return random; }

    // ---- redstone ----

    /** True when a redstone block or a pressed button is next to pos. */
    public boolean method_49803(class_2338 pos) {
        for (class_2350 dir : class_2350.values()) {
            class_2680 s = method_8320(pos.method_10093(dir));
            if (s.method_27852(class_2246.field_10002)
                    || s.method_26204() instanceof class_2269 && s.method_11654(class_2269.POWERED)) return true;
        }
        return false;
    }

    // ---- scheduled ticks ----

    public abstract void method_64310(class_2338 pos, class_2248 block, int delay);

    // ---- time and weather ----

    /** Game time: rises by 1 each tick. */
    public long method_75260() { return time; }

    public long method_8532() { return timeOfDay; }

    public boolean method_8546() { return raining && thundering; }

    public boolean method_8520(class_2338 pos) { return raining && method_8311(pos); }

    /** Sets the weather flags (the console and tests use it). */
    public void setWeather(boolean raining, boolean thundering) {
        this.raining = raining;
        this.thundering = thundering;
    }

    // ---- entities, sounds, events ----

    public boolean method_8649(class_1297 entity) {
        entities.add(entity);
        return true;
    }

    /** Live entities of the class whose bounding box (width 0.6) meets the box. */
    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        List<T> out = new ArrayList<>();
        for (class_1297 e : entities) {
            if (!e.method_5805() || !type.isInstance(e)) continue;
            double x = e.method_23317(), y = e.method_23318(), z = e.method_23321();
            boolean meets = x + 0.3 > box.field_1323 && x - 0.3 < box.field_1320
                    && y + e.method_17682() > box.field_1322 && y < box.field_1325
                    && z + 0.3 > box.field_1321 && z - 0.3 < box.field_1324;
            T t = type.cast(e);
            if (meets && predicate.test(t)) out.add(t);
        }
        return out;
    }

    /** Every live entity (the console lists them). */
    public List<class_1297> entities() { return entities; }

    public void method_8396(class_1657 except, class_2338 pos, Object sound, Object category, float volume, float pitch) {
    }

    public void method_20290(int event, class_2338 pos, int data) {
    }
}
