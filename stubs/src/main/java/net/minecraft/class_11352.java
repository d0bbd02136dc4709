// Stand-in for Minecraft's NbtReadView (net.minecraft.storage.NbtReadView): a ReadView over an NBT compound.
package net.minecraft;

import com.mojang.serialization.Codec;
import java.util.Optional;

public final class class_11352 implements class_11368 {
    private final class_2487 nbt;

    /**
     * Built from the compound alone; Minecraft's NbtReadView is also given an error reporter and
     * registry lookup.
     */
    public class_11352(class_2487 nbt) { this.nbt = nbt; }

    @Override
    public int method_71424(String key, int fallback) { return nbt.method_10550(key).orElse(fallback); }

    @Override
    public long method_71425(String key, long fallback) { return nbt.method_10537(key).orElse(fallback); }

    @Override
    public String method_71428(String key, String fallback) { return nbt.method_10558(key).orElse(fallback); }

    @Override
    public boolean method_71433(String key, boolean fallback) { return nbt.method_10577(key).orElse(fallback); }

    @Override
    public <T> Optional<T> method_71426(String key, Codec<T> codec) {
        Object value = nbt.get(key);
        return value == null ? Optional.empty() : class_2509.decode(codec, value);
    }
}
