// Stand-in for Minecraft's ScheduledTickView (net.minecraft.world.tick.ScheduledTickView): schedules block ticks; the world implements it.
package net.minecraft;

public interface class_10225 {
    /** scheduleBlockTick: run block.method_9588 at pos after delay ticks. */
    void method_64310(class_2338 pos, class_2248 block, int delay);
}
