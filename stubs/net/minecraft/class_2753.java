// Stand-in for Minecraft's DirectionProperty (yarn name): a property whose values are directions.
package net.minecraft;

import java.util.Collection;
import java.util.List;

/**
 * A direction property over a non-empty list of faces, each value named by its face name.
 */
public class class_2753 extends class_2769<class_2350> {
    private final List<class_2350> values;

    public class_2753(String name, Collection<class_2350> values) {
        super(name, class_2350.class);
        if (values.isEmpty()) throw new IllegalArgumentException("Trying to make empty DirectionProperty '" + name + "'");
        this.values = List.copyOf(values);
    }

    @Override
    public Collection<class_2350> getValues() { return values; }

    @Override
    public String name(class_2350 value) { return value.getName(); }
}
