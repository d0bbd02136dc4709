// Stand-in for the digital storage mod's DigitalChestMutationService: stores items into a colour channel.
package com.digitalchest.mutation;

import com.digitalchest.storage.ColorChannel;

import net.minecraft.class_1799;

public final class DigitalChestMutationService {
    private DigitalChestMutationService() { }

    /** Stores amount items like template; returns how many were stored (0 when the channel has no room for a new type). */
    public static long insert(ColorChannel channel, class_1799 template, long amount) {
        synchronized (channel) {
            return channel.insert(template, amount);
        }
    }
}
