package com.galbedex.nav;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
record NavItem(String icon, String label, boolean category, String command,
        int catIndex, int badge, String subtitle, boolean confirm) {
    boolean locked() { return subtitle != null && !subtitle.isEmpty() && subtitle.charAt(0) == '\u0007'; }
    String subtitleVisible() { return locked() ? subtitle.substring(1) : subtitle; }
}
