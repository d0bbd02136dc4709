// Stand-in for the item pipe mod's PipeWrenchItem: used on a pipe it cycles the mode of the clicked face.
package com.polymerpipes.item;

import net.minecraft.class_1792;

public class PipeWrenchItem extends class_1792 {
    public PipeWrenchItem(class_1792.class_1793 settings) {
        super(settings);
    }
}
