// Stand-in for Minecraft's Item (yarn name): an item kind with its stack size; its name comes from the item registry.
package net.minecraft;

public class class_1792 implements class_1935 {
    private final int maxCount;

    public class_1792(class_1793 settings) {
        this.maxCount = settings.maxCount;
    }

    public int getMaxCount() { return maxCount; }

    @Override
    public class_1792 asItem() { return this; }

    @Override
    public String toString() {
        class_2960 id = class_7923.field_41178.getId(this);
        return id != null ? id.toString() : "unregistered_item@" + Integer.toHexString(System.identityHashCode(this));
    }

    /** Settings */
    public static class class_1793 {
        int maxCount = 64;

        /** maxCount: 1..99, as Minecraft allows. */
        public class_1793 method_7889(int maxCount) {
            if (maxCount < 1 || maxCount > 99) throw new IllegalArgumentException("Max stack size must be between 1 and 99");
            this.maxCount = maxCount;
            return this;
        }
    }
}
