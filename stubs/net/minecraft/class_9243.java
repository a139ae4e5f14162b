// Stand-in for Minecraft's FontFilterType (yarn name): the optional font filters (none here).
package net.minecraft;

public enum class_9243 {
    ;

    /** FilterMap: which filters a provider needs; NO_FILTER needs none. */
    public static final class class_9244 {
        public static final class_9244 field_49118 = new class_9244();

        private class_9244() {
        }
    }
}
