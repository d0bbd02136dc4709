// Stand-in for Minecraft's Style (net.minecraft.text.Style): colour and format flags of a text.
package net.minecraft;

public final class class_2583 {
    public static final class_2583 field_24360 = new class_2583(null, null, null);

    private final Integer color;
    private final Boolean bold;
    private final Boolean italic;

    private class_2583(Integer color, Boolean bold, Boolean italic) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
    }

    public Integer getColor() { return color; }
    public boolean method_10984() { return Boolean.TRUE.equals(bold); }
    public boolean method_10966() { return Boolean.TRUE.equals(italic); }

    public class_2583 method_36139(int rgb) { return new class_2583(rgb, bold, italic); }
    public class_2583 method_10982(Boolean bold) { return new class_2583(color, bold, italic); }
    public class_2583 method_10978(Boolean italic) { return new class_2583(color, bold, italic); }

    public class_2583 method_10977(class_124 formatting) {
        if (formatting == class_124.field_1067) return method_10982(true);
        if (formatting == class_124.field_1056) return method_10978(true);
        if (formatting == class_124.field_1070) return field_24360;
        return formatting.method_532() != null ? method_36139(formatting.method_532()) : this;
    }

    /** Fills the unset parts of this style from the parent. */
    public class_2583 method_27702(class_2583 parent) {
        return new class_2583(color != null ? color : parent.color, bold != null ? bold : parent.bold,
                italic != null ? italic : parent.italic);
    }
}
