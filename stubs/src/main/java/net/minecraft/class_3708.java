// Stand-in for Minecraft's BarrelBlock (net.minecraft.block.BarrelBlock): a block whose block entity is a 27-slot inventory.
package net.minecraft;

public class class_3708 extends class_2248 implements class_2343 {
    public class_3708(class_4970.class_2251 settings) { super(settings); }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) { return new class_3719(pos, state); }
}
