// Stand-in for Minecraft's TradeOffer (net.minecraft.village.TradeOffer): what a villager takes and gives, and how often.
package net.minecraft;

public class class_1914 {
    private final class_1799 buy;
    private final class_1799 sell;
    private final int maxUses;
    private final int experience;

    public class_1914(class_1799 buy, class_1799 sell, int maxUses, int experience, float priceMultiplier) {
        this.buy = buy;
        this.sell = sell;
        this.maxUses = maxUses;
        this.experience = experience;
    }

    /** getOriginalFirstBuyItem */
    public class_1799 method_8246() { return buy; }

    /** getSellItem */
    public class_1799 method_8250() { return sell; }

    @Override
    public String toString() { return buy + " -> " + sell + " (max " + maxUses + " uses, " + experience + " xp)"; }
}
