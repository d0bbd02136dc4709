/*
 * Ten constants naming the kinds of quarry module.
 */
package com.zalteto.quarry.module;

public enum QuarryModuleType {
    FUEL,
    CREATIVE_FUEL,
    EXP,
    FILLER,
    VOID,
    PUMP,
    REMOVE_BEDROCK,
    REPEAT_TICK,
    REPLACER,
    TORCH
}
