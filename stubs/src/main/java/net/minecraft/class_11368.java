// Stand-in for Minecraft's ReadView (net.minecraft.storage.ReadView): the view a block entity loads from.
package net.minecraft;

public interface class_11368 {
    int method_71424(String key, int fallback);

    long method_71425(String key, long fallback);

    String method_71428(String key, String fallback);

    boolean method_71433(String key, boolean fallback);
}
