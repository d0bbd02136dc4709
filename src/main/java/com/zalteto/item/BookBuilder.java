package com.zalteto.item;

import net.minecraft.class_124;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_2583;
import net.minecraft.class_5250;

import org.jetbrains.annotations.Nullable;

/**
 * Small helper for composing written-book pages in a consistent style:
 * clickable Contents entries, bullets, headings and page-jump links.
 */
public final class BookBuilder {

    private BookBuilder() {
    }

    /** An interactive Contents entry: click jumps to {@code page}; hover shows a preview tooltip. */
    public static class_5250 tocEntry(String label, int page, @Nullable String hoverPreview) {
        // Click and hover live in one style shared by the marker and the label, so clicking either
        // one jumps to the page. Pages count from 1, since backLink targets page 1 for Contents.
        class_2583 style = class_2583.field_24360.method_10958(new class_2558.class_10605(page));
        if (hoverPreview != null) {
            // A null preview leaves the entry with no hover tooltip.
            style = style.method_10949(new class_2568.class_10613(class_2561.method_43470(hoverPreview).method_27692(class_124.field_1080)));
        }
        // The trailing newline in the label puts each entry on its own line when entries are
        // appended one after another.
        return class_2561.method_43473()
                .method_10852(class_2561.method_43470("\u25b8 ").method_27696(style.method_10977(class_124.field_1065)))
                .method_10852(class_2561.method_43470(label + "\n").method_27696(style.method_10977(class_124.field_1074)));
    }

    /** An interactive Contents entry: click jumps to {@code page} (black-ink style). */
    public static class_5250 tocEntry(String label, int page) {
        return tocEntry(label, page, null);
    }

    /** A bold section heading followed by a blank line. */
    public static class_5250 heading(String text) {
        // Both formatting codes apply to the whole string, including the two newlines.
        return class_2561.method_43470(text + "\n\n").method_27695(new class_124[]{class_124.field_1077, class_124.field_1067});
    }

    /** A jump-back link that returns to page 1 (Contents). */
    public static class_5250 backLink() {
        // The leading newline keeps the link off the end of the preceding text line.
        return class_2561.method_43470("\n[\u2190 Contents]")
                .method_27694(style -> style
                        .method_10977(class_124.field_1063)
                        .method_10978(true)
                        .method_10958(new class_2558.class_10605(1))
                        .method_10949(new class_2568.class_10613(class_2561.method_43470("Back to Table of Contents"))));
    }

    /** A clickable page-jump link (used for cross-references to other pages). */
    public static class_5250 pageLink(String label, int page) {
        // The tooltip repeats the target, e.g. page 7 shows "Go to page 7".
        return class_2561.method_43470(label)
                .method_27694(style -> style
                        .method_10977(class_124.field_1062)
                        .method_10978(true)
                        .method_10958(new class_2558.class_10605(page))
                        .method_10949(new class_2568.class_10613(class_2561.method_43470("Go to page " + page))));
    }

    /**
     * An interactive inline term: the visible {@code visible} text carries a hover
     * tooltip with the deeper explanation. Use this to drill into a key word from
     * a bullet — default grey-ink colour so it reads like a neutral menu entry.
     */
    public static class_5250 hoverDetail(String visible, class_124 color, class_2561 tooltip) {
        return class_2561.method_43470(visible).method_27694(style -> style
                .method_10977(color)
                .method_10949(new class_2568.class_10613(tooltip)));
    }

    /**
     * Uses class_124.field_1063 as the colour when none is given.
     */
    public static class_5250 hoverDetail(String visible, class_2561 tooltip) {
        return hoverDetail(visible, class_124.field_1063, tooltip);
    }

    /** A plain bullet point. */
    public static class_5250 bullet(String text) {
        return class_2561.method_43473()
                .method_10852(class_2561.method_43470("\u2022 ").method_27692(class_124.field_1065))
                .method_10852(class_2561.method_43470(text + "\n").method_27692(class_124.field_1074));
    }

    /**
     * A bullet point whose main text is a hover-interactive term (see {@link #hoverDetail}).
     */
    public static class_5250 bulletHover(String visible, class_2561 tooltip) {
        // The newline sits inside the hovered text, so the hover region and colour cover the line
        // break too. The plain bullet ends its label the same way.
        return class_2561.method_43473()
                .method_10852(class_2561.method_43470("\u2022 ").method_27692(class_124.field_1065))
                .method_10852(hoverDetail(visible + "\n", class_124.field_1074, tooltip));
    }
}
