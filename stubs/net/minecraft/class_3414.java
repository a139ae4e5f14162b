// Stand-in for Minecraft's SoundEvent (yarn name): a sound, named by its Identifier.
package net.minecraft;

public final class class_3414 {
    private final class_2960 id;

    private class_3414(class_2960 id) {
        this.id = id;
    }

    /** of */
    public static class_3414 method_47908(class_2960 id) {
        return new class_3414(id);
    }

    public class_2960 getId() { return id; }

    @Override
    public boolean equals(Object o) { return o instanceof class_3414 s && s.id.equals(id); }

    @Override
    public int hashCode() { return id.hashCode(); }

    @Override
    public String toString() { return id.toString(); }
}
