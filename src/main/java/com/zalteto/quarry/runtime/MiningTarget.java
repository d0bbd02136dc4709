/*
 * Pairs a position and its state with a solid-or-fluid target type.
 */
package com.zalteto.quarry.runtime;

import net.minecraft.class_2338;
import net.minecraft.class_2680;

public record MiningTarget(class_2338 pos, class_2680 state, MiningTargetType type) {}
