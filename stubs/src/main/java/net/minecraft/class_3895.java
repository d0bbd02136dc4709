// Stand-in for Minecraft's OpenWrittenBookS2CPacket (net.minecraft.network.packet.s2c.play): asks the client to open the held book.
package net.minecraft;

public record class_3895(class_1268 hand) {
}
