// Stand-in for Minecraft's PacketCodecs (net.minecraft.network.codec.PacketCodecs): codecs for plain values.
package net.minecraft;

public final class class_9135 {
    public static final class_9139<class_9129, Integer> field_49675 = class_9139.direct();
    public static final class_9139<class_9129, Long> field_48551 = class_9139.direct();

    private class_9135() { }
}
