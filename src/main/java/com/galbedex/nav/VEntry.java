package com.galbedex.nav;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * An entry of a level.
 *
 * @param confirm whether the action asks for confirmation.
 */
@Environment(EnvType.CLIENT)
record VEntry(String label, String command, String icon, int badge, String subtitle, boolean confirm) {}
