// Stand-in for Minecraft's ReadableScoreboardScore (yarn name): one holder's score in one objective.
package net.minecraft;

@FunctionalInterface
public interface class_9013 {
    /** getScore */
    int method_55397();
}
