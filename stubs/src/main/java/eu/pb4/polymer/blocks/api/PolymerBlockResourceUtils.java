// Stand-in for Polymer's PolymerBlockResourceUtils (eu.pb4.polymer.blocks.api.PolymerBlockResourceUtils): hands out vanilla states (note block, tripwire, vine) to carry custom models.
package eu.pb4.polymer.blocks.api;

import eu.pb4.polymer.resourcepack.api.ResourcePackBuilder;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.stream.IntStream;

import net.minecraft.class_2248;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2769;
import net.minecraft.class_2960;
import net.minecraft.class_4970;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

public final class PolymerBlockResourceUtils {
    /** A vanilla property by name and values; the first value is the vanilla default. */
    private static final class Prop<T extends Comparable<T>> extends class_2769<T> {
        Prop(String name, List<T> values) { super(name, values); }
    }

    private static Prop<Boolean> bool(String name) { return new Prop<>(name, List.of(false, true)); }

    // The vanilla blocks whose states make the pools; properties in the alphabetical order of a state string.
    private static final Prop<Boolean> ATTACHED = bool("attached");
    /**
     * These pools come from private copies of the blocks built from the hand-listed properties
     * above, not from the registered vanilla blocks Polymer reads its states from, so only these
     * lists decide which states exist.
     */
    private static final class_2248 NOTE_BLOCK = block("note_block",
            new Prop<>("instrument", List.of("harp", "basedrum", "snare", "hat", "bass", "flute", "bell", "guitar", "chime",
                    "xylophone", "iron_xylophone", "cow_bell", "didgeridoo", "bit", "banjo", "pling", "zombie", "skeleton",
                    "creeper", "dragon", "wither_skeleton", "piglin", "custom_head")),
            new Prop<>("note", IntStream.rangeClosed(0, 24).boxed().toList()), bool("powered"));
    private static final class_2248 TRIPWIRE = block("tripwire", ATTACHED, bool("disarmed"), bool("east"), bool("north"),
            bool("powered"), bool("south"), bool("west"));
    private static final class_2248 VINE = block("vine", bool("east"), bool("north"), bool("south"), bool("up"), bool("west"));

    private static final Map<BlockModelType, Deque<class_2680>> FREE = new EnumMap<>(BlockModelType.class);
    private static final Map<class_2680, PolymerBlockModel> REQUESTED = new LinkedHashMap<>();

    static {
        for (BlockModelType type : BlockModelType.values()) FREE.put(type, new ArrayDeque<>());
        // Each block's default state is kept back, so plain vanilla blocks still look like themselves.
        for (class_2680 s : free(NOTE_BLOCK)) FREE.get(BlockModelType.FULL_BLOCK).add(s);
        for (class_2680 s : free(TRIPWIRE)) {
            FREE.get(s.method_11654(ATTACHED) ? BlockModelType.TRIPWIRE_BLOCK_FLAT : BlockModelType.TRIPWIRE_BLOCK).add(s);
        }
        for (class_2680 s : free(VINE)) FREE.get(BlockModelType.VINES_BLOCK).add(s);
    }

    private PolymerBlockResourceUtils() {}

    private static class_2248 block(String id, class_2769<?>... props) {
        class_4970.class_2251 settings = class_4970.class_2251.method_9637()
                .method_63500(class_5321.method_29179(class_7924.field_41254, class_2960.method_60655("minecraft", id)));
        return new class_2248(settings) {
            @Override
            protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) { builder.method_11667(props); }
        };
    }

    private static List<class_2680> free(class_2248 block) {
        List<class_2680> states = new ArrayList<>(block.method_9595().method_11662());
        states.remove(block.method_9564());
        return states;
    }

    /** A state of that pool not handed out before, now showing the model; null once the pool is spent. */
    public static class_2680 requestBlock(BlockModelType type, PolymerBlockModel model) {
        class_2680 state = FREE.get(type).pollFirst();
        if (state != null) REQUESTED.put(state, model);
        return state;
    }

    /** Pack build: one blockstates file per pool block, mapping each handed-out state to its model. */
    public static void writeBlockStates(ResourcePackBuilder builder) {
        for (class_2248 block : List.of(NOTE_BLOCK, TRIPWIRE, VINE)) {
            StringJoiner variants = new StringJoiner(",\n    ", "{\n  \"variants\": {\n    ", "\n  }\n}\n");
            boolean any = false;
            for (Map.Entry<class_2680, PolymerBlockModel> e : REQUESTED.entrySet()) {
                if (e.getKey().method_26204() != block) continue;
                any = true;
                PolymerBlockModel m = e.getValue();
                variants.add("\"" + variantKey(e.getKey()) + "\": {\"model\": \"" + m.model().method_12836() + ":"
                        + m.model().method_12832() + "\", \"x\": " + m.x() + ", \"y\": " + m.y() + "}");
            }
            if (any) {
                builder.addData("assets/minecraft/blockstates/" + block.id().method_12832() + ".json",
                        variants.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private static String variantKey(class_2680 state) {
        StringJoiner key = new StringJoiner(",");
        state.getEntries().forEach((p, v) -> key.add(p.method_11899() + "=" + v));
        return key.toString();
    }
}
