// Stand-in for Minecraft's CommandManager (net.minecraft.server.command.CommandManager): literal nodes and permission checks.
package net.minecraft;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import java.util.function.Predicate;

public final class class_2170 {
    /** Permission level of game masters (ops level 2). */
    public static final int field_31839 = 2;

    private class_2170() { }

    public static LiteralArgumentBuilder<class_2168> method_9247(String name) { return LiteralArgumentBuilder.literal(name); }

    public static Predicate<class_2168> method_71774(int level) { return source -> source.method_9259(level); }
}
