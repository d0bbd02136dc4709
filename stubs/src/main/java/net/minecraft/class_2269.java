// Stand-in for Minecraft's ButtonBlock (net.minecraft.block.ButtonBlock): a button with its mounting face, facing and power.
package net.minecraft;

/**
 * Unlike Minecraft's ButtonBlock, this has no press handling or redstone output.
 */
public class class_2269 extends class_2248 {
    public static final class_2754<class_2738> field_11007 = class_2741.FACE;
    public static final class_2754<class_2350> field_11177 = class_2741.field_12481;
    public static final class_2746 POWERED = class_2741.POWERED;

    public class_2269(class_4970.class_2251 settings) {
        super(settings);
        method_9590(method_9564().method_11657(field_11007, class_2738.field_12471).method_11657(POWERED, false));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_11007, field_11177, POWERED);
    }
}
