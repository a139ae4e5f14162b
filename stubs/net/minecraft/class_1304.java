// Stand-in for Minecraft's EquipmentSlot (yarn name): the four armour slots.
package net.minecraft;

public enum class_1304 {
    /** FEET */
    field_6166("feet"),
    /** LEGS */
    field_6172("legs"),
    /** CHEST */
    field_6174("chest"),
    /** HEAD */
    field_6169("head");

    private final String name;

    class_1304(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
