// Stand-in for Minecraft's ArmorItem (yarn name): an item worn in one armour slot.
package net.minecraft;

public class class_1738 extends class_1792 {
    private final class_6880<class_1741> material;
    private final class_8051 type;

    public class_1738(class_6880<class_1741> material, class_8051 type, class_1793 settings) {
        super(settings);
        this.material = material;
        this.type = type;
    }

    public class_6880<class_1741> getMaterial() { return material; }

    public class_8051 getType() { return type; }

    /** Type: the four armour pieces. */
    public enum class_8051 {
        /** HELMET */
        field_41934("helmet", class_1304.field_6169),
        /** CHESTPLATE */
        field_41935("chestplate", class_1304.field_6174),
        /** LEGGINGS */
        field_41936("leggings", class_1304.field_6172),
        /** BOOTS */
        field_41937("boots", class_1304.field_6166);

        private final String name;
        private final class_1304 slot;

        class_8051(String name, class_1304 slot) {
            this.name = name;
            this.slot = slot;
        }

        /** getName */
        public String method_48400() { return name; }

        public class_1304 getEquipmentSlot() { return slot; }
    }
}
