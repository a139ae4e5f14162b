// Stand-in for Minecraft's RegistryEntry (yarn name): a holder of a registered value.
package net.minecraft;

public interface class_6880<T> {
    /** value */
    T comp_349();

    /** getKey: the entry's registry key; empty for a direct entry. */
    default java.util.Optional<class_5321<T>> method_40230() { return java.util.Optional.empty(); }

    static <T> class_6880<T> of(T value) {
        return new Direct<>(value);
    }

    /** An entry that just holds its value. */
    record Direct<T>(T comp_349) implements class_6880<T> {
    }
}
