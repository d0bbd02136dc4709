// Stand-in for brigadier's CommandDispatcher (com.mojang.brigadier.CommandDispatcher): the command tree and its dispatch.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import java.util.LinkedHashMap;
import java.util.Map;

public final class CommandDispatcher<S> {
    private final Map<String, LiteralArgumentBuilder<S>> roots = new LinkedHashMap<>();

    public void register(LiteralArgumentBuilder<S> command) { roots.put(command.getLiteral(), command); }

    /**
     * Runs a typed command line (without the leading '/') as source: follows one literal node per word,
     * skipping nodes whose requirement the source does not meet, and runs the last node's command.
     * Throws IllegalArgumentException for an unknown or incomplete command.
     */
    public int execute(String input, S source) {
        String[] words = input.trim().split("\\s+");
        LiteralArgumentBuilder<S> node = null;
        for (String word : words) {
            node = node == null ? roots.get(word) : node.getChild(word);
            if (node == null || !node.getRequirement().test(source)) {
                throw new IllegalArgumentException("Unknown or incomplete command: " + input);
            }
        }
        if (node == null || node.getCommand() == null) throw new IllegalArgumentException("Unknown or incomplete command: " + input);
        return node.getCommand().run(new CommandContext<>(source));
    }
}
