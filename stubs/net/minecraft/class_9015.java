// Stand-in for Minecraft's ScoreHolder (yarn name): whatever can hold scoreboard scores, keyed by its name.
package net.minecraft;

public interface class_9015 {
    /** The key of this holder's scores (a player's name; an entity's UUID). */
    String getNameForScoreboard();

    /** getDisplayName */
    default class_2561 method_5476() {
        return class_2561.method_43470(getNameForScoreboard());
    }

    /** A holder that is just a name (fake players, "#global", ...). */
    static class_9015 fromName(String name) {
        return () -> name;
    }
}
