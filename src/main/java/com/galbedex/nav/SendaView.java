package com.galbedex.nav;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;

@Environment(EnvType.CLIENT)
final class SendaView {

    private final NavScreen host;

    SendaView(NavScreen host) {
        this.host = host;
    }

    /** Grueso de la senda, en px de GUI: proporcional a la altura de la tarjeta, entre 6 y 14. */
    private static int grueso(int[][] gridRects) {
        // For example, a card 40 px tall gives 10. A card 20 px tall is raised to 6, and one 80 px
        // tall is capped at 14.
        return Math.max(6, Math.min(14, gridRects[0][3] / 4));
    }

    // ======================================================================
    // SENDA: recorrido en serpentina entre tarjetas, con el progreso encendido y una cabeza que palpita.
    // ======================================================================
    void draw(class_332 ctx, long now, int[][] gridRects, int gridCols, int fill) {
        // At least two cards are needed for a path. This also guarantees gridRects[0] exists for
        // grueso.
        if (gridRects.length < 2) return;
        int grosor = grueso(gridRects);
        // cols is forced to at least 1, because recorrido advances by cols and would never finish
        // with 0.
        int[][] puntos = puntos(gridRects, Math.max(1, gridCols));
        // Tramo completo (apagado)
        for (int i = 0; i < puntos.length - 1; i++)
            tramo(ctx, puntos[i], puntos[i + 1], 1f, grosor, NavDraw.withAlpha(host.accent, 85));
        // Progreso (encendido) con la cabeza palpitante
        if (fill < 0) return;
        int tramos = puntos.length - 1;
        // Progress is measured in segments. For example, 5 cards give 5 segments; fill 50 gives
        // 2.5, so two segments are lit fully and the third halfway.
        float avance = tramos * Math.min(100, fill) / 100.0f;
        for (int i = 0; i < tramos; i++) {
            float parte = Math.max(0, Math.min(1, avance - i));
            tramo(ctx, puntos[i], puntos[i + 1], parte, grosor, NavDraw.withAlpha(host.accent, 255));
            // The head sits at the end of the first partial segment, or at the end of the last one
            // when full. At fill 0 it sits on the origin.
            if (parte < 1f || i == tramos - 1) {
                cabeza(ctx, puntos[i], puntos[i + 1], parte, now);
                break;
            }
        }
    }

    /** Puntos del recorrido en serpentina: origen antes de la primera + centro de cada tarjeta (1..N). */
    private static int[][] puntos(int[][] gridRects, int cols) {
        int[] orden = recorrido(gridRects.length, cols);
        int[][] out = new int[orden.length + 1][];
        for (int i = 0; i < orden.length; i++) out[i + 1] = centro(gridRects[orden[i]]);
        int[] primero = out[1];
        // The origin is three quarters of the first card's width to the left of its center, at the
        // same height.
        out[0] = new int[]{primero[0] - gridRects[orden[0]][2] * 3 / 4, primero[1]}; // origen a la izquierda de la primera
        return out;
    }

    /** Orden del recorrido: zigzag izq→der / der→izq por fila. */
    private static int[] recorrido(int n, int cols) {
        int[] orden = new int[n]; int k = 0; int ini = 0; int fila = 0;
        while (ini < n) {
            int fin = Math.min(ini + cols, n);
            // Even rows run left to right and odd rows right to left. For example, 5 cards in 3
            // columns give 0, 1, 2, 4, 3.
            if (fila % 2 == 0) for (int i = ini; i < fin; i++) orden[k++] = i;
            else for (int i = fin - 1; i >= ini; i--) orden[k++] = i;
            ini += cols; fila++;
        }
        return orden;
    }

    /** Tramo proporcional entre dos puntos (progress parcial de 0 a 1), grueso fijo, corners redondas. */
    private void tramo(class_332 ctx, int[] from, int[] to, float parte, int grosor, int color) {
        if (parte <= 0) return;
        int[] h = punto(from, to, parte);
        int hx = h[0], hy = h[1];
        int radio = grosor / 2;
        // A segment whose ends share a y is drawn horizontal. Any other segment is drawn as a
        // vertical bar at from's x and, when the cards sit in different columns, a horizontal
        // bar at to's y.
        if (from[1] == to[1]) {
            NavDraw.fillRoundRect(ctx, Math.min(from[0], hx), from[1] - radio, Math.max(from[0], hx), from[1] - radio + grosor, radio, color);
        } else {
            NavDraw.fillRoundRect(ctx, from[0] - radio, Math.min(from[1], hy), from[0] - radio + grosor, Math.max(from[1], hy), radio, color);
            if (hx != from[0]) NavDraw.fillRoundRect(ctx, Math.min(from[0], hx), to[1] - radio, Math.max(from[0], hx), to[1] - radio + grosor, radio, color);
        }
    }

    /** Punto a {@code parte} del tramo: primero en vertical hasta la fila de {@code to}, luego en horizontal. */
    private static int[] punto(int[] from, int[] to, float parte) {
        int dy = Math.abs(to[1] - from[1]), dx = Math.abs(to[0] - from[0]);
        float d = parte * (dx + dy);
        if (d <= dy) return new int[]{from[0], Math.round(from[1] + Math.signum(to[1] - from[1]) * d)};
        return new int[]{Math.round(from[0] + Math.signum(to[0] - from[0]) * (d - dy)), to[1]};
    }

    /** Cabeza de la senda: halo del acento que palpita, con núcleo blanco. */
    private void cabeza(class_332 ctx, int[] from, int[] to, float parte, long now) {
        int[] h = punto(from, to, parte);
        int hx = h[0], hy = h[1];
        // The cast truncates 0–3.2 to 0–3, so the radius pulses between 2 and 5 px.
        int radio = 2 + (int) (1.6 + 1.6 * Math.sin(now / 260.0));
        NavDraw.fillCircle(ctx, hx, hy, radio + 1, NavDraw.withAlpha(host.accent, 68));
        NavDraw.fillCircle(ctx, hx, hy, radio, 0xFFFFFFFF);
    }

    /** Centro de una tarjeta como punto (x, y). */
    private static int[] centro(int[] rect) {
        return new int[]{rect[0] + rect[2] / 2, rect[1] + rect[3] / 2};
    }
}
