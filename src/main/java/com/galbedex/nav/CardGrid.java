package com.galbedex.nav;

import com.galbedex.net.NavPayload;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5481;

/**
 * Rejilla de fichas del cliente.
 *
 * <p>Encaja las fichas en el área, las pagina, las dibuja en sus formatos
 * (tarjeta / banner / ficha, y chinchetas) y pide el tip de la que esté bajo el ratón.
 *
 * <p>Todo lo que dibuja se apoya en el estado de la pantalla (el ratón, los colores, la
 * paginación), y en vez de copiarlo se queda una referencia a {@link NavScreen};
 * así {@code NavScreen} sigue siendo el dueño de ese estado y esto solo pinta.
 */
@Environment(EnvType.CLIENT)
final class CardGrid {

    // carácter separador de campos del subtítulo de las fichas
    private static final char CSEP = '\u001e';

    // estilos de ficha posibles
    static final int TARJETA = 0;
    static final int BANNER = 1;
    static final int FICHA = 2;
    /** Alto fijo de una ficha fuera de la portada (título, pie y descripción). */
    private static final int FICHA_FIJO = 68;
    /** Lado máximo de una tarjeta compacta al ancho de referencia. */
    private static final int MAX_COMPACTA = 104;
    /** Proporción alto/ancho de una tarjeta compacta. */
    private static final float COMPACTA_RATIO = 1.22F;
    /** Lado máximo de una chincheta al ancho de referencia. */
    private static final int MAX_MINI = 96;
    /** Lado máximo de una tarjeta cuando van todas a la vista, al ancho de referencia. */
    private static final int MAX_TODAS = 150;
    /** Columnas máximas por fila cuando van todas a la vista. */
    private static final int MAX_EN_FILA = 6;
    /** Proporción alto/ancho de una chincheta. */
    private static final float MINI_RATIO = 1.28F;

    /** La pantalla de la que cuelga esta rejilla. */
    private final NavScreen host;

    // tramo del panel ocupado por las fichas; MIN_VALUE marca que no se dio tramo y se usa
    // el del panel entero.
    private int areaX0 = Integer.MIN_VALUE, areaX1 = Integer.MIN_VALUE;

    /** Las chinchetas van en una rejilla fija anclada arriba a la izquierda. */
    private boolean rejillaFija() {
        // Only pin mode uses the fixed grid anchored at the top left.
        return mini;
    }

    /** Orilla izquierda del área: si no se dio tramo, la del panel. */
    private int ax0() {
        return areaX0 == Integer.MIN_VALUE ? host.gx0 : areaX0;
    }

    /** Orilla derecha del área, con el mismo respaldo. */
    private int ax1() {
        return areaX1 == Integer.MIN_VALUE ? host.gx1 : areaX1;
    }

    /** Centro del tramo de las fichas; sin tramo, el de la pantalla. */
    private int centro() {
        // Without a span, rows center on the screen rather than on the panel edges that ax0 and
        // ax1 fall back to.
        return areaX0 == Integer.MIN_VALUE ? (host.scrX0 + host.scrX1) / 2 : (areaX0 + areaX1) / 2;
    }

    /** Caja de pantalla de cada ficha de la página, para el clic y para el tip. */
    private int[][] rects = new int[0][];
    /** Índice (dentro de la página) de la ficha bajo el ratón, o -1. */
    private int hovered = -1;
    /** Estilo de ficha de la rejilla que se está pintando (se fija en {@link #setStyle}). */
    private int estilo = 0;

    private boolean compacto;
    private boolean todas;
    /** Chinchetas: fichas pequeñas en rejilla fija. */
    private boolean mini;

    CardGrid(NavScreen host) {
        this.host = host;
    }

    /** Ancho de diseño al que se calibraron los lados máximos. A partir de aquí el lado crece con el panel. */
    private static final float ANCHO_DE_REFERENCIA = 500f;
    /** Renglones de descripción que pinta una ficha, como mucho. */
    private static final int MAX_DESC = 5;

    /** Alto de un renglón de descripción. */
    private static final int RENGLON = 10;
    /** Distancia del borde superior de la ficha a su portada. */
    private static final int ARRIBA_PORTADA = 24;

    /** Acota el área de las fichas al tramo [x0, x1) del panel. */
    void setArea(int x0, int x1) {
        // un tramo vacío o invertido vuelve al panel entero
        if (x0 >= x1) {
            // An empty or inverted span resets both edges to the sentinel, so ax0, ax1 and centro
            // fall back together.
            areaX0 = areaX1 = Integer.MIN_VALUE;
            return;
        }
        areaX0 = x0;
        areaX1 = x1;
    }

    /** Hueco entre la portada de una ficha y su descripción. */
    private static final int AIRE = 7;

    /** Profundidad a la que se pinta el velo, por encima de la portada. */
    private static final float Z_VELO = 260.0F;

    int[][] rects() { return rects; }

    /** Olvida las fichas de la página vieja. */
    void clear() {
        rects = new int[0][];
        hovered = -1;
    }

    /** Estilo de ficha de {@link #layout}. */
    void setStyle(int e) { estilo = e; }

    /** Tarjetas compactas: varias por fila, en una o dos filas. */
    void setCompact(boolean b) { compacto = b; }

    /** Todas las fichas a la vista, en una o dos filas. */
    void setTodas(boolean b) { todas = b; }

    /** Chinchetas: rejilla fija de fichas pequeñas. */
    void setMini(boolean b) { mini = b; }

    /**
     * Encaja las fichas de la página en el área y fija la paginación de la pantalla.
     *
     * @return cuántas fichas se ven en la página
     */
    int layout(int n, int top, int bottom) {
        return estilo == BANNER ? layoutBanners(n, top, bottom) : layoutEnFila(n, top, bottom);
    }

    /** Lista de cajones anchos e iguales: hasta 3 por página. */
    private int layoutBanners(int n, int top, int bottom) {
        final int gap = 6;
        final int x0 = ax0(), ancho = ax1() - ax0();
        int disp = bottom - top;
        // The first guess fits up to 3 banners on the page, each capped at 58 px. For example,
        // disp = 200 and n = 5 give 3 per page and (200 - 12) / 3 = 62, capped to 58.
        int porPagina = Math.max(1, Math.min(3, n));
        int bh = Math.min(58, (disp - gap * (porPagina - 1)) / porPagina);
        // When the height falls under 30, the count per page is recomputed so each banner gets at
        // least 30 plus the gap. For example, disp = 90 first gives (90 - 12) / 3 = 26, then 90 /
        // 36 = 2 per page of (90 - 6) / 2 = 42 px.
        if (bh < 30) { // sección baja: más páginas y banners más bajos
            porPagina = Math.max(1, disp / (30 + gap));
            bh = Math.min(58, (disp - gap * (porPagina - 1)) / Math.max(1, porPagina));
        }
        // This is a ceiling division with at least one page, so an empty list still has page 0 and
        // vis comes out 0.
        host.pages = Math.max(1, (n + porPagina - 1) / porPagina);
        // The page is clamped after the count is recomputed, so a list that shrank does not leave
        // the screen on a page that no longer exists.
        host.page = NavDraw.clamp(host.page, 0, host.pages - 1);
        host.pageOffset = host.page * porPagina;
        int vis = Math.max(0, Math.min(porPagina, n - host.pageOffset));
        int totalH = vis * bh + Math.max(0, vis - 1) * gap;
        // The block is centered vertically but never starts above top, even when it is taller than
        // the area.
        int y0 = top + Math.max(0, (disp - totalH) / 2);
        rects = new int[vis][4];
        for (int i = 0; i < vis; i++) {
            rects[i] = new int[]{x0, y0 + i * (bh + gap), ancho, bh};
        }
        return vis;
    }

    /**
     * Alto de una ficha según el alto libre de su fila. Las tarjetas van a 1,3× el ancho;
     * las fichas suman su parte fija a la portada.
     */
    private int altoDeTarjeta(int cw, int availH, int filas, int gap) {
        // This is the height free for each row after the gaps between rows. For example, availH =
        // 200, 2 rows and gap 10 give (200 - 10) / 2 = 95.
        int libre = (availH - gap * Math.max(0, filas - 1)) / Math.max(1, filas);
        if (estilo == FICHA) {
            // The cover gets what the fixed part leaves, at most cw - 4 and at least 16. When the
            // free height is under 84, the 16 floor makes the card taller than the free space.
            int portada = Math.max(16, Math.min(cw - 4, libre - FICHA_FIJO));
            int alto = FICHA_FIJO + portada;
            // con todas a la vista se estira, sin pasar del alto libre
            if (todas) alto = Math.min(libre, alto + portada * 2 / 5);
            return alto;
        }
        // Cards are 1.3 times as tall as wide, but never taller than the free row height.
        return Math.min(libre, Math.round(cw * 1.3f));
    }

    /**
     * Varias por fila: el lado (cw) y la altura (ch) de cada ficha salen del área según el
     * modo (chinchetas, compacto, todas o normal); luego se pagina y cada fila se centra.
     */
    private int layoutEnFila(int n, int top, int bottom) {
        // los lados máximos crecen con el ancho del área por encima del de referencia
        final int aw = ax1() - ax0();
        // Above the reference width the maximum sides grow in proportion; below it the scale stays
        // 1, so they never shrink. For example, aw = 750 gives scale 1.5, so the compact maximum
        // becomes 156 and the card maximum 168.
        final float escala = Math.max(1f, aw / ANCHO_DE_REFERENCIA);
        final int maxCompacta = Math.round(MAX_COMPACTA * escala);
        final int maxMini = Math.round(MAX_MINI * escala);
        final int maxTarjeta = Math.round(112 * escala);
        final int maxTodas = Math.round(MAX_TODAS * escala);

        final int gap = compacto ? 8 : 10;
        int availH = bottom - top;
        int cols, filas, cw, ch;
        if (rejillaFija()) {
            // CHINCHETAS: rejilla fija de 4×3, con el lado que quepa por ancho y por alto.
            cols = 4;
            filas = 3;
            int porAncho = (aw - gap * (cols - 1)) / cols;
            // The side limited by height divides the row height by MINI_RATIO, the ratio of the
            // final height.
            int porAlto = Math.round((availH - gap * (filas - 1)) / (float) filas / MINI_RATIO);
            // The 28 px floor wins over the area, so in a very small area the 4 by 3 grid spills
            // past it.
            cw = Math.max(28, Math.min(maxMini, Math.min(porAncho, porAlto)));
            ch = Math.round(cw * MINI_RATIO);
        } else if (compacto) {
            // COMPACTO: entre 2 y 4 columnas y 1–2 filas, gana la combinación que muestra más
            // fichas y, a igualdad, la de lado mayor; el lado acotado por MAX_COMPACTA.
            int mejorCw = 0, mejorCols = 1, mejorFilas = 1, mejorVis = 0;
            // Columns are the outer loop, so among exact ties on count and side the first
            // combination found is kept.
            for (int c = 2; c <= 4; c++) {
                for (int f = 1; f <= 2; f++) {
                    int porA = (aw - gap * (c - 1)) / c;
                    int porH = Math.round((availH - gap * (f - 1)) / (float) f / COMPACTA_RATIO);
                    int w = Math.min(maxCompacta, Math.min(porA, porH));
                    // Combinations under 40 px are never chosen. If none reach 40, the choice
                    // stays at 1 by 1 and the side is forced to 40 below.
                    if (w < 40) continue; // demasiado pequeña
                    // Capacity is capped at n, so a grid larger than the list does not beat a
                    // smaller one that already shows everything with a larger side.
                    int visibles = Math.min(n, c * f);
                    if (visibles > mejorVis || (visibles == mejorVis && w > mejorCw)) {
                        mejorVis = visibles; mejorCw = w; mejorCols = c; mejorFilas = f;
                    }
                }
            }
            // With fewer cards than columns, the row shrinks to n so it centers on what is
            // actually there.
            cols = Math.min(mejorCols, Math.max(1, n));
            filas = mejorFilas;
            cw = Math.max(40, mejorCw);
            ch = Math.round(cw * COMPACTA_RATIO);
        } else if (todas) {
            // TODAS A LA VISTA: en una fila o repartidas en dos, la que dé el lado mayor.
            int mejorW = 0, mejorCols = 1, mejorFilas = 1;
            for (int f = 1; f <= 2; f++) {
                // This is the number of columns needed to fit all n cards in f rows.
                int c = (n + f - 1) / f;
                // Rows over 6 are skipped, so more than 12 cards always take the fallback below.
                if (c > MAX_EN_FILA) continue;
                int porAlto = Math.round((availH - gap * (f - 1)) / (float) f / 1.3f);
                int porA = (aw - gap * (c - 1)) / c;
                int w = Math.min(maxTodas, Math.min(porA, porAlto));
                if (w > mejorW) { mejorW = w; mejorCols = c; mejorFilas = f; }
            }
            // si ninguna reparto deja un lado útil, se vuelve a la fila normal de hasta 3
            if (mejorW < 40) {
                cols = Math.min(3, Math.max(1, n));
                filas = 1;
                cw = Math.min(maxTarjeta, (aw - gap * (cols - 1)) / cols);
            } else { cols = mejorCols; filas = mejorFilas; cw = mejorW; }
            ch = altoDeTarjeta(cw, availH, filas, gap);
        } else {
            cols = Math.min(3, Math.max(1, n));
            filas = 1;
            cw = Math.min(maxTarjeta, (aw - gap * (cols - 1)) / cols);
            ch = altoDeTarjeta(cw, availH, filas, gap);
        }

        // PAGINA y CENTRA como bloque (rejilla fija: anclada arriba).
        int per = cols * filas;
        host.pages = Math.max(1, (n + per - 1) / per);
        host.page = NavDraw.clamp(host.page, 0, host.pages - 1);
        host.pageOffset = host.page * per;
        int vis = Math.max(0, Math.min(per, n - host.pageOffset));
        // The row count is at least 1, so with nothing visible totalH is still one card height.
        int filasReales = Math.max(1, (vis + cols - 1) / cols);
        int totalH = filasReales * ch + (filasReales - 1) * gap;
        int y0 = rejillaFija() ? top : top + Math.max(0, (availH - totalH) / 2);

        rects = new int[vis][4];
        for (int i = 0; i < vis; i++) {
            int c = i % cols;
            int f = i / cols;
            // Cada fila se centra en el tramo de las fichas; la rejilla fija se queda pegada
            // a la orilla izquierda.
            int enEstaFila = Math.min(cols, vis - f * cols);
            int fx = rejillaFija()
                ? ax0()
                : centro() - (enEstaFila * cw + (enEstaFila - 1) * gap) / 2;
            rects[i] = new int[]{fx + c * (cw + gap), y0 + f * (ch + gap), cw, ch};
        }
        return vis;
    }


    /** Dibuja la rejilla de la página desplazada {@code slide} px en horizontal.
     *  {@code noHover}: no se resalta ninguna ficha bajo el ratón. */
    void draw(class_332 ctx, class_327 tr, List<NavPayload.ScreenRow> cards,
                      int slide, boolean noHover, long now) {
        // Hover is recomputed each frame. It stays -1 while the page slides or when noHover is
        // set, so no tip is requested then.
        hovered = -1;
        ctx.method_51448().method_22903();
        // The horizontal slide applies to every card. The transform saved just before is restored
        // after the loop.
        ctx.method_51448().method_46416(slide, 0.0F, 0.0F);
        for (int i = 0; i < rects.length; i++) {
            int gi = host.pageOffset + i;
            // The boxes come from the last layout; if the list has shrunk since, drawing stops at
            // its end.
            if (gi >= cards.size()) break;
            NavPayload.ScreenRow r = cards.get(gi);
            int[] c = rects[i];
            // The box is half-open: the right and bottom edges belong to the next card.
            boolean hot = slide == 0 && !noHover && host.mouseXHover >= c[0] && host.mouseXHover < c[0] + c[2]
                    && host.mouseYHover >= c[1] && host.mouseYHover < c[1] + c[3];
            if (hot) hovered = i;
            switch (estilo) {
                case BANNER -> dibujaBanner(ctx, tr, r, c, hot, now);
                case FICHA -> {
                    // Pins replace the card and file styles; banners ignore the pin flag.
                    if (mini) dibujaMini(ctx, tr, r, c, hot, now);
                    else dibujaFicha(ctx, tr, r, c, hot, now);
                }
                default -> {
                    if (mini) dibujaMini(ctx, tr, r, c, hot, now);
                    else dibujaTarjeta(ctx, tr, r, c, hot, now);
                }
            }
        }
        ctx.method_51448().method_22909();
    }

    /**
     * La chincheta: el mismo {@link #marco} de la tarjeta, la portada arriba y debajo el
     * nombre en un renglón; el detalle va por el globo.
     */
    private void dibujaMini(class_332 ctx, class_327 tr, NavPayload.ScreenRow r, int[] c, boolean hot, long now) {
        final int x0 = c[0], y0 = c[1], x1 = c[0] + c[2], y1 = c[1] + c[3];
        String[] campos = campos(r.subtitle());
        CardFormat.Insignia ins = insignia(campos);
        marco(ctx, x0, y0, x1, y1, hot, ins.tinte());
        final int pad = 3;
        // la portada ocupa la caja menos el renglón del nombre
        final int lado = Math.min(c[2] - pad * 2, c[3] - 12);
        final int px = (x0 + x1) / 2 - lado / 2, py = y0 + pad;
        if (ins.apagada()) {
            // apagada: portada atenuada y el velo con su sello encima
            PokemonPortrait.conTinte(0.30f, () -> portada(ctx, r, px, py, lado, now));
            velo(ctx, tr, ins.sello(), px, py, lado);
        } else {
            portada(ctx, r, px, py, lado, now);
        }
        String t = NavText.trim(tr, NavDraw.strip(r.text()), c[2] - 4);
        NavText.drawCentered(ctx, host, tr, t, (x0 + x1) / 2, y1 - 10,
            ins.apagada() ? NavStyle.txt3() : hot ? NavStyle.txtFuerte() : NavStyle.txt1(), true);
    }

    /** Resalte de fila con profundidad (marco neumórfico + borde de acento en hover). */
    private void marco(class_332 ctx, int x0, int y0, int x1, int y1, boolean hot) {
        marco(ctx, x0, y0, x1, y1, hot, 0);
    }

    /** Variante con TINTE de estado: relleno tenue y doble contorno del tinte. */
    private void marco(class_332 ctx, int x0, int y0, int x1, int y1, boolean hot, int tinte) {
        // A tint of 0 means no state tint; the screen accent is used instead.
        final int acc = tinte != 0 ? tinte : host.accent;
        if (tinte != 0) {
            // relleno tenue + aura exterior + contorno, más fuertes en hover
            NavDraw.fillRoundRect(ctx, x0, y0, x1, y1, 6, NavDraw.withAlpha(tinte, hot ? 62 : 42));
            NavDraw.roundRectBorder(ctx, x0 - 1, y0 - 1, x1 + 1, y1 + 1, 7, NavDraw.withAlpha(acc, hot ? 136 : 68));
            NavDraw.roundRectBorder(ctx, x0, y0, x1, y1, 6, NavDraw.withAlpha(acc, hot ? 255 : 204));
            return;
        }
        NavDraw.surface(ctx, x0, y0, x1, y1, NavStyle.rMd(), hot ? NavStyle.sup3() : NavStyle.sup2());
        // On hover the border is a fixed color. Otherwise bordeFila decides, and 0 means no border
        // is drawn.
        int borde = hot ? NavDraw.withAlpha(NavScreen.GLOW, 255) : NavStyle.bordeFila(acc);
        if (hot) NavDraw.roundRectBorder(ctx, x0 - 1, y0 - 1, x1 + 1, y1 + 1, NavStyle.rMd() + 1, NavDraw.withAlpha(acc, 102));
        if (borde != 0) NavDraw.roundRectBorder(ctx, x0, y0, x1, y1, NavStyle.rMd(), borde);
    }

    /** Portada cuadrada sobre fondo oscuro translúcido, con filete oscuro arriba y claro abajo. */
    private void portada(class_332 ctx, NavPayload.ScreenRow r, int x, int y, int lado, long now) {
        NavDraw.fillRoundRect(ctx, x, y, x + lado, y + lado, NavStyle.rSm(), 0x40000000);
        ctx.method_25294(x + NavStyle.rSm(), y, x + lado - NavStyle.rSm(), y + 1, 0x38000000);
        ctx.method_25294(x + NavStyle.rSm(), y + lado - 1, x + lado - NavStyle.rSm(), y + lado, 0x12FFFFFF);
        if (r.icon() != null && !r.icon().isBlank()) {
            NavImage.draw(host, ctx, r.icon(), x + 2, y + 2, lado - 4, lado - 4, now);
        }
    }

    /**
     * Ficha completa: título, PORTADA cuadrada centrada (límite por ANCHO y por ALTO de la
     * parte fija), pie bajo un filete de acento y la descripción donde quepa.
     */
    private void dibujaFicha(class_332 ctx, class_327 tr, NavPayload.ScreenRow r, int[] c, boolean hot, long now) {
        final int x0 = c[0], y0 = c[1], x1 = c[0] + c[2], y1 = c[1] + c[3];
        final int cx = (x0 + x1) / 2;
        marco(ctx, x0, y0, x1, y1, hot);
        String[] campos = campos(r.subtitle());
        String pie = campos.length > 1 ? campos[1] : "";
        String desc = campos.length > 2 ? campos[2] : "";
        final int ancho = c[2] - 10;
        NavText.drawFitCentered(ctx, host, tr, NavDraw.strip(r.text()), cx, y0 + 9, ancho, hot ? NavStyle.txtFuerte() : NavStyle.txt1(), true);
        // la PORTADA se queda con lo que deja la parte fija: nunca invade el pie
        final int lado = Math.max(8, Math.min(c[2] - 4, c[3] - FICHA_FIJO));
        portada(ctx, r, cx - lado / 2, y0 + ARRIBA_PORTADA, lado, now);
        int py = y1 - 14;
        ctx.method_25294(x0 + 8, py - 5, x1 - 8, py - 4, NavDraw.withAlpha(host.accent, 51));
        if (!pie.isBlank()) {
            NavText.drawFitCentered(ctx, host, tr, pie, cx, py, ancho, NavStyle.txt1(), false);
        }
        // DESCRIPCIÓN acotada al hueco entre portada y pie.
        int dy = y0 + ARRIBA_PORTADA + lado + AIRE;
        if (!desc.isBlank() && ancho > 20) {
            // Lines are 10 px each, capped at MAX_DESC, with 6 px kept above the footer. For
            // example, py - 6 - dy = 37 fits 3 lines.
            int caben = Math.min(MAX_DESC, Math.max(0, (py - 6 - dy) / RENGLON));
            List<class_5481> lineas = tr.method_1728(class_2561.method_43470(desc), ancho);
            for (int i = 0; i < Math.min(caben, lineas.size()); i++) {
                class_5481 l = lineas.get(i);
                ctx.method_51430(tr, l, cx - tr.method_30880(l) / 2, dy + i * RENGLON, NavStyle.txt2(), false);
            }
        }
    }

    /**
     * Banner horizontal: portada cuadrada a la izquierda que llena el alto, título arriba con
     * las estrellas a la derecha, y debajo la etiqueta y el resto de campos que quepan.
     */
    private void dibujaBanner(class_332 ctx, class_327 tr, NavPayload.ScreenRow r, int[] c, boolean hot, long now) {
        final int x0 = c[0], y0 = c[1], x1 = c[0] + c[2], y1 = c[1] + c[3];
        String[] campos = campos(r.subtitle());
        CardFormat.Insignia ins = insignia(campos);
        marco(ctx, x0, y0, x1, y1, hot, ins.tinte());
        int estrellas = ins.estrellas();
        String etiqueta = CardFormat.etiqueta(campos);
        final int pad = 4;
        // The cover is the banner height minus the padding, so the square portrait fills the
        // height.
        final int cover = c[3] - pad * 2;
        final int cx0 = x0 + pad;
        final int cy0 = y0 + pad;
        if (ins.apagada()) {
            PokemonPortrait.conTinte(0.30f, () -> portada(ctx, r, cx0, cy0, cover, now));
        } else {
            portada(ctx, r, cx0, cy0, cover, now);
        }
        if (ins.apagada()) velo(ctx, tr, ins.sello(), cx0, cy0, cover);
        int tx = cx0 + cover + 8;
        int anchoTxt = x1 - tx - 8;
        // With under 20 px of text room only the frame and portrait are drawn.
        if (anchoTxt < 20) return;
        String est = estrellas > 0 ? "★".repeat(estrellas) : "";
        // The title is cut short by the width of the stars plus a 6 px gap, so the two never
        // overlap.
        int wEst = est.isEmpty() ? 0 : tr.method_1727(est) + 6;
        String t = tr.method_27523(NavDraw.strip(r.text()), anchoTxt - wEst);
        int ty = y0 + 5;
        NavText.draw(ctx, host, tr, t, tx, ty, hot ? NavStyle.txtFuerte() : NavStyle.txt1(), true);
        if (!est.isEmpty()) {
            ctx.method_51439(tr, class_2561.method_43470(est), x1 - 8 - tr.method_1727(est), ty, 0xFFF2C94C, false);
        }
        int ly = ty + 11;
        if (!etiqueta.isEmpty()) {
            NavText.draw(ctx, host, tr, NavText.trim(tr, etiqueta, anchoTxt), tx, ly, NavStyle.txt2(), false);
            ly += 10;
        }
        // el resto de campos, uno por renglón, mientras quepan
        for (int i = 2; i < campos.length && ly + 9 <= y1 - 4; i++) {
            if (campos[i].isBlank()) continue;
            NavText.draw(ctx, host, tr, NavText.trim(tr, campos[i], anchoTxt), tx, ly, NavStyle.txt3(), false);
            ly += 9;
        }
    }

    /** Velo oscuro sobre la portada, pintado por encima de todo, con el sello en su esquina. */
    private static void velo(class_332 ctx, class_327 tr, String sello, int cx0, int cy0, int cover) {
        ctx.method_51452();
        // The depth test is turned off so the veil and its stamp cover the portrait whatever depth
        // the portrait drew at. The finally block restores the transform and the depth test even
        // if drawing throws.
        RenderSystem.disableDepthTest();
        ctx.method_51448().method_22903();
        try {
            ctx.method_51448().method_46416(0.0F, 0.0F, Z_VELO);
            ctx.method_25294(cx0, cy0, cx0 + cover, cy0 + cover, 0xC00E1218);
            sello(ctx, tr, sello, cx0, cy0, cover);
            ctx.method_51452();
        } finally {
            ctx.method_51448().method_22909();
            RenderSystem.enableDepthTest();
        }
    }

    /** Sello de texto ampliado en la esquina superior derecha de la portada. */
    private static void sello(class_332 ctx, class_327 tr, String texto, int cx0, int cy0, int cover) {
        if (texto == null || texto.isEmpty()) return;
        // The stamp scale is at least 1.5 and grows with the cover. For example, a cover of 68
        // gives 2.0.
        float esc = Math.max(1.5f, cover / 34.0f);
        int w = tr.method_1727(texto);
        int h = 8;
        ctx.method_51448().method_22903();
        try {
            // The move goes to the text's center before scaling, so the text grows around that
            // point and its corner stays 3 px inside the cover's top-right corner.
            ctx.method_51448().method_46416(cx0 + cover - 3 - w * esc / 2.0f, cy0 + 3 + h * esc / 2.0f, 0.0f);
            ctx.method_51448().method_22905(esc, esc, 1.0f);
            ctx.method_51439(tr, class_2561.method_43470(texto), -w / 2, -h / 2, 0xFF56D97E, true);
        } finally {
            ctx.method_51448().method_22909();
        }
    }

    /**
     * Tarjeta: portada centrada arriba, nombre, tiempo y barra de progreso, y en la línea
     * inferior los iconos, las estrellas o la etiqueta.
     */
    private void dibujaTarjeta(class_332 ctx, class_327 tr, NavPayload.ScreenRow r, int[] c, boolean hot, long now) {
        final int x0 = c[0], y0 = c[1], x1 = c[0] + c[2], y1 = c[1] + c[3];
        String[] campos = campos(r.subtitle());
        CardFormat.Insignia ins = insignia(campos);
        marco(ctx, x0, y0, x1, y1, hot, ins.tinte());
        int estrellas = ins.estrellas();
        String etiqueta = CardFormat.etiqueta(campos);
        CardFormat.Barra barra = barra(campos);
        boolean hayTiempo = barra != null && !barra.texto().isEmpty();
        boolean hayBarra = barra != null && barra.pct() >= 0;
        final int pad = 5;
        // la portada deja sitio debajo al nombre, al tiempo y a la barra si los hay
        int cover = Math.min(c[2] - pad * 2, c[3] - (hayTiempo ? (hayBarra ? 46 : 43) : (hayBarra ? 38 : 34)));
        final int cx0 = (x0 + x1) / 2 - cover / 2;
        final int cy0 = y0 + pad;
        if (ins.apagada()) {
            PokemonPortrait.conTinte(0.30f, () -> portada(ctx, r, cx0, cy0, cover, now));
        } else {
            portada(ctx, r, cx0, cy0, cover, now);
        }
        if (ins.apagada()) velo(ctx, tr, ins.sello(), cx0, cy0, cover);
        // con iconos abajo, la etiqueta va en una pastilla sobre la portada
        if (ins.hayIconos() && !etiqueta.isEmpty()) pastilla(ctx, tr, etiqueta, cx0 + 2, cy0 + 2, cover - 4);
        String t = tr.method_27523(NavDraw.strip(r.text()), c[2] - 8);
        int ty = cy0 + cover + 4;
        NavText.drawCentered(ctx, host, tr, t, (x0 + x1) / 2, ty, ins.apagada() ? NavStyle.txt3() : hot ? NavStyle.txtFuerte() : NavStyle.txt1(), true);
        if (hayTiempo) {
            String tt = tr.method_27523(NavDraw.strip(barra.texto()), c[2] - 6);
            ctx.method_51439(tr, class_2561.method_43470(tt), (x0 + x1) / 2 - tr.method_1727(tt) / 2, ty + 10, colorBarra(barra.pct()), false);
        }
        // barra de progreso al pie de la tarjeta
        if (hayBarra) {
            int bx0 = x0 + 4, bx1 = x1 - 4, byy = y1 - 4;
            ctx.method_25294(bx0, byy, bx1, byy + 2, 0x60000000);
            // The width uses the percentage clamped to 0 to 100 and is at least 1 px. For example,
            // a track of 92 px at 50 gives 46 px. The color uses the unclamped value.
            int ancho = Math.max(1, (bx1 - (bx0)) * NavDraw.clamp(barra.pct(), 0, 100) / 100);
            ctx.method_25294(bx0, byy, bx0 + ancho, byy + 2, colorBarra(barra.pct()));
        }
        // LÍNEA INFERIOR: iconos repetidos con su etiqueta, o estrellas, o la etiqueta sola.
        int by = y1 - (hayBarra ? 15 : 11);
        if (ins.hayIconos()) {
            // A single icon is drawn at 14 px; repeated icons use 9 px in compact mode and 11
            // otherwise.
            int isz = ins.veces() == 1 ? 14 : compacto ? 9 : 11;
            String etq = NavDraw.strip(ins.etiqueta());
            int anchoTxt = etq.isEmpty() ? 0 : tr.method_1727(etq) + 3;
            // si icono + texto no caben, se recorta la etiqueta
            if (!etq.isEmpty() && isz + anchoTxt > c[2] - 6) {
                etq = tr.method_27523(etq, Math.max(0, c[2] - 6 - isz - 3));
                anchoTxt = etq.isEmpty() ? 0 : tr.method_1727(etq) + 3;
            }
            int total = ins.veces() * isz + anchoTxt;
            // The starting x centers the icons and label as one block, offset by half an icon.
            int ix = (x0 + x1) / 2 - total / 2 + isz / 2;
            for (int i = 0; i < ins.veces(); i++) host.drawAppIcon(ctx, ins.icono(), ix + i * isz, by + 4, isz);
            if (!etq.isEmpty()) ctx.method_51439(tr, class_2561.method_43470(etq), ix + ins.veces() * isz - isz / 2 + 3, by + 1, ins.apagada() ? 0xFF6A7382 : 0xFFD8DEE9, false);
        } else if (estrellas > 0) {
            // Five slots are shown, filled stars first.
            String s = "★".repeat(estrellas) + "☆".repeat(5 - estrellas);
            ctx.method_51439(tr, class_2561.method_43470(s), (x0 + x1) / 2 - tr.method_1727(s) / 2, by, 0xFFF2C94C, false);
        } else if (!etiqueta.isEmpty()) {
            String e = NavText.trim(tr, NavDraw.strip(etiqueta), c[2] - 8);
            NavText.drawCentered(ctx, host, tr, e, (x0 + x1) / 2, by, NavStyle.txt2(), false);
        }
    }

    /**
     * Pide el globo de detalle de la ficha bajo el ratón: las estrellas arriba y luego las
     * líneas que saca {@link CardFormat#lineasGlobo}.
     */
    void drawTooltip(class_332 ctx, class_327 tr, List<NavPayload.ScreenRow> cards) {
        // This relies on the hover index from the last draw, so it must run after draw in the same
        // frame.
        if (hovered < 0) return;
        int gi = host.pageOffset + hovered;
        if (gi >= cards.size()) return;
        NavPayload.ScreenRow r = cards.get(gi);
        String[] campos = campos(r.subtitle());
        List<String> cuerpo = new ArrayList<>();
        int est = insignia(campos).estrellas();
        if (est > 0) cuerpo.add("§e" + "★".repeat(est) + "§8" + "☆".repeat(5 - est));
        cuerpo.addAll(CardFormat.lineasGlobo(campos));
        host.pedirTip(r.text(), cuerpo);
    }

    /** Índice GLOBAL (índice en la página + pageOffset) de la ficha bajo el ratón, o -1.
     *
     *  <p>Se recorta contra {@code total}: si la ficha de la página cae fuera de la lista,
     *  devuelve -1. */
    int cardAt(double mouseX, double mouseY, int total) {
        for (int i = 0; i < rects.length; i++) {
            int[] c = rects[i];
            if (mouseX >= c[0] && mouseX <= c[0] + c[2] && mouseY >= c[1] && mouseY <= c[1] + c[3]) {
                int gi = host.pageOffset + i;
                // A box whose global index reaches total returns -1 rather than a card past the
                // end of the list.
                return gi < total ? gi : -1;
            }
        }
        return -1;
    }

    /** Color de las barras: verde→ámbar→rojo por %. */
    private static int colorBarra(int pct) {
        // 50 and above is green, 20 to 49 is amber, and below 20 is red.
        if (pct >= 50) return 0xFF4CAF50;
        if (pct >= 20) return 0xFFE0A93B;
        return 0xFFE0603B;
    }

    /** Pastilla oscura con texto blanco, recortada a {@code maxW}. */
    private void pastilla(class_332 ctx, class_327 tr, String texto, int x, int y, int maxW) {
        // Six px of the width are kept for the pill's padding; if no text fits, nothing is drawn.
        String t = tr.method_27523(texto, maxW - 6);
        if (t.isEmpty()) return;
        int w = tr.method_1727(t);
        ctx.method_25294(x, y, x + w + 5, y + 11, 0xAA000000);
        ctx.method_51439(tr, class_2561.method_43470(t), x + 3, y + 2, 0xFFFFFFFF, false);
    }

    /** Parte el subtítulo de la ficha en sus campos. */
    private static String[] campos(String sub) {
        return CardFormat.campos(sub);
    }

    private static CardFormat.Insignia insignia(String[] campos) {
        return CardFormat.insignia(campos);
    }

    private static CardFormat.Barra barra(String[] campos) {
        return CardFormat.barra(campos);
    }

}
