// Stand-in for Minecraft's EntityModelLayer (yarn name): the key of a model in the model loader.
package net.minecraft;

public record class_5601(class_2960 id, String name) {
    @Override
    public String toString() {
        return id + "#" + name;
    }
}
