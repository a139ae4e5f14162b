// Stand-in for Minecraft's Direction (yarn name): the six block faces.
package net.minecraft;

public enum class_2350 {
    DOWN("down"),
    UP("up"),
    /** NORTH */
    field_11043("north"),
    SOUTH("south"),
    WEST("west"),
    EAST("east");

    private final String name;

    class_2350(String name) {
        this.name = name;
    }

    public String getName() { return name; }

    public boolean isHorizontal() { return this != DOWN && this != UP; }

    /** getOpposite */
    public class_2350 method_10153() {
        switch (this) {
            case DOWN: return UP;
            case UP: return DOWN;
            case field_11043: return SOUTH;
            case SOUTH: return field_11043;
            case WEST: return EAST;
            default: return WEST;
        }
    }

    /** The next horizontal direction clockwise seen from above (north → east → south → west). */
    public class_2350 rotateYClockwise() {
        switch (this) {
            case field_11043: return EAST;
            case EAST: return SOUTH;
            case SOUTH: return WEST;
            case WEST: return field_11043;
            default: throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        }
    }

    @Override
    public String toString() { return name; }
}
