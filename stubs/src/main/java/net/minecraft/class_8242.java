// Stand-in for Minecraft's SignText (net.minecraft.block.entity.SignText): the four lines of one sign side, and glow.
package net.minecraft;

import java.util.Arrays;
import java.util.StringJoiner;

/**
 * No setter changes this object; each returns a new one, and the line array is copied only when a
 * line changes. Unlike the game's SignText, it holds no dye color and no filtered lines.
 */
public final class class_8242 {
    private final class_2561[] messages;
    private final boolean glowing;

    public class_8242() { this(emptyLines(), false); }

    private class_8242(class_2561[] messages, boolean glowing) {
        this.messages = messages;
        this.glowing = glowing;
    }

    private static class_2561[] emptyLines() {
        class_2561[] lines = new class_2561[4];
        Arrays.fill(lines, class_2561.method_43473());
        return lines;
    }

    public class_8242 method_49857(int line, class_2561 message) {
        class_2561[] copy = messages.clone();
        copy[line] = message;
        return new class_8242(copy, glowing);
    }

    public class_8242 method_49867(boolean glowing) { return new class_8242(messages, glowing); }

    @Override
    public String toString() {
        StringJoiner j = new StringJoiner(" | ");
        for (class_2561 m : messages) j.add(m.getString());
        return j.toString();
    }
}
