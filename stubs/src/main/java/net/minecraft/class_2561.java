// Stand-in for Minecraft's Text (net.minecraft.text.Text): a styled chat component, shown as plain text.
package net.minecraft;

import java.util.List;

public interface class_2561 {
    static class_5250 method_43470(String text) { return new class_5250(text); }
    static class_5250 method_43473() { return new class_5250(""); }
    /** translatable: shown in English for the "color.minecraft.<dye>" keys used, else as the key. */
    static class_5250 method_43471(String key) {
        String color = "color.minecraft.";
        return new class_5250(key.startsWith(color) ? class_1792.words(key.substring(color.length())) : key);
    }

    /** The text's own content, without siblings. */
    String content();

    class_2583 method_10866();

    List<class_2561> method_10855();

    /** The plain text of this component and all its siblings. */
    default String getString() {
        StringBuilder sb = new StringBuilder(content());
        for (class_2561 sibling : method_10855()) sb.append(sibling.getString());
        return sb.toString();
    }

    default class_5250 method_27661() {
        class_5250 copy = new class_5250(content());
        copy.method_10862(method_10866());
        for (class_2561 sibling : method_10855()) copy.method_10852(sibling.method_27661());
        return copy;
    }
}
