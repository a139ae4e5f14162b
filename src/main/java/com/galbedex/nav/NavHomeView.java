package com.galbedex.nav;

import com.galbedex.api.Verbo;
import com.galbedex.net.OpenScreenPayload;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * El inicio con apps: rejilla paginada de cuadros redondeados, con zoom al
 * pasar el raton.
 */
@Environment(EnvType.CLIENT)
final class NavHomeView {

    /** % de la altura util donde empieza la rejilla (deja sitio a la cabecera). */
    static final float GRID_TOP = 0.45f;
    /** Filas por pagina. */
    private static final int ROWS = 2;
    /**
     * This is the corner radius of each app tile.
     */
    private static final int RADIO_APP = 8;
    /** Lado del icono de una app dentro de su cuadro redondeado. */
    private static final int ICONO_APP = 34;
    /** Factor de agrandado del cuadro al pasar el raton. */
    private static final float HOVER = 1.10f;

    private final NavScreen host;

    NavHomeView(NavScreen host) { this.host = host; }

    void layout() {
        int COLS = host.effCols();
        int PER_PAGE = COLS * ROWS;
        int n = host.items.size();
        // Ceiling division keeps at least one page even with no items. With 9 items and 8 per page
        // there are 2 pages.
        host.pages = Math.max(1, (n + PER_PAGE - 1) / PER_PAGE);
        // Re-clamp in case the item count shrank and left the current page past the end.
        host.page = NavDraw.clamp(host.page, 0, host.pages - 1);
        host.pageOffset = host.page * PER_PAGE;
        // The last page may be partial. In the 9-item case, page 1 shows 1 tile.
        int visible = Math.max(0, Math.min(PER_PAGE, n - host.pageOffset));

        // La rejilla ocupa el espacio que deja la cabecera hasta el borde
        // inferior del panel; el cuadro de cada app crece en proporcion.
        int gridTop = host.scrY0 + Math.round((host.scrY1 - host.scrY0) * GRID_TOP);
        int gridBot = host.scrY1 - 4;
        int cellW = (host.scrX1 - host.scrX0) / COLS;
        // The minimum of 1 keeps the row height positive on very short panels.
        int rowH = Math.max(1, (gridBot - gridTop) / ROWS);
        host.tiles = new int[visible][4];
        for (int i = 0; i < visible; i++) {
            int col = i % COLS, row = i / COLS;
            int cxc = host.scrX0 + col * cellW + cellW / 2;
            // The tile centre is raised 4 px to leave room for its label.
            int cyc = gridTop + row * rowH + rowH / 2 - 4;   // subida para caber la etiqueta
            // The radius fits the smaller of cell width and row height, with 8 px padding, and is
            // at least 6. cellW = 80 and rowH = 60 give r = 22, a 44 px square.
            int r = Math.max(6, Math.min(cellW, rowH) / 2 - 8);
            host.tiles[i] = new int[]{cxc - r, cyc - r, 2 * r, 2 * r};
        }
        // The home grid creates no page-dot hit rectangles.
        host.dotRects = new int[0][];
    }

    // ---- Precarga de pantallas -----------------------
    // Cuando el puntero se para sobre un item que abre una pantalla
    // (infopanel:screen:<ruta>), se pide al servidor por adelantado en modo
    // silencioso, una sola vez por ruta.

    /** Reposo minimo sobre el mismo item y separacion minima entre precargas. */
    private static final long PREFETCH_REPOSO_MS = 140, PREFETCH_GAP_MS = 250;
    /**
     * Paths already requested. This set is never cleared here, so each path is prefetched at most
     * once per view.
     */
    private final Set<String> prefetched = new HashSet<>();
    private int prefetchHover = -1;
    private long prefetchDesde = 0, prefetchUltimo = 0;

    private void prefetch(NavItem it, int idx, long now) {
        // The first frame on a new item only starts the dwell timer.
        if (idx != prefetchHover) { prefetchHover = idx; prefetchDesde = now; return; }
        // A prefetch needs 140 ms on the same item and 250 ms since the previous prefetch.
        if (now - prefetchDesde < PREFETCH_REPOSO_MS || now - prefetchUltimo < PREFETCH_GAP_MS) return;
        String cmd = it.command();
        if (cmd == null || !cmd.startsWith("infopanel:screen:")) return;
        String path = cmd.substring("infopanel:screen:".length());
        // add() returns false for a path already requested.
        if (path.isEmpty() || !prefetched.add(path)) return;   // cada pantalla solo una vez
        prefetchUltimo = now;
        // The path stays marked even when the server cannot receive the payload, so it is not
        // retried.
        if (ClientPlayNetworking.canSend(OpenScreenPayload.ID))
            ClientPlayNetworking.send(new OpenScreenPayload(path, true));
    }

    void drawGrid(class_332 ctx, class_327 tr, long now) {
        int accent = host.accent;
        // The minimum of 24 keeps the label width positive on narrow panels.
        int cellW = Math.max(24, (host.scrX1 - host.scrX0) / host.effCols());
        int slide = host.pageSlide(now);
        ctx.method_51448().method_22903();
        // The slide moves the whole grid sideways during a page change. It is undone by the pop at
        // the end.
        ctx.method_51448().method_46416(slide, 0, 0);
        for (int i = 0; i < host.tiles.length; i++) {
            int gi = host.pageOffset + i;
            // This guards against items shrinking since the last layout().
            if (gi >= host.items.size()) break;
            NavItem it = host.items.get(gi);
            int[] tl = host.tiles[i];
            int cx = tl[0] + tl[2] / 2, cy = tl[1] + tl[3] / 2;
            int r = tl[2] / 2;
            boolean hot = gi == host.hovered;
            boolean cerrada = it.locked();
            // Locked apps are never prefetched.
            if (hot && !cerrada) prefetch(it, gi, now);   // pre-pide la pantalla de destino
            // Al pasar el raton el cuadro crece desde su centro; el icono
            // mantiene su tamano.
            int rv = (hot && !cerrada) ? Math.round(r * HOVER) : r;
            // Only the box grows on hover. With r = 22, rv = round(24.2) = 24.
            int bx0 = cx - rv, by0 = cy - rv, bx1 = cx + rv, by1 = cy + rv;
            // fondo translucido + borde; cerrada -> borde tenue y atenuada
            NavDraw.fillRoundRect(ctx, bx0, by0, bx1, by1, RADIO_APP, 0x55001826);
            if (cerrada) {
                NavDraw.roundRectBorder(ctx, bx0, by0, bx1, by1, RADIO_APP, 0x40FFFFFF);
            } else if (hot) {
                // Cuadro resaltado: brillo exterior y doble trazo.
                NavDraw.roundRectBorder(ctx, bx0 - 1, by0 - 1, bx1 + 1, by1 + 1, RADIO_APP + 1, NavDraw.withAlpha(NavScreen.GLOW, 0x55));
                NavDraw.roundRectBorder(ctx, bx0, by0, bx1, by1, RADIO_APP, NavScreen.GLOW);
                NavDraw.roundRectBorder(ctx, bx0 + 1, by0 + 1, bx1 - 1, by1 - 1, RADIO_APP - 1, NavScreen.GLOW);
            } else {
                NavDraw.roundRectBorder(ctx, bx0, by0, bx1, by1, RADIO_APP, NavDraw.withAlpha(accent, 0x66));
            }
            // icono al centro del cuadro; al pasar el raton, su variante hover (NavSkin).
            host.drawAppIcon(ctx, hot && !cerrada ? NavSkin.hover(it.icon()) : it.icon(), cx, cy, ICONO_APP);
            if (cerrada) {   // velo + candado
                NavDraw.fillRoundRect(ctx, bx0, by0, bx1, by1, RADIO_APP, 0x99060910);
                RielView.candadoCelda(ctx, cx, cy);
            }
            // etiqueta: bajo su cuadro
            String lbl = tr.method_27523(NavDraw.strip(it.label()), cellW - 2);
            // The label is placed from the un-enlarged r, so it does not move on hover.
            ctx.method_51439(tr, class_2561.method_43470(lbl), cx - tr.method_1727(lbl) / 2,
                    cy + r + 3, cerrada ? NavStyle.txt3() : hot ? NavStyle.txtFuerte() : NavStyle.txt2(), true);
            // descripcion en tooltip propio, solo si la app la tiene.
            if (hot) {
                String detalle = it.subtitleVisible();
                if (detalle != null && !detalle.isBlank())
                    host.pedirTip(NavDraw.strip(it.label()), List.of(detalle));
            }
            if (it.badge() > 0) NavDraw.drawBadge(ctx, tr, cx + r - 4, cy - r + 2, it.badge());
        }
        // This pop must match the push above, or the slide would leak into later drawing.
        ctx.method_51448().method_22909();
    }

    boolean click(double mouseX, double mouseY) {
        // Only a hovered index inside the item list counts as a click.
        if (host.hovered >= 0 && host.hovered < host.items.size()) {
            NavItem it = host.items.get(host.hovered);
            if (it.locked()) {   // bloqueada: aviso, sin ejecutar
                host.sndDenied();
                host.aviso(it.subtitleVisible().isBlank()
                        ? NavScreen.tr("infopanel.locked") : it.subtitleVisible());
                return true;
            }
            int vidx = host.hovered - host.pageOffset;
            // The click is still consumed when the item has no laid-out tile.
            if (vidx < 0 || vidx >= host.tiles.length) return true;
            int[] t = host.tiles[vidx];
            // Las rutas validas (screen/settings/profile/url) se resuelven
            // directamente desde el inicio; ask/menu necesitan su pantalla y
            // solo avisan. Una ruta con problema pasa a run(), que avisa.
            if (Verbo.esRuta(it.command())) {
                Verbo verbo = Verbo.de(it.command());
                if (verbo != null && Verbo.problema(it.command()) == null) {
                    switch (verbo) {
                        case SCREEN:
                            // The stack is cleared so a screen opened from home becomes the root.
                            host.nav.screenStack.clear();
                            host.nav.enterScreen(Verbo.argumentoDe(it.command()), false);
                            break;
                        case SETTINGS: host.enterLevel(2); break;   // pestana Ajustes
                        case PROFILE:  host.enterLevel(5); break;   // pestana Cuenta
                        case URL:      host.run(it.command()); break; // verbo que abre enlace
                        // Necesitan el contexto de su pantalla: aviso sin ejecutar.
                        case ASK: case MENU:
                            host.sndDenied();
                            host.aviso("§7Esto no se puede usar desde el inicio: "
                                    + "§f" + verbo.humano() + "§7 necesita estar dentro de una pantalla.");
                            break;
                        default: break;
                    }
                } else {
                    host.run(it.command());   // ruta invalida / sin su dato: ahi el aviso
                }
            } else if (it.confirm()) {   // pide confirmacion antes de lanzar
                // copia local: 'hovered' puede cambiar mientras el diálogo está abierto.
                String cmd = it.command();
                String ic = NavSkin.hover(it.icon());
                // The launch origin is the horizontal centre and 23 px below the tile top, not the
                // tile centre.
                int cx = t[0] + t[2] / 2, cy = t[1] + 23;
                host.overlays.openConfirm("¿Ejecutar \"" + NavDraw.strip(it.label()) + "\"?",
                        () -> host.startLaunch(cmd, ic, cx, cy));
            } else {
                host.startLaunch(it.command(), NavSkin.hover(it.icon()), t[0] + t[2] / 2, t[1] + 23);
            }
            return true;
        }
        return false;
    }

}
