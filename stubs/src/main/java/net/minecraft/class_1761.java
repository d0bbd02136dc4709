// Stand-in for Minecraft's ItemGroup (net.minecraft.item.ItemGroup): a creative tab and its entries.
package net.minecraft;

import java.util.function.Supplier;

public class class_1761 {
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

    /** Stand-in for ItemGroup.Builder; nothing is kept (nothing shows tabs here). */
    public static class class_7913 {
        public class_7913 method_47321(class_2561 displayName) { return this; }

        public class_7913 method_47320(Supplier<class_1799> icon) { return this; }

        public class_7913 method_47317(class_7914 entryCollector) { return this; }

        public class_1761 method_47324() { return new class_1761(); }
    }
}
