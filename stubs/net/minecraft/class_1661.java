// Stand-in for Minecraft's PlayerInventory (yarn name): 36 main slots that stacks merge into.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class class_1661 {
    public static final int MAIN_SIZE = 36;

    private final class_1657 player;
    private final List<class_1799> main = new ArrayList<>(Collections.nCopies(MAIN_SIZE, class_1799.field_8037));

    public class_1661(class_1657 player) {
        this.player = player;
    }

    public class_1657 getPlayer() { return player; }

    /**
     * insertStack: merges into matching stacks, then empty slots. The given stack shrinks by what went in;
     * true when at least part of it went in.
     */
    public synchronized boolean method_7394(class_1799 stack) {
        if (stack == null || stack.method_7960()) return false;
        int before = stack.getCount();
        for (int i = 0; i < MAIN_SIZE && !stack.method_7960(); i++) {
            class_1799 slot = main.get(i);
            if (!slot.method_7960() && class_1799.areItemsAndComponentsEqual(slot, stack)) {
                int move = Math.min(stack.getCount(), slot.getMaxCount() - slot.getCount());
                if (move > 0) {
                    slot.setCount(slot.getCount() + move);
                    stack.setCount(stack.getCount() - move);
                }
            }
        }
        for (int i = 0; i < MAIN_SIZE && !stack.method_7960(); i++) {
            if (main.get(i).method_7960()) {
                int move = Math.min(stack.getCount(), stack.getMaxCount());
                main.set(i, stack.copyWithCount(move));
                stack.setCount(stack.getCount() - move);
            }
        }
        return stack.getCount() < before;
    }

    public synchronized class_1799 getStack(int slot) { return main.get(slot); }

    /** How many of this item the main slots hold. */
    public synchronized int count(class_1792 item) {
        int n = 0;
        for (class_1799 s : main) if (!s.method_7960() && s.method_7909() == item) n += s.getCount();
        return n;
    }

    /** The non-empty stacks, in slot order. */
    public synchronized List<class_1799> nonEmptyStacks() {
        List<class_1799> out = new ArrayList<>();
        for (class_1799 s : main) if (!s.method_7960()) out.add(s);
        return out;
    }
}
