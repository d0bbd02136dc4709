// Stand-in for Minecraft's MobEntity (net.minecraft.entity.mob.MobEntity): a living entity whose AI can be switched off.
package net.minecraft;

public abstract class class_1308 extends class_1309 {
    protected class_1308(class_1299<?> type, class_1937 world) { super(type, world); }

    public void method_5977(boolean disabled) { }
}
