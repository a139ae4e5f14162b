// Stand-in for Minecraft's Util (yarn name): the operating system, whose open() prints the link.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_156 {
    private static final class_158 OS = new class_158();

    private class_156() {
    }

    public static class_158 method_668() { // getOperatingSystem
        return OS;
    }

    /** OperatingSystem: opening a link prints `[link] URL` (no browser here). */
    public static final class class_158 {
        /** Stand-in: every link opened. */
        public final List<String> opened = new ArrayList<>();

        public void method_670(String uri) { // open
            opened.add(uri);
            System.out.println("[link] " + uri);
        }
    }
}
