// Stand-in for Minecraft's State (yarn name): one combination of property values; with() finds the sibling state.
package net.minecraft;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;

public abstract class class_2688<O, S> {
    protected final O owner;
    private final Map<class_2769<?>, Comparable<?>> entries;
    private Map<Map<class_2769<?>, Comparable<?>>, S> table;

    protected class_2688(O owner, Map<class_2769<?>, Comparable<?>> entries) {
        this.owner = owner;
        this.entries = Collections.unmodifiableMap(new LinkedHashMap<>(entries));
    }

    /** Set once by the state manager: every state of the owner, by its values. */
    void setTable(Map<Map<class_2769<?>, Comparable<?>>, S> table) {
        this.table = table;
    }

    public Map<class_2769<?>, Comparable<?>> getEntries() { return entries; }

    /** get */
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T method_11654(class_2769<T> property) {
        Comparable<?> v = entries.get(property);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        return (T) v;
    }

    /** with: the state of the same owner that has this value instead. */
    public <T extends Comparable<T>, V extends T> S method_11657(class_2769<T> property, V value) {
        if (!entries.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        }
        if (!property.getValues().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner
                    + ", it is not an allowed value");
        }
        Map<class_2769<?>, Comparable<?>> wanted = new HashMap<>(entries);
        wanted.put(property, value);
        // The sibling is found by hashing the whole value map, where Minecraft looks it up in a
        // per-property table; before the state manager calls setTable, table is null and this line
        // throws NullPointerException.
        return table.get(wanted);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public String toString() {
        if (entries.isEmpty()) return String.valueOf(owner);
        StringJoiner j = new StringJoiner(",", owner + "[", "]");
        for (Map.Entry<class_2769<?>, Comparable<?>> e : entries.entrySet()) {
            class_2769 p = e.getKey();
            j.add(p.getName() + "=" + p.name((Comparable) e.getValue()));
        }
        return j.toString();
    }
}
