// Stand-in for Minecraft's BlockSoundGroup (yarn name): the sound set of a block, by name only.
package net.minecraft;

public final class class_2498 {
    public static final class_2498 STONE = new class_2498("stone");
    /** WOOD */
    public static final class_2498 field_11547 = new class_2498("wood");

    private final String name;

    public class_2498(String name) {
        this.name = name;
    }

    @Override
    public String toString() { return "BlockSoundGroup[" + name + "]"; }
}
