// Stand-in for Minecraft's TradeOffers (net.minecraft.village.TradeOffers): trade factories per profession and villager level.
package net.minecraft;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.HashMap;
import java.util.Map;

public final class class_3853 {
    /** Trades by profession, then by villager level (1-5). Mods add their professions here. */
    public static final Map<class_5321<class_3852>, Int2ObjectMap<class_1652[]>> field_17067 = new HashMap<>();
    /** The trade-rebalance experiment's table; the stand-in has no entries for it. */
    public static final Map<class_5321<class_3852>, Int2ObjectMap<class_1652[]>> field_45128 = new HashMap<>();

    static {
        // The cleric's vanilla listings; the other vanilla professions have no table here.
        Int2ObjectMap<class_1652[]> cleric = new Int2ObjectOpenHashMap<>();
        cleric.put(1, new class_1652[] {new class_4161(class_1802.field_8511, 32, 16, 2), new class_4165(class_1802.field_8725, 1, 2, 12, 1)});
        cleric.put(2, new class_1652[] {new class_4161(class_1802.field_8695, 3, 12, 10), new class_4165(class_1802.field_8759, 1, 1, 12, 5)});
        cleric.put(3, new class_1652[] {new class_4161(class_1802.field_8073, 2, 12, 20), new class_4165(class_2246.field_10171.method_8389(), 4, 1, 12, 10)});
        cleric.put(4, new class_1652[] {new class_4161(class_1802.field_8161, 4, 12, 30), new class_4161(class_1802.field_8469, 9, 12, 30),
                new class_4165(class_1802.field_8634, 5, 1, 12, 15)});
        cleric.put(5, new class_1652[] {new class_4161(class_1802.field_8790, 22, 12, 30), new class_4165(class_1802.field_8287, 3, 1, 12, 30)});
        field_17067.put(class_5321.method_29179(class_7924.field_41234, class_2960.method_60656("cleric")), cleric);
    }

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

    /** Stand-in for TradeOffers.BuyItemFactory: buys count of an item for one emerald. */
    public static class class_4161 implements class_1652 {
        private final class_1799 buy;
        private final int maxUses;
        private final int experience;

        public class_4161(class_1792 item, int count, int maxUses, int experience) {
            this.buy = new class_1799(item, count);
            this.maxUses = maxUses;
            this.experience = experience;
        }

        @Override
        public class_1914 method_7246(class_3218 world, class_1297 entity, class_5819 random) {
            return new class_1914(buy.method_7972(), new class_1799(class_1802.field_8687), maxUses, experience, 0.05F);
        }
    }
}
