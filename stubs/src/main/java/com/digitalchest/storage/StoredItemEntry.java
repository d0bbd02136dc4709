// Stand-in for the digital storage mod's StoredItemEntry: one item type (a one-item template) and its stored count.
package com.digitalchest.storage;

import net.minecraft.class_1799;

public class StoredItemEntry {
    private final class_1799 template;
    private long count;

    public StoredItemEntry(class_1799 template, long count) {
        this.template = template.method_46651(1);
        this.count = count;
    }

    public class_1799 getTemplate() { return template; }

    public long getCount() { return count; }

    void add(long amount) { count += amount; }
}
