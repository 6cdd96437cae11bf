// Stand-in for brigadier's CommandDispatcher: holds the command tree, parses a typed line against it and runs it.
package com.mojang.brigadier;

import java.util.HashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public RootCommandNode<S> getRoot() {
        return root;
    }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        while (reader.canRead()) {
            if (node != root) reader.skip();
            node = next(node, reader, source, arguments);
        }
        if (node.getCommand() == null) throw error("Unknown or incomplete command", reader);
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    // The child that reads the next word: a literal of that name, else the first argument that parses.
    private CommandNode<S> next(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments)
            throws CommandSyntaxException {
        int start = reader.getCursor();
        int end = reader.getString().indexOf(' ', start);
        String word = reader.getString().substring(start, end < 0 ? reader.getString().length() : end);
        CommandNode<S> literal = node.getChild(word);
        boolean isLiteral = literal instanceof LiteralCommandNode;
        String failure = "Unknown or incomplete command";
        // Takes the first child that parses this word and never backs up if later words fail;
        // brigadier itself parses down every candidate and keeps the best parse.
        for (CommandNode<S> child : node.getChildren()) {
            if ((child instanceof LiteralCommandNode) != isLiteral || (isLiteral && child != literal) || !child.canUse(source)) continue;
            try {
                Object value = child.parse(reader);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data");
                }
                if (value != null) arguments.put(child.getName(), value);
                return child;
            } catch (CommandSyntaxException e) {
                failure = e.getMessage();
                reader.setCursor(start);
            }
        }
        throw error(failure, reader);
    }

    private static CommandSyntaxException error(String message, StringReader reader) {
        return new CommandSyntaxException(message + ": " + reader.getString().substring(0, reader.getCursor()) + "<--[HERE]");
    }
}
