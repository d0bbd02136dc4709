package com.zalteto.mixin;

import java.util.Set;

import net.minecraft.class_2680;
import net.minecraft.class_4158;
import net.minecraft.class_6880;
import net.minecraft.class_7477;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Invoker for the private block-state registration helper of the POI types
 * class, so custom POI types can register their block states.
 */
@Mixin(class_7477.class)
public interface PoiTypesAccessor {

    @Invoker("method_43990")
    static void polytech$registerBlockStates(class_6880<class_4158> poiType,
                                             Set<class_2680> states) {
        // Mixin replaces this body with a call to method_43990. Reaching the throw means the
        // invoker was not applied.
        throw new AssertionError();
    }
}
