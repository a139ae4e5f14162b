// Stand-in for Minecraft's ClientWorld (yarn name): the world as the client sees it; the biome is a value the host sets.
package net.minecraft;

import java.util.Optional;

public class class_638 extends class_1937 {
    private static final class_2960 BIOMES = class_2960.method_60655("minecraft", "worldgen/biome");

    private class_2960 biome = class_2960.method_60655("minecraft", "plains");

    public class_638(class_2960 dimension) {
        super(dimension);
    }

    /** getBiome: the biome the host set (the same at every position), as a registry entry with its key. */
    public class_6880<Object> method_23753(class_2338 pos) {
        return new Biome(class_5321.of(BIOMES, biome));
    }

    /** Stand-in: sets the biome id every position reports. */
    public void setBiome(class_2960 biome) {
        this.biome = biome;
    }

    /** A biome entry: only its key means anything here. */
    private record Biome(class_5321<Object> key) implements class_6880<Object> {
        @Override
        public Object comp_349() {
            return key.method_29177();
        }

        @Override
        public Optional<class_5321<Object>> method_40230() {
            return Optional.of(key);
        }
    }
}
