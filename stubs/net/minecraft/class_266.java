// Stand-in for Minecraft's ScoreboardObjective (yarn name): a named objective of the scoreboard.
package net.minecraft;

/**
 * Has no criterion or render type, both of which Minecraft's ScoreboardObjective carries.
 */
public class class_266 {
    private final class_269 scoreboard;
    private final String name;
    private final class_2561 displayName;

    public class_266(class_269 scoreboard, String name, class_2561 displayName) {
        this.scoreboard = scoreboard;
        this.name = name;
        this.displayName = displayName;
    }

    public class_269 getScoreboard() { return scoreboard; }

    public String getName() { return name; }

    public class_2561 getDisplayName() { return displayName; }

    @Override
    public String toString() { return "Objective[" + name + "]"; }
}
