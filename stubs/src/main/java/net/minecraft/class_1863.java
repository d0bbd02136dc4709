// Stand-in for Minecraft's ServerRecipeManager (net.minecraft.recipe.ServerRecipeManager): the recipes loaded from data/<ns>/recipe/*.json.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Recipe JSON is loaded by scanning classpath directories and jars for data/<ns>/recipe files,
 * with a later root winning for the same id. Each file is decoded into an entry keyed by id and
 * kept in id order, and lookups by type scan that list linearly. Unlike the game, there is no
 * datapack reload: the entries are filled only when load() is called.
 */
public class class_1863 {
    private static final Logger LOGGER = LoggerFactory.getLogger("RecipeManager");
    private static final Pattern RECIPE_PATH = Pattern.compile("data/([^/]+)/recipe/(.+)\\.json");

    private final Map<class_2960, class_8786<?>> recipes = new LinkedHashMap<>();

    /** getFirstMatch: the first recipe of the type whose matches() accepts the input. */
    @SuppressWarnings("unchecked")
    public <I extends class_9695, T extends class_1860<I>> Optional<class_8786<T>> method_8132(class_3956<T> type, I input, class_1937 world) {
        for (class_8786<?> entry : recipes.values()) {
            if (entry.comp_1933().method_17716() != type) continue;
            class_8786<T> typed = (class_8786<T>) entry;
            if (typed.comp_1933().method_8115(input, world)) return Optional.of(typed);
        }
        return Optional.empty();
    }

    /** values: every loaded recipe, ordered by id. */
    public Collection<class_8786<?>> method_8126() { return Collections.unmodifiableCollection(recipes.values()); }

    /**
     * Reads every data/<ns>/recipe/**.json on the classpath (directories and jars). Vanilla crafting_shaped,
     * crafting_shapeless and smelting are read here; any other type goes through the MapCodec of the serializer
     * registered under that id in Registries.RECIPE_SERIALIZER. Recipes naming unknown items or types are skipped.
     */
    public void load() {
        Map<class_2960, JsonObject> files = new TreeMap<>();
        for (Path root : classpathRoots()) readRoot(root, files);
        recipes.clear();
        int skipped = 0;
        for (Map.Entry<class_2960, JsonObject> file : files.entrySet()) {
            try {
                recipes.put(file.getKey(), new class_8786<>(file.getKey(), decode(file.getValue())));
            } catch (RuntimeException e) {
                skipped++;
                LOGGER.warn("Skipping recipe {}: {}", file.getKey(), e.getMessage());
            }
        }
        LOGGER.info("Loaded {} recipes ({} skipped)", recipes.size(), skipped);
    }

    private static class_1860<?> decode(JsonObject json) {
        class_2960 type = class_2960.method_60654(json.get("type").getAsString());
        switch (type.toString()) {
            case "minecraft:crafting_shaped": return shaped(json);
            case "minecraft:crafting_shapeless": return shapeless(json);
            case "minecraft:smelting": return new class_3861(ingredient(json.get("ingredient")), stack(json.get("result")));
            default: break;
        }
        class_1865<?> serializer = class_7923.field_41189.get(type);
        if (serializer == null) throw new IllegalArgumentException("Unsupported recipe type " + type);
        return serializer.method_53736().codec().parse(JsonOps.INSTANCE, json).getOrThrow();
    }

    /**
     * Vanilla's shaped recipe also rejects patterns wider or taller than three and key symbols the
     * pattern never uses. This reader checks neither, so such patterns load here at any size.
     */
    private static class_1869 shaped(JsonObject json) {
        List<String> rows = new ArrayList<>();
        for (JsonElement row : json.getAsJsonArray("pattern")) rows.add(row.getAsString());
        // Trim empty rows and columns around the pattern.
        while (!rows.isEmpty() && rows.getFirst().isBlank()) rows.removeFirst();
        while (!rows.isEmpty() && rows.getLast().isBlank()) rows.removeLast();
        int width = 0;
        for (String row : rows) width = Math.max(width, row.length());
        int left = width, right = 0;
        for (String row : rows) {
            for (int x = 0; x < row.length(); x++) {
                if (row.charAt(x) == ' ') continue;
                left = Math.min(left, x);
                right = Math.max(right, x + 1);
            }
        }
        if (rows.isEmpty() || right <= left) throw new IllegalArgumentException("Empty pattern");
        width = right - left;
        int height = rows.size();
        JsonObject key = json.getAsJsonObject("key");
        Map<Character, Integer> indexByKey = new LinkedHashMap<>();
        List<class_1856> ingredients = new ArrayList<>();
        int[] slots = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                String row = rows.get(y);
                char c = left + x < row.length() ? row.charAt(left + x) : ' ';
                if (c == ' ') {
                    slots[x + y * width] = -1;
                    continue;
                }
                Integer index = indexByKey.get(c);
                if (index == null) {
                    JsonElement ingredient = key.get(String.valueOf(c));
                    if (ingredient == null) throw new IllegalArgumentException("Pattern key '" + c + "' is not defined");
                    index = ingredients.size();
                    ingredients.add(ingredient(ingredient));
                    indexByKey.put(c, index);
                }
                slots[x + y * width] = index;
            }
        }
        return new class_1869(width, height, ingredients, slots, stack(json.get("result")));
    }

    private static class_1867 shapeless(JsonObject json) {
        List<class_1856> ingredients = new ArrayList<>();
        for (JsonElement e : json.getAsJsonArray("ingredients")) ingredients.add(ingredient(e));
        return new class_1867(ingredients, stack(json.get("result")));
    }

    private static class_1856 ingredient(JsonElement json) { return class_1856.field_46095.parse(JsonOps.INSTANCE, json).getOrThrow(); }

    /** A result: {"id": ..., "count": n} or a bare item id. */
    private static class_1799 stack(JsonElement json) {
        String id = json.isJsonObject() ? json.getAsJsonObject().get("id").getAsString() : json.getAsString();
        int count = json.isJsonObject() && json.getAsJsonObject().has("count") ? json.getAsJsonObject().get("count").getAsInt() : 1;
        class_1792 item = class_7923.field_41178.method_17966(class_2960.method_60654(id))
                .orElseThrow(() -> new IllegalArgumentException("Unknown item " + id));
        return new class_1799(item, count);
    }

    /** Directories and jars on the classpath, plus any root holding a "data" folder that the class loader sees. */
    private static Set<Path> classpathRoots() {
        Set<Path> roots = new LinkedHashSet<>();
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (!entry.isEmpty()) roots.add(Paths.get(entry).toAbsolutePath().normalize());
        }
        try {
            ClassLoader loader = class_1863.class.getClassLoader();
            for (URL url : Collections.list(loader.getResources("data"))) {
                if (url.getProtocol().equals("file")) {
                    roots.add(Paths.get(url.toURI()).getParent().toAbsolutePath().normalize());
                } else if (url.getProtocol().equals("jar")) {
                    URL jar = ((JarURLConnection) url.openConnection()).getJarFileURL();
                    roots.add(Paths.get(jar.toURI()).toAbsolutePath().normalize());
                }
            }
        } catch (Exception e) {
            LOGGER.warn("Cannot list classpath data roots: {}", e.toString());
        }
        return roots;
    }

    private static void readRoot(Path root, Map<class_2960, JsonObject> out) {
        try {
            if (Files.isDirectory(root)) {
                Path data = root.resolve("data");
                if (!Files.isDirectory(data)) return;
                try (Stream<Path> walk = Files.walk(data)) {
                    for (Path file : walk.filter(Files::isRegularFile).toList()) {
                        String rel = root.relativize(file).toString().replace(File.separatorChar, '/');
                        class_2960 id = recipeId(rel);
                        if (id == null) continue;
                        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                            put(out, id, reader);
                        }
                    }
                }
            } else if (Files.isRegularFile(root) && root.toString().endsWith(".jar")) {
                try (JarFile jar = new JarFile(root.toFile())) {
                    for (JarEntry entry : Collections.list(jar.entries())) {
                        class_2960 id = recipeId(entry.getName());
                        if (id == null) continue;
                        try (InputStream in = jar.getInputStream(entry)) {
                            put(out, id, new InputStreamReader(in, StandardCharsets.UTF_8));
                        }
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            LOGGER.warn("Cannot read recipes from {}: {}", root, e.toString());
        }
    }

    private static void put(Map<class_2960, JsonObject> out, class_2960 id, Reader reader) {
        try {
            out.put(id, JsonParser.parseReader(reader).getAsJsonObject());
        } catch (RuntimeException e) {
            LOGGER.warn("Cannot parse recipe {}: {}", id, e.toString());
        }
    }

    private static class_2960 recipeId(String path) {
        Matcher m = RECIPE_PATH.matcher(path);
        return m.matches() ? class_2960.method_60655(m.group(1), m.group(2)) : null;
    }
}
