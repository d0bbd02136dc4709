// Stand-in for Minecraft's SyncedClientOptions (net.minecraft.network.packet.c2s.common.SyncedClientOptions).
package net.minecraft;

public record class_8791(String language) {
    public static class_8791 method_53821() { return new class_8791("en_us"); }
}
