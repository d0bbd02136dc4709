// Stand-in for Minecraft's BlockPos (net.minecraft.util.math.BlockPos): an immutable block position.
package net.minecraft;

public class class_2338 extends class_2382 {
    public class_2338(int x, int y, int z) { super(x, y, z); }

    public static class_2338 method_49637(double x, double y, double z) {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /**
     * Always builds a new position, even for a zero offset, unlike Minecraft's BlockPos, which
     * returns the same instance when all three offsets are zero.
     */
    public class_2338 method_10069(int dx, int dy, int dz) { return new class_2338(x + dx, y + dy, z + dz); }
    public class_2338 method_10081(class_2382 v) { return method_10069(v.x, v.y, v.z); }
    public class_2338 method_10059(class_2382 v) { return method_10069(-v.x, -v.y, -v.z); }
    public class_2338 method_10093(class_2350 d) { return method_10069(d.method_10148(), d.method_10164(), d.method_10165()); }
    public class_2338 method_10084() { return method_10093(class_2350.field_11036); }
    public class_2338 method_10074() { return method_10093(class_2350.field_11033); }
    public class_2338 method_10095() { return method_10093(class_2350.field_11043); }
    public class_2338 method_10072() { return method_10093(class_2350.field_11035); }
    public class_2338 method_10078() { return method_10093(class_2350.field_11034); }
    public class_2338 method_10067() { return method_10093(class_2350.field_11039); }
    public class_2338 method_10062() { return this; }

    public long method_10063() {
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | ((long) y & 0xFFFL);
    }
    public static class_2338 method_10092(long packed) {
        int x = (int) (packed >> 38);
        int y = (int) (packed << 52 >> 52);
        int z = (int) (packed << 26 >> 38);
        return new class_2338(x, y, z);
    }

    public String method_23854() { return x + ", " + y + ", " + z; }
}
