// Stand-in for Brigadier's CommandDispatcher: a command tree that parses and runs command lines.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CommandDispatcher<S> {
    public static final String UNKNOWN_COMMAND = "Unknown or incomplete command";
    public static final String UNKNOWN_ARGUMENT = "Incorrect argument for command";
    public static final String EXPECTED_SEPARATOR = "Expected whitespace to end one argument, but found trailing data";

    private final RootCommandNode<S> root;

    public CommandDispatcher() { this(new RootCommandNode<>()); }

    public CommandDispatcher(RootCommandNode<S> root) { this.root = root; }

    public RootCommandNode<S> getRoot() { return root; }

    /** Adds the literal to the root (merging with an existing one of the same name) and returns the node in the tree. */
    @SuppressWarnings("unchecked")
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        // Brigadier's register returns the freshly built node. This stub instead returns whatever
        // child the root holds under that name after addChild.
        LiteralCommandNode<S> built = command.build();
        root.addChild(built);
        return (LiteralCommandNode<S>) root.getChild(built.getName());
    }

    /** Parses {@code input} (no leading slash) for {@code source} and runs the command it reaches. */
    public int execute(String input, S source) throws CommandSyntaxException {
        // Only the one command of the node the parse reached is run; nothing else is executed,
        // unlike Brigadier, which can fork or redirect. When nothing matches, the recorded failure
        // whose cursor lies furthest along the line is thrown.
        Parser parser = new Parser(input, source, -1);
        Reached match = parser.children(root, 0, Map.of());
        if (match == null) throw parser.best;
        Command<S> command = match.node.getCommand();
        return command.run(new CommandContext<>(source, input, match.args, command));
    }

    /** Completions for the last word of {@code input}, sorted by text. */
    public Suggestions getCompletionSuggestions(String input, S source) {
        // Brigadier takes ParseResults and returns a CompletableFuture of Suggestions. This stub
        // takes the raw line and source, returns Suggestions directly, and suggests only for the
        // text after the last space.
        int start = input.lastIndexOf(' ') + 1;
        List<Reached> states;
        if (start == 0) {
            states = List.of(new Reached(root, Map.of()));
        } else {
            Parser parser = new Parser(input, source, start - 1);
            parser.children(root, 0, Map.of());
            states = parser.reached;
        }
        String typed = input.substring(start).toLowerCase(Locale.ROOT);
        Map<String, Suggestion> found = new LinkedHashMap<>();
        for (Reached state : states) {
            for (CommandNode<S> child : state.node.getChildren()) {
                if (!child.canUse(source)) continue;
                if (child instanceof LiteralCommandNode) {
                    if (child.getName().toLowerCase(Locale.ROOT).startsWith(typed))
                        found.putIfAbsent(child.getName(), new Suggestion(start, child.getName()));
                } else if (child instanceof ArgumentCommandNode) {
                    CommandContext<S> ctx = new CommandContext<>(source, input, state.args, null);
                    try {
                        for (Suggestion s : ((ArgumentCommandNode<S, ?>) child)
                                .listSuggestions(ctx, new SuggestionsBuilder(input, start)).join().getList())
                            found.putIfAbsent(s.getText(), s);
                    } catch (CommandSyntaxException ignored) {
                        // no suggestions from this argument
                    }
                }
            }
        }
        List<Suggestion> list = new ArrayList<>(found.values());
        list.sort(Comparator.comparing(Suggestion::getText, String.CASE_INSENSITIVE_ORDER));
        return new Suggestions(list);
    }

    private final class Reached {
        final CommandNode<S> node;
        final Map<String, Object> args;

        Reached(CommandNode<S> node, Map<String, Object> args) {
            this.node = node;
            this.args = args;
        }
    }

    /** Depth-first parse. With stopAt >= 0 it only collects the nodes whose text ends exactly at stopAt. */
    private final class Parser {
        final String input;
        final S source;
        final int stopAt;
        final List<Reached> reached = new ArrayList<>();
        CommandSyntaxException best;

        Parser(String input, S source, int stopAt) {
            this.input = input;
            this.source = source;
            this.stopAt = stopAt;
        }

        void fail(CommandSyntaxException e) {
            if (best == null || e.getCursor() > best.getCursor()) best = e;
        }

        /** {@code node} was matched and its text ends at {@code end}. */
        Reached visit(CommandNode<S> node, int end, Map<String, Object> args) {
            if (stopAt >= 0) {
                if (end == stopAt) reached.add(new Reached(node, args));
                if (end >= stopAt) return null;
            }
            if (end >= input.length()) {
                if (node.getCommand() != null) return new Reached(node, args);
                fail(new CommandSyntaxException(UNKNOWN_COMMAND, input, end));
                return null;
            }
            return children(node, end + 1, args);
        }

        /** Matches a child of {@code node} starting at {@code start}: literals first, then arguments. */
        Reached children(CommandNode<S> node, int start, Map<String, Object> args) {
            for (CommandNode<S> child : node.getChildren()) {
                if (!(child instanceof LiteralCommandNode) || !child.canUse(source)) continue;
                String literal = child.getName();
                int end = start + literal.length();
                if (input.startsWith(literal, start) && (end == input.length() || input.charAt(end) == ' '))
                    return visit(child, end, args);
            }
            for (CommandNode<S> child : node.getChildren()) {
                if (!(child instanceof ArgumentCommandNode) || !child.canUse(source)) continue;
                if (start >= input.length()) continue;
                StringReader reader = new StringReader(input);
                reader.setCursor(start);
                Object value;
                try {
                    value = ((ArgumentCommandNode<S, ?>) child).getType().parse(reader);
                } catch (CommandSyntaxException e) {
                    fail(e.getInput() != null ? e : new CommandSyntaxException(e.getRawMessage(), input, start));
                    continue;
                }
                int end = reader.getCursor();
                if (end < input.length() && input.charAt(end) != ' ') {
                    fail(new CommandSyntaxException(EXPECTED_SEPARATOR, input, end));
                    continue;
                }
                if (end == start) continue;
                Map<String, Object> withValue = new LinkedHashMap<>(args);
                withValue.put(child.getName(), value);
                Reached r = visit(child, end, withValue);
                if (r != null) return r;
            }
            fail(new CommandSyntaxException(node == root ? UNKNOWN_COMMAND : UNKNOWN_ARGUMENT, input, start));
            return null;
        }
    }
}
