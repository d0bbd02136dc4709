// Stand-in for Minecraft's ItemGroup (net.minecraft.item.ItemGroup): a creative tab and its entries.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;

public class class_1761 {
    private final class_2561 displayName;
    private final Supplier<class_1799> icon;
    private final class_7914 entryCollector;
    private final List<class_1799> displayStacks = new ArrayList<>();

    private class_1761(class_7913 builder) {
        this.displayName = builder.displayName;
        this.icon = builder.icon;
        this.entryCollector = builder.entryCollector;
    }

    public class_2561 method_7737() { return displayName; }

    /** updateEntries: the tab's collector, then (Fabric API's hook) the modify-entries listeners of its key. */
    public void method_47306(class_8128 displayContext) {
        displayStacks.clear();
        class_7704 entries = item -> displayStacks.add(new class_1799(item));
        entryCollector.accept(displayContext, entries);
        class_7923.field_44687.method_29113(this).ifPresent(key -> ItemGroupEvents.modifyEntriesEvent(key).invoker().modifyEntries(entries));
    }

    /** getDisplayStacks: what the last updateEntries put in. */
    public Collection<class_1799> method_47313() { return displayStacks; }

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

    /** Stand-in for ItemGroup.Builder: keeps the display name, icon and entry collector. */
    public static class class_7913 {
        private class_2561 displayName = class_2561.method_43473();
        private Supplier<class_1799> icon;
        private class_7914 entryCollector = (context, entries) -> { };

        public class_7913 method_47321(class_2561 displayName) { this.displayName = displayName; return this; }

        public class_7913 method_47320(Supplier<class_1799> icon) { this.icon = icon; return this; }

        public class_7913 method_47317(class_7914 entryCollector) { this.entryCollector = entryCollector; return this; }

        public class_1761 method_47324() { return new class_1761(this); }
    }
}
