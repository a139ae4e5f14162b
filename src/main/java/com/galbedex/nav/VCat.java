package com.galbedex.nav;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * A category of the home view, with its entries.
 *
 * @param badge sum of the entries' positive badges.
 */
@Environment(EnvType.CLIENT)
record VCat(String label, String icon, List<VEntry> entries, int badge) {}
