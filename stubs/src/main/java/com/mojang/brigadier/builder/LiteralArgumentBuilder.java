// Stand-in for brigadier's LiteralArgumentBuilder (com.mojang.brigadier.builder.LiteralArgumentBuilder): a literal word
// node of the command tree, with its requirement, children and command. Only literal nodes are supported.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

public final class LiteralArgumentBuilder<S> {
    private final String literal;
    private Predicate<S> requirement = source -> true;
    private Command<S> command;
    private final Map<String, LiteralArgumentBuilder<S>> children = new LinkedHashMap<>();

    private LiteralArgumentBuilder(String literal) { this.literal = literal; }

    public static <S> LiteralArgumentBuilder<S> literal(String name) { return new LiteralArgumentBuilder<>(name); }

    public LiteralArgumentBuilder<S> requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return this;
    }

    public LiteralArgumentBuilder<S> then(LiteralArgumentBuilder<S> child) {
        children.put(child.literal, child);
        return this;
    }

    public LiteralArgumentBuilder<S> executes(Command<S> command) {
        this.command = command;
        return this;
    }

    public String getLiteral() { return literal; }

    public Predicate<S> getRequirement() { return requirement; }

    public Command<S> getCommand() { return command; }

    /** The child node for the next word, or null. */
    public LiteralArgumentBuilder<S> getChild(String word) { return children.get(word); }
}
