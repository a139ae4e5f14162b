// Stand-in for Minecraft's EntityArgumentType (yarn name): player selectors (a name, a UUID, @a, @s, @p).
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import net.minecraft.server.MinecraftServer;

public class class_2186 implements ArgumentType<class_2186.Selector> {
    public static final String PLAYER_NOT_FOUND = "No player was found";

    private class_2186() {}

    /** players: any number of players. */
    public static class_2186 method_9308() {
        return new class_2186();
    }

    /** getPlayers: the selected players, resolved now against the source's server; none is an error. */
    public static Collection<class_3222> method_9312(CommandContext<class_2168> context, String name)
            throws CommandSyntaxException {
        // No permission check is made here, while Minecraft refuses @-selectors to a source below
        // permission level 2.
        List<class_3222> found = context.getArgument(name, Selector.class).resolve(context.getSource());
        if (found.isEmpty()) throw new CommandSyntaxException(PLAYER_NOT_FOUND);
        return found;
    }

    @Override
    public Selector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        // Only @a, @s and @p are read, and any [options] are refused; Minecraft's selector parser
        // also takes @e and @r and options such as distance or limit.
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            if (!reader.canRead()) {
                throw new CommandSyntaxException("Missing selector type", reader.getString(), reader.getCursor());
            }
            char type = reader.read();
            if (type != 'a' && type != 's' && type != 'p') {
                reader.setCursor(start);
                throw new CommandSyntaxException("Unknown selector type '@" + type + "'", reader.getString(), start);
            }
            if (reader.canRead() && reader.peek() == '[') {
                throw new CommandSyntaxException("Selector options are not supported here", reader.getString(), reader.getCursor());
            }
            return new Selector(type, null);
        }
        String text = reader.readString();
        if (text.isEmpty() || (text.length() > 16 && !isUuid(text))) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Invalid name or UUID", reader.getString(), start);
        }
        return new Selector('n', text);
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        List<String> options = new ArrayList<>(List.of("@a", "@p", "@s"));
        if (context.getSource() instanceof class_2168 src && src.method_9211() != null) {
            for (class_3222 p : src.method_9211().method_3760().method_14571()) options.add(p.method_7334().getName());
        }
        return class_2172.method_9265(options, builder);
    }

    private static boolean isUuid(String s) {
        try {
            UUID.fromString(s);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** A parsed selector; which players it means depends on who runs the command and who is online then. */
    public static final class Selector {
        private final char type;
        private final String name;

        Selector(char type, String name) {
            this.type = type;
            this.name = name;
        }

        public List<class_3222> resolve(class_2168 source) {
            MinecraftServer server = source.method_9211();
            if (server == null) return List.of();
            List<class_3222> online = server.method_3760().method_14571();
            switch (type) {
                case 'a':
                    return List.copyOf(online);
                case 's': {
                    class_3222 self = source.method_44023();
                    return self == null ? List.of() : List.of(self);
                }
                case 'p': {
                    class_1297 at = source.getEntity();
                    // A source with no entity measures from 0,0,0 in this stub, where Minecraft
                    // measures from the source's own position.
                    double x = at == null ? 0 : at.getX(), y = at == null ? 0 : at.getY(), z = at == null ? 0 : at.getZ();
                    return online.stream()
                            .min(Comparator.comparingDouble(p -> sq(p.getX() - x) + sq(p.getY() - y) + sq(p.getZ() - z)))
                            .map(List::of).orElse(List.of());
                }
                default: {
                    if (isUuid(name)) {
                        class_3222 p = server.method_3760().method_14602(UUID.fromString(name));
                        return p == null ? List.of() : List.of(p);
                    }
                    class_3222 p = server.method_3760().getPlayer(name);
                    return p == null ? List.of() : List.of(p);
                }
            }
        }

        private static double sq(double d) { return d * d; }

        @Override
        public String toString() {
            return type == 'n' ? name : "@" + type;
        }
    }
}
