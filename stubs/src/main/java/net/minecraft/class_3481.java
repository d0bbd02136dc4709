// Stand-in for Minecraft's BlockTags (net.minecraft.registry.tag.BlockTags): block tag keys; contents load from data/<ns>/tags/block/<path>.json on the classpath.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class class_3481 {
    public static final class_6862<class_2248> field_29193 = of("coal_ores");
    public static final class_6862<class_2248> field_29195 = of("copper_ores");
    public static final class_6862<class_2248> field_28989 = of("diamond_ores");
    public static final class_6862<class_2248> field_29194 = of("emerald_ores");
    public static final class_6862<class_2248> field_28990 = of("redstone_ores");
    public static final class_6862<class_2248> field_28991 = of("lapis_ores");
    public static final class_6862<class_2248> field_28988 = of("iron_ores");
    public static final class_6862<class_2248> field_23062 = of("gold_ores");

    /** Loaded tags: tag id -> block ids. */
    private static final Map<class_2960, Set<class_2960>> LOADED = new ConcurrentHashMap<>();

    private class_3481() { }

    private static class_6862<class_2248> of(String path) { return new class_6862<>("block", class_2960.method_60656(path)); }

    /**
     * Minecraft's BlockTags has no such lookup; there, membership comes from tags bound when data
     * packs load, not from JSON read on first use.
     */
    public static boolean contains(class_6862<class_2248> tag, class_2248 block) {
        class_2960 id = block.id();
        return id != null && blockIds(tag.id()).contains(id);
    }

    /** The block ids a tag holds, nested tags resolved; ids of blocks that do not exist are kept (and never match). */
    private static Set<class_2960> blockIds(class_2960 tag) {
        Set<class_2960> ids = LOADED.get(tag);
        if (ids == null) {
            ids = load(tag, new HashSet<>());
            LOADED.put(tag, ids);
        }
        return ids;
    }

    private static Set<class_2960> load(class_2960 tag, Set<class_2960> visiting) {
        Set<class_2960> ids = new HashSet<>();
        // A tag already met in this load adds nothing, where Minecraft reports a reference cycle
        // as an error.
        if (!visiting.add(tag)) return ids;
        String path = "data/" + tag.method_12836() + "/tags/block/" + tag.method_12832() + ".json";
        try {
            Enumeration<URL> files = class_3481.class.getClassLoader().getResources(path);
            while (files.hasMoreElements()) {
                try (Reader reader = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    if (json.has("replace") && json.get("replace").getAsBoolean()) ids.clear();
                    for (JsonElement value : json.getAsJsonArray("values")) {
                        // Any required flag is ignored, so a missing entry never fails the tag as
                        // in Minecraft.
                        String entry = value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString();
                        if (entry.startsWith("#")) ids.addAll(load(class_2960.method_60654(entry.substring(1)), visiting));
                        else ids.add(class_2960.method_60654(entry));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read block tag " + tag, e);
        }
        return ids;
    }
}
