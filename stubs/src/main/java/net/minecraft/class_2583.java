// Stand-in for Minecraft's Style (net.minecraft.text.Style): colour, format flags, events and font of a text.
package net.minecraft;

import java.util.Objects;

public final class class_2583 {
    public static final class_2583 field_24360 = new class_2583(null, null, null, null, null, null);

    private final Integer color;
    private final Boolean bold;
    private final Boolean italic;
    private final class_2558 clickEvent;
    private final class_2568 hoverEvent;
    private final class_11719 font;

    private class_2583(Integer color, Boolean bold, Boolean italic, class_2558 clickEvent, class_2568 hoverEvent, class_11719 font) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
        this.font = font;
    }

    public class_2583 method_36139(int rgb) { return new class_2583(rgb, bold, italic, clickEvent, hoverEvent, font); }
    public class_2583 method_10982(Boolean bold) { return new class_2583(color, bold, italic, clickEvent, hoverEvent, font); }
    public class_2583 method_10978(Boolean italic) { return new class_2583(color, bold, italic, clickEvent, hoverEvent, font); }
    public class_2583 method_10958(class_2558 event) { return new class_2583(color, bold, italic, event, hoverEvent, font); }
    public class_2583 method_10949(class_2568 event) { return new class_2583(color, bold, italic, clickEvent, event, font); }
    public class_2583 method_27704(class_11719 font) { return new class_2583(color, bold, italic, clickEvent, hoverEvent, font); }

    public class_2583 method_10977(class_124 formatting) {
        if (formatting == class_124.field_1067) return method_10982(true);
        if (formatting == class_124.field_1056) return method_10978(true);
        if (formatting == class_124.field_1070) return field_24360;
        return formatting.method_532() != null ? method_36139(formatting.method_532()) : this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2583 s && Objects.equals(s.color, color) && Objects.equals(s.bold, bold) && Objects.equals(s.italic, italic)
                && Objects.equals(s.clickEvent, clickEvent) && Objects.equals(s.hoverEvent, hoverEvent) && Objects.equals(s.font, font);
    }

    @Override
    public int hashCode() { return Objects.hash(color, bold, italic, clickEvent, hoverEvent, font); }

    /** Fills the unset parts of this style from the parent. */
    public class_2583 method_27702(class_2583 parent) {
        return new class_2583(color != null ? color : parent.color, bold != null ? bold : parent.bold,
                italic != null ? italic : parent.italic, clickEvent != null ? clickEvent : parent.clickEvent,
                hoverEvent != null ? hoverEvent : parent.hoverEvent, font != null ? font : parent.font);
    }
}
