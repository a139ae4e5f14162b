// Stand-in for Minecraft's BlockEntity (yarn name): extra data attached to a placed block.
package net.minecraft;

public class class_2586 {
    private final class_2591<?> type;
    private final class_2338 pos;
    private class_2680 cachedState;

    public class_2586(class_2591<?> type, class_2338 pos, class_2680 state) {
        this.type = type;
        this.pos = pos;
        this.cachedState = state;
    }

    public class_2591<?> getType() { return type; }

    public class_2338 getPos() { return pos; }

    /** getCachedState */
    public class_2680 method_11010() { return cachedState; }

    public void setCachedState(class_2680 state) { this.cachedState = state; }
}
