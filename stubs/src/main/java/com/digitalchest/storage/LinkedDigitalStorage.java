// Stand-in for the digital storage mod's LinkedDigitalStorage: the colour channels of one server, one per dye colour.
package com.digitalchest.storage;

import java.util.EnumMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_1767;
import net.minecraft.server.MinecraftServer;

public class LinkedDigitalStorage {
    private static final Map<MinecraftServer, LinkedDigitalStorage> BY_SERVER = new WeakHashMap<>();

    private final Map<class_1767, ColorChannel> channels = new EnumMap<>(class_1767.class);

    public static synchronized LinkedDigitalStorage get(MinecraftServer server) {
        return BY_SERVER.computeIfAbsent(server, s -> new LinkedDigitalStorage());
    }

    public synchronized ColorChannel getOrCreateChannel(class_1767 color) {
        return channels.computeIfAbsent(color, c -> new ColorChannel());
    }
}
