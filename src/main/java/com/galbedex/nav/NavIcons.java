/*
 * Maps icon names to ARGB accent colours in a table filled once when the class loads; callers look
 * a name up and supply their own fallback for names it does not hold.
 */
package com.galbedex.nav;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Color de acento por nombre de icono.
 */
@Environment(EnvType.CLIENT)
public final class NavIcons {
    /**
     * No instances: the class is only used through its static lookup.
     */
    private NavIcons() {}

    /** Nombre de icono -> color de acento propio. */
    private static final Map<String, Integer> ICON_COLOR = new HashMap<>();
    static {
        // Every colour carries a full alpha byte (0xFF), so a matched accent is always opaque.
        ICON_COLOR.put("spawn",      0xFF7CD282);
        ICON_COLOR.put("warps",      0xFFAC7AEE);
        ICON_COLOR.put("rtp",        0xFF60A4E8);
        ICON_COLOR.put("ajustes",    0xFFAEB6C6);
        ICON_COLOR.put("tienda",     0xFFF6A84A);
        ICON_COLOR.put("subastas",   0xFFE0B45C);
        ICON_COLOR.put("trabajos",   0xFFC6902E);
        ICON_COLOR.put("casino",     0xFFE24842);
        ICON_COLOR.put("gimnasios",  0xFFF6CA60);
        ICON_COLOR.put("hunt",       0xFFF07052);
        ICON_COLOR.put("pokedex",    0xFFE64842);
        ICON_COLOR.put("ranking",    0xFFF8D064);
        ICON_COLOR.put("clan",       0xFF7098EC);
        ICON_COLOR.put("amigos",     0xFF6CCABE);
        ICON_COLOR.put("perfil",     0xFF7ABCEE);
        // Categorias raiz.
        ICON_COLOR.put("cat_basics", 0xFFE8BE6C);
        // Names may share a colour: this one equals "ranking" and "medallero".
        ICON_COLOR.put("cat_economy", 0xFFF8D064);
        ICON_COLOR.put("cat_cobblemon", 0xFFEA4C42);
        ICON_COLOR.put("cat_social", 0xFF82CE80);
        // Mas iconos (color propio por icono).
        ICON_COLOR.put("kits",          0xFFA4703E);
        ICON_COLOR.put("gts",           0xFF60A4E8);
        ICON_COLOR.put("wondertrade",   0xFFE64842);
        ICON_COLOR.put("medallero",     0xFFF8D064);
        ICON_COLOR.put("misiones",      0xFFD8C48C);
        ICON_COLOR.put("taxi",          0xFFF6CA3C);
        ICON_COLOR.put("pokeheal",      0xFFF06E82);
        ICON_COLOR.put("peluqueria",    0xFFAEB6C6);
        ICON_COLOR.put("tesoros",       0xFF78D6EC);
        ICON_COLOR.put("atm",           0xFF6094E0);
        ICON_COLOR.put("cosmeticos",   0xFFB28CEC);
    }

    /**
     * Matching is exact and case-sensitive, so "Spawn", an unlisted name or null all return the
     * caller's fallback. For example, colorFor("spawn", 0) gives 0xFF7CD282.
     */
    public static int colorFor(String icon, int fallback) {
        return ICON_COLOR.getOrDefault(icon, fallback);
    }

}
