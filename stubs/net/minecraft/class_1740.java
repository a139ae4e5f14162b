// Stand-in for Minecraft's ArmorMaterials (yarn name): the armour material entry the code uses.
package net.minecraft;

public final class class_1740 {
    private class_1740() {}

    /** A vanilla armour material (the mapping table does not say which one). */
    public static final class_6880<class_1741> field_7892 = class_6880.of(new class_1741("field_7892"));
}
