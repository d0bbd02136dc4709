// Stand-in for Minecraft's Random (net.minecraft.util.math.random.Random): a random source.
package net.minecraft;

public interface class_5819 {
    int method_43048(int bound);

    static class_5819 create() {
        java.util.Random r = new java.util.Random();
        return new class_5819() {
            @Override
            public int method_43048(int bound) { return r.nextInt(bound); }
        };
    }
}
