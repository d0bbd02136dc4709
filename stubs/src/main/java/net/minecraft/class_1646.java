// Stand-in for Minecraft's VillagerEntity (net.minecraft.entity.passive.VillagerEntity): villager data and trade offers, no AI.
package net.minecraft;

public class class_1646 extends class_1308 {
    private class_3850 data;
    /**
     * Starts empty; Minecraft fills a villager's trades on first request.
     */
    private class_1916 offers = new class_1916();

    public class_1646(class_1299<? extends class_1646> type, class_1937 world, class_5321<class_3854> villagerType) {
        super(type, world);
        this.data = new class_3850(villagerType, class_7923.field_41195.method_46747(class_3852.field_17051), 1);
    }

    public class_3850 method_7231() { return data; }

    public void method_7195(class_3850 data) { this.data = data; }

    public void method_16917(class_1916 offers) { this.offers = offers; }

    /** MerchantEntity's getOffers. */
    public class_1916 method_8264() { return offers; }
}
