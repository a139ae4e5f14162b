// Stand-in for Minecraft's Property (yarn name): a named block state property and its allowed values.
package net.minecraft;

import java.util.Collection;

public abstract class class_2769<T extends Comparable<T>> {
    private final String name;
    private final Class<T> type;

    protected class_2769(String name, Class<T> type) {
        this.name = name;
        this.type = type;
    }

    public String getName() { return name; }

    public Class<T> getType() { return type; }

    /** The allowed values; the first one is the default. */
    public abstract Collection<T> getValues();

    public String name(T value) { return String.valueOf(value); }

    @Override
    public String toString() { return "Property{name=" + name + ", values=" + getValues() + "}"; }
}
