// Stand-in for Polymer's PolymerItem (eu.pb4.polymer.core.api.item.PolymerItem): a server-side item that tells clients which vanilla item and model to show.
package eu.pb4.polymer.core.api.item;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import xyz.nucleoid.packettweaker.PacketContext;

public interface PolymerItem {
    class_1792 getPolymerItem(class_1799 stack, PacketContext context);

    default class_2960 getPolymerItemModel(class_1799 stack, PacketContext context) { return null; }

    default void modifyBasePolymerItemStack(class_1799 out, class_1799 stack, PacketContext context) {}
}
