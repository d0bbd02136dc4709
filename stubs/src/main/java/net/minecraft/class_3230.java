// Stand-in for Minecraft's ChunkTicketType (net.minecraft.server.world.ChunkTicketType).
package net.minecraft;

public record class_3230(String name) {
    public static final class_3230 field_14032 = new class_3230("unknown");
}
