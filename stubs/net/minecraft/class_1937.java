// Stand-in for Minecraft's World (yarn name): only its dimension id.
package net.minecraft;

public class class_1937 {
    private static final class_2960 DIMENSIONS = class_2960.method_60655("minecraft", "dimension");

    private class_5321<class_1937> registryKey;

    public class_1937(class_2960 dimension) {
        setDimension(dimension);
    }

    public class_5321<class_1937> method_27983() { // getRegistryKey
        return registryKey;
    }

    /** Stand-in: moves the world to another dimension id (e.g. minecraft:the_nether). */
    public void setDimension(class_2960 dimension) {
        this.registryKey = class_5321.of(DIMENSIONS, dimension);
    }
}
