// Stand-in for Minecraft's ReadView (net.minecraft.storage.ReadView): the view a block entity loads from.
package net.minecraft;

import com.mojang.serialization.Codec;
import java.util.Optional;

public interface class_11368 {
    int method_71424(String key, int fallback);

    long method_71425(String key, long fallback);

    String method_71428(String key, String fallback);

    boolean method_71433(String key, boolean fallback);

    /** read: decodes the value under key with the codec; empty when absent or invalid. */
    <T> Optional<T> method_71426(String key, Codec<T> codec);
}
