package com.zalteto.energy;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.class_1767;

/**
 * Static per-color wireless energy transmission buffer.
 * Energy transmitted on a channel can only be received on the same channel color.
 * <p>
 * {@link #resetTick()} clears the per-tick transmission counters.
 */
public final class EnergyColorChannel {
    /**
     * Buffers are shared statics, and a color with no entry reads as 0.
     */
    private EnergyColorChannel() {}

    // Maximum buffer per color in EU
    private static final long MAX_CHANNEL_CAPACITY = 2048L;

    // Per-color energy buffer
    private static final Map<class_1767, Long> CHANNEL_BUFFER = new EnumMap<>(class_1767.class);

    // Per-color transmission counters (reset each tick)
    private static final Map<class_1767, Long> TRANSMITTED_THIS_TICK = new EnumMap<>(class_1767.class);

    /**
     * Clear per-tick counters.
     */
    public static void resetTick() {
        // Only the counters are cleared. Buffered energy carries over to later ticks.
        TRANSMITTED_THIS_TICK.clear();
    }

    /**
     * Transmit energy into the channel buffer.
     * @return the amount actually accepted (may be less if buffer is full)
     */
    public static long transmit(class_1767 color, long amount) {
        // Accepts at most the free space up to 2048. For example, with 2000 buffered, transmitting
        // 100 accepts 48.
        if (amount <= 0) return 0;
        long current = CHANNEL_BUFFER.getOrDefault(color, 0L);
        long space = MAX_CHANNEL_CAPACITY - current;
        long accepted = Math.min(amount, space);
        if (accepted > 0) {
            CHANNEL_BUFFER.put(color, current + accepted);
            // Counts only accepted energy. Receiving does not reduce this counter.
            TRANSMITTED_THIS_TICK.merge(color, accepted, Long::sum);
        }
        return accepted;
    }

    /**
     * Receive energy from the channel buffer.
     * @return the amount actually extracted
     */
    public static long receive(class_1767 color, long maxAmount) {
        if (maxAmount <= 0) return 0;
        long available = CHANNEL_BUFFER.getOrDefault(color, 0L);
        // Never takes more than is buffered, so the buffer cannot go negative here.
        long received = Math.min(maxAmount, available);
        if (received > 0) {
            CHANNEL_BUFFER.put(color, available - received);
        }
        return received;
    }

    public static long getBuffered(class_1767 color) {
        return CHANNEL_BUFFER.getOrDefault(color, 0L);
    }

    public static long getTransmittedThisTick(class_1767 color) {
        return TRANSMITTED_THIS_TICK.getOrDefault(color, 0L);
    }

    /**
     * Full clear of buffers and counters.
     */
    public static void clearAll() {
        CHANNEL_BUFFER.clear();
        TRANSMITTED_THIS_TICK.clear();
    }
}
