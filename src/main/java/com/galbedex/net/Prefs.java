package com.galbedex.net;

import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * Preferencias del jugador para el panel y el navegador.
 *
 * fx/fy: posición del panel como fracción de pantalla (0..1). detail: 0..3.
 * style: 0 o 1.
 */
public final class Prefs {
    public double fx = 1.0;
    public double fy = 0.5;
    public int detail = 0;
    public int style = 0;
    public boolean hudEnabled = true;
    public boolean pistaTablet = true;
    /** Clave del wallpaper elegido ("" = sin wallpaper). */
    public String wallpaper = "";
    /** Sonidos de navegación. */
    public boolean navSounds = true;
    /** Animaciones del navegador. */
    public boolean navAnim = true;
    /** Retratos 3D. */
    public boolean portraits3d = true;
    public int navAccent = -1;
    public int navCols = 5;
    /** Ids de notas leídas, en orden de inserción. */
    public LinkedHashSet<String> readNotes = new LinkedHashSet<>();

    /** Tope de notas leídas que se guardan; las más viejas salen primero. */
    public static final int MAX_LEIDOS = 500;

    /** Deja las preferencias en valores válidos. */
    public Prefs sanear() {
        fx = clamp01(fx);
        fy = clamp01(fy);
        detail = clamp(detail, 0, 3);
        // Any value other than 1, negatives included, becomes 0.
        style = style == 1 ? 1 : 0;
        // -1 is the default and stays allowed.
        navAccent = clamp(navAccent, -1, 4);
        navCols = clamp(navCols, 4, 6);
        if (wallpaper == null) wallpaper = "";
        if (readNotes == null) readNotes = new LinkedHashSet<>();
        // Poda los más viejos (MAX_LEIDOS): el orden de inserción ES la antigüedad.
        Iterator<String> it = readNotes.iterator();
        // Removing through the iterator drops the oldest ids first. For example, 503 ids lose the
        // 3 earliest and 500 remain.
        while (readNotes.size() > MAX_LEIDOS && it.hasNext()) { it.next(); it.remove(); }
        return this;
    }

    private static double clamp01(double v) {
        // NaN would pass both comparisons and come back unchanged, so it falls back to the middle
        // value.
        if (Double.isNaN(v)) return 0.5;
        return v < 0 ? 0 : (v > 1 ? 1 : v);
    }

    private static int clamp(int v, int lo, int hi) {
        return v < lo ? lo : (v > hi ? hi : v);
    }
}
