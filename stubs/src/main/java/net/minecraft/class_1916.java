// Stand-in for Minecraft's TradeOfferList (net.minecraft.village.TradeOfferList): a villager's offers.
package net.minecraft;

import java.util.ArrayList;

public class class_1916 extends ArrayList<class_1914> {
}
