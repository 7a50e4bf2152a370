// Stand-in for brigadier's command dispatcher: registered literal trees, parsed and run.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    /**
     * Brigadier's register builds the node, merges it with any root child of the same literal and
     * returns it; this stub returns nothing and only appends the builder, so two registrations of
     * one word stay separate branches, tried in order.
     */
    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    /** Runs {@code input} (no leading slash): words separated by single spaces are matched down the trees. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        Command<S> command = find(roots, input, 0, source, arguments);
        if (command == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return command.run(new CommandContext<>(source, arguments));
    }

    /** The command of the first branch that uses the whole input and the source may use; fills in the parsed arguments. */
    private Command<S> find(List<ArgumentBuilder<S, ?>> nodes, String input, int start, S source, Map<String, Object> arguments) {
        for (ArgumentBuilder<S, ?> node : nodes) {
            if (!node.getRequirement().test(source)) {
                continue;
            }
            int end;
            Object value = null;
            if (node instanceof LiteralArgumentBuilder<?> literal) {
                end = start + literal.getLiteral().length();
                if (!input.startsWith(literal.getLiteral(), start)) {
                    continue;
                }
            } else {
                StringReader reader = new StringReader(input);
                reader.setCursor(start);
                try {
                    value = ((RequiredArgumentBuilder<S, ?>) node).getType().parse(reader, source);
                } catch (CommandSyntaxException e) {
                    continue;
                }
                end = reader.getCursor();
            }
            if (end < input.length() && input.charAt(end) != ' ') {
                continue;
            }
            Map<String, Object> found = new HashMap<>(arguments);
            if (node instanceof RequiredArgumentBuilder<?, ?> argument) {
                found.put(argument.getName(), value);
            }
            Command<S> command = end >= input.length() ? node.getCommand()
                    : find(node.getArguments(), input, end + 1, source, found);
            if (command != null) {
                arguments.putAll(found);
                return command;
            }
        }
        return null;
    }
}
