// Stand-in for Minecraft's TypedEntityData (net.minecraft.entity.TypedEntityData): an entity or block entity type with saved NBT.
package net.minecraft;

public final class class_11580<T> {
    private final T type;
    private final class_2487 nbt;

    private class_11580(T type, class_2487 nbt) {
        this.type = type;
        this.nbt = nbt.method_10553();
    }

    public static <T> class_11580<T> method_72535(T type, class_2487 nbt) { return new class_11580<>(type, nbt); }

    public T type() { return type; }

    public class_2487 copyNbt() { return nbt.method_10553(); }

    /**
     * Placement of a block item: when the stack carries BLOCK_ENTITY_DATA for this block entity's
     * type, merges that NBT over the block entity's saved data and loads the result with readData
     * (method_11014), then marks it dirty. Returns whether data was applied.
     */
    public static boolean applyToBlockEntity(class_1799 stack, class_2586 blockEntity) {
        class_11580<class_2591<?>> data = stack.get(class_9334.field_49611);
        if (data == null || data.type() != blockEntity.method_11017()) return false;
        class_11362 saved = new class_11362();
        blockEntity.method_11007(saved);
        blockEntity.method_11014(new class_11352(saved.getNbt().method_10543(data.nbt)));
        blockEntity.method_5431();
        return true;
    }

    @Override
    public boolean equals(Object o) { return o instanceof class_11580<?> d && d.type == type && d.nbt.equals(nbt); }

    @Override
    public int hashCode() { return System.identityHashCode(type) * 31 + nbt.hashCode(); }
}
