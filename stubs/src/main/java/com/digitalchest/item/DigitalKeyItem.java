// Stand-in for the digital storage mod's DigitalKeyItem: the key that PolyTech's blocks lock and unlock with.
package com.digitalchest.item;

import net.minecraft.class_1792;

public class DigitalKeyItem extends class_1792 {
    public DigitalKeyItem(class_1792.class_1793 settings) {
        super(settings);
    }
}
