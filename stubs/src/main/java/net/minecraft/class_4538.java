// Stand-in for Minecraft's WorldView (net.minecraft.world.WorldView): a block view with dimension, height, sky and registries.
package net.minecraft;

public interface class_4538 extends class_1922 {
    class_2874 method_8597();

    boolean method_8608();

    int method_31607();

    boolean method_8311(class_2338 pos);

    class_6880<class_1959> method_23753(class_2338 pos);

    class_5455 method_30349();
}
