// Stand-in for Polydex's HoverDisplayBuilder (eu.pb4.polydex.api.v1.hover.HoverDisplayBuilder): collects the hover lines shown for a targeted block.
package eu.pb4.polydex.api.v1.hover;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.class_2248;
import net.minecraft.class_2561;
import net.minecraft.class_2586;

public final class HoverDisplayBuilder {
    /** The kinds of hover line, in display order. */
    public enum ComponentType { INPUT, OUTPUT }

    public static final ComponentType INPUT = ComponentType.INPUT;
    public static final ComponentType OUTPUT = ComponentType.OUTPUT;

    private static final Map<class_2248, List<Consumer<HoverDisplayBuilder>>> BY_BLOCK = new IdentityHashMap<>();

    private final PolydexTarget target;
    private final Map<ComponentType, class_2561> components = new EnumMap<>(ComponentType.class);

    private HoverDisplayBuilder(PolydexTarget target) { this.target = target; }

    public static void register(class_2248 block, Consumer<HoverDisplayBuilder> consumer) {
        BY_BLOCK.computeIfAbsent(block, b -> new ArrayList<>()).add(consumer);
    }

    public PolydexTarget getTarget() { return target; }

    /** Sets the line of that kind, replacing any earlier one. */
    public void setComponent(ComponentType type, class_2561 text) { components.put(type, text); }

    /** Host: runs the consumers registered for the block with this block entity and returns the lines set, in display order. */
    public static List<class_2561> buildLines(class_2248 block, class_2586 blockEntity) {
        HoverDisplayBuilder builder = new HoverDisplayBuilder(new PolydexTarget(blockEntity));
        for (Consumer<HoverDisplayBuilder> c : BY_BLOCK.getOrDefault(block, List.of())) c.accept(builder);
        return new ArrayList<>(builder.components.values());
    }
}
