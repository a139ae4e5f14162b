package com.galbedex.nav;

import com.galbedex.InfoPanelClient;
import com.galbedex.PanelConfig;
import com.galbedex.net.DynamicScreenState;
import com.galbedex.net.NavPayload;
import com.galbedex.net.NavState;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_4587;

/**
 * The server-driven face of the panel: resolves which screen is current
 * (server-pushed or dynamic) and lays out, draws and hit-tests its content:
 * reel, bands, chips, hero card, card grid, icon grid, list rows and footer.
 */
@Environment(EnvType.CLIENT)
final class ServerScreenView {
    private final NavScreen host;
    ServerScreenView(NavScreen host) {
        this.riel = new RielView(host);
        this.senda = new SendaView(host);
        this.host = host;
        this.chipMenu = new ChipMenu(host);
        this.heroCard = new HeroCard(host);
        this.cardGrid = new CardGrid(host);
        this.reel = new ReelView(host);
    }

    /** The current screen after resolution (may be null). */
    NavPayload.Screen currentScreen = null;

    /** Last raw screen + theme the theme layer was applied to; the themed copy
     *  is rebuilt only when either changes. */
    private NavPayload.Screen rawScreen = null;
    private int temaAplicado = -1;
    private List<NavPayload.ScreenRow> screenRows = List.of();
    String screenTitle = "";
    /** Height the hero panel gets: its natural content + air. */
    int screenHeroH = 0;
    /** Last screen a cry was played for. */
    private String lastCriedScreenId = "";
    private List<NavPayload.ScreenRow> chipRows = List.of();
    private int[][] chipRects = new int[0][];
    int chipBarH = 0;

    /** The hero fills the free height (nothing but the hero on screen). */
    private boolean heroExpandido = false;

    /** The hero is drawn as a column on the left, content beside it. */
    private boolean heroColumna = false;
    private int anchoColumna = 0;

    /** Should the screen take the column layout: only when the hero's image is
     *  a side portrait (marker "retrato_lateral") without its own grid, or a
     *  player head beside cards. */
    private boolean heroLateral() {
        if (currentScreen == null || currentScreen.image() == null
                || currentScreen.image().isEmpty()) return false;
        if (currentScreen.marca("retrato_lateral")) return gridRows.isEmpty() || esSenda();
        return currentScreen.image().startsWith("player:") && !cardRows.isEmpty();
    }

    /** Chipbar left edge: beside the hero column when there is one (and no tabs). */
    private int izquierdaChips() {
        return heroColumna && !hayPestañas() ? host.gx0 + anchoColumna + 8 : host.gx0;
    }

    private boolean hayPestañas() {
        for (NavPayload.ScreenRow c : chipRows) if (c.tab()) return true;
        return false;
    }

    /** Whether any list row is a table row (\u0006 prefix). */
    private boolean hayTabla() {
        for (NavPayload.ScreenRow r : screenRows) {
            String t = r.text(); if (t != null && !t.isEmpty() && t.charAt(0) == '\u0006') return true;
        }
        return false;
    }

    /** Width of the hero column. */
    private int anchoDeColumna() {
        return Math.max(90, Math.min(190, (host.gx1 - host.gx0) * 38 / 100));
    }

    private int gridCols = 1;

    /** Rows of the current grid screen (each is a tappable tile). */
    private List<NavPayload.ScreenRow> gridRows = List.of();

    /** Labeled color bands at the top of the content. */
    private List<NavPayload.ScreenRow> bandaRows = List.of();
    int bandaH = 0;

    /** Height of each band. */
    private static final int ALTO_BANDA = 28;

    /** Top of this screen's content: below bands, hero (unless in a column)
     *  and chipbar. */
    private int arriba() { return host.gy0 + bandaH + (heroColumna ? 0 : screenHeroH) + chipBarH; }

    private List<NavPayload.ScreenRow> cardRows = List.of();
    private int[][] gridRects = new int[0][];
    private List<NavPayload.ScreenRow> footerRows = List.of();
    private int[][] footerRects = new int[0][];
    int footerBarH = 0;

    /** Tooltip requested this frame (title + lines). */
    private String tipTitulo = null;
    private List<String> tipLineas = null;

    /** Name of the grid tile under the cursor (drawn as a label above the
     *  footer). */
    private String hoveredGridName = null;

    /** Page-flip arrows (rects [x,y,w,h], null = not drawn). */
    private int[] pagePrevRect = null;
    private int[] pageNextRect = null;

    /** Generic chip context menu (separate component). */
    private final ChipMenu chipMenu;
    private final HeroCard heroCard;
    private final CardGrid cardGrid;

    /** Hold-to-confirm state: the armed row is tracked by index + command +
     *  text, since the screen may re-render with new row instances. */
    private int manteniendo = -1;
    /** Whether the armed row is a footer action (otherwise a list row). */
    private boolean manteniendoEnPie = true;
    private long manteniendoDesde = 0L;
    private String manteniendoCmd = null;
    private String manteniendoTexto = null;
    private static final long HOLD_MS = 1000L;

    /** The reel banner; it takes the hero's band when present. */
    private final ReelView reel;
    private List<NavPayload.ScreenRow> reelRows = List.of();

    /**
     * Resolve the current screen and lay out its rects for click/hover
     * hit-testing. Call each frame before {@link #draw}.
     */
    void resolveAndLayout() {
        resolveScreen();
        if (!cardRows.isEmpty()) {
            heroColumna = heroLateral();
            anchoColumna = heroColumna ? Math.max(90, Math.min(150, (host.gx1 - host.gx0) * 38 / 100)) : 0;
            cardGrid.setArea(heroColumna ? host.gx0 + anchoColumna + 8 : 0, heroColumna ? host.gx1 : 0);
            layoutChips();
            int top = host.gy0 + bandaH + (heroColumna ? 0 : screenHeroH) + chipBarH;
            // The majority of the rows picks the card style and layout flags.
            cardGrid.setStyle(estiloMayoritario(cardRows));
            cardGrid.setCompact(mayoria(cardRows, NavPayload.ScreenRow::compact));
            cardGrid.setTodas(mayoria(cardRows, NavPayload.ScreenRow::todas));
            cardGrid.setMini(mayoria(cardRows, NavPayload.ScreenRow::mini));
            cardGrid.layout(cardRows.size(), top, host.scrY1 - footerBarH - 14);
            { int[][] u = {}; host.rowRects = u; host.dotRects = u; }
            gridRects = new int[0][];
            layoutPageArrows(top);
        } else if (!gridRows.isEmpty()) {
            heroColumna = heroLateral();
            anchoColumna = heroColumna ? anchoDeColumna() : 0;
            cardGrid.setArea(0, 0);
            layoutGrid(gridRows.size());
            { int[][] u = {}; host.rowRects = u; }
        } else {
            heroColumna = heroLateral();
            anchoColumna = heroColumna ? anchoDeColumna() : 0;
            cardGrid.setArea(0, 0);
            layoutRows(screenRows.size());
            gridRects = new int[0][]; altoCabecera = 0;
        }
        layoutFooter();
    }

    /** The dominant card style (1 banner, 2 info card, 0 card); banner wins ties. */
    private int estiloMayoritario(List<NavPayload.ScreenRow> filas) {
        int banner = 0, ficha = 0, tarjeta = 0;
        for (NavPayload.ScreenRow r : filas) {
            if (r.banner()) banner++; else if (r.infoCard()) ficha++; else tarjeta++;
        }
        avisaMezcla(banner, ficha, tarjeta);
        if (banner >= ficha && banner >= tarjeta) return 1;
        return ficha >= tarjeta ? 2 : 0;
    }

    /** Strict majority (more than half of the rows). */
    private static boolean mayoria(List<NavPayload.ScreenRow> filas, Predicate<NavPayload.ScreenRow> p) {
        int sí = 0;
        for (NavPayload.ScreenRow r : filas) if (p.test(r)) sí++;
        return sí * 2 > filas.size();
    }

    private boolean avisadoMezcla = false;
    private static final int ALTO_PESTAÑA = 18;

    /** Warns once when a screen mixes card formats. */
    private void avisaMezcla(int banner, int ficha, int tarjeta) {
        if (avisadoMezcla) return;
        int formatos = (banner > 0 ? 1 : 0) + (ficha > 0 ? 1 : 0) + (tarjeta > 0 ? 1 : 0);
        if (formatos < 2) return;
        avisadoMezcla = true;
        InfoPanelClient.LOGGER.warn("[InfoPanel] la pantalla '{}' mezcla formatos de tarjeta (banner={}, ficha={}, tarjeta={}); se dibuja el mayoritario. Usa el mismo flag en todas las filas.",
                currentScreen != null ? currentScreen.id() : "?", banner, ficha, tarjeta);
    }

    private void drawTip(class_332 ctx, class_327 tr) {
        if (tipLineas != null && !tipLineas.isEmpty()) host.pedirTip(tipTitulo, tipLineas);
    }

    /** Place the footer rows in a bar at the bottom: compact rows first at
     *  their measured width, the rest split the remaining width evenly. */
    private void layoutFooter() {
        if (footerRows.isEmpty()) {
            footerRects = new int[0][];
            return;
        }
        int y = host.scrY1 - footerBarH + 4;
        int h = footerBarH - 8;
        int n = footerRows.size();
        footerRects = new int[n][4];
        class_327 tr = host.font();
        int izq = host.gx0, gap = 8;
        boolean hayCompactos = false;
        for (int i = 0; i < n; i++) {
            var fr = footerRows.get(i);
            if (fr.compact()) {
                hayCompactos = true;
                int anchoTitulo = tr.method_1727(NavDraw.strip(fr.text()));
                int anchoSub = fr.subtitle() == null ? 0 : tr.method_1727(NavDraw.strip(fr.subtitle()));
                int ancho = Math.max(anchoTitulo, anchoSub) + 40;
                footerRects[i] = new int[]{izq, y, Math.min(ancho, host.gx1 - izq), h};
                izq += footerRects[i][2] + gap;
            }
        }
        int normales = 0;
        for (int i = 0; i < n; i++) if (!footerRows.get(i).compact()) normales++;
        if (normales == 0) return;
        int desde = hayCompactos ? izq : (host.scrX0 + host.scrX1) / 2 - host.anchoLectura() / 2;
        int rw = hayCompactos ? host.gx1 - izq : host.anchoLectura();
        int cw = (rw - gap * (normales - 1)) / normales;
        int k = 0;
        for (int i = 0; i < n; i++) {
            if (!footerRows.get(i).compact()) {
                footerRects[i] = new int[]{desde + k * (cw + gap), y, cw, h};
                k++;
            }
        }
    }

    /** Clear all hitboxes and the resolved screen, so a hidden previous
     *  screen stops accepting clicks and the next layout re-resolves. */
    void clearHitboxes() {
        heroColumna = false; anchoColumna = 0;
        chipRows = List.of(); bandaRows = List.of(); footerRows = List.of(); cardRows = List.of(); reelRows = List.of();
        screenRows = List.of(); gridRows = List.of(); footerBarH = 0; bandaH = 0;
        currentScreen = null; rawScreen = null; temaAplicado = -1;
        chipRects = new int[0][]; gridRects = new int[0][]; footerRects = new int[0][]; pagePrevRect = null; pageNextRect = null;
        int[][] vacia = {}; host.rowRects = vacia; host.dotRects = vacia; cardGrid.clear(); chipMenu.close();
    }

    /** Resolve which screen is current: a server screen first, then the
     *  dynamic one. */
    private void resolveScreen() {
        NavPayload.Screen target = null;
        var navActual = NavState.current;
        if (navActual != null && navActual.screens() != null) {
            for (var s : navActual.screens()) {
                if (host.nav.currentScreenId.equals(s.id())) { target = s; break; }
            }
        }
        if (target == null) {
            NavPayload.Screen d = DynamicScreenState.current;
            if (d != null && host.nav.currentScreenId.equals(d.id())) target = d;
        }

        if (target == null) {
            // Clear only once, and only if there is something to clear.
            if (currentScreen != null || !screenRows.isEmpty() || !gridRows.isEmpty() || !cardRows.isEmpty()
                    || !chipRows.isEmpty() || screenHeroH != 0 || chipBarH != 0) {
                currentScreen = null;
                rawScreen = null; temaAplicado = -1;
                screenRows = List.of(); chipRows = List.of(); gridRows = List.of();
                reelRows = List.of(); cardRows = List.of(); footerRows = List.of();
                chipRects = new int[0][]; gridRects = new int[0][]; footerRects = new int[0][]; bandaRows = List.of();
                bandaH = 0;
                { int[][] u = {}; host.rowRects = u; }
                hoveredGridName = null; screenTitle = ""; chipBarH = 0; footerBarH = 0; screenHeroH = 0;
            }
            return;
        }
        applyScreen(target);

    }

    /** Apply one resolved screen: theme layer, navigation stack bookkeeping,
     *  row distribution by kind and the hero's height. */
    private void applyScreen(NavPayload.Screen raw) {
        int tema = host.effTheme();
        NavPayload.Screen s = (raw == rawScreen && temaAplicado == tema)
                ? currentScreen
                : NavTheme.pantalla(raw, tema);
        if (raw != rawScreen || temaAplicado != tema) { rawScreen = raw; temaAplicado = tema; }
        if (s != currentScreen) {
            // A held action vanishing with its screen is cancelled.
            if (!siguePresente(s)) cancelaMantener();
            chipMenu.close();
            currentScreen = s;
            String arriving = s.id();
            boolean sameLogical = arriving != null && !arriving.isEmpty()
                    && arriving.equals(host.nav.currentLogicalId);
            boolean hayIdsQueComparar = arriving != null && !arriving.isEmpty()
                    && !host.nav.currentLogicalId.isEmpty();
            // Without ids to compare, title + image decide whether it is a re-render.
            boolean sameScreen = sameLogical
                    || (!hayIdsQueComparar
                        && Objects.equals(host.nav.pendingTitle, s.title())
                        && Objects.equals(host.nav.pendingImage, s.image()));
            if (host.nav.pendingPage >= 0 && (host.nav.pendingForce || sameScreen)) host.page = host.nav.pendingPage;
            if (!sameScreen) {
                boolean collapsed = host.nav.colapsarSiRevisita(arriving);
                if (!collapsed && !host.nav.pendingForce) host.nav.apilar(host.nav.pendingPushId);
                if (arriving != null) host.nav.currentLogicalId = arriving;
            }
            host.nav.limpiarPendientes();
            host.nav.cachear(raw);
            // Split the flat row list by kind.
            var reparto = FilasPorTipo.de(s.rows());
            chipRows = reparto.chips();
            bandaRows = reparto.banda();
            gridRows = reparto.rejilla();
            reelRows = reparto.ruleta();
            if (!reelRows.isEmpty()) reel.actualiza(reelRows, System.currentTimeMillis());
            cardRows = reparto.tarjetas();
            footerRows = reparto.pie();
            screenRows = reparto.lista();
            screenTitle = s.title() == null ? "" : s.title();
            // Play the pokemon's cry once per screen.
            String heroImg = s.image() == null ? "" : s.image();
            if (NavScreen.COBBLEMON && heroImg.startsWith("pokemon:")
                    && !s.id().equals(lastCriedScreenId)) {
                lastCriedScreenId = s.id();
                String sp = heroImg.substring(heroImg.indexOf(':') + 1);
                int bar = sp.indexOf('|');
                if (bar >= 0) sp = sp.substring(0, bar);
                heroCard.playCry(sp);
            }

        }

        // The hero expands when it is the only content besides plain chips.
        heroExpandido = currentScreen != null && currentScreen.hasHero()
                && screenRows.isEmpty() && gridRows.isEmpty()
                && cardRows.isEmpty() && !hayPestañas();
        chipBarH = chipRows.isEmpty() ? 0 : (altoChip() + 3);
        bandaH = bandaRows.size() * ALTO_BANDA;
        footerBarH = footerRows.isEmpty() ? 0 : 30;
        // Hero height: its content (each info line sized by kind) + air.
        if (s.hasHero()) {
            boolean img = s.image() != null && !s.image().isEmpty();
            int panelH = 20;
            if (s.info() != null) for (String line : s.info()) {
                char c0 = line.isEmpty() ? ' ' : line.charAt(0);
                if      (c0 == '\u0001') panelH += 14;
                else if (c0 == '\u0002') {
                    panelH += HeroCard.esStat(line.substring(1)) ? 20 : (line.indexOf('|') >= 0 ? 22 : 12);
                }
                else if (c0 == '\u0005') {
                    int anchoLec = host.anchoLectura();
                    int w = img ? anchoLec - 102 : anchoLec - 20;
                    panelH += heroCard.typesLineRows(line.substring(1), Math.max(20, w)) * 20;
                }
                else                  panelH += 11;
            }
            screenHeroH = Math.max(img ? 66 : 36, panelH) + 6;
            heroCard.altoContenido = screenHeroH;
            if (heroExpandido) {
                int libre = host.scrY1 - 8 - host.gy0 - footerBarH;
                screenHeroH = Math.max(screenHeroH, libre);
            }
        } else { screenHeroH = 0; heroExpandido = false; }
        // A reel takes the top band instead of the hero.
        if (!reelRows.isEmpty()) { screenHeroH = 52; heroExpandido = false; }
    }

    /** A dynamic screen is still waiting for the server. */
    private boolean screenLoading() {
        if (host.nav.isStaticScreen(host.nav.currentScreenId)) return false;
        NavPayload.Screen d = DynamicScreenState.current;
        return d == null || !host.nav.currentScreenId.equals(d.id());
    }

    /**
     * Flow the chips into rows. Tabs get their own rows, trying smaller
     * paddings until they fit; pills try the reading width, then the full
     * width, then tighter padding.
     */
    private void layoutChips() {
        if (chipRows.isEmpty()) { chipRects = new int[0][]; chipBarH = 0; return; }
        int izq = izquierdaChips(), anchoTotal = host.gx1 - izq;
        int margen = heroExpandido ? 10 : 0;
        chipRects = new int[chipRows.size()][4];
        boolean hayPestañas = false, hayPastillas = false;
        for (NavPayload.ScreenRow c : chipRows) if (c.tab()) hayPestañas = true; else hayPastillas = true;
        int objetivo = (hayPestañas ? 1 : 0) + (hayPastillas ? 1 : 0);
        if (hayPestañas) {
            int rowsUsed = objetivo + 1;
            for (int r : new int[]{22, 18, 14, 10, 6}) { rowsUsed = calculaChips(anchoTotal - 12, margen, r, 1); if (rowsUsed <= objetivo) break; }
        } else {
            int comoda = Math.min(host.anchoLectura(), anchoTotal);
            int rowsUsed = calculaChips(comoda, margen, 16, 5);
            if (rowsUsed > 1 && anchoTotal > comoda) rowsUsed = calculaChips(anchoTotal, margen, 16, 5);
            if (rowsUsed > 1) rowsUsed = calculaChips(anchoTotal, margen, 11, 3);
        }
        chipBarH = altoChips;
        // Column: at the top; expanded hero: at its bottom; otherwise below it.
        int cby = heroColumna ? host.gy0 + bandaH
                : heroExpandido
                ? host.gy0 + bandaH + screenHeroH - chipBarH - 8
                : host.gy0 + bandaH + screenHeroH;
        for (int[] r : chipRects) r[1] += cby;
    }

    /** Height of a pill chip. */
    private int altoChip() { return heroExpandido ? 20 : 14; }

    /** Chip-block height from the last {@link #calculaChips} pass. */
    private int altoChips = 0;

    /** Height of a list header row. */
    private static final int ALTO_ROTULO = 13;

    /** Height of a table row. */
    private static final int ALTO_TABLA = 22;

    /** Wrapped-paragraph line step. */
    private static final int ALTO_LINEA = 11;

    /** Vertical padding of a paragraph row. */
    private static final int AIRE_PARRAFO = 10;

    /** One flow pass at target {@code ancho}; returns the row count. */
    private int calculaChips(int ancho, int margen, int relleno, int hueco) {
        int izq = izquierdaChips();
        boolean propio = heroColumna || hayPestañas();
        int cbxChip = (propio ? izq : (host.scrX0 + host.scrX1) / 2 - ancho / 2) + margen;
        // Tabs over a table align with its frame.
        boolean pegadasACaja = hayTabla();
        int anchoTabla = pegadasACaja ? anchoDeTabla() : (host.gx1 - host.gx0) - 12;
        int cbxTab = pegadasACaja ? (izqTabla() - 6) : host.gx0;
        class_327 tr = host.font();
        boolean primeraTab = !chipRows.isEmpty() && chipRows.get(0).tab();
        int cbx = primeraTab ? cbxTab : cbxChip;
        int rightEdge = cbx + (primeraTab ? anchoTabla + 12 : ancho) - margen * 2;
        int cx = cbx, cy = 0, rowsUsed = 1, altoFila = primeraTab ? ALTO_PESTAÑA : altoChip();
        boolean claseFila = primeraTab;
        for (int i = 0; i < chipRows.size(); i++) {
            var c = chipRows.get(i);
            boolean esTab = c.tab();
            int alto = esTab ? ALTO_PESTAÑA : altoChip();
            int iconW = (c.icon() == null || c.icon().isEmpty()) ? 0 : 13;
            int w = tr.method_1727(c.text()) + relleno + iconW;
            boolean cambiaClase = esTab != claseFila;
            // Tabs and pills never share a row: a class change starts a new row.
            if (cx > cbx && (cambiaClase || cx + w > rightEdge)) {
                cy += altoFila + 3;
                rowsUsed++;
                claseFila = esTab;
                altoFila = alto;
                cbx = esTab ? cbxTab : cbxChip;
                rightEdge = cbx + (esTab ? anchoTabla + 12 : ancho) - margen * 2;
                cx = cbx;
            } else if (cambiaClase) {
                // A fresh row takes the anchor of its own class.
                claseFila = esTab;
                altoFila = alto;
                cbx = esTab ? cbxTab : cbxChip;
                rightEdge = cbx + (esTab ? anchoTabla + 12 : ancho) - margen * 2;
                cx = cbx;
            }
            altoFila = Math.max(altoFila, alto);
            chipRects[i] = new int[]{cx, cy, w, alto};
            cx += w + hueco;
        }
        altoChips = cy + altoFila + (hayPestañas() ? 6 : 3);
        return rowsUsed;
    }

    private boolean esCabecera(int gi) {
        return host.level == 8 && gi >= 0 && gi < screenRows.size() && screenRows.get(gi).header();
    }

    /** List row width, used by {@link #altoFila} to wrap paragraphs. */
    private int anchoFilas = 0;

    /** Height of a list row: header, wrapped paragraph, table row or normal. */
    private int altoFila(int gi) {
        if (esCabecera(gi)) return ALTO_ROTULO;
        if (gi >= 0 && gi < screenRows.size()) {
            var r = screenRows.get(gi);
            if (r.parrafo() && anchoFilas > 0) {
                int lineas = NavText.parte(host.font(), r.text(), anchoFilas - 16).size();
                return Math.max(26, lineas * ALTO_LINEA + AIRE_PARRAFO);
            }
            String t = r.text();
            if (t != null && !t.isEmpty() && t.charAt(0) == '\u0006') return ALTO_TABLA;
        }
        return 26;
    }

    /** Table left edge and width: beside the hero column, or centered. */
    private int izqTabla() { return heroColumna ? host.gx0 + anchoColumna + 10 : (host.scrX0 + host.scrX1) / 2 - anchoDeTabla() / 2; }
    private int anchoDeTabla() { return heroColumna ? (host.gx1 - (host.gx0 + anchoColumna + 10)) : ((host.gx1 - host.gx0) - 12); }

    /** Table frame geometry from this frame, used to merge the active tab into it. */
    private int marcoLineaY = -1;
    private int marcoX0 = 0, marcoX1 = 0, marcoRad = 0, marcoBorde = 0;

    /** Base ceiling for a grid cell. */
    private static final int MAX_CELDA = 48;

    /** Share of the cell an icon fills. */
    private static final float DIBUJO_CELDA = 0.58f;
    private static final int SEPARACION_RIEL = 14;
    private static final int SEPARACION_CABECERA = 7;

    /** Lay out list rows into pages; half-width rows pair up in two columns. */
    void layoutRows(int n) {
        boolean esTabla = host.level == 8 && !screenRows.isEmpty() && screenRows.get(0).header()
                && !screenRows.get(0).text().isEmpty() && screenRows.get(0).text().charAt(0) == '\u0006';
        boolean columnaAqui = heroColumna && host.level == 8;
        int rw = !columnaAqui && !esTabla ? host.anchoLectura() : anchoDeTabla();
        int rx = !columnaAqui && !esTabla ? (host.scrX0 + host.scrX1) / 2 - rw / 2 : izqTabla();
        int rowH = 26;
        int stride = rowH + 2;
        anchoFilas = rw;
        layoutChips();
        int top = arriba();
        int botY = host.scrY1 - footerBarH;
        int rowsPerPage = Math.max(1, (botY - 14 - top) / stride);
        boolean anyHalf = false;
        if (host.level == 8) {
            for (int i = 0; i < n && i < screenRows.size(); i++) {
                if (screenRows.get(i).half()) { anyHalf = true; break; }
            }
        }
        if (anyHalf) {
            int colGap = 8;
            int colW = (rw - colGap) / 2;
            // Visual row and column of each row.
            int[] vrow = new int[n];
            int[] vcol = new int[n];
            boolean[] fullRow = new boolean[n];
            int vr = 0, col = 0;
            for (int i = 0; i < n; i++) {
                boolean hf = i < screenRows.size() && screenRows.get(i).half();
                fullRow[i] = !hf;
                if (!hf) {
                    if (col != 0) { vr++; col = 0; }
                    vrow[i] = vr; vcol[i] = 0; vr++;
                } else if (col == 0) {
                    vrow[i] = vr; vcol[i] = 0; col = 1;
                } else {
                    vrow[i] = vr; vcol[i] = 1; col = 0; vr++;
                }
            }
            if (col != 0) vr++;
            int totalVis = vr;
            host.pages = Math.max(1, (totalVis + rowsPerPage - 1) / rowsPerPage);
            host.page = NavDraw.clamp(host.page, 0, host.pages - 1);
            int firstVis = host.page * rowsPerPage;
            int lastVis = Math.min(totalVis, firstVis + rowsPerPage);
            int off = n, nxt = n;
            for (int i = 0; i < n; i++) if (vrow[i] >= firstVis) { off = i; break; }
            for (int i = 0; i < n; i++) if (vrow[i] >= lastVis) { nxt = i; break; }
            host.pageOffset = off;
            int vis = Math.max(0, nxt - off);
            host.rowRects = new int[vis][4];
            for (int k = 0; k < vis; k++) {
                int gi = off + k;
                int x = rx + (fullRow[gi] ? 0 : vcol[gi] * (colW + colGap));
                int w = fullRow[gi] ? rw : colW;
                host.rowRects[k] = new int[]{x, top + (vrow[gi] - firstVis) * stride, w, rowH};
            }
            layoutPageArrows(top);
            if (host.pages > 1) {
                host.dotRects = new int[host.pages][4];
                int total = host.pages * 10, x0 = (host.scrX0 + host.scrX1) / 2 - total / 2;
                for (int p = 0; p < host.pages; p++) host.dotRects[p] = new int[]{x0 + p * 10, botY - 13, 10, 10};
            } else host.dotRects = new int[0][];
            return;
        }
        // Variable-height rows: compute each page's first row.
        List<Integer> starts = new ArrayList<>();
        starts.add(0);
        int disponible = botY - 14 - top;
        int idx = 0;
        while (idx < n) {
            int usado = 0;
            int k;
            for (k = idx; k < n; k++) {
                int h = altoFila(k) + 2;
                if (usado + h > disponible && k > idx) break;
                usado += h;
            }
            // A header never ends a page: it moves to the next one.
            if (k < n && k - 1 > idx && esCabecera(k - 1)) k--;
            idx = Math.max(idx + 1, k);
            if (idx < n) starts.add(idx);
        }
        host.pages = Math.max(1, starts.size());
        host.page = NavDraw.clamp(host.page, 0, host.pages - 1);
        host.pageOffset = starts.get(host.page);
        int nextStart = host.page + 1 < starts.size() ? starts.get(host.page + 1) : n;
        int visible = Math.max(0, nextStart - host.pageOffset);
        host.rowRects = new int[visible][4];
        int y = top;
        for (int i = 0; i < visible; i++) {
            int h = altoFila(host.pageOffset + i);
            host.rowRects[i] = new int[]{rx, y, rw, h};
            y += h + 2;
        }
        layoutPageArrows(top);
        if (host.pages > 1) {
            host.dotRects = new int[host.pages][4];
            int total = host.pages * 10, x0 = (host.scrX0 + host.scrX1) / 2 - total / 2;
            for (int p = 0; p < host.pages; p++) host.dotRects[p] = new int[]{x0 + p * 10, botY - 13, 10, 10};
        } else host.dotRects = new int[0][];
    }

    /** Cap for one grid cell: {@link #MAX_CELDA} scaled by the device factor. */
    private int maxCelda() { return Math.round(MAX_CELDA * host.factorTablet()); }

    /** Extra gap before the last grid row (rail style). */
    private int huecoRiel = 0;

    /** Extra gap after the header row (rail style). */
    private int huecoCabecera = 0;

    /** Rail renderer (gridStyle 1). */
    private final RielView riel;
    /** Path renderer (gridStyle 2). */
    private final SendaView senda;

    /** A header row is this share of a cell's height. */
    private static final float ALTO_CABECERA = 0.5f;

    private boolean esSenda() {
        return currentScreen != null && currentScreen.gridStyle() == 2;
    }

    private boolean esRiel() {
        return currentScreen != null && currentScreen.gridStyle() == 1;
    }

    private int altoCabecera = 0;
    private static final int LARGO_HEX = 7;

    /** The grid's first row is made of headers only. */
    private boolean filaDeCabecera(int cols) {
        if (gridRows.size() < cols) return false;
        for (int i = 0; i < cols; i++) if (!gridRows.get(i).header()) return false;
        return true;
    }

    /** Icon grid: explicit column count from the screen, or an adaptive one;
     *  pagination splits by cells per page. */
    private void layoutGrid(int n) {
        layoutChips();
        int rw = host.anchoLectura();
        int top = arriba();
        int botY = host.scrY1 - footerBarH;
        int pedidas = currentScreen == null ? 0 : currentScreen.gridColumns();
        int alto = Math.max(1, botY - (pedidas > 0 ? 4 : 16) - top);
        huecoRiel = 0; huecoCabecera = 0; altoCabecera = 0;
        int izq = heroColumna ? host.gx0 + anchoColumna + 8 : host.scrX0;
        int anchoTotal = Math.max(40, host.scrX1 - izq - 24);
        int cols, celdaH, celdaW, rowsVis;
        if (pedidas > 0) {
            cols = Math.min(pedidas, Math.max(1, n));
            int filas = Math.max(1, (n + cols - 1) / cols);
            int anchoDisp = Math.max(cols * 20, anchoTotal);
            int porColumna = anchoDisp / cols;
            // A header row counts as half a row.
            boolean cabecera = filaDeCabecera(cols);
            float peso = filas - (cabecera ? 1 : 0) + (cabecera ? ALTO_CABECERA : 0f);
            huecoRiel = esRiel() && filas >= 2 ? SEPARACION_RIEL : 0;
            huecoCabecera = esRiel() && cabecera && filas >= 2 ? SEPARACION_CABECERA : 0;
            alto -= huecoRiel + huecoCabecera;
            celdaH = Math.max(18, Math.min(maxCelda(), Math.min((int) (porColumna * 1.4f), (int) (alto / Math.max(1f, peso)))));
            altoCabecera = cabecera ? Math.round(celdaH * ALTO_CABECERA) : 0;
            // Rows may ask for cells as wide as the column.
            boolean llenaColumna = mayoria(gridRows, NavPayload.ScreenRow::celdaAncha);
            celdaW = llenaColumna ? porColumna : Math.min(porColumna, (int) (celdaH * 1.15f));
            rowsVis = Math.max(1, Math.min(filas, (cabecera ? 1 : 0) + (alto - altoCabecera) / celdaH));
        } else {
            cols = Math.max(5, rw / 44);
            celdaW = celdaH = rw / cols;
            rowsVis = Math.max(1, alto / celdaH);
        }
        int gx = (izq + host.scrX1) / 2 - (cols * celdaW) / 2;
        int per = cols * rowsVis;
        host.pages = Math.max(1, (n + per - 1) / per);
        host.page = NavDraw.clamp(host.page, 0, host.pages - 1);
        host.pageOffset = host.page * per;
        int vis = Math.max(0, Math.min(per, n - host.pageOffset));
        int filasVis = Math.max(1, (vis + cols - 1) / cols);
        // Center the block on the height of the rows that exist.
        int altoBloque = filasVis * celdaH - (altoCabecera > 0 ? celdaH - altoCabecera : 0) + huecoRiel + huecoCabecera;
        int gy = pedidas > 0 ? top + Math.max(0, (alto - altoBloque) / 2) : top;
        gridCols = Math.max(1, cols);
        gridRects = new int[vis][4];
        for (int i = 0; i < vis; i++) {
            int r = i / cols, c = i % cols;
            int y = altoCabecera > 0
                ? (r == 0 ? gy : gy + altoCabecera + (r - 1) * celdaH)
                : gy + r * celdaH;
            if (huecoCabecera > 0 && r > 0) y += huecoCabecera;
            if (huecoRiel > 0 && r == (vis + cols - 1) / cols - 1) y += huecoRiel;
            int h = (altoCabecera > 0 && r == 0) ? altoCabecera : celdaH;
            gridRects[i] = new int[]{gx + c * celdaW, y, celdaW, h};
        }
        layoutPageArrows(top);
        if (host.pages > 1) {
            host.dotRects = new int[host.pages][4];
            int total = host.pages * 10, x0 = (host.scrX0 + host.scrX1) / 2 - total / 2;
            for (int p = 0; p < host.pages; p++) host.dotRects[p] = new int[]{x0 + p * 10, botY - 13, 10, 10};
        } else host.dotRects = new int[0][];
    }

    /** Page arrows are currently never shown. */
    private void layoutPageArrows(int top) {
        pagePrevRect = null;
        pageNextRect = null;
    }

    void draw(class_332 ctx, class_327 tr, long now) {
        dibujaContenido(ctx, tr, now);
        // Tabs are drawn again on top of the content.
        if (!chipRows.isEmpty() && hayPestañas()) drawChips(ctx, tr);
    }

    private void dibujaContenido(class_332 ctx, class_327 tr, long now) {
        tipTitulo = null;
        tipLineas = null;
        marcoLineaY = -1;
        if (!reelRows.isEmpty()) reel.draw(ctx, tr, now, host.gx0, host.gy0, host.gx1);
        boolean hero = currentScreen != null && currentScreen.hasHero() && reelRows.isEmpty();
        boolean heroSolo = screenRows.isEmpty() && gridRows.isEmpty() && chipRows.isEmpty() && cardRows.isEmpty();
        int topColumna = host.gy0 + bandaH + (hayPestañas() ? chipBarH : 0);
        if (hero) {
            heroCard.draw(ctx, tr, currentScreen, screenHeroH, heroSolo, heroExpandido,
                    heroExpandido ? chipBarH + 12 : 0, now, heroColumna ? anchoColumna : 0,
                    heroColumna ? topColumna : 0, heroColumna ? host.scrY1 - footerBarH - 8 - topColumna : 0);
        }
        if (!bandaRows.isEmpty()) drawBanda(ctx, tr);
        if (!chipRows.isEmpty()) drawChips(ctx, tr);
        if (!footerRows.isEmpty()) drawFooter(ctx, tr);
        if (!cardRows.isEmpty()) {
            cardGrid.draw(ctx, tr, cardRows, pageSlide(now), chipMenu.isOpen(), now);
            drawPageArrows(ctx, now);
            cardGrid.drawTooltip(ctx, tr, cardRows);
            return;
        }
        if (!gridRows.isEmpty()) {
            drawGrid(ctx, tr, now);
            drawTip(ctx, tr);
            return;
        }
        if (screenRows.isEmpty()) {
            if (screenLoading()) {
                // Loading face with an orbiting dot.
                int cxf = (host.scrX0 + host.scrX1) / 2;
                int cyf = (host.scrY0 + host.scrY1) / 2 - 8;
                int fr = 20;
                int look = (int) (Math.sin(now / 240.0) * 3.0);
                heroCard.drawRotomFace(ctx, cxf + look, cyf, fr, now % 2600L > 2480L ? now + 9999L : now);
                double oa = now / 300.0;
                int ox = cxf + (int) (Math.cos(oa) * fr * 1.35);
                int oy = cyf + (int) (Math.sin(oa) * fr * 0.8);
                NavDraw.fillCircle(ctx, ox, oy, 2, -7473421);
                String s = NavScreen.tr("infopanel.loading");
                ctx.method_51433(tr, s, cxf - tr.method_1727(s) / 2, cyf + fr + 12, NavStyle.txt2(), true);
            } else if (!chipRows.isEmpty() && !hero) {
                String s = NavScreen.tr("infopanel.no_results");
                ctx.method_51433(tr, s, (host.scrX0 + host.scrX1) / 2 - tr.method_1727(s) / 2, arriba() + 20,
                        NavStyle.txt2(), true);
            } else if (!hero) {
                String s = NavScreen.tr("infopanel.unavailable");
                ctx.method_51433(tr, s, (host.scrX0 + host.scrX1) / 2 - tr.method_1727(s) / 2,
                        (host.scrY0 + host.scrY1) / 2 - 4, NavStyle.txt2(), true);
            }
            return;
        }
        int slide = pageSlide(now);
        ctx.method_51448().method_22903();
        ctx.method_51448().method_46416(slide, 0.0F, 0.0F);
        marcoTabla = dibujaMarcoTabla(ctx);
        for (int i = 0; i < host.rowRects.length; i++) {
            int gi = host.pageOffset + i;
            if (gi >= screenRows.size()) break;
            NavPayload.ScreenRow r = screenRows.get(gi);
            int[] rr = host.rowRects[i];
            int y = rr[1] + (int) ((1.0F - host.rowPop(now, i)) * 5.0F);
            boolean hot = i == host.hoveredRow && slide == 0 && !chipMenu.isOpen();
            boolean clickable = r.command() != null && !r.command().isBlank();
            if (hot && NavTooltip.has(r.subtitle())) {
                tipTitulo = tituloDeGlobo(r);
                tipLineas = NavTooltip.lines(r.subtitle());
            }
            if (esCabecera(gi)) {
                String bruto = r.text() == null ? "" : r.text();
                if (!bruto.isEmpty() && bruto.charAt(0) == '\u0006') {
                    NavDraw.drawTableRow(ctx, host, tr, rr[0], y, rr[2], rr[3], bruto.substring(1));
                } else {
                    // Section label with a fading rule after it.
                    String rot = NavDraw.strip(bruto);
                    int maxRot = Math.max(20, rr[2] - 24);
                    if (tr.method_1727(rot) > maxRot) {
                        rot = tr.method_27523(rot, maxRot - tr.method_1727("\u2026")) + "\u2026";
                    }
                    int tw = tr.method_1727(rot);
                    ctx.method_51433(tr, rot, rr[0] + 2, y + rr[3] - 9, NavStyle.txt3(), false);
                    NavDraw.fadeLine(ctx, rr[0] + tw + 8, y + rr[3] - 5, rr[0] + rr[2] - 2, 1,
                            NavDraw.withAlpha(host.accent, 85));
                }
            } else if (r.parrafo()) {
                host.drawRowBg(ctx, rr[0], y, rr[0] + rr[2], y + rr[3]);
                int ty = y + 5;
                for (String linea : NavText.parte(tr, r.text() == null ? "" : r.text(), rr[2] - 16)) {
                    NavText.draw(ctx, host, tr, linea, rr[0] + 8, ty, NavStyle.txt1(), false);
                    ty += ALTO_LINEA;
                }
            } else {
                boolean enTabla = marcoTabla;
                if (enTabla) {
                    if (i % 2 == 1) ctx.method_25294(rr[0], y, rr[0] + rr[2], y + rr[3], 234881023);
                    if (hot) ctx.method_25294(rr[0], y, rr[0] + rr[2], y + rr[3], NavDraw.withAlpha(host.accent, 31));
                } else {
                    host.drawRowBg(ctx, rr[0], y, rr[0] + rr[2], y + rr[3]);
                }
                int filete = enTabla ? 452984831 : NavStyle.divisor();
                if (filete != 0 && i + 1 < host.rowRects.length) {
                    ctx.method_25294(rr[0] + 8, y + rr[3], rr[0] + rr[2] - 8, y + rr[3] + 1, filete);
                }
                float foco = clickable ? host.alfaFoco(i, now) : 0.0F;
                if (foco > 0.01F) NavDraw.focusMark(ctx, rr[0], y, rr[0] + rr[2], y + rr[3], host.accent, foco);
                destello(ctx, i, now, rr[0], y, rr[0] + rr[2], y + rr[3]);
                if (!manteniendoEnPie && i == manteniendo) {
                    relleno(ctx, i, hot, rr[0], y, rr[0] + rr[2], y + rr[3], r);
                }
                String texto = r.text() == null ? "" : r.text();
                if (!texto.isEmpty() && texto.charAt(0) == '\u0002') {
                    // Stat bar row.
                    boolean iconoBarra = r.icon() != null && !r.icon().isEmpty();
                    int bx = rr[0] + (iconoBarra ? 26 : 0);
                    if (iconoBarra) host.drawAppIcon(ctx, r.icon(), rr[0] + 15, y + rr[3] / 2, 18);
                    NavDraw.drawStatBar(ctx, host, tr, bx, y, rr[2] - (bx - rr[0]), rr[3], texto.substring(1), 0);
                } else if (!texto.isEmpty() && texto.charAt(0) == '\u0006') {
                    // Table row ('H' = table header).
                    String tdata = texto.substring(1);
                    boolean thead = !tdata.isEmpty() && tdata.charAt(0) == 'H';
                    if (!thead && r.icon() != null && !r.icon().isEmpty()) {
                        host.drawAppIcon(ctx, r.icon(), rr[0] + 15, y + rr[3] / 2, 18);
                    }
                    NavDraw.drawTableRow(ctx, host, tr, rr[0], y, rr[2], rr[3], tdata);
                    if (!thead) dibujaFinalDeFila(ctx, host, tr, r, rr, y, clickable, hot);
                } else {
                    boolean hasIcon = r.icon() != null && !r.icon().isEmpty();
                    if (hasIcon) host.drawAppIcon(ctx, r.icon(), rr[0] + 15, y + rr[3] / 2, 18);
                    int leftPad = hasIcon ? 30 : 12;
                    int rightPad = r.half() ? 16 : hasIcon ? 66 : 12;
                    if (r.interruptor()) rightPad = Math.max(rightPad, 38);
                    int tx = rr[0] + leftPad;
                    int trimW = rr[2] - leftPad - rightPad - (clickable ? 12 : 0);
                    String subVis = NavTooltip.visible(r.subtitle());
                    boolean twoLine = !subVis.isEmpty();
                    String txt = NavText.trim(tr, r.text() == null ? "" : r.text(), trimW);
                    NavText.draw(ctx, host, tr, txt, tx, y + (twoLine ? 5 : (rr[3] - 8) / 2), NavStyle.txt1(), true);
                    if (twoLine) {
                        String sub = NavText.trim(tr, subVis, trimW);
                        NavText.draw(ctx, host, tr, sub, tx, y + 15, NavStyle.txt2(), true);
                    }
                    dibujaFinalDeFila(ctx, host, tr, r, rr, y, clickable, hot);
                }
            }
        }
        ctx.method_51448().method_22909();
        for (int p = 0; p < host.dotRects.length; p++) {
            int[] d = host.dotRects[p];
            NavDraw.fillCircle(ctx, d[0] + 5, d[1] + 5, p == host.page ? 3 : 2,
                    p == host.page ? host.accent : 1728053247);
        }
        drawPageArrows(ctx, now);
        drawTip(ctx, tr);
    }

    private void drawGrid(class_332 ctx, class_327 tr, long now) {
        hoveredGridName = null;
        int slide = pageSlide(now);
        ctx.method_51448().method_22903();
        ctx.method_51448().method_46416(slide, 0.0F, 0.0F);
        if (esRiel()) {
            riel.draw(ctx, now, gridRects, gridRows, gridCols, host.pageOffset, currentScreen.gridFill(), huecoCabecera);
        }
        if (esSenda()) senda.draw(ctx, now, gridRects, gridCols, currentScreen.gridFill());
        for (int i = 0; i < gridRects.length; i++) {
            int gi = host.pageOffset + i;
            if (gi >= gridRows.size()) break;
            NavPayload.ScreenRow r = gridRows.get(gi);
            if (esHueca(r)) continue;
            int[] c = gridRects[i];
            if (r.header()) {
                String h = r.text() == null ? "" : r.text();
                if (!h.isEmpty()) {
                    int ancho = tr.method_1727(h);
                    ctx.method_51433(tr, h, c[0] + c[2] / 2 - ancho / 2, c[1] + c[3] - 11, NavStyle.txt1(), false);
                }
                continue;
            }
            boolean hot = slide == 0 && !chipMenu.isOpen() && host.mouseXHover >= c[0]
                    && host.mouseXHover < c[0] + c[2] && host.mouseYHover >= c[1]
                    && host.mouseYHover < c[1] + c[3];
            int pad = esSenda() ? 7 : 3;
            int dy = (int) ((1.0F - host.pop(now, i / gridCols, 26.0F)) * 5.0F);
            // Cell state code: a claimed, b today, c missed, e claimable, x locked.
            Celda celda = leeCelda(r);
            char stc = celda.codigo();
            int col = celda.color();
            boolean hoy = stc == 'b';
            boolean claimed = stc == 'a' || hoy;
            boolean claimable = stc == 'e';
            boolean perdido = stc == 'c';
            boolean cerrado = stc == 'x';
            boolean propia = celda.tieneColorPropio();
            boolean feat = r.highlighted();
            String num = celda.etiqueta();
            int cy = c[1] + dy;
            int ix0 = c[0] + pad;
            int iy0 = cy + pad;
            int ix1 = c[0] + c[2] - pad;
            int iy1 = cy + c[3] - pad;
            int relleno = hot ? NavStyle.sup3()
                    : !claimable && !hoy && !propia ? perdido ? NavDraw.withAlpha(col, 28) : NavStyle.sup2()
                    : NavDraw.withAlpha(col, hoy ? 48 : 38);
            if (esSenda()) {
                int rr = Math.min(ix1 - ix0, iy1 - iy0) / 2;
                NavDraw.fillCircle(ctx, (ix0 + ix1) / 2, (iy0 + iy1) / 2, rr, relleno);
            } else {
                NavDraw.surface(ctx, ix0, iy0, ix1, iy1, NavStyle.rSm(), relleno);
            }
            // Border alpha by state; claimable cells pulse.
            int ba = claimable ? (int) (176.0 + 79.0 * Math.sin(now / 260.0))
                    : hot ? 221 : hoy ? 238 : claimed ? 153 : propia ? 184 : perdido ? 102 : 0;
            ba = Math.min(255, ba);
            if (feat) ba = Math.max(ba, 138);
            int colBorde = hoy ? paleta('b') : col;
            if (esSenda() && ba <= 0) {
                ba = 138;
                colBorde = host.accent;
            }
            if (ba > 0) {
                int cbord = NavDraw.withAlpha(feat ? 15911244 : colBorde, ba);
                if (esSenda()) {
                    int mx = (ix0 + ix1) / 2;
                    int my = (iy0 + iy1) / 2;
                    int rr = Math.min(ix1 - ix0, iy1 - iy0) / 2;
                    NavDraw.fillCircle(ctx, mx, my, rr, cbord);
                    NavDraw.fillCircle(ctx, mx, my, rr - 2, relleno);
                } else {
                    NavDraw.roundRectBorder(ctx, ix0, iy0, ix1, iy1, NavStyle.rSm(), cbord);
                }
            }
            int nc = !claimable && !hoy && !propia ? claimed ? -7544672 : perdido ? -7704456 : -6446419 : -1;
            boolean hasIcon = r.icon() != null && !r.icon().isBlank();
            int lado = Math.min(c[2], c[3]);
            if (hasIcon) {
                int isz = Math.max(8, Math.round(Math.min(c[2], c[3]) * DIBUJO_CELDA));
                host.drawAppIcon(ctx, r.icon(), c[0] + c[2] / 2, cy + c[3] / 2, isz);
                if (!num.isEmpty()) marcaEsquina(ctx, tr, num, ix0 + 3, iy0 + 3, nc);
            } else if (!num.isEmpty()) {
                // Label scaled to the cell size.
                float esc = Math.max(1.0F, Math.min(2.0F, lado / 22.0F));
                int nw = tr.method_1727(num);
                class_4587 ms = ctx.method_51448();
                ms.method_22903();
                ms.method_46416(c[0] + c[2] / 2.0F, cy + c[3] / 2.0F - 1.0F, 0.0F);
                ms.method_22905(esc, esc, 1.0F);
                ctx.method_51433(tr, num, -nw / 2, -4, nc, claimable);
                ms.method_22909();
            }
            boolean sitio = lado >= 26;
            if (celda.propios().length > 1) {
                // One dot per own color, up to four.
                int[] cols = celda.propios();
                int n = Math.min(4, cols.length);
                int rad = lado >= 26 ? 2 : 1;
                int paso = rad * 2 + 2;
                int dx = c[0] + c[2] / 2 - (n - 1) * paso / 2;
                for (int k = 0; k < n; k++) {
                    NavDraw.fillCircle(ctx, dx + k * paso, iy1 - rad - 2, rad, 0xff000000 | cols[k]);
                }
            }
            if (feat) {
                String marca = "!";
                int mx = ix1 - 2 - tr.method_1727(marca);
                int my = iy0 + (sitio ? 3 : 2);
                if (esSenda()) {
                    int rr = Math.min(ix1 - ix0, iy1 - iy0) / 2;
                    mx = (ix0 + ix1) / 2 + rr * 7 / 10 - tr.method_1727(marca) / 2;
                    my = (iy0 + iy1) / 2 - rr * 7 / 10 - 4;
                }
                ctx.method_51433(tr, marca, mx, my, -865972, true);
            }
            if (sitio && claimed && !hasIcon && !esSenda()) {
                ctx.method_51433(tr, "\u2714", ix1 - 8, iy1 - 9, hoy ? -1 : -11021974, hoy);
            }
            if (sitio && perdido && !hasIcon && !esSenda()) {
                ctx.method_51433(tr, "\u2717", ix1 - 8, iy1 - 9, -5216913, false);
            }
            if (cerrado) RielView.cerrojo(ctx, ix0, iy0, ix1, iy1);
            if (hot) {
                hoveredGridName = r.text();
                if (NavTooltip.has(r.subtitle())) {
                    tipTitulo = r.text();
                    tipLineas = NavTooltip.lines(r.subtitle());
                }
            }
        }
        ctx.method_51448().method_22909();
        for (int p = 0; p < host.dotRects.length; p++) {
            int[] d = host.dotRects[p];
            NavDraw.fillCircle(ctx, d[0] + 5, d[1] + 5, p == host.page ? 3 : 2,
                    p == host.page ? host.accent : 1728053247);
        }
        drawPageArrows(ctx, now);
        // Name label of the hovered tile, unless a tooltip shows instead.
        boolean hayGlobo = tipLineas != null && !tipLineas.isEmpty();
        if (hoveredGridName != null && !hoveredGridName.isEmpty() && !hayGlobo) {
            String nm = NavDraw.strip(hoveredGridName);
            int maxLbl = Math.max(40, host.scrX1 - host.scrX0 - 24);
            if (tr.method_1727(nm) > maxLbl) {
                nm = tr.method_27523(nm, maxLbl - tr.method_1727("\u2026")) + "\u2026";
            }
            int w = tr.method_1727(nm);
            int lx = (host.scrX0 + host.scrX1) / 2 - w / 2;
            int ly = host.scrY1 - footerBarH - 13;
            ctx.method_51448().method_22903();
            ctx.method_51448().method_46416(0.0F, 0.0F, 300.0F);
            NavDraw.fillRoundRect(ctx, lx - 5, ly - 2, lx + w + 5, ly + 10, 4, -872415232);
            ctx.method_51433(tr, nm, lx, ly, NavStyle.txt1(), false);
            ctx.method_51448().method_22909();
        }
    }

    /** A grid cell with no icon, text, subtitle or command (a spacer). */
    static boolean esHueca(NavPayload.ScreenRow r) {
        return (r.icon() == null || r.icon().isEmpty()) && (r.text() == null || r.text().isEmpty())
                && (r.subtitle() == null || r.subtitle().isEmpty()) && (r.command() == null || r.command().isEmpty());
    }

    /** Small label badge over an icon's corner, drawn above it. */
    private static void marcaEsquina(class_332 ctx, class_327 tr, String marca, int x, int y, int color) {
        NavDraw.flushAntesDeTextura(ctx);
        RenderSystem.disableDepthTest();
        ctx.method_51448().method_22903();
        try {
            ctx.method_51448().method_46416(0.0F, 0.0F, 260.0F);
            int an = tr.method_1727(marca);
            NavDraw.surface(ctx, x - 2, y - 2, x + an + 1, y + 9, 3, -1308227312);
            ctx.method_51433(tr, marca, x, y, color, true);
            NavDraw.flushAntesDeTextura(ctx);
        } finally {
            ctx.method_51448().method_22909();
            RenderSystem.enableDepthTest();
        }
    }

    /** Grid cell data from the subtitle: state code, own colors, label. */
    @Environment(EnvType.CLIENT)
    record Celda(char codigo, int[] propios, String etiqueta) {
        int color() {
            return propios.length > 0 ? propios[0] : ServerScreenView.paleta(codigo);
        }

        boolean tieneColorPropio() {
            return propios.length > 0;
        }
    }

    /** Parses "\u00a7" + code + optional "#RRGGBB" colors + label. */
    static Celda leeCelda(NavPayload.ScreenRow r) {
        String s = NavTooltip.visible(r.subtitle() == null ? "" : r.subtitle());
        if (s.length() >= 2 && s.charAt(0) == '\u00a7') {
            char codigo = s.charAt(1);
            int i = 2;
            List<Integer> colores = new ArrayList<>();
            while (i + LARGO_HEX <= s.length() && s.charAt(i) == '#') {
                try {
                    colores.add(Integer.parseInt(s.substring(i + 1, i + LARGO_HEX), 16));
                } catch (NumberFormatException e) {
                    break;
                }
                i += LARGO_HEX;
            }
            int[] arr = new int[colores.size()];
            for (int k = 0; k < arr.length; k++) arr[k] = colores.get(k);
            return new Celda(codigo, arr, s.substring(i));
        }
        return new Celda(' ', new int[0], "");
    }

    /** Default color of a cell state code. */
    private static int paleta(char codigo) {
        switch (codigo) {
            case '7':
            case '8':
                return 5264735;
            case 'a':
                return 5755242;
            case 'b':
                return 4057280;
            case 'c':
                return 9067106;
            case 'e':
                return 16306224;
            case 'f':
                return 13159638;
            case 'x':
                return 6969970;
            default:
                return 8028304;
        }
    }

    private void drawFooter(class_332 ctx, class_327 tr) {
        for (int i = 0; i < footerRects.length && i < footerRows.size(); i++) {
            int[] r = footerRects[i];
            NavPayload.ScreenRow fr = footerRows.get(i);
            boolean hot = !chipMenu.isOpen() && host.mouseXHover >= r[0] && host.mouseXHover <= r[0] + r[2]
                    && host.mouseYHover >= r[1] && host.mouseYHover <= r[1] + r[3];
            boolean primario = fr.highlighted();
            int relleno = primario ? hot ? 1431818602 : 861393258 : hot ? NavStyle.sup3() : NavStyle.sup2();
            int borde = primario ? NavDraw.withAlpha(5755242, hot ? 255 : 204)
                    : hot ? NavDraw.withAlpha(-10492960, 204) : NavStyle.bordeFila(host.accent);
            NavDraw.surface(ctx, r[0], r[1], r[0] + r[2], r[1] + r[3], NavStyle.rMd(), relleno);
            if (manteniendoEnPie && i == manteniendo) {
                relleno(ctx, i, hot, r[0], r[1], r[0] + r[2], r[1] + r[3], fr);
            }
            if (borde != 0) NavDraw.roundRectBorder(ctx, r[0], r[1], r[0] + r[2], r[1] + r[3], NavStyle.rMd(), borde);
            boolean hasIcon = fr.icon() != null && !fr.icon().isEmpty();
            int tx = r[0] + 10;
            if (hasIcon) {
                host.drawAppIcon(ctx, fr.icon(), r[0] + 14, r[1] + r[3] / 2, 15);
                tx = r[0] + 27;
            }
            int trimW = r[0] + r[2] - tx - 8;
            boolean twoLine = fr.subtitle() != null && !fr.subtitle().isEmpty();
            NavText.draw(ctx, host, tr, NavText.trim(tr, fr.text() == null ? "" : fr.text(), trimW), tx,
                    r[1] + (twoLine ? 4 : (r[3] - 8) / 2), NavStyle.txt1(), true);
            if (twoLine) {
                NavText.draw(ctx, host, tr, NavText.trim(tr, fr.subtitle(), trimW), tx, r[1] + 13, NavStyle.txt2(),
                        true);
            }
        }
    }

    /** Whether this frame's list is drawn inside a table frame. */
    private boolean marcoTabla = false;

    /** Whether the screen asks for a wide panel ("ancho" marker); remembered
     *  per app for frames without a resolved screen. */
    boolean quiereAncho() {
        if (currentScreen != null) {
            boolean v = currentScreen.marca("ancho");
            ANCHAS.put(ScreenNav.appDe(currentScreen.id()), v);
            return v;
        }
        return Boolean.TRUE.equals(ANCHAS.get(ScreenNav.appDe(host.nav.currentScreenId)));
    }

    private static final Map<String, Boolean> ANCHAS = new HashMap<>();
    private static final char SEP_META = '\u001f';

    /** Draws the frame around table rows and records its geometry. */
    private boolean dibujaMarcoTabla(class_332 ctx) {
        if (host.level != 8 || host.rowRects.length == 0) return false;
        if (!hayTabla()) return false;
        int[] r0 = host.rowRects[0];
        int x0 = r0[0] - 6;
        int x1 = r0[0] + r0[2] + 6;
        int y0 = r0[1] - 4;
        int y1 = host.scrY1 - footerBarH - 6;
        if (y1 - y0 < 20) return false;
        NavDraw.surface(ctx, x0, y0, x1, y1, NavStyle.rMd(), NavStyle.sup1());
        NavDraw.roundRectBorder(ctx, x0, y0, x1, y1, NavStyle.rMd(), NavStyle.bordeFila(host.accent));
        marcoLineaY = y0;
        marcoX0 = x0;
        marcoX1 = x1;
        marcoRad = NavStyle.rMd();
        marcoBorde = NavStyle.bordeFila(host.accent);
        return true;
    }

    /** Bands: one strip each, tinted by the row's color (qtyMax) or the accent. */
    private void drawBanda(class_332 ctx, class_327 tr) {
        int x = host.gx0;
        int w = host.gx1 - host.gx0;
        int y = host.gy0;
        for (NavPayload.ScreenRow r : bandaRows) {
            String texto = r.text();
            if (!texto.isEmpty() && texto.charAt(0) == '\u0006') texto = texto.substring(1);
            int tinte = r.qtyMax() != 0 ? NavDraw.tinteLegible(0xff000000 | r.qtyMax()) : host.accent;
            NavDraw.drawStrip(ctx, host, tr, x, y, w, 24, texto, tinte);
            y += ALTO_BANDA;
        }
    }

    private void drawChips(class_332 ctx, class_327 tr) {
        for (int i = 0; i < chipRects.length; i++) {
            int[] r = chipRects[i];
            NavPayload.ScreenRow c = chipRows.get(i);
            boolean hot = !chipMenu.isOpen() && host.mouseXHover >= r[0] && host.mouseXHover <= r[0] + r[2]
                    && host.mouseYHover >= r[1] && host.mouseYHover <= r[1] + r[3];
            if (c.tab()) {
                int rad = NavStyle.rSm();
                int x0 = r[0];
                int x1 = r[0] + r[2];
                boolean activa = c.highlighted();
                int linea = marcoLineaY;
                // The active tab merges into the table frame below it.
                boolean fusiona = activa && linea >= 0 && linea - r[1] >= rad + 8;
                int y0 = r[1] + (activa ? 0 : 2);
                int y1 = fusiona ? linea + 1 : r[1] + r[3];
                int fondo = activa ? NavStyle.sup1() : hot ? 419430399 : NavStyle.sup2();
                int col = activa ? NavDraw.withAlpha(host.accent, 204)
                        : hot ? NavDraw.withAlpha(-10492960, 170) : NavDraw.withAlpha(host.accent, 85);
                NavDraw.surface(ctx, x0, y0, x1, y1, rad, fondo);
                NavDraw.roundRectBorder(ctx, x0, y0, x1, y1, rad, col);
                if (fusiona) {
                    int solido = 0xff000000 | NavStyle.sup1() & 0xffffff;
                    ctx.method_25294(x0 + 1, y1 - rad - 1, x1 - 1, y1, solido);
                    ctx.method_25294(x0, y1 - rad - 1, x0 + 1, y1, col);
                    ctx.method_25294(x1 - 1, y1 - rad - 1, x1, y1, col);
                    if (marcoRad > 0) {
                        if (Math.abs(x0 - marcoX0) <= 1) {
                            ctx.method_25294(x0 + 1, linea + 1, x0 + marcoRad + 1, linea + marcoRad, solido);
                            ctx.method_25294(x0, linea + 1, x0 + 1, linea + marcoRad, marcoBorde);
                        }
                        if (Math.abs(x1 - marcoX1) <= 1) {
                            ctx.method_25294(x1 - marcoRad - 1, linea + 1, x1 - 1, linea + marcoRad, solido);
                            ctx.method_25294(x1 - 1, linea + 1, x1, linea + marcoRad, marcoBorde);
                        }
                    }
                }
            } else {
                int radChip = Math.max(NavStyle.rSm(), r[3] / 2);
                NavDraw.surface(ctx, r[0], r[1], r[0] + r[2], r[1] + r[3], radChip,
                        hot ? NavStyle.sup3() : NavStyle.sup2());
                int bordeChip = hot ? NavDraw.withAlpha(-10492960, 204) : NavStyle.bordeFila(host.accent);
                if (bordeChip != 0) {
                    NavDraw.roundRectBorder(ctx, r[0], r[1], r[0] + r[2], r[1] + r[3], radChip, bordeChip);
                }
            }
            boolean conIcono = c.icon() != null && !c.icon().isEmpty();
            int anchoTexto = tr.method_1727(NavDraw.strip(c.text()));
            int tx = r[0] + Math.max(2, (r[2] - anchoTexto - (conIcono ? 13 : 0)) / 2) + (conIcono ? 13 : 0);
            if (conIcono) host.drawAppIcon(ctx, c.icon(), tx - 7, r[1] + r[3] / 2, 10);
            int ty = r[1] + (r[3] - 8) / 2;
            int colorTexto = c.tab() && c.highlighted() ? NavStyle.txtFuerte() : NavStyle.txt1();
            NavText.draw(ctx, host, tr, c.text(), tx, ty, colorTexto, true);
        }
    }

    void drawChipMenu(class_332 ctx, class_327 tr) {
        chipMenu.draw(ctx, tr);
    }

    private int pageSlide(long now) {
        return host.pageSlide(now);
    }

    private void drawPageArrows(class_332 ctx, long now) {
        if (host.pages > 1 && pagePrevRect != null) {
            drawArrow(ctx, now, pagePrevRect, false, host.page > 0);
            drawArrow(ctx, now, pageNextRect, true, host.page < host.pages - 1);
        }
    }

    private void drawArrow(class_332 ctx, long now, int[] r, boolean right, boolean enabled) {
        int cx = r[0] + r[2] / 2;
        int cy = r[1] + r[3] / 2;
        boolean hot = enabled && host.mouseXHover >= r[0] && host.mouseXHover <= r[0] + r[2] && host.mouseYHover >= r[1]
                && host.mouseYHover <= r[1] + r[3];
        // Enabled arrows bob sideways.
        int bob = enabled ? (int) (1.5 + 1.5 * Math.sin(now / 300.0 + (right ? 0.0 : Math.PI))) : 0;
        int dx = (right ? bob : -bob) + (hot ? right ? 1 : -1 : 0);
        NavDraw.fillCircle(ctx, cx + dx, cy, hot ? 12 : 10, enabled ? hot ? 1711276032 : 1140850688 : 570425344);
        if (hot) NavDraw.ringOutline(ctx, cx + dx, cy, 12, 1, NavDraw.withAlpha(-10492960, 204));
        int col = enabled ? NavDraw.withAlpha(hot ? 16777215 : host.accent, 255) : 1090519039;
        NavDraw.drawTri(ctx, cx + dx, cy, hot ? 6 : 5, right, col);
    }

    boolean isMenuOpen() { return chipMenu.isOpen(); }

    /** Mouse wheel runs the first chip marked for that direction. */
    boolean wheel(boolean abajo) {
        if (host.level != 8 || chipRows.isEmpty() || chipMenu.isOpen()) return false;
        for (var r : chipRows) {
            if (abajo ? !r.wheelNext() : !r.wheelPrev()) continue;
            String cmd = r.command();
            if (cmd == null || cmd.isBlank()) return false;
            if (cmd.startsWith("infopanel:screen:")) {
                host.sndTick();
                host.nav.enterScreen(cmd.substring("infopanel:screen:".length()), r.push());
            } else { host.sndTick(); host.run(cmd); }
            return true;
        }
        return false;
    }

    boolean clickMenu(double mouseX, double mouseY, int button) {
        return chipMenu.mouseClicked(mouseX, mouseY, button);
    }

    /** Run a row's action, asking for confirmation first when the row wants it. */
    private void ejecuta(NavPayload.ScreenRow r, int cx, int cy, boolean lanzar) {
        String cmd = r.command();
        if (cmd == null || cmd.isBlank()) return;
        // Prompts and quantities have their own dialog: no confirmation.
        if (cmd.startsWith("infopanel:ask:") || r.quantity()) {
            lanzaComando(r, cx, cy, lanzar);
            return;
        }
        if (!r.confirm() && !r.hold()) {
            lanzaComando(r, cx, cy, lanzar);
            return;
        }
        String pregunta = "¿" + etiquetaDe(r) + "?";
        host.overlays.openConfirm(pregunta, () -> lanzaComando(r, cx, cy, lanzar));
    }

    /** Dispatch a command: screen navigation, prompt, menu, quantity dialog,
     *  in-place run, launch animation or run-and-close. */
    private void lanzaComando(NavPayload.ScreenRow r, int cx, int cy, boolean lanzar) {
        String cmd = r.command();
        if (cmd == null || cmd.isBlank()) return;
        if (cmd.startsWith("infopanel:screen:")) {
            host.nav.enterScreen(cmd.substring("infopanel:screen:".length()), true);
            return;
        }
        if (cmd.startsWith("infopanel:ask:")) { abrePrompt(cmd.substring("infopanel:ask:".length())); return; }
        if (cmd.startsWith("infopanel:menu:")) {
            // Context menu anchored around the tapped point.
            chipMenu.open(new int[]{cx - 40, cy - 8, 80, 16}, cmd.substring("infopanel:menu:".length()));
            return;
        }
        if (r.quantity()) { host.overlays.openQty(cmd, r.qtyMax(), r.stay()); return; }
        if (r.stay()) { host.run(cmd); host.sndSelect(); return; }
        if (lanzar) host.startLaunch(cmd, r.icon(), cx, cy); else { host.run(cmd); host.beginClose(); }
    }

    /** Open the text prompt and enter the screen {@code base + answer}. The
     *  part before the last \u001f carries "title\u001fhint\u001fvalue", with a
     *  leading "#" for numeric input. */
    private void abrePrompt(String resto) {
        String titulo = null, pista = "", valor = "";
        boolean numero = false;
        String base = resto;
        int ultimo = resto.lastIndexOf(SEP_META);
        if (ultimo >= 0) {
            base = resto.substring(ultimo + 1);
            String meta = resto.substring(0, ultimo);
            if (meta.startsWith("#")) { numero = true; meta = meta.substring(1); }
            String[] campos = meta.split(String.valueOf(SEP_META), 3);
            titulo = campos.length > 0 ? campos[0] : "";
            pista = campos.length > 1 ? campos[1] : "";
            valor = campos.length > 2 ? campos[2] : "";
        }
        String destino = base;
        host.overlays.openPrompt(titulo == null || titulo.isBlank() ? NavScreen.tr("infopanel.search") : titulo, valor, pista, numero,
                q -> { if (q != null && !q.isBlank()) host.nav.enterScreen(destino + q.trim(), true, true); });
    }

    /** Button label without markup: for table rows, the first \u001f field. */
    private static String etiquetaDe(NavPayload.ScreenRow r) {
        String t = r.text() == null ? "" : r.text();
        if (!t.isEmpty() && t.charAt(0) == '\u0006') {
            int i = t.indexOf(SEP_META);
            if (i >= 0) {
                int j = t.indexOf(SEP_META, i + 1);
                t = j < 0 ? t.substring(i + 1) : t.substring(i + 1, j);
            }
        }
        return NavDraw.strip(t);
    }

    boolean click(double mouseX, double mouseY) {
        if (!cardRows.isEmpty()) {
            int gi = cardGrid.cardAt(mouseX, mouseY, cardRows.size());
            if (gi >= 0) {
                var cr = cardRows.get(gi);
                if (cr.command() != null && !cr.command().isBlank()) host.sndSelect();
                ejecuta(cr, 0, 0, false);
                return true;
            }
        }
        if (host.level == 8 && host.pages > 1 && pagePrevRect != null) {
            if (host.inR((int) mouseX, (int) mouseY, pagePrevRect)) { host.changePage(-1); return true; }
            if (host.inR((int) mouseX, (int) mouseY, pageNextRect)) { host.changePage(1); return true; }
        }
        if (host.level == 8 && !chipRows.isEmpty()) {
            for (int i = 0; i < chipRects.length; i++) {
                int[] r = chipRects[i];
                if (mouseX >= r[0] && mouseX <= r[0] + r[2] && mouseY >= r[1] && mouseY <= r[1] + r[3]) {
                    String cmd = chipRows.get(i).command();
                    host.sndTick();
                    if (cmd == null) return true;
                    if (cmd.startsWith("infopanel:ask:")) {
                        abrePrompt(cmd.substring("infopanel:ask:".length()));
                    } else if (cmd.startsWith("infopanel:menu:")) chipMenu.open(r, cmd.substring("infopanel:menu:".length()));
                    else if (cmd.startsWith("infopanel:screen:")) { host.nav.enterScreen(cmd.substring("infopanel:screen:".length()), chipRows.get(i).push()); }
                    else if (!cmd.isBlank()) ejecuta(chipRows.get(i), 0, 0, false);
                    return true;
                }
            }
        }
        if (host.level == 8 && !gridRows.isEmpty()) {
            for (int i = 0; i < gridRects.length; i++) {
                int[] c = gridRects[i];
                if (mouseX >= c[0] && mouseX < c[0] + c[2] && mouseY >= c[1] && mouseY < c[1] + c[3]) {
                    int gi = host.pageOffset + i;
                    if (gi < gridRows.size()) {
                        NavPayload.ScreenRow r = gridRows.get(gi);
                        if (r.command() != null && r.command().startsWith("infopanel:screen:")) host.sndEnter();
                        ejecuta(r, c[0] + c[2] / 2, c[1] + c[3] / 2, true);
                    }
                    return true;
                }
            }
        }
        if (host.level == 8 && !footerRows.isEmpty()) {
            for (int i = 0; i < footerRects.length && i < footerRows.size(); i++) {
                int[] r = footerRects[i];
                if (mouseX >= r[0] && mouseX <= r[0] + r[2] && mouseY >= r[1] && mouseY <= r[1] + r[3]) {
                    NavPayload.ScreenRow fr = footerRows.get(i);
                    String cmd = fr.command();
                    host.sndTick();
                    if (cmd == null || cmd.isBlank()) return true;
                    if (cmd.startsWith("infopanel:menu:")) { chipMenu.open(r, cmd.substring("infopanel:menu:".length())); return true; }
                    if (fr.hold()) { empiezaAMantener(i, true, fr); host.playUi(class_3417.field_15015, 0.9f, 0.25f); return true; }
                    ejecuta(fr, 0, 0, false);
                    return true;
                }
            }
        }
        return false;
    }

    /** Index of the list row showing its press flash (-1: none). */
    private int pulsada = -1;
    private long pulsadaEn = 0;
    private static final long DESTELLO_MS = 170;

    /** Width of the remove zone at a row's right edge. */
    private static final int ZONA_QUITAR = 26;

    /** The press flash, drawn with its row so anything on top covers it. */
    private void destello(class_332 ctx, int i, long now, int x0, int y0, int x1, int y1) {
        if (i != pulsada) return;
        if (!PanelConfig.get().navAnim) { pulsada = -1; return; }
        float t = (now - pulsadaEn) / (float) DESTELLO_MS;
        if (t >= 1f) { pulsada = -1; return; }
        NavDraw.fillRoundRect(ctx, x0, y0, x1, y1, NavStyle.rSm(),
                NavDraw.withAlpha(0xFFFFFF, (int) (58 * (1f - t))));
    }

    /** Tooltip title: for table rows, the second \u001f field. */
    private static String tituloDeGlobo(NavPayload.ScreenRow r) {
        String t = r.text() == null ? "" : r.text();
        if (!t.isEmpty() && t.charAt(0) == '\u0006') {
            String[] p = t.substring(2).split(String.valueOf(SEP_META), -1);
            return p.length > 1 ? p[1] : "";
        }
        return t;
    }

    /** Trailing mark of a clickable row: remove "x", switch, or "»" (not for back rows). */
    private void dibujaFinalDeFila(class_332 ctx, NavScreen host, class_327 tr, NavPayload.ScreenRow r, int[] rr, int y, boolean clickable, boolean hot) {
        if (!clickable) return;
        String qcmd = r.comandoQuitar();
        if (!qcmd.isEmpty()) {
            boolean sobreLaCruz = hot && host.mouseXHover >= rr[0] + rr[2] - ZONA_QUITAR;
            ctx.method_51433(tr, "x", rr[0] + rr[2] - 15, y + (rr[3] - 8) / 2, sobreLaCruz ? -1160389 : -6642510, true);
            return;
        }
        if (r.interruptor()) {
            NavDraw.switchPill(ctx, rr[0] + rr[2] - 8, y + rr[3] / 2, r.encendido(), 1f, host.accent);
            return;
        }
        if (!r.atras()) {
            ctx.method_51433(tr, "\u00bb", rr[0] + rr[2] - 14, y + (rr[3] - 8) / 2, host.accent, true);
        }
    }

    /** Record the flash, then run the clicked list row's action. */
    void clickRow(int hoveredRow, double mouseX) {
        pulsada = hoveredRow; pulsadaEn = System.currentTimeMillis();
        int idx = host.pageOffset + hoveredRow;
        if (idx < screenRows.size()) {
            NavPayload.ScreenRow r = screenRows.get(idx);
            int[] rr = host.rowRects[hoveredRow];
            int cx = rr[0] + 16, cy = rr[1] + rr[3] / 2;
            // The remove zone at the right edge runs the row's remove command.
            String qcmd = r.comandoQuitar();
            if (!qcmd.isEmpty() && mouseX >= rr[0] + rr[2] - ZONA_QUITAR) {
                ejecuta(new NavPayload.ScreenRow("", r.text(), "", qcmd, 0, 0), cx, cy, true);
                host.playUi(class_3417.field_15015, 1.1f, 0.25f);
                return;
            }
            if (r.command() != null && r.command().startsWith("infopanel:menu:")) {
                chipMenu.open(rr, r.command().substring("infopanel:menu:".length()));
                host.sndTick();
                return;
            }
            if (r.hold()) { empiezaAMantener(hoveredRow, false, r); host.playUi(class_3417.field_15015, 0.9f, 0.25f); return; }
            ejecuta(r, cx, cy, true);
        }
    }

    /** Arm the hold meter for the action just pressed. */
    private void empiezaAMantener(int i, boolean enPie, NavPayload.ScreenRow r) {
        manteniendo = i; manteniendoEnPie = enPie; manteniendoDesde = System.currentTimeMillis();
        manteniendoCmd = r.command(); manteniendoTexto = r.text();
    }

    /** Releasing the button cancels the hold. */
    void suelta() { cancelaMantener(); }

    /** The new screen still contains the armed action (same command and text). */
    private boolean siguePresente(NavPayload.Screen s) {
        if (manteniendo < 0 || manteniendoCmd == null) return true;
        if (s == null || s.rows() == null) return false;
        for (var r : s.rows()) {
            if (Objects.equals(manteniendoCmd, r.command())
                    && Objects.equals(manteniendoTexto, r.text())) return true;
        }
        return false;
    }

    void cancelaMantener() { manteniendo = -1; manteniendoCmd = null; manteniendoTexto = null; }

    /** Hold progress bar over the armed row; runs the command when full and
     *  cancels if the pointer leaves or the row changed. */
    private void relleno(class_332 ctx, int i, boolean encima, int x0, int y0, int x1, int y1, NavPayload.ScreenRow r) {
        if (!encima) {
            cancelaMantener();
            return;
        }
        if (Objects.equals(manteniendoCmd, r.command())
                    && Objects.equals(manteniendoTexto, r.text())) {
            float p = NavDraw.clamp01((System.currentTimeMillis() - manteniendoDesde) / (float) HOLD_MS);
            int hasta = x0 + Math.round((x1 - x0) * p);
            if (hasta > x0 + 1) {
                NavDraw.fillRoundRect(ctx, x0, y0, Math.min(hasta, x1), y1, NavStyle.rMd(), NavDraw.withAlpha(5755242, 0x99));
            }
            if (p >= 1f) {
                cancelaMantener();
                if (r.command() != null && !r.command().isBlank()) lanzaComando(r, x0 + 16, (y0 + y1) / 2, false);
            }
            return;
        }
        cancelaMantener();
    }

    boolean keyPressed(int keyCode) {
        return chipMenu.keyPressed(keyCode);
    }
}
