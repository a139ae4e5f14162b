// Stand-in for Minecraft's SoundEvents (yarn name): the vanilla sounds the code plays, each named after its field.
package net.minecraft;

public final class class_3417 {
    private class_3417() {}

    // The mapping table does not record which vanilla sounds these are, so each id is its field name.
    public static final class_6880<class_3414> field_14622 = entry("field_14622");
    public static final class_6880<class_3414> field_14624 = entry("field_14624");
    public static final class_6880<class_3414> field_14725 = entry("field_14725");
    public static final class_6880<class_3414> field_14793 = entry("field_14793");
    public static final class_6880<class_3414> field_15015 = entry("field_15015");
    public static final class_6880<class_3414> field_15204 = entry("field_15204");

    private static class_6880<class_3414> entry(String path) {
        return class_6880.of(class_3414.method_47908(class_2960.method_60655("minecraft", path)));
    }
}
