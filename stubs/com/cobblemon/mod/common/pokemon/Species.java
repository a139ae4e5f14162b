// Stand-in for Cobblemon's Species: a species name and its height (decimetres).
package com.cobblemon.mod.common.pokemon;

public class Species {
    private final String name;
    private final float height;

    public Species(String name, float height) {
        this.name = name;
        this.height = height;
    }

    public String getName() {
        return name;
    }

    public float getHeight() {
        return height;
    }
}
