// Stand-in for the item pipe mod's PipeResourceSetup: the vanilla state a pipe state is shown to clients as.
package com.polymerpipes.resource;

import net.minecraft.class_2246;
import net.minecraft.class_2680;

public final class PipeResourceSetup {
    private PipeResourceSetup() { }

    /** This stand-in has no pipe models, so every pipe state is shown as glass, the pipe's fallback look. */
    public static class_2680 getPipeState(class_2680 pipeState) {
        return class_2246.field_10033.method_9564();
    }
}
