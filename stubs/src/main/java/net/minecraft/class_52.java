// Stand-in for Minecraft's LootTable (net.minecraft.loot.LootTable): a block's drops, read from data/<ns>/loot_table/blocks/<id>.json on the classpath.
// Supported: pools with rolls, entries minecraft:item (weight) and minecraft:alternatives, functions set_count and
// apply_bonus (ore_drops, uniform_bonus_count, binomial_with_bonus_count); conditions survives_explosion, inverted,
// any_of, all_of, random_chance and match_tool by enchantment level (e.g. silk touch). Other conditions fail, other functions are skipped.
package net.minecraft;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads each block's table once, keeps it in a shared map, and rolls it on each call. Every pool
 * whose conditions pass is rolled: each entry resolves to an item entry, one is picked by weight,
 * and the item's and then the pool's functions set the stack count.
 */
public final class class_52 {
    private static final class_52 EMPTY = new class_52(new JsonArray());
    private static final Map<class_2960, class_52> BY_BLOCK = new ConcurrentHashMap<>();
    /**
     * Every table draws from this one unseeded Random, so rolls can't be repeated from a seed. In
     * the game, the random source comes with each loot context.
     */
    private static final Random RANDOM = new Random();

    private final JsonArray pools;

    private class_52(JsonArray pools) { this.pools = pools; }

    /** The loot table of a block, or an empty table when it has none. */
    public static class_52 forBlock(class_2248 block) {
        class_2960 id = block.id();
        if (id == null) return EMPTY;
        return BY_BLOCK.computeIfAbsent(id, class_52::load);
    }

    private static class_52 load(class_2960 id) {
        String path = "data/" + id.method_12836() + "/loot_table/blocks/" + id.method_12832() + ".json";
        try (InputStream in = class_52.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) return EMPTY;
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            return new class_52(json.has("pools") ? json.getAsJsonArray("pools") : new JsonArray());
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read loot table " + path, e);
        }
    }

    /** Rolls the table once for a block broken with tool (EMPTY for none). */
    public List<class_1799> generate(class_1799 tool) {
        List<class_1799> out = new ArrayList<>();
        for (JsonElement p : pools) {
            JsonObject pool = p.getAsJsonObject();
            if (!conditionsPass(pool, tool)) continue;
            int rolls = Math.round(number(pool.get("rolls")));
            for (int r = 0; r < rolls; r++) {
                List<JsonObject> candidates = new ArrayList<>();
                for (JsonElement e : pool.getAsJsonArray("entries")) {
                    JsonObject chosen = resolve(e.getAsJsonObject(), tool);
                    if (chosen != null) candidates.add(chosen);
                }
                JsonObject entry = pickWeighted(candidates);
                if (entry == null) continue;
                class_1799 stack = makeStack(entry, tool);
                if (stack != null && !stack.method_7960()) {
                    if (pool.has("functions")) stack = applyFunctions(pool.getAsJsonArray("functions"), stack, tool);
                    if (!stack.method_7960()) out.add(stack);
                }
            }
        }
        return out;
    }

    /** The item entry an entry stands for (alternatives: its first passing child), or null. */
    private static JsonObject resolve(JsonObject entry, class_1799 tool) {
        if (!conditionsPass(entry, tool)) return null;
        String type = entry.get("type").getAsString();
        if (type.equals("minecraft:alternatives")) {
            for (JsonElement child : entry.getAsJsonArray("children")) {
                JsonObject chosen = resolve(child.getAsJsonObject(), tool);
                if (chosen != null) return chosen;
            }
            return null;
        }
        return type.equals("minecraft:item") ? entry : null;
    }

    private static JsonObject pickWeighted(List<JsonObject> entries) {
        int total = 0;
        for (JsonObject e : entries) total += weight(e);
        if (total <= 0) return null;
        int n = RANDOM.nextInt(total);
        for (JsonObject e : entries) {
            n -= weight(e);
            if (n < 0) return e;
        }
        return null;
    }

    private static int weight(JsonObject entry) { return entry.has("weight") ? entry.get("weight").getAsInt() : 1; }

    private static class_1799 makeStack(JsonObject entry, class_1799 tool) {
        class_1792 item = class_7923.field_41178.method_17966(class_2960.method_60654(entry.get("name").getAsString())).orElse(null);
        if (item == null) return null;
        class_1799 stack = new class_1799(item);
        return entry.has("functions") ? applyFunctions(entry.getAsJsonArray("functions"), stack, tool) : stack;
    }

    private static class_1799 applyFunctions(JsonArray functions, class_1799 stack, class_1799 tool) {
        for (JsonElement f : functions) {
            JsonObject fn = f.getAsJsonObject();
            if (!conditionsPass(fn, tool)) continue;
            switch (fn.get("function").getAsString()) {
                case "minecraft:set_count" -> {
                    int count = Math.round(number(fn.get("count")));
                    boolean add = fn.has("add") && fn.get("add").getAsBoolean();
                    stack.method_7939(add ? stack.method_7947() + count : count);
                }
                case "minecraft:apply_bonus" -> stack.method_7939(bonus(fn, stack.method_7947(),
                        enchantmentLevel(tool, fn.get("enchantment").getAsString())));
                default -> { }
            }
        }
        return stack;
    }

    private static int bonus(JsonObject fn, int count, int level) {
        JsonObject params = fn.has("parameters") ? fn.getAsJsonObject("parameters") : new JsonObject();
        switch (fn.get("formula").getAsString()) {
            case "minecraft:ore_drops" -> {
                if (level <= 0) return count;
                int extra = Math.max(RANDOM.nextInt(level + 2) - 1, 0);
                return count * (extra + 1);
            }
            case "minecraft:uniform_bonus_count" -> {
                int multiplier = params.get("bonusMultiplier").getAsInt();
                return count + RANDOM.nextInt(multiplier * level + 1);
            }
            case "minecraft:binomial_with_bonus_count" -> {
                int tries = params.get("extra").getAsInt() + level;
                float p = params.get("probability").getAsFloat();
                for (int i = 0; i < tries; i++) if (RANDOM.nextFloat() < p) count++;
                return count;
            }
            default -> { return count; }
        }
    }

    /** A number provider: a constant, or {type uniform|binomial|constant, ...}. */
    private static float number(JsonElement e) {
        if (e == null) return 1;
        if (e.isJsonPrimitive()) return e.getAsFloat();
        JsonObject o = e.getAsJsonObject();
        String type = o.has("type") ? o.get("type").getAsString() : "minecraft:uniform";
        return switch (type) {
            case "minecraft:constant" -> o.get("value").getAsFloat();
            case "minecraft:binomial" -> {
                int n = Math.round(number(o.get("n")));
                float p = number(o.get("p"));
                int hits = 0;
                for (int i = 0; i < n; i++) if (RANDOM.nextFloat() < p) hits++;
                yield hits;
            }
            default -> {
                float min = number(o.get("min"));
                float max = number(o.get("max"));
                yield min + RANDOM.nextFloat() * (max - min);
            }
        };
    }

    private static boolean conditionsPass(JsonObject owner, class_1799 tool) {
        if (!owner.has("conditions")) return true;
        for (JsonElement c : owner.getAsJsonArray("conditions")) if (!condition(c.getAsJsonObject(), tool)) return false;
        return true;
    }

    private static boolean condition(JsonObject c, class_1799 tool) {
        switch (c.get("condition").getAsString()) {
            // Always passes, because a roll here never carries an explosion. In the game, a block
            // broken by an explosion keeps its drop only by chance.
            case "minecraft:survives_explosion" -> { return true; }
            case "minecraft:inverted" -> { return !condition(c.getAsJsonObject("term"), tool); }
            case "minecraft:any_of" -> {
                for (JsonElement t : c.getAsJsonArray("terms")) if (condition(t.getAsJsonObject(), tool)) return true;
                return false;
            }
            case "minecraft:all_of" -> {
                for (JsonElement t : c.getAsJsonArray("terms")) if (!condition(t.getAsJsonObject(), tool)) return false;
                return true;
            }
            case "minecraft:random_chance" -> { return RANDOM.nextFloat() < number(c.get("chance")); }
            case "minecraft:match_tool" -> { return matchToolEnchantments(c.getAsJsonObject("predicate"), tool); }
            default -> { return false; }
        }
    }

    /** match_tool with predicates."minecraft:enchantments": every listed enchantment at least its min level. */
    private static boolean matchToolEnchantments(JsonObject predicate, class_1799 tool) {
        // Only the enchantments part of a match_tool predicate is read, and a predicate without it
        // fails. The game tests the whole predicate, so drops that need a given item, such as
        // shears, never come out of this stub.
        if (predicate == null || !predicate.has("predicates")) return false;
        JsonElement list = predicate.getAsJsonObject("predicates").get("minecraft:enchantments");
        if (list == null) return false;
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject ench = e.getAsJsonObject();
            int min = 1;
            if (ench.has("levels")) {
                JsonElement levels = ench.get("levels");
                min = levels.isJsonPrimitive() ? levels.getAsInt() : levels.getAsJsonObject().has("min") ? levels.getAsJsonObject().get("min").getAsInt() : 1;
            }
            if (enchantmentLevel(tool, ench.get("enchantments").getAsString()) < min) return false;
        }
        return true;
    }

    /** The tool's level of the enchantment with this id, from its enchantments component. */
    private static int enchantmentLevel(class_1799 tool, String id) {
        if (tool == null || tool.method_7960()) return 0;
        class_9304 enchantments = tool.get(class_9334.field_49633);
        if (enchantments == null) return 0;
        return enchantments.getLevel(class_5321.method_29179(class_7924.field_41265, class_2960.method_60654(id)));
    }
}
