// Stand-in for the item pipe mod's PipeMode: what a face does with items (both ways, pull in, push out, nothing).
package com.polymerpipes.block;

import net.minecraft.class_124;
import net.minecraft.class_2561;

public enum PipeMode {
    NORMAL("Normal", class_124.field_1068),
    INPUT("Input", class_124.field_1060),
    OUTPUT("Output", class_124.field_1065),
    DISABLED("Disabled", class_124.field_1061);

    private final String displayName;
    private final class_124 color;

    PipeMode(String displayName, class_124 color) {
        this.displayName = displayName;
        this.color = color;
    }

    /** The next mode in the wrench's cycle: NORMAL, INPUT, OUTPUT, DISABLED, then NORMAL again. */
    public PipeMode next() {
        return values()[(ordinal() + 1) % values().length];
    }

    public class_2561 displayComponent() {
        return class_2561.method_43470(displayName).method_27692(color);
    }
}
