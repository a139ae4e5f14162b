// Stand-in for Minecraft's ItemStack (yarn name): an item, a count and data components.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public final class class_1799 {
    /** EMPTY */
    public static final class_1799 field_8037 = new class_1799();

    private final class_1792 item;
    private int count;
    private final Map<class_9331<?>, Object> components = new LinkedHashMap<>();

    private class_1799() {
        this.item = null;
        this.count = 0;
    }

    public class_1799(class_1935 item) {
        this(item, 1);
    }

    public class_1799(class_1935 item, int count) {
        this.item = Objects.requireNonNull(item, "item").asItem();
        this.count = count;
    }

    /** getItem: air for an empty stack. */
    public class_1792 method_7909() { return method_7960() ? class_1802.field_8162 : item; }

    /** isEmpty */
    public boolean method_7960() {
        return this == field_8037 || item == null || item == class_1802.field_8162 || count <= 0;
    }

    public int getCount() { return method_7960() ? 0 : count; }

    public void setCount(int count) {
        if (this != field_8037) this.count = count;
    }

    /**
     * A stack with no item reports 64 here; Minecraft reads the stack-size component, which an
     * empty stack lacks, so it gives 1.
     */
    public int getMaxCount() { return item == null ? 64 : item.getMaxCount(); }

    /** set: stores (or with null removes) a component; returns the previous value. */
    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<? super T> type, T value) {
        if (this == field_8037) return null;
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    /** get: the component value, or null. */
    @SuppressWarnings("unchecked")
    public <T> T method_57824(class_9331<? extends T> type) {
        return (T) components.get(type);
    }

    public class_1799 copy() { return copyWithCount(count); }

    public class_1799 copyWithCount(int count) {
        if (method_7960()) return field_8037;
        class_1799 c = new class_1799(item, count);
        c.components.putAll(components);
        return c;
    }

    public static boolean areItemsAndComponentsEqual(class_1799 a, class_1799 b) {
        return a.method_7909() == b.method_7909() && a.components.equals(b.components);
    }

    @Override
    public String toString() {
        if (method_7960()) return "0 minecraft:air";
        // Components are appended here; Minecraft's text is only the count and the item.
        return count + " " + item + (components.isEmpty() ? "" : " " + components);
    }
}
