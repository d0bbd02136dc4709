// Stand-in for Minecraft's ItemGroup (net.minecraft.item.ItemGroup): a creative tab and its entries.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class class_1761 {
    private final class_7914 entryCollector;

    protected class_1761(class_7914 entryCollector) { this.entryCollector = entryCollector; }

    /** Runs the entry collector and returns the stacks it added, in order. */
    public List<class_1799> collectEntries() {
        List<class_1799> stacks = new ArrayList<>();
        if (entryCollector != null) entryCollector.accept(new class_8128(), item -> stacks.add(new class_1799(item)));
        return stacks;
    }

    /** Stand-in for ItemGroup.Entries. */
    @FunctionalInterface
    public interface class_7704 {
        void method_45421(class_1935 item);
    }

    /** Stand-in for ItemGroup.EntryCollector. */
    @FunctionalInterface
    public interface class_7914 {
        void accept(class_8128 displayContext, class_7704 entries);
    }

    /** Stand-in for ItemGroup.DisplayContext. */
    public static final class class_8128 { }

    /** Stand-in for ItemGroup.Builder; the name and icon are not kept (nothing shows tabs here). */
    public static class class_7913 {
        private class_7914 entryCollector;

        public class_7913 method_47321(class_2561 displayName) { return this; }

        public class_7913 method_47320(Supplier<class_1799> icon) { return this; }

        public class_7913 method_47317(class_7914 entryCollector) {
            this.entryCollector = entryCollector;
            return this;
        }

        public class_1761 method_47324() { return new class_1761(entryCollector); }
    }
}
