// Stand-in for Minecraft's TradeOffers (net.minecraft.village.TradeOffers): trade factories per profession and villager level.
package net.minecraft;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import java.util.HashMap;
import java.util.Map;

public final class class_3853 {
    /** Trades by profession, then by villager level (1-5). Mods add their professions here. */
    public static final Map<class_5321<class_3852>, Int2ObjectMap<class_1652[]>> field_17067 = new HashMap<>();
    /** The trade-rebalance experiment's table; the stand-in has no entries for it. */
    public static final Map<class_5321<class_3852>, Int2ObjectMap<class_1652[]>> field_45128 = new HashMap<>();

    private class_3853() { }

    /** Stand-in for TradeOffers.Factory: makes one offer, or null for none. */
    public interface class_1652 {
        class_1914 method_7246(class_3218 world, class_1297 entity, class_5819 random);
    }

    /** Stand-in for TradeOffers.SellItemFactory: sells count of an item for price emeralds. */
    public static class class_4165 implements class_1652 {
        private final class_1799 sell;
        private final int price;
        private final int maxUses;
        private final int experience;

        public class_4165(class_1792 item, int price, int count, int maxUses, int experience) {
            if (item == null) throw new NullPointerException("SellItemFactory item is null");
            this.sell = new class_1799(item, count);
            this.price = price;
            this.maxUses = maxUses;
            this.experience = experience;
        }

        @Override
        public class_1914 method_7246(class_3218 world, class_1297 entity, class_5819 random) {
            return new class_1914(new class_1799(class_1802.field_8687, price), sell.method_7972(), maxUses, experience, 0.05F);
        }
    }
}
