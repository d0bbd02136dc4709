package com.zalteto.item;

import eu.pb4.polymer.core.api.item.PolymerItem;

import java.util.function.Consumer;

import net.minecraft.class_10712;
import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1836;
import net.minecraft.class_2561;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

import xyz.nucleoid.packettweaker.PacketContext;

/**
 * Villager Soul — a custom polymer item used in the Villager Combiner.
 *
 * Uses a custom polymer model (villager_soul).
 */
public class VillagerSoulItem extends class_1792 implements PolymerItem {

    /**
     * This is the id the item is registered under in ModPolyTechItems, so the model id and
     * registry id agree.
     */
    private static final class_2960 MODEL_ID =
            class_2960.method_60655("polytech", "villager_soul");

    /**
     * The settings come from ModPolyTechItems and already carry the registry key and stack size.
     */
    public VillagerSoulItem(class_1792.class_1793 settings) {
        super(settings);
    }

    // -- Polymer ----------------------------------------------------------

    @Override
    public class_1792 getPolymerItem(class_1799 stack, @Nullable PacketContext context) {
        // Use a plain vanilla item as visual (the model override handles the real appearance)
        return class_1802.field_38746;
    }

    /**
     * Return the item's own polymer model ID.
     */
    @Nullable
    @Override
    public class_2960 getPolymerItemModel(class_1799 stack, @Nullable PacketContext context) {
        return MODEL_ID;
    }

    // -- Tooltip ------------------------------------------------------------

    @Override
    public void method_67187(class_1799 stack, class_1792.class_9635 context,
                                  class_10712 displayComponent,
                                  Consumer<class_2561> tooltip, class_1836 type) {
        // Both lines are added for every stack and tooltip type. Nothing here reads stack data.
        tooltip.accept(class_2561.method_43470("The essence of a villager")
                .method_27695(new class_124[]{class_124.field_1062, class_124.field_1056}));
        tooltip.accept(class_2561.method_43470("Used in the Villager Combiner")
                .method_27692(class_124.field_1080));
    }
}
