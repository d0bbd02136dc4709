// Stand-in for Minecraft's MutableText (net.minecraft.text.MutableText): a text with a style and siblings.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.UnaryOperator;

/**
 * Setters change this text's style or siblings in place and return the same object for chaining,
 * and equality compares content, style and siblings.
 */
public class class_5250 implements class_2561 {
    private final String content;
    private final List<class_2561> siblings = new ArrayList<>();
    private class_2583 style = class_2583.field_24360;

    public class_5250(String content) { this.content = content; }

    @Override
    public String content() { return content; }

    @Override
    public class_2583 method_10866() { return style; }

    @Override
    public List<class_2561> method_10855() { return siblings; }

    public class_5250 method_10862(class_2583 style) {
        this.style = style;
        return this;
    }

    public class_5250 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    public class_5250 method_27694(UnaryOperator<class_2583> op) { return method_10862(op.apply(style)); }

    public class_5250 method_27692(class_124 formatting) { return method_10862(style.method_10977(formatting)); }

    public class_5250 method_27695(class_124... formattings) {
        for (class_124 f : formattings) method_27692(f);
        return this;
    }

    public class_5250 method_27696(class_2583 parent) { return method_10862(style.method_27702(parent)); }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_5250 t && t.content.equals(content) && t.style.equals(style) && t.siblings.equals(siblings);
    }

    @Override
    public int hashCode() { return Objects.hash(content, style, siblings); }

    /**
     * Gives only the plain string, while the game's MutableText prints a structural debug form of
     * content, style and siblings.
     */
    @Override
    public String toString() { return getString(); }
}
