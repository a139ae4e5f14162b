// Stand-in for Minecraft's CustomModelDataComponent (yarn name): the custom_model_data number of a stack.
package net.minecraft;

public record class_9280(int comp_2382) {
    @Override
    public String toString() { return Integer.toString(comp_2382); }
}
