// Stand-in for Minecraft's ArmorMaterial (yarn name): only a name here (no defence values are simulated).
package net.minecraft;

public final class class_1741 {
    private final String name;

    public class_1741(String name) {
        this.name = name;
    }

    public String getName() { return name; }

    @Override
    public String toString() { return "ArmorMaterial[" + name + "]"; }
}
