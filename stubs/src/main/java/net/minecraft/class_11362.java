// Stand-in for Minecraft's NbtWriteView (net.minecraft.storage.NbtWriteView): a WriteView that fills an NBT compound.
package net.minecraft;

import com.mojang.serialization.Codec;

public final class class_11362 implements class_11372 {
    /**
     * No error reporter or registry lookup here; Minecraft's NbtWriteView is created with both.
     */
    private final class_2487 nbt = new class_2487();

    /** The compound written so far. */
    public class_2487 getNbt() { return nbt; }

    @Override
    public void method_71465(String key, int value) { nbt.method_10569(key, value); }

    @Override
    public void method_71466(String key, long value) { nbt.method_10544(key, value); }

    @Override
    public void method_71469(String key, String value) { nbt.method_10582(key, value); }

    @Override
    public void method_71472(String key, boolean value) { nbt.method_10556(key, value); }

    @Override
    public <T> void method_71468(String key, Codec<T> codec, T value) {
        Object encoded = class_2509.encode(codec, value);
        if (encoded != null) nbt.put(key, encoded);
    }
}
