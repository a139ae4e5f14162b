// Stand-in for Minecraft's Properties (yarn name): the shared block state properties the code uses.
package net.minecraft;

import java.util.List;

public final class class_2741 {
    private class_2741() {}

    /** HORIZONTAL_FACING */
    public static final class_2753 field_12481 = new class_2753("facing",
            List.of(class_2350.field_11043, class_2350.EAST, class_2350.SOUTH, class_2350.WEST));
}
