// Stand-in for Minecraft's CommandSource (yarn name): permission check and the suggestion filter.
package net.minecraft;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

public interface class_2172 {
    /** hasPermissionLevel */
    boolean method_9259(int level);

    /** suggestMatching: suggests the candidates that match what was typed so far. */
    static CompletableFuture<Suggestions> method_9264(Stream<String> candidates, SuggestionsBuilder builder) {
        String typed = builder.getRemaining().toLowerCase(Locale.ROOT);
        candidates.forEach(c -> {
            if (shouldSuggest(typed, c)) builder.suggest(c);
        });
        return builder.buildFuture();
    }

    /** suggestMatching */
    static CompletableFuture<Suggestions> method_9265(Iterable<String> candidates, SuggestionsBuilder builder) {
        String typed = builder.getRemaining().toLowerCase(Locale.ROOT);
        for (String c : candidates) {
            if (shouldSuggest(typed, c)) builder.suggest(c);
        }
        return builder.buildFuture();
    }

    /** A candidate matches when it, or one of its parts after '_', '-', '.', '/' or ':', starts with the typed text. */
    static boolean shouldSuggest(String typedLowerCase, String candidate) {
        if (candidate == null) return false;
        String c = candidate.toLowerCase(Locale.ROOT);
        if (c.startsWith(typedLowerCase)) return true;
        for (int i = 0; i < c.length() - 1; i++) {
            char ch = c.charAt(i);
            if ((ch == '_' || ch == '-' || ch == '.' || ch == '/' || ch == ':') && c.startsWith(typedLowerCase, i + 1)) {
                return true;
            }
        }
        return false;
    }
}
