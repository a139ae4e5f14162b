// Stand-in for Minecraft's ItemEntity (yarn name): a stack dropped in the world (only remembered, not simulated).
package net.minecraft;

import java.util.UUID;

public class class_1542 extends class_1297 {
    private final class_1799 stack;

    public class_1542(class_1799 stack) {
        super(UUID.randomUUID(), 0.25f);
        this.stack = stack;
    }

    public class_1799 getStack() { return stack; }
}
