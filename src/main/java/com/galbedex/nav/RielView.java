package com.galbedex.nav;

import com.galbedex.net.NavPayload;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;

@Environment(EnvType.CLIENT)
final class RielView {

    private final NavScreen host;

    RielView(NavScreen host) {
        this.host = host;
    }

    /** Grueso base del riel, en px de GUI. */
    private static final int GRUESO_RIEL = 3;

    // ======================================================================
    // RIEL: plancha bajo la grilla, franjas por fila y línea de progreso entre las dos últimas filas.
    // ======================================================================
    void draw(class_332 ctx, long now, int[][] gridRects, List<NavPayload.ScreenRow> gridRows, int gridCols,
              int pageOffset, int fill, int huecoCabecera) {
        // An empty grid draws nothing. gridCols is used as a divisor below, so it must be positive
        // whenever there are rects.
        if (gridRects.length == 0) return;
        final int PAD = 3;                               // recorte hacia dentro de cada celda
        final int AIRE = 6;                              // holgura a los lados y abajo respecto a la grilla
        final int AIRE_ARRIBA = AIRE + 4;                // y en el techo una pizca más

        // Caja que envuelve todas las celdas de la grilla.
        int x0 = Integer.MAX_VALUE, y0 = Integer.MAX_VALUE, x1 = Integer.MIN_VALUE, y1 = Integer.MIN_VALUE;
        for (int[] rect : gridRects) {
            // PAD pulls the box in from each cell's edges, so the plate hugs the cell content
            // rather than the cell margins.
            x0 = Math.min(x0, rect[0] + PAD); y0 = Math.min(y0, rect[1] + PAD);
            x1 = Math.max(x1, rect[0] + rect[2] - PAD); y1 = Math.max(y1, rect[1] + rect[3] - PAD);
        }
        // This runs only when the row at pageOffset is a header. The plate's top is then moved to
        // 11 px above the bottom of the first rect, so it starts under the header instead of
        // around it.
        if (!gridRows.isEmpty() && pageOffset < gridRows.size() && gridRows.get(pageOffset).header()) {
            int[] primerRect = gridRects[0]; y0 = primerRect[1] + primerRect[3] - 11; // borde superior bajo la cabecera
        }
        // The margins are applied after the header adjustment, so the header case also gets the
        // larger top margin.
        x0 -= AIRE; y0 -= AIRE_ARRIBA; x1 += AIRE; y1 += AIRE;

        // Plancha de fondo con su borde fino del color del acento.
        NavDraw.surface(ctx, x0, y0, x1, y1, NavStyle.rMd(), NavStyle.sup1());
        NavDraw.roundRectBorder(ctx, x0, y0, x1, y1, NavStyle.rMd(), NavDraw.withAlpha(host.accent, 85));

        // Franjas tenues por fila, con el color propio de sus celdas.
        int filasTotales = (gridRects.length + gridCols - 1) / gridCols;
        if (huecoCabecera > 0) {
            // Zona de la cabecera hasta la mitad del hueco, con una línea separadora.
            int[] cab = gridRects[0];
            // The header band stops halfway down the gap below the first rect. For example, a
            // bottom edge of 40 and a gap of 10 give hy = 45.
            int hy = cab[1] + cab[3] + huecoCabecera / 2;
            NavDraw.surface(ctx, x0 + 1, y0 + 1, x1 - 1, hy - 1, NavStyle.rMd(), NavDraw.withAlpha(host.accent, 20));
            ctx.method_25294(x0 + AIRE, hy - 1, x1 - AIRE, hy, NavDraw.withAlpha(host.accent, 51));
        }
        if (filasTotales >= 2) {
            // The cut is the midpoint between the bottom of the second-to-last row and the top of
            // the last row, measured on each row's first cell. For example, a bottom of 100 and a
            // top of 110 give 105.
            int corte = (gridRects[(filasTotales - 2) * gridCols][1] + gridRects[(filasTotales - 2) * gridCols][3]
                    + gridRects[(filasTotales - 1) * gridCols][1]) / 2;
            // When a header band was painted, the upper stripe starts where that band ends, so the
            // two do not overlap.
            int arriba = huecoCabecera > 0 ? gridRects[0][1] + gridRects[0][3] + huecoCabecera / 2 : y0 + 1;
            pintaMitad(ctx, x0 + 1, arriba, x1 - 1, corte,
                    colorDeFila(gridRects, gridRows, gridCols, pageOffset, filasTotales - 2));
            pintaMitad(ctx, x0 + 1, corte, x1 - 1, y1 - 1,
                    colorDeFila(gridRects, gridRows, gridCols, pageOffset, filasTotales - 1));
        }

        int filas = (gridRects.length + gridCols - 1) / gridCols;
        // With a single row there is no gap between rows to hold the rail.
        if (filas < 2) return;
        int arriba = gridRects[(filas - 2) * gridCols][1] + gridRects[(filas - 2) * gridCols][3];
        int abajo = gridRects[(filas - 1) * gridCols][1];
        // For example, arriba 100 and abajo 110 give ly = 104, so the 3 px rail covers 104 to 107
        // around the middle of the gap.
        int ly = (arriba + abajo) / 2 - 1;      // línea (riel): centrada en el hueco entre las dos últimas filas
        int lx0 = x0 + AIRE, lx1 = x1 - AIRE;

        // Riel recto en el color del acento, tenue de fondo.
        final int R = GRUESO_RIEL;
        NavDraw.fillRoundRect(ctx, lx0, ly, lx1, ly + R, 1, NavDraw.withAlpha(host.accent, 46));
        int pct = fill;
        // A negative fill means no progress: no bar and no marker. Values above 100 are capped at
        // a full bar.
        if (pct >= 0) { // la progresión avanza desde la izquierda
            // For example, a rail 200 px wide at pct 37 ends the bar 74 px from lx0.
            int l1 = lx0 + Math.round((lx1 - lx0) * Math.min(100, pct) / 100.0f);
            // The bright bar is drawn only when it is wider than 1 px. The marker is drawn even at
            // 0 %.
            if (l1 > lx0 + 1) {
                NavDraw.fillRoundRect(ctx, lx0, ly, l1, ly + R, 1, NavDraw.withAlpha(host.accent, 255));
                ctx.method_25294(lx0 + 2, ly + 1, l1 - 1, ly + R - 1, 0x44FFFFFF); // brillo blanco translúcido
            }
            marcador(ctx, l1, ly + R / 2, now); // marcador en la punta del progreso
        }

        for (int col = 0; col < gridCols; col++) {
            int iArriba = (filas - 2) * gridCols + col, iAbajo = (filas - 1) * gridCols + col;
            // Only the last row can be short, so the upper index always exists. The loop stops at
            // the first column with no cell below.
            if (iAbajo >= gridRects.length) break;
            int cx = gridRects[iArriba][0] + gridRects[iArriba][2] / 2; // centro horizontal de la columna
            // Punta hacia cada celda con premio; las reclamables (código 'e') palpitan.
            if (hayPremio(gridRects, gridRows, pageOffset, iArriba)) punta(ctx, cx, ly, true, reclamable(gridRows, pageOffset + iArriba), now);
            if (hayPremio(gridRects, gridRows, pageOffset, iAbajo)) punta(ctx, cx, ly, false, reclamable(gridRows, pageOffset + iAbajo), now);
        }
    }

    /** Franja suave de una mitad de grilla en el color dado; nada si no hay color o es demasiado baja. */
    private static void pintaMitad(class_332 ctx, int x0, int y0, int x1, int y1, int color) {
        // A color of 0 is what colorDeFila returns when no cell has its own color.
        if (color == 0 || y1 - y0 < 4) return;
        NavDraw.surface(ctx, x0, y0, x1, y1, NavStyle.rSm(), NavDraw.withAlpha(color, 56));
    }

    /** Color propio de una fila a partir de sus celdas: el de la primera que lo tenga, 0 si ninguna. */
    private static int colorDeFila(int[][] gridRects, List<NavPayload.ScreenRow> gridRows, int gridCols,
                                   int pageOffset, int fila) {
        for (int col = 0; col < gridCols; col++) {
            int idx = fila * gridCols + col;
            int gi = pageOffset + idx;
            // The search stops at the first cell outside the rects or outside the rows. If no
            // earlier cell had a color, the result is 0.
            if (idx >= gridRects.length || gi >= gridRows.size()) break;
            ServerScreenView.Celda celda = ServerScreenView.leeCelda(gridRows.get(gi));
            if (celda.tieneColorPropio()) return celda.propios()[0];
        }
        return 0;
    }

    /** Hay premio en la celda: existe y no es hueca. */
    private static boolean hayPremio(int[][] gridRects, List<NavPayload.ScreenRow> gridRows, int pageOffset, int idx) {
        int gi = pageOffset + idx;
        // An index out of range counts as no reward instead of throwing.
        return gi >= 0 && gi < gridRows.size() && !ServerScreenView.esHueca(gridRows.get(gi));
    }

    /** Reclamable: celda con código 'e'. */
    private static boolean reclamable(List<NavPayload.ScreenRow> gridRows, int gi) {
        return gi >= 0 && gi < gridRows.size()
                && ServerScreenView.leeCelda(gridRows.get(gi)).codigo() == 'e';
    }

    /**
     * Cerrojo sobre una celda: tablilla oscura translúcida con un candado centrado, pintada en una capa
     * alta y sin test de profundidad.
     */
    static void cerrojo(class_332 ctx, int x0, int y0, int x1, int y1) {
        // Vacía lo encolado antes de pintar encima.
        NavDraw.flushAntesDeTextura(ctx);
        // The depth test is disabled and the pose is pushed before drawing. The finally block
        // undoes both, even if drawing throws.
        RenderSystem.disableDepthTest();
        ctx.method_51448().method_22903();
        try {
            // The z translation of 260 lifts the lock above the cell content drawn at lower depth.
            ctx.method_51448().method_46416(0.0F, 0.0F, 260.0F);
            NavDraw.surface(ctx, x0, y0, x1, y1, NavStyle.rSm(), 0x99060910);
            candadoCelda(ctx, (x0 + x1) / 2, (y0 + y1) / 2);
            // The lock is flushed while the depth test is still off, so its geometry is not drawn
            // later under the restored state.
            NavDraw.flushAntesDeTextura(ctx);
        } finally {
            ctx.method_51448().method_22909();
            RenderSystem.enableDepthTest();
        }
    }

    /** Candado centrado en (cx, cy). */
    static void candadoCelda(class_332 ctx, int cx, int cy) {
        // The dark backdrop spans x - 2 to x + 14 and y - 2 to y + 16, which is 16 × 18 px around
        // (cx, cy).
        int x = cx - 6, y = cy - 7; // cuerpo de 12 px de ancho
        ctx.method_25294(x - 2, y - 2, x + 14, y + 16, 0xE6070A12); // fondo oscuro
        ctx.method_25294(x + 3, y, x + 9, y + 2, 0xFF9AA3B2); // grillete
        ctx.method_25294(x + 2, y + 1, x + 4, y + 6, 0xFF9AA3B2);
        ctx.method_25294(x + 8, y + 1, x + 10, y + 6, 0xFF9AA3B2);
        ctx.method_25294(x + 3, y + 1, x + 9, y + 2, 0xFFC6CEDA); // brillito del grillete
        ctx.method_25294(x, y + 5, x + 12, y + 14, 0xFF8A6A16); // contorno del cuerpo
        ctx.method_25294(x + 1, y + 6, x + 11, y + 13, 0xFFF2C94C); // cara
        ctx.method_25294(x + 2, y + 7, x + 10, y + 8, 0xFFFFE9A8); // brillo
        ctx.method_25294(x + 5, y + 8, x + 7, y + 12, 0xFF3A2E10); // ojo de la cerradura
    }

    /** Marcador del progreso: círculo dorado con halo que late. */
    private static void marcador(class_332 ctx, int cx, int cy, long now) {
        // pulso swings between 0 and 1 with a period of about 2.6 s (2π · 420 ms). The halo alpha
        // therefore runs from 34 to 80.
        float pulso = 0.5f + 0.5f * (float) Math.sin(now / 420.0);
        NavDraw.fillCircle(ctx, cx, cy, 6, NavDraw.withAlpha(0xF2C94C, (int) (34 + 46 * pulso)));
        NavDraw.fillCircle(ctx, cx, cy, 4, 0xFF201A0A); // anillo oscuro
        NavDraw.fillCircle(ctx, cx, cy, 3, 0xFFF2C94C); // núcleo dorado
        NavDraw.fillCircle(ctx, cx - 1, cy - 1, 1, 0xFFFFF3C4); // lucecita
    }

    /**
     * Punta triangular de tres filas que se estrechan, pegada al riel y apuntando hacia la celda con
     * premio. Las reclamables palpitan en dorado; las demás quedan fijas en el color del acento.
     */
    private void punta(class_332 ctx, int cx, int ly, boolean haciaArriba, boolean late, long now) {
        // A pulsing tip's alpha runs from 81 to 239 with a period of about 1.6 s. Non-pulsing tips
        // stay at 85.
        int alfa = late ? (int) (160 + 79 * Math.sin(now / 260.0)) : 85;
        int col = NavDraw.withAlpha(late ? 0xF2C94C : host.accent, Math.min(255, Math.max(48, alfa)));
        for (int i = 0; i < 3; i++) {
            // Upward tips stack above the rail starting at ly - 1. Downward tips start just below
            // the rail's thickness.
            int y = haciaArriba ? ly - 1 - i : ly + GRUESO_RIEL + i;
            ctx.method_25294(cx - (2 - i), y, cx + (3 - i), y + 1, col);
        }
    }
}
