package com.galbedex.nav;

import com.galbedex.PanelConfig;
import com.galbedex.api.Verbo;
import com.galbedex.net.NavPayload;
import com.galbedex.net.NavState;
import com.galbedex.net.NoticeC2SPayload;
import com.galbedex.net.Prefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_5481;

/**
 * Centro de avisos del panel: pestañas de nuevas, historial y ajustes por app,
 * más el detalle de un aviso expandible con imagen, retratos y acciones.
 */
@Environment(EnvType.CLIENT)
final class NoticeCenterView {

    private final NavScreen host;

    NoticeCenterView(NavScreen host) {
        this.host = host;
    }

    /** Las que no estaban leídas al abrir el centro: para la pestaña "nuevas". */
    private List<NavPayload.Notice> shownNotes = List.of();
    private List<NavPayload.Notice> notifList = List.of();
    private int notifTab = 0;
    private int[][] tabRects = new int[0][];
    /** SOLO en memoria: qué apps ha cambiado esta vuelta esperando a que el server lo confirme. */
    private final Map<String, Boolean> pendientes = new HashMap<>();
    private int[] clearBtn = null;

    private NavPayload.Notice detailNotice;
    private int[][] detailButtons = new int[0][];
    private int[][] noticePortraitRects = new int[0][];
    private String[] noticePortraitCmds = new String[0];

    /** Entrar al centro: separa las ya leídas de las nuevas y las guarda todas. */
    void open() {
        Prefs c = PanelConfig.get();
        NoticeHistory hist = NoticeHistory.get();
        List<NavPayload.Notice> unread = new ArrayList<>();
        for (NavPayload.Notice note : host.notices()) {
            hist.add(note);
            if (!c.readNotes.contains(note.id())) {
                unread.add(note);
                c.readNotes.add(note.id());
            }
        }
        if (c.readNotes.size() > 400) {
            Iterator<String> it = c.readNotes.iterator();
            while (c.readNotes.size() > 400 && it.hasNext()) {
                it.next();
                it.remove();
            }
        }
        PanelConfig.save();
        shownNotes = unread;
        notifTab = 0;
        host.enterLevel(7);
    }

    /** Cache de la lista: solo se reconstruye si cambia la pestaña, el historial o las nuevas. */
    private int cacheTab = -1, cacheVersion = -1, cacheTamano = -1;

    /**
     * Rellena notifList con la pestaña que toca y devuelve cuántas hay. La
     * pestaña de ajustes no tiene avisos que listar, así que devuelve cuántas
     * apps que avisan hay.
     */
    int rebuildNotifList() {
        if (notifTab == 2) {
            notifList = List.of();
            cacheTab = -1; // la lista vaciada no vale para la pestaña a la que se vuelva
            return appsQueAvisan().size();
        }
        int version = NoticeHistory.get().version();
        int tamano = shownNotes == null ? 0 : shownNotes.size();
        if (notifList != null && cacheTab == notifTab
                && cacheVersion == version && cacheTamano == tamano) {
            return notifList.size();
        }
        cacheTab = notifTab;
        cacheVersion = version;
        cacheTamano = tamano;
        notifList = groupBySource(notifTab == 0 ? shownNotes : NoticeHistory.get().all());
        return notifList.size();
    }

    private List<NavPayload.AppQueAvisa> appsQueAvisan() {
        NavPayload n = NavState.current;
        return n != null && n.avisos() != null ? n.avisos() : List.of();
    }

    private boolean encendida(NavPayload.AppQueAvisa a) {
        Boolean pend = pendientes.get(a.app());
        if (pend == null) return a.on();
        if (pend == a.on()) { // el server ya lo confirmó
            pendientes.remove(a.app());
            return a.on();
        }
        return pend;
    }

    /** La lista con sus tres pestañas (o los ajustes si estamos en la tercera). */
    void drawList(class_332 ctx, class_327 tr, long now) {
        int ty = host.scrY0 + host.headerH + 3, th = 15;
        int unread = host.unreadCount();
        String tab0 = NavScreen.tr("infopanel.notices.new") + (unread > 0 ? " (" + unread + ")" : "");
        String tab1 = NavScreen.tr("infopanel.notices.history"), tab2 = NavScreen.tr("infopanel.notices.settings");
        int x0 = host.scrX0 + 12, x1 = host.scrX1 - 12, hueco = 4;
        int tw = (x1 - x0 - hueco * 2) / 3;
        tabRects = new int[][]{
            { x0,                       ty, tw, th },
            { x0 + tw + hueco,          ty, tw, th },
            { x0 + (tw + hueco) * 2,    ty, tw, th }
        };
        drawTab(ctx, tr, tabRects[0], tab0, notifTab == 0);
        drawTab(ctx, tr, tabRects[1], tab1, notifTab == 1);
        drawTab(ctx, tr, tabRects[2], tab2, notifTab == 2);
        clearBtn = null;

        if (notifTab == 2) { drawAjustes(ctx, tr, now); return; }

        if (notifList.isEmpty()) {
            String s = notifTab == 0 ? NavScreen.tr("infopanel.notices.empty_new") : NavScreen.tr("infopanel.notices.empty_history");
            ctx.method_51433(tr, s, (host.scrX0 + host.scrX1) / 2 - tr.method_1727(s) / 2, (host.scrY0 + host.scrY1) / 2 + 4, 0xFF9AA0B0, true);
            return;
        }
        for (int i = 0; i < host.rowRects.length; i++) {
            int gi = host.pageOffset + i;
            if (gi >= notifList.size()) break;
            NavPayload.Notice n = notifList.get(gi);
            int[] rr = host.rowRects[i];
            int y = rr[1] + (int) ((1f - host.rowPop(now, i)) * 5f);
            boolean hot = (i == host.hoveredRow), big = n.expandable();
            if (gi > 0 && !sameSource(notifList.get(gi - 1), n)) { // separador de origen
                ctx.method_25294(rr[0] + 6, y - 2, rr[0] + rr[2] - 6, y - 1, NavDraw.withAlpha(host.accent, 64));
            }
            host.drawRowBg(ctx, rr[0], y, rr[0] + rr[2], y + rr[3]);
            NavDraw.focusMark(ctx, rr[0], y, rr[0] + rr[2], y + rr[3], host.accent, host.alfaFoco(i, now));
            ctx.method_25294(rr[0] + 1, y + 4, rr[0] + 3, y + rr[3] - 4, NavFormat.typeColor(n.type())); // barra de tipo

            host.drawAppIcon(ctx, n.icon() != null && !n.icon().isEmpty() ? n.icon() : "bell", rr[0] + 16, y + rr[3] / 2, 16);

            String when = NavScreen.formatWhen(NoticeHistory.get().receivedAt(n.id()));
            boolean twoLine = !when.isEmpty();
            int reservaDcha = big ? tr.method_1727("expandir \u00bb") + 26 : 20;
            String title = tr.method_27523(n.title() == null ? "" : n.title(), rr[2] - 31 - reservaDcha);
            ctx.method_51439(tr, class_2561.method_43470(title), rr[0] + 31, twoLine ? y + 4 : y + (rr[3] - 8) / 2, 0xFFE8E8EE, true);
            if (twoLine) ctx.method_51433(tr, when, rr[0] + 31, y + 14, 0xFF7C8088, true);

            if (big) {
                String ex = "expandir \u00bb";
                ctx.method_51433(tr, ex, rr[0] + rr[2] - 20 - tr.method_1727(ex), y + (rr[3] - 8) / 2, host.accent, true);
            }
            boolean delHot = host.mouseXHover >= rr[0] + rr[2] - 16 && hot;
            ctx.method_51433(tr, "\u00D7", rr[0] + rr[2] - 11, y + (rr[3] - 8) / 2, delHot ? 0xFFF06060 : 0xFF8A6060, true);
        }
        for (int p = 0; p < host.dotRects.length; p++) {
            int[] d = host.dotRects[p];
            NavDraw.fillCircle(ctx, d[0] + 5, d[1] + 5, p == host.page ? 3 : 2, p == host.page ? host.accent : 0x66FFFFFF);
        }
        if (!notifList.isEmpty()) {
            String lbl = notifTab == 1 ? NavScreen.tr("infopanel.notices.clear_history") : NavScreen.tr("infopanel.notices.dismiss_all");
            int w = tr.method_1727(lbl) + 12, bx = host.scrX1 - 8 - w, by = host.scrY1 - 15;
            clearBtn = new int[]{ bx, by, w, 13 };
            boolean h = host.mouseXHover >= bx && host.mouseXHover <= bx + w && host.mouseYHover >= by && host.mouseYHover <= by + 13;
            host.drawButtonBg(ctx, bx, by, bx + w, by + 13);
            if (h) NavDraw.fillRoundRect(ctx, bx, by, bx + w, by + 13, 4, 0xCCE05050);
            ctx.method_51433(tr, lbl, bx + 6, by + 3, h ? 0xFFFFFFFF : 0xFFCFA0A0, true);
        }
    }

    /** El detalle de un aviso que sí abre: imagen, texto partido a mano, retratos y botones. */
    void drawDetail(class_332 ctx, class_327 tr, int mouseX, int mouseY) {
        detailButtons = new int[0][];
        noticePortraitRects = new int[0][];
        noticePortraitCmds = new String[0];
        if (detailNotice == null) return;
        int x0 = host.scrX0 + 12, x1 = host.scrX1 - 12, y = host.scrY0 + host.headerH + 8;
        if (detailNotice.image() != null && !detailNotice.image().isEmpty()) {
            int iw = Math.min(x1 - x0, 200), ih = iw / 2, ix = (host.scrX0 + host.scrX1) / 2 - iw / 2;
            NavDraw.fillRoundRect(ctx, ix - 1, y - 1, ix + iw + 1, y + ih + 1, 4, 0xFF000000);
            try {
                NavDraw.flushAntesDeTextura(ctx);
                ctx.method_25293(class_2960.method_60654(detailNotice.image()), ix, y, iw, ih, 0.0F, 0.0F, 176, 88, 176, 88);
            } catch (Exception ignored) {}
            y += ih + 8;
        }
        String tit = detailNotice.title() == null ? "" : detailNotice.title();
        int maxTit = Math.max(40, x1 - x0);
        if (tr.method_1727(tit) > maxTit) tit = tr.method_27523(tit, maxTit - tr.method_1727("\u2026")) + "\u2026";
        ctx.method_51439(tr, class_2561.method_43470(tit), x0, y, 0xFFFFFFFF, true); y += 11;
        String when = NavScreen.formatWhen(NoticeHistory.get().receivedAt(detailNotice.id()));
        if (!when.isEmpty()) { ctx.method_51433(tr, "\u00A77" + NavScreen.tr("infopanel.notices.received") + " " + when, x0, y, 0xFF7C8088, true); y += 12; } else y += 1;

        List<NavPayload.NoticeAction> acts = detailNotice.actions() == null ? List.of() : detailNotice.actions();
        int bodyBottom = acts.isEmpty() ? host.scrY1 - 8 : host.scrY1 - 26;
        String body = detailNotice.body() == null ? "" : detailNotice.body();
        for (String para : body.split("\n")) {
            if (para.isEmpty()) { y += 5; continue; }
            if (para.charAt(0) == '\u0004') { // un párrafo que empieza por 0x04 es una lista de retratos
                y = drawNoticePortraits(ctx, tr, para.substring(1), x0, x1, y, bodyBottom);
                continue;
            }
            for (class_5481 seg : tr.method_1728(class_2561.method_43470(para), x1 - x0)) {
                if (y > bodyBottom) break;
                ctx.method_51430(tr, seg, x0, y, 0xFFCFCFD6, true); y += 10;
            }
        }
        if (!acts.isEmpty()) {
            detailButtons = new int[acts.size()][4];
            int by = host.scrY1 - 22, bx = x0;
            for (int i = 0; i < acts.size(); i++) {
                String lbl = acts.get(i).label(); int bw = tr.method_1727(lbl.replaceAll("\u00A7.", "")) + 16;
                if (bx + bw > x1 && bx > x0) { bx = x0; by -= 20; }
                detailButtons[i] = new int[]{ bx, by, bw, 16 };
                boolean hot = (mouseX >= bx && mouseX <= bx + bw && mouseY >= by && mouseY <= by + 16);
                NavDraw.fillRoundRect(ctx, bx, by, bx + bw, by + 16, 4, hot ? NavDraw.withAlpha(host.accent, 0xDD) : NavDraw.withAlpha(host.accent, 0x88));
                NavDraw.roundRectBorder(ctx, bx, by, bx + bw, by + 16, 4, hot ? 0xFFFFFFFF : NavDraw.withAlpha(host.accent, 0xFF));
                ctx.method_51439(tr, class_2561.method_43470(lbl), bx + (bw - tr.method_1727(lbl)) / 2, by + 4, 0xFFFFFFFF, true);
                bx += bw + 6;
            }
        }
    }

    /**
     * Lista de iconos separados por comas en el cuerpo: parrilla de icono +
     * nombre, clicable. Con "icono=comando" en vez del icono pelado el click
     * lanza ese comando.
     */
    private int drawNoticePortraits(class_332 ctx, class_327 tr, String csv, int x0, int x1, int y, int bottom) {
        String[] items = csv.split(",");
        final int cell = 42, psz = 30, nameH = 9;
        int cols = Math.max(1, (x1 - x0) / cell);
        List<int[]> rects = new ArrayList<>(); List<String> cmds = new ArrayList<>();
        int shown = 0;
        for (String it : items) {
            if (it.isEmpty()) continue;
            int eq = it.indexOf('=');
            String icon = eq < 0 ? it : it.substring(0, eq);
            String cmd = eq < 0 ? "" : it.substring(eq + 1);
            int col = shown % cols, row = shown / cols;
            int rx = x0 + col * cell, ry = y + row * (cell + nameH + 2);
            if (ry + cell + nameH > bottom) break;
            boolean hot = host.mouseXHover >= rx && host.mouseXHover <= rx + cell && host.mouseYHover >= ry && host.mouseYHover <= ry + cell + nameH;
            NavDraw.surface(ctx, rx + 2, ry, rx + cell - 2, ry + cell, NavStyle.rSm(),
                    hot ? NavStyle.sup3() : NavStyle.sup2());
            int bordeCelda = hot ? NavDraw.withAlpha(host.accent, 0xBB) : NavStyle.bordeFila(host.accent);
            if (bordeCelda != 0) NavDraw.roundRectBorder(ctx, rx + 2, ry, rx + cell - 2, ry + cell, NavStyle.rSm(), bordeCelda);
            host.drawAppIcon(ctx, icon, rx + cell / 2, ry + cell / 2, psz);
            String nm = NavFormat.capitalize(icon.contains(":") ? icon.substring(icon.indexOf(':') + 1) : icon);
            String nmT = tr.method_27523(nm, cell - 2);
            ctx.method_51433(tr, nmT, rx + cell / 2 - tr.method_1727(nmT) / 2, ry + cell + 1, hot ? 0xFFFFFFFF : 0xFFB8BEC8, true);
            rects.add(new int[]{ rx, ry, cell, cell + nameH }); cmds.add(cmd);
            shown++;
        }
        // acumula rutas entre varias listas de retratos del mismo detalle
        int prev = noticePortraitRects.length;
        int[][] nr = Arrays.copyOf(noticePortraitRects, prev + rects.size());
        String[] ns = Arrays.copyOf(noticePortraitCmds, prev + cmds.size());
        for (int i = 0; i < rects.size(); i++) { nr[prev + i] = rects.get(i); ns[prev + i] = cmds.get(i); }
        noticePortraitRects = nr; noticePortraitCmds = ns;
        int rows = (shown + cols - 1) / cols;
        return y + Math.max(1, rows) * (cell + nameH + 2) + 4;
    }

    /** Ajustes de avisos: una fila por app con su interruptor. */
    private void drawAjustes(class_332 ctx, class_327 tr, long now) {
        List<NavPayload.AppQueAvisa> apps = appsQueAvisan();
        if (apps.isEmpty()) {
            String s = NavScreen.tr("infopanel.notices.no_apps");
            ctx.method_51433(tr, s, (host.scrX0 + host.scrX1) / 2 - tr.method_1727(s) / 2, (host.scrY0 + host.scrY1) / 2 + 4, 0xFF9AA0B0, true);
            return;
        }
        for (int i = 0; i < host.rowRects.length; i++) {
            int gi = host.pageOffset + i;
            if (gi >= apps.size()) break;
            NavPayload.AppQueAvisa a = apps.get(gi);
            int[] rr = host.rowRects[i];
            int y = rr[1] + (int) ((1f - host.rowPop(now, i)) * 5f);
            boolean on = encendida(a);
            host.drawRowBg(ctx, rr[0], y, rr[0] + rr[2], y + rr[3]);
            NavDraw.focusMark(ctx, rr[0], y, rr[0] + rr[2], y + rr[3], host.accent, host.alfaFoco(i, now));
            host.drawAppIcon(ctx, a.icon() != null && !a.icon().isEmpty() ? a.icon() : "bell", rr[0] + 16, y + rr[3] / 2, 16);
            String nombre = tr.method_27523(a.label() == null ? a.app() : a.label(), rr[2] - 76);
            ctx.method_51439(tr, class_2561.method_43470(nombre), rr[0] + 31, y + (rr[3] - 8) / 2, on ? 0xFFE8E8EE : 0xFF7C8088, true);
            dibujaInterruptor(ctx, rr[0] + rr[2] - 34, y + rr[3] / 2 - 5, on);
        }
        for (int p2 = 0; p2 < host.dotRects.length; p2++) {
            int[] d = host.dotRects[p2];
            NavDraw.fillCircle(ctx, d[0] + 5, d[1] + 5, p2 == host.page ? 3 : 2, p2 == host.page ? host.accent : 0x66FFFFFF);
        }
        String pie = NavScreen.tr("infopanel.notices.urgent_always");
        ctx.method_51433(tr, pie, (host.scrX0 + host.scrX1) / 2 - tr.method_1727(pie) / 2, host.scrY1 - 13, 0xFF6A7078, true);
    }

    /** Cápsula de 22\u00D710 con el puntico a un lado o al otro. */
    private void dibujaInterruptor(class_332 ctx, int x, int y, boolean on) {
        NavDraw.fillRoundRect(ctx, x, y, x + 22, y + 10, 5, on ? NavDraw.withAlpha(host.accent, 0x99) : 0x66000000);
        NavDraw.fillCircle(ctx, on ? x + 16 : x + 6, y + 5, 4, on ? 0xFFFFFFFF : 0xFF8A9098);
    }

    private void drawTab(class_332 ctx, class_327 tr, int[] r, String label, boolean active) {
        NavDraw.fillRoundRect(ctx, r[0], r[1], r[0] + r[2], r[1] + r[3], 4, active ? NavDraw.withAlpha(host.accent, 0x33) : 0x55000000);
        if (active) ctx.method_25294(r[0] + 6, r[1] + r[3] - 1, r[0] + r[2] - 6, r[1] + r[3], host.accent);
        ctx.method_51433(tr, label, r[0] + (r[2] - tr.method_1727(label)) / 2, r[1] + (r[3] - 8) / 2, active ? 0xFFFFFFFF : 0xFF9AA0B0, true);
    }

    /** El click de la pantalla de avisos: pestañas, vaciar, retratos y detalle. */
    boolean click(double mouseX, double mouseY) {
        if (host.level == 7) {
            for (int i = 0; i < tabRects.length; i++) {
                int[] r = tabRects[i];
                if (mouseX >= r[0] && mouseX <= r[0] + r[2] && mouseY >= r[1] && mouseY <= r[1] + r[3]) {
                    if (notifTab != i) { notifTab = i; host.page = 0; host.sndTick(); }
                    return true;
                }
            }
            if (clearBtn != null && mouseX >= clearBtn[0] && mouseX <= clearBtn[0] + clearBtn[2]
                    && mouseY >= clearBtn[1] && mouseY <= clearBtn[1] + clearBtn[3]) {
                if (notifTab == 1) clearAllNotices(); else dismissAllShown();
                return true;
            }
        }
        if (host.level == 9 && noticePortraitRects.length > 0) {
            for (int i = 0; i < noticePortraitRects.length; i++) {
                if (host.inR((int) mouseX, (int) mouseY, noticePortraitRects[i])) {
                    String cmd = noticePortraitCmds[i];
                    if (Verbo.SCREEN.equals(Verbo.de(cmd))) {
                        host.sndEnter();
                        host.nav.screenStack.clear();
                        host.nav.enterScreen(Verbo.argumentoDe(cmd), false);
                    } else if (cmd != null && !cmd.isBlank()) {
                        host.run(cmd);
                    }
                    return true;
                }
            }
        }
        if (host.level == 9 && detailNotice != null && detailNotice.actions() != null) {
            for (int i = 0; i < detailButtons.length && i < detailNotice.actions().size(); i++) {
                int[] b = detailButtons[i];
                if (mouseX >= b[0] && mouseX <= b[0] + b[2] && mouseY >= b[1] && mouseY <= b[1] + b[3]) {
                    host.playUi(class_3417.field_14622, 1.5f, 0.4f);
                    String acmd = detailNotice.actions().get(i).command();
                    // acción con pantalla de destino \u2192 navega dentro del menú sin cerrarlo
                    if (Verbo.SCREEN.equals(Verbo.de(acmd))) {
                        host.nav.screenStack.clear();
                        host.nav.enterScreen(Verbo.argumentoDe(acmd), false);
                    } else {
                        host.run(acmd); // un comando: se ejecuta y se cierra el panel
                        host.beginClose();
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /** Click en la fila que haya debajo del puntero en la pantalla de avisos. */
    void clickRow(int hoveredRow, double mouseX) {
        int idx = host.pageOffset + hoveredRow;
        if (notifTab == 2) { // ajustes: el click en la fila alterna la app
            List<NavPayload.AppQueAvisa> apps = appsQueAvisan();
            if (idx < apps.size()) alternaApp(apps.get(idx));
            return;
        }
        if (idx < notifList.size()) {
            NavPayload.Notice nn = notifList.get(idx);
            int[] rr = host.rowRects[hoveredRow];
            if (mouseX >= rr[0] + rr[2] - 16) dismissNotice(nn.id());
            else if (nn.expandable()) { detailNotice = nn; host.enterLevel(9); }
        }
    }

    /** Encender/apagar el aviso de una app: se repinta ya con el valor pendiente y se manda el comando al server. */
    private void alternaApp(NavPayload.AppQueAvisa a) {
        boolean nuevo = !encendida(a); // de memoria: el server aún no lo sabe
        pendientes.put(a.app(), nuevo);
        host.sndTick();
        host.run("ipavisos " + a.app() + " " + (nuevo ? "on" : "off"));
    }

    /** Descarta UN aviso concreto (la \u00D7 de su fila, por id): se avisa al server, se quita del historial y de las nuevas. */
    private void dismissNotice(String id) {
        if (id == null) return;
        sendNoticeAction("dismiss", id);
        NoticeHistory.get().remove(id);
        Prefs c = PanelConfig.get();
        if (!c.readNotes.contains(id)) { c.readNotes.add(id); PanelConfig.save(); }
        shownNotes.removeIf(n -> id.equals(n.id()));
        host.playUi(class_3417.field_15015, 0.9f, 0.35f);
    }

    /** Vaciar el historial entero (pestaña de historial). */
    private void clearAllNotices() {
        sendNoticeAction("clear", "");
        NoticeHistory.get().clearAll();
        Prefs c = PanelConfig.get();
        for (NavPayload.Notice n : host.notices()) if (!c.readNotes.contains(n.id())) c.readNotes.add(n.id());
        PanelConfig.save();
        shownNotes = new ArrayList<>();
        host.playUi(class_3417.field_15015, 0.8f, 0.4f);
    }

    /** Descartar a la vez todas las que se estaban mostrando (pestaña de nuevas). */
    private void dismissAllShown() {
        Prefs c = PanelConfig.get();
        List<NavPayload.Notice> aDescartar = new ArrayList<>(shownNotes);
        StringBuilder ids = new StringBuilder();
        for (NavPayload.Notice n : aDescartar) { if (ids.length() > 0) ids.append(','); ids.append(n.id()); }
        if (ids.length() > 0) sendNoticeAction("dismissMany", ids.toString());
        for (NavPayload.Notice n : aDescartar) {
            NoticeHistory.get().remove(n.id());
            if (!c.readNotes.contains(n.id())) c.readNotes.add(n.id());
        }
        PanelConfig.save();
        shownNotes.clear();
        host.playUi(class_3417.field_15015, 0.8f, 0.4f);
    }

    /** Manda la acción sobre avisos al server, solo si hay conexión. */
    private void sendNoticeAction(String action, String id) {
        if (class_310.method_1551().method_1562() != null)
            ClientPlayNetworking.send(new NoticeC2SPayload(action, id == null ? "" : id));
    }

    // ── Agrupación por origen (icono del aviso) ─────────

    private String src(NavPayload.Notice n) { return n.icon() != null && !n.icon().isEmpty() ? n.icon() : "bell"; }
    private boolean sameSource(NavPayload.Notice a, NavPayload.Notice b) { return src(a).equals(src(b)); }

    /** Ordena por origen y, dentro de cada origen, de la más reciente a la más antigua. */
    private List<NavPayload.Notice> groupBySource(List<NavPayload.Notice> in) {
        List<NavPayload.Notice> out = new ArrayList<>(in);
        NoticeHistory h = NoticeHistory.get();
        out.sort((a, b) -> {
            int c = src(a).compareTo(src(b));
            if (c != 0) return c;
            return Long.compare(h.receivedAt(b.id()), h.receivedAt(a.id()));
        });
        return out;
    }

}
