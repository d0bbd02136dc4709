// Stand-in for Minecraft's VillagerData (net.minecraft.village.VillagerData): a villager's type, profession and level.
package net.minecraft;

public record class_3850(class_5321<class_3854> type, class_6880<class_3852> profession, int level) {
    /** withProfession */
    public class_3850 method_16921(class_6880<class_3852> profession) { return new class_3850(type, profession, level); }

    /** withLevel */
    public class_3850 method_16920(int level) { return new class_3850(type, profession, level); }
}
