// Stand-in for Minecraft's SimpleOption (yarn name): one value of the game options.
package net.minecraft;

public class class_7172<T> {
    private T value;

    public class_7172(T value) {
        this.value = value;
    }

    public T method_41753() { // getValue
        return value;
    }

    /** Stand-in (setValue). */
    public void setValue(T value) {
        this.value = value;
    }
}
