/*
 * Outcome of one MiningEngine call: why it stopped, how many operations and solid blocks it
 * completed, and the last position it worked on.
 */
package com.zalteto.quarry.runtime;

import net.minecraft.class_2338;

import org.jetbrains.annotations.Nullable;

public record MiningEngineResult(
        MiningEngineStatus status,
        int completedOperations,
        int blocksMined,
        @Nullable class_2338 visualTarget
) {
    public static MiningEngineResult of(
            MiningEngineStatus status,
            int completedOperations,
            int blocksMined,
            @Nullable class_2338 visualTarget
    ) {
        return new MiningEngineResult(status, completedOperations, blocksMined, visualTarget);
    }

    /**
     * Null when no position was reached, as with processFrame on a finished frame.
     */
    @Nullable
    public class_2338 visualTarget() {
        return visualTarget;
    }
}
