package com.galbedex.hud;

import com.galbedex.PanelConfig;
import com.galbedex.nav.ImageStore;
import com.galbedex.nav.NavDraw;
import com.galbedex.nav.NavScreen;
import com.galbedex.net.PanelRow;
import com.galbedex.net.TemplatePayload;
import com.galbedex.net.TemplateState;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1044;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_634;
import net.minecraft.class_640;
import net.minecraft.class_9779;

/**
 * HUD del panel de información: tarjeta redondeada con sombra, cabecera, identidad,
 * filas y footer. El nivel de DETALLE (Completo → Medio → Compacto → Mínimo) quita
 * la fecha, el footer y parte de las filas para reducir el alto.
 */
@Environment(EnvType.CLIENT)
public final class ScoreboardHud {
    private ScoreboardHud() {}

    public static boolean enabled = true;

    // ---- Geometría (px UI) ----
    private static final int WIDTH = 154;
    private static final int PAD = 10;
    // Logo en textura: tamaño de origen, tamaño dibujado y aire arriba/abajo.
    private static final int LOGO_SRC_W = 1024;
    private static final int LOGO_SRC_H = 330;
    private static final int LOGO_W = 112;
    private static final int LOGO_H = 36;
    private static final int LOGO_PAD_ARRIBA = 4;
    private static final int LOGO_PAD_ABAJO = 11;
    // Texturas de logo a las que ya se les aplicó el filtrado.
    private static final Map<class_2960, class_1044> FILTRADAS = new HashMap<>();
    private static final int RADIUS = 4;
    private static final int ROW_H = 11;
    private static final int LABEL_DX = 13;

    // Sombra (tres capas, de la pegada a la difusa) + borde fino + hairline claro interior.
    private static final int SHADOW_1 = 0x38000000; // pegada al borde
    private static final int SHADOW_2 = 0x22000000; // media
    private static final int SHADOW_3 = 0x14000000; // difusa exterior
    private static final int BORDER = 0xFF35353E;   // borde fino oscuro
    private static final int BEVEL_HI = 0x22FFFFFF; // hairline claro interior

    // Separadores fade-hairline (bordes transparentes → centro opaco).
    private static final int SEP = 0xFF3A3A44;
    private static final int SEP_H = 8;

    // Píldora de identidad.
    private static final int BADGE_BG = 0xD824242C;
    private static final int IDENTITY_H_PANEL = 13;   // alto propio de la píldora

    /** Aplica el filtrado de la textura una sola vez por textura. */
    private static void filtraUnaVez(class_2960 id) {
        class_1044 tex = class_310.method_1551().method_1531().method_4619(id);
        // put returns the texture previously stored for this id. The filter call is skipped only
        // when the manager hands back the same object already recorded, so a new texture object
        // under the same id gets filtered again.
        if (FILTRADAS.put(id, tex) == tex) return;
        tex.method_4527(true, false);
    }

    /** El logo "tex:<ruta>" es una textura del mod; cualquier otro valor es texto. */
    private static boolean logoIsTex(TemplatePayload t) {
        return t.logo().startsWith("tex:");
    }

    private static int headerTextH(TemplatePayload t) {
        // A texture logo takes 4 + 36 + 11 = 51 px. A title or text logo takes one ROW_H of 11.
        // Both draw paths and both height functions go through here, so they stay in step.
        return logoIsTex(t) ? LOGO_PAD_ARRIBA + LOGO_H + LOGO_PAD_ABAJO : ROW_H;
    }

    private static void drawLogo(class_332 ctx, class_327 tr, TemplatePayload t, int cx, int iy) {
        if (logoIsTex(t)) {
            // substring(4) drops the four-character "tex:" prefix. For example, "tex:logo"
            // resolves to infopanel:textures/logo.png.
            class_2960 id = class_2960.method_60655("infopanel", "textures/" + t.logo().substring(4) + ".png");
            NavDraw.flushAntesDeTextura(ctx);
            filtraUnaVez(id);
            // The whole 1024×330 source is scaled into 112×36. Both ratios are about 3.1, so the
            // logo keeps its proportions.
            ctx.method_25293(id, cx - LOGO_W / 2, iy + LOGO_PAD_ARRIBA, LOGO_W, LOGO_H, 0f, 0f,
                    LOGO_SRC_W, LOGO_SRC_H, LOGO_SRC_W, LOGO_SRC_H);
        } else {
            int lw = tr.method_1727(t.logo());
            ctx.method_51439(tr, class_2561.method_43470(t.logo()).method_27694(s -> s.method_36139(0xFFFFFF)),
                    cx - lw / 2, iy, 0xFFFFFFFF, false);
        }
    }

    // Temas: {accent, cuerpo arriba, cuerpo abajo}.
    private static final int[][] THEMES = {
            { 0xFFEE4B3B, 0xCC1E1E25, 0xCC0B0B0F },
            { 0xFF0BBEFB, 0xCC161C25, 0xCC0A0D12 },
            { 0xFFF2B23B, 0xCC241E12, 0xCC120C05 },
            { 0xFF3BE07A, 0xCC13251A, 0xCC07120C },
            { 0xFFB56BEE, 0xCC1E1626, 0xCC0D0A12 },
    };
    /**
     * ACCENT, ACCENT_GLOW, BG_TOP and BG_BOTTOM are shared mutable state. Every drawing helper
     * reads whatever aplicaAspecto last wrote.
     */
    private static int ACCENT = 0xFF0BBEFB;
    private static int ACCENT_GLOW = 0x350BBEFB;

    // Fondo: gradiente vertical de arriba a abajo.
    private static int BG_TOP = 0x59161C25;
    private static int BG_BOTTOM = 0x590A0D12;
    // Zebra de filas: blanco muy tenue sobre los gradientes oscuros.
    private static final int ZEBRA = 0x0CFFFFFF;
    // Texto.
    private static final int TEXT_MUTED = 0xFF8A8A93;
    private static final int TEXT_LABEL = 0xFFC4C4CB;
    private static final int TEXT_VALUE = 0xFFF0F0F2;
    private static final int TEXT_WARN = 0xFFEB5757;
    private static final int TEXT_GOLD = 0xFFF2C94C;
    private static final int TEXT_GREEN = 0xFF74D48F;
    private static final int TEXT_ORANGE = 0xFFFF9163;
    private static final int SECTION_HEADER = 0xFF7E8B99;
    private static final int ONLINE_DOT = 0xFF3BE05B;
    private static final int MEDAL_BG = 0xD817171B;
    private static final int MEDAL_BORDER = 0xFF32323A;
    // Iconos dibujados a mano.
    private static final int ICON_CLAN = 0xFF9AA4B0;
    private static final int ICON_JOB = 0xFFC79363;
    private static final int ICON_DEVOTION = 0xFFDCB54C;

    private static TemplatePayload DEFAULT;

    /** Ajusta acento, glow y fondo (con su alfa) según el template recibido. */
    private static void aplicaAspecto(TemplatePayload t) {
        // A colour of 0 means the template set none, and the default accent is used.
        int c = t.color() == 0 ? 0xFF0BBEFB : t.color();
        ACCENT = c;
        ACCENT_GLOW = 0x35_000000 | (c & 0xFFFFFF);
        // Opacity is clamped to 0–100 and scaled to an alpha of 0–255. For example, 35 gives
        // round(89.25) = 89 = 0x59.
        int alfa = Math.round(Math.max(0, Math.min(100, t.opacidad())) * 2.55f);
        // oscurece returns RGB with zero alpha, so the clamped alpha is ORed back in. Accent
        // 0x0BBEFB × 0.16 gives 0x021E28. These fields are rewritten on every draw, so their
        // initial values are only seen until the first frame.
        BG_TOP = (alfa << 24) | oscurece(c, 0.16f);
        BG_BOTTOM = (alfa << 24) | oscurece(c, 0.07f);
    }

    /**
     * Scales each channel by f and drops alpha. Callers that need an opaque result must OR in
     * 0xFF000000 themselves.
     */
    private static int oscurece(int argb, float f) {
        int r = Math.round(((argb >> 16) & 0xFF) * f);
        int g = Math.round(((argb >> 8) & 0xFF) * f);
        int b = Math.round((argb & 0xFF) * f);
        return (r << 16) | (g << 8) | b;
    }

    /** Accent de un tema; índices fuera de rango usan el primero. */
    public static int themeAccent(int idx) { return theme(idx)[0]; }

    private static int[] theme(int idx) { return THEMES[idx >= 0 && idx < THEMES.length ? idx : 0]; }

    /** Template de ejemplo mientras el servidor no mandó ninguno. */
    private static TemplatePayload defaultTemplate() {
        // Built once and cached. The date string is formatted on first use and never refreshed
        // afterwards.
        if (DEFAULT == null) {
            DEFAULT = new TemplatePayload("SERVIDOR", "www.servidor.net",
                    TemplatePayload.packFlags(true, 4), List.of(
                            new PanelRow("money", "Dinero", "3.000", 6),
                            new PanelRow("essence", "Esencias", "0", 7),
                            new PanelRow("ucoin", "Monedas", "0", 3),
                            new PanelRow("shield", "Clan", "Sin clan", 2),
                            new PanelRow("pick", "Trabajo", "Sin trabajo", 2),
                            new PanelRow("star", "Devoción", "Muy pronto", 4)),
                    "", LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy | HH:mm")),
                    0xFF0BBEFB, 35, "MONEDAS");
        }
        return DEFAULT;
    }

    private static TemplatePayload template() {
        TemplatePayload t = TemplateState.current;
        return t != null ? t : defaultTemplate();
    }

    // =====================================================================
    // DETALLE — la fecha y el footer solo en Completo/Medio; Mínimo muestra
    // como mucho dos filas.
    // =====================================================================
    @Environment(EnvType.CLIENT)
    private enum Detail { FULL, MEDIUM, COMPACT, MINI }

    private static Detail detail() {
        int i = PanelConfig.get().detail;
        Detail[] v = Detail.values();
        // Out-of-range config values clamp: negative gives FULL, and past the end gives MINI. The
        // enum order FULL → MINI must stay in decreasing height, because detailForHeight returns
        // the first ordinal that fits.
        return v[i < 0 ? 0 : (i >= v.length ? v.length - 1 : i)];
    }

    private static boolean hasDate(Detail d, TemplatePayload t) {
        return (d == Detail.FULL || d == Detail.MEDIUM) && t.showDate();
    }

    private static boolean hasFooter(Detail d, TemplatePayload t) {
        return (d == Detail.FULL || d == Detail.MEDIUM) && !t.footer().isEmpty();
    }

    private static int rowsShown(Detail d, TemplatePayload t) {
        int n = t.rows().size();
        return d == Detail.MINI ? Math.min(2, n) : n;
    }

    // ---- Altura del panel ----

    /** Alto de un segmento: contenido + aire vertical arriba y abajo. */
    private static int segH(int contentH) {
        return contentH + 2 * SEG_VPAD;
    }

    /** Alto de la cabecera (logo o título, más la fecha si corresponde). */
    private static int headerContent(Detail d, TemplatePayload t) {
        return headerTextH(t) + (hasDate(d, t) ? 9 : 0);
    }

    private static final int IDENTITY_CONTENT = 11;
    private static final int FOOTER_CONTENT = 9;

    /** Alto del bloque de info: cabecera de sección + filas (con sus barras). */
    private static int infoContent(Detail d, TemplatePayload t) {
        // Starts at 11 for the section header line, which sectionHeader advances by ROW_H. Each
        // row then adds exactly what drawRow advances, so bar heights must stay in sync with
        // altoBarra.
        int h = ROW_H;
        int shown = rowsShown(d, t);
        for (int i = 0; i < shown; i++) {
            PanelRow fila = t.rows().get(i);
            h += ROW_H + (fila.tieneBarra() ? altoBarra(fila) : 0);
        }
        return h;
    }

    private static final int SEG_VPAD = 4;
    private static final int GAP = 3;

    /** Estilo 1 = cards separadas; cualquier otro = panel único. */
    private static boolean segmented() {
        return PanelConfig.get().style == 1;
    }

    private static int contentHeight(Detail d) {
        return segmented() ? contentHeightSegmented(d) : contentHeightPanel(d);
    }

    private static int contentHeightSegmented(Detail d) {
        TemplatePayload t = template();
        int total = 0, count = 0;
        total += segH(headerContent(d, t));
        count++;
        total += segH(IDENTITY_CONTENT);
        count++;
        total += segH(infoContent(d, t));
        count++;
        if (hasFooter(d, t)) {
            total += segH(FOOTER_CONTENT);
            count++;
        }
        // There is one GAP between consecutive cards. For example, a header of 20 (title + date)
        // gives 28, identity gives 19, and six plain rows give 11 + 66 = 77, so 85. With no footer
        // the total is 28 + 19 + 85 + 2 × 3 = 138.
        return total + GAP * (count - 1);
    }

    private static int contentHeightPanel(Detail d) {
        TemplatePayload t = template();
        int h = PAD, blocks = 0;
        h += headerContent(d, t);
        blocks++;
        h += IDENTITY_H_PANEL; // la píldora mide lo suyo, no una fila
        blocks++;
        h += infoContent(d, t);
        blocks++;
        if (hasFooter(d, t)) {
            h += FOOTER_CONTENT;
            blocks++;
        }
        // The 8 px between blocks matches what drawPanelStyle advances: diamondBand after the
        // header, separator after identity and before the footer. With the same header, info and
        // no footer: 10 + 20 + 13 + 77 + 16 + 10 = 146.
        return h + (blocks - 1) * 8 + PAD;
    }

    public static int panelWidth() {
        return WIDTH;
    }

    /** Alto actual = contentHeight del detalle seleccionado. */
    public static int panelHeight() {
        return contentHeight(detail());
    }

    /** Alto mínimo (nivel Mínimo) y máximo (nivel Completo). */
    public static int minHeight() {
        return contentHeight(Detail.MINI);
    }

    public static int maxHeight() {
        return contentHeight(Detail.FULL);
    }

    /** Mapea un alto deseado al primer detalle (el más completo) cuyo alto cabe. */
    public static int detailForHeight(int desiredH) {
        Detail[] v = Detail.values();
        for (int i = 0; i < v.length; i++) {
            // Relies on heights being non-increasing from FULL to MINI, so the first match is the
            // most detailed level that fits.
            if (contentHeight(v[i]) <= desiredH) return i;
        }
        return v.length - 1; // nada cabe → el más compacto
    }

    /** Posición = fracción de la configuración × espacio libre de la pantalla. */
    public static int resolveX(int screenW) {
        // If the screen is narrower than the panel, free is 0 and the panel pins to x 0. For
        // example, screenW 854 leaves 700, and fx 0.5 gives 350.
        int free = Math.max(0, screenW - panelWidth());
        return clamp((int) Math.round(PanelConfig.get().fx * free), 0, free);
    }

    public static int resolveY(int screenH) {
        // Uses the current detail's height, so y shifts when the detail level changes even with
        // the same fy.
        int free = Math.max(0, screenH - panelHeight());
        return clamp((int) Math.round(PanelConfig.get().fy * free), 0, free);
    }

    public static void render(class_332 ctx, class_9779 tickCounter) {
        if (!enabled) return;
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || client.field_1690.field_1842) return;
        // Solo en los servidores de InfoPanel.
        if (!toca(client)) return;
        // En la pantalla de navegación no se dibuja el panel.
        if (client.field_1755 instanceof NavScreen) return;

        int x = resolveX(ctx.method_51421());
        int y = resolveY(ctx.method_51443());
        // The profile name here is only the fallback when the player list gives no display name.
        renderAt(ctx, client.field_1772, client.field_1724.method_7334().getName(), x, y);
    }

    private static boolean toca(class_310 client) {
        return ServidoresDeInfoPanel.aqui();
    }

    /** Dibuja el panel anclado en (x, y); el contenido va en coordenadas relativas al origen. */
    public static void renderAt(class_332 ctx, class_327 tr, String playerName, int x, int y) {
        ctx.method_51741(() -> {
            class_4587 m = ctx.method_51448();
            m.method_22903();
            // Everything below draws relative to (0, 0). The pop must always pair with this push,
            // or the translation leaks into later HUD drawing.
            m.method_46416(x, y, 0.0F);
            drawContent(ctx, tr, playerName);
            m.method_22909();
        });
    }

    private static void drawContent(class_332 ctx, class_327 tr, String playerName) {
        Detail d = detail();
        TemplatePayload t = template();
        // Must run before any drawing, since every helper reads the static colour fields it sets.
        aplicaAspecto(t);

        if (segmented()) drawSegmented(ctx, tr, playerName, d, t);
        else drawPanelStyle(ctx, tr, playerName, d, t);
    }

    /** Cabecera: logo si lo hay, si no el título; debajo la fecha opcional. */
    private static void drawHeaderContent(class_332 ctx, class_327 tr, TemplatePayload t, int cx, int iy,
                                          Detail d) {
        if (!t.logo().isEmpty()) drawLogo(ctx, tr, t, cx, iy);
        else drawTitle(ctx, tr, cx, iy, t.title());
        if (hasDate(d, t))
            drawCentered(ctx, tr, t.fecha(), cx, iy + headerTextH(t), TEXT_MUTED, false);
    }

    /** Panel único: cabecera → banda con diamante → píldora de identidad → separador →
     *  sección → filas → separador → footer. */
    private static void drawPanelStyle(class_332 ctx, class_327 tr, String playerName, Detail d,
                                       TemplatePayload t) {
        int w = panelWidth();
        int cx = w / 2;
        int h = contentHeightPanel(d);
        int py = 0;

        // The body is drawn first at full height so the following steps paint over it. The step
        // order must mirror contentHeightPanel or the content overflows the card.
        drawPanel(ctx, 0, py, w, h);
        py = PAD;
        drawHeaderContent(ctx, tr, t, cx, py, d);
        py += headerContent(d, t);
        py = diamondBand(ctx, py);
        drawIdentityPill(ctx, tr, py, playerName);
        py += IDENTITY_H_PANEL;
        py = separator(ctx, py);
        py = sectionHeader(ctx, tr, py, t.seccion());
        int shown = rowsShown(d, t);
        for (int i = 0; i < shown; i++)
            py = drawRow(ctx, tr, py, t.rows().get(i), i % 2 == 0);
        if (hasFooter(d, t)) py = separator(ctx, py);
        if (hasFooter(d, t)) {
            drawFooterRow(ctx, tr, py, cx, t);
        }
    }

    /** Footer centrado con gradiente hacia el accent y un diamante a cada lado. */
    private static void drawFooterRow(class_332 ctx, class_327 tr, int py, int cx,
                                      TemplatePayload t) {
        int fw = drawGradientText(ctx, tr, t.footer(), cx, py, 0xFF6C7A89, ACCENT);
        int accentDim = 0x99000000 | (ACCENT & 0xFFFFFF);
        // The diamond is 5 px wide around its centre, so -7 on the left and +6 on the right both
        // leave a 4 px gap to the text.
        drawDiamond(ctx, cx - fw / 2 - 7, py + 4, accentDim);
        drawDiamond(ctx, cx + fw / 2 + 6, py + 4, accentDim);
    }

    /** Estilo segmentado: cabecera, identidad, info y footer en cards independientes
     *  separadas por GAP. */
    private static void drawSegmented(class_332 ctx, class_327 tr, String playerName, Detail d,
                                      TemplatePayload t) {
        int w = panelWidth();
        int cx = w / 2;
        int x0 = 0;
        int x1 = w;
        int py = 0;

        int headerH = segH(headerContent(d, t));
        drawCard(ctx, x0, py, x1 - x0, headerH);
        int iy = py + SEG_VPAD;
        if (!t.logo().isEmpty()) drawLogo(ctx, tr, t, cx, iy);
        else drawTitle(ctx, tr, cx, iy, t.title());
        iy += headerTextH(t);
        if (hasDate(d, t)) drawCentered(ctx, tr, t.fecha(), cx, iy, TEXT_MUTED, false);
        py += headerH + GAP;

        // IDENTIDAD — una línea del mismo alto que las filas.
        int identityH = segH(IDENTITY_CONTENT);
        drawCard(ctx, x0, py, x1 - x0, identityH);
        drawIdentity(ctx, tr, py + SEG_VPAD, playerName);
        py += identityH + GAP;

        int infoH = segH(infoContent(d, t));
        drawCard(ctx, x0, py, x1 - x0, infoH);
        int rowY = sectionHeader(ctx, tr, py + SEG_VPAD, t.seccion());
        int shown = rowsShown(d, t);
        List<PanelRow> rows = t.rows();
        for (int i = 0; i < shown; i++)
            rowY = drawRow(ctx, tr, rowY, rows.get(i), i % 2 == 0);
        py += infoH;

        // Footer: solo si hay texto y el detalle lo admite.
        if (hasFooter(d, t)) {
            // The GAP is added only when the footer card exists, matching the count - 1 gaps in
            // contentHeightSegmented.
            py += GAP;
            int footerH = segH(FOOTER_CONTENT);
            drawCard(ctx, x0, py, x1 - x0, footerH);
            int footerY = py + SEG_VPAD;
            int fw = drawGradientText(ctx, tr, t.footer(), cx, footerY, 0xFF6C7A89, ACCENT);
            int accentDim = 0x99000000 | (ACCENT & 0xFFFFFF);
            drawDiamond(ctx, cx - fw / 2 - 7, footerY + 4, accentDim);
            drawDiamond(ctx, cx + fw / 2 + 6, footerY + 4, accentDim);
            py += footerH;
        }
    }

    /** Dibuja texto con gradiente por letra c0→c1, centrado en cx. Retorna el ancho total. */
    private static int drawGradientText(class_332 ctx, class_327 tr, String text, int cx, int y,
                                        int c0, int c1) {
        int total = tr.method_1727(text);
        int x = cx - total / 2;
        int n = text.length();
        for (int i = 0; i < n; i++) {
            String ch = String.valueOf(text.charAt(i));
            // The colour goes from c0 at the first character to c1 at the last. With 5 characters
            // the steps are 0, 0.25, 0.5, 0.75, 1. A single character uses c0.
            float f = n <= 1 ? 0f : (float) i / (n - 1);
            int color = lerpArgb(c0, c1, f);
            ctx.method_51439(tr, class_2561.method_43470(ch), x, y, color, false);
            // Advances by each character's own width, while centring uses the width of the whole
            // string.
            x += tr.method_1727(ch);
        }
        return total;
    }

    /** Icono de 9 px de la fila; retorna si se dibujó. */
    private static boolean dibujaIconoDelServidor(class_332 ctx, String nombre, int x, int y) {
        // Drawn 1 px above the text line so the 9 px icon sits centred on it.
        return ImageStore.dibujaIcono(ctx, nombre, x, y - 1, 9);
    }

    // =====================================================================
    // BARRAS por fila: cavidad oscura con marcas cada 25 %, relleno del
    // accent con brillo arriba, sombra abajo y punta clara; texto opcional
    // centrado sobre la barra.
    // =====================================================================

    private static final int GRUESO_BARRA = 5;
    private static final int GRUESO_BARRA_TEXTO = 11;

    /** Alto que agrega la barra debajo de la fila: su grosor (11 con texto, 5 sin) + 3 de aire. */
    private static int altoBarra(PanelRow r) {
        boolean conTexto = r.barraTexto() != null && !r.barraTexto().isBlank();
        // Must match the thickness chosen in dibujaBarra. The bar starts at ROW_H - 2 into the
        // row, so 5 px remain below it before the next row.
        return (conTexto ? GRUESO_BARRA_TEXTO : GRUESO_BARRA) + 3;
    }

    private static void dibujaBarra(class_332 ctx, class_327 tr, int y, int porcentaje,
                                    String texto) {
        int x0 = PAD;
        int x1 = WIDTH - PAD;
        int ancho = x1 - x0;
        if (ancho < 8) return;
        boolean conTexto = texto != null && !texto.isBlank();
        int grueso = conTexto ? GRUESO_BARRA_TEXTO : GRUESO_BARRA;
        int abajo = y + grueso;

        // Cavidad con esquinas recortadas.
        ctx.method_25294(x0 + 1, y, x1 - 1, abajo, 0x77000000);
        ctx.method_25294(x0, y + 1, x1, abajo - 1, 0x77000000);
        // Marcas tenues cada 25 %.
        for (int q = 1; q <= 3; q++) {
            // The bar is 154 - 20 = 134 wide, so the marks land at offsets 33, 67 and 100.
            int mx = x0 + (ancho * q / 4);
            ctx.method_25294(mx, y + 1, mx + 1, abajo - 1, BEVEL_HI);
        }

        int pct = Math.max(0, Math.min(100, porcentaje));
        if (pct <= 0) return; // 0 % = cavidad vacía

        // Relleno con mínimo de 1 px.
        int relleno = pct >= 100 ? ancho : Math.max(1, (int) Math.ceil(ancho * pct / 100.0));
        if (pct < 100) relleno = Math.min(relleno, ancho - 1); // el <100 % nunca se ve lleno

        int cuerpo = ACCENT;
        ctx.method_25294(x0, y + 1, x0 + relleno, abajo - 1, cuerpo);
        ctx.method_25294(x0 + 1, y, x0 + relleno, y + 1, aclara(cuerpo, 0.45f));
        // oscurece drops alpha, so the shadow line is forced opaque here.
        ctx.method_25294(x0 + 1, abajo - 1, x0 + relleno, abajo, oscurece(cuerpo, 0.55f) | 0xFF000000);
        // The light tip needs at least 2 px of fill so it does not cover the whole fill. It is
        // skipped at 100 %.
        if (pct < 100 && relleno >= 2)
            ctx.method_25294(x0 + relleno - 1, y, x0 + relleno, abajo, aclara(cuerpo, 0.75f));

        // Texto centrado sobre la barra, recortado con "…" si no cabe.
        if (conTexto) {
            String t = texto;
            int libre = ancho - 6; // 3 px de aire a cada lado
            if (tr.method_1727(t) > libre)
                t = tr.method_27523(t, Math.max(4, libre - tr.method_1727("…"))) + "…";
            ctx.method_51433(tr, t, x0 + (ancho - tr.method_1727(t)) / 2,
                    y + (grueso - 8) / 2 + 1, 0xFFFFFFFF, true); // blanco sólido + sombra
        }
    }

    /** Mezcla el color hacia blanco en fracción f; resultado opaco. */
    private static int aclara(int argb, float f) {
        // Input alpha is discarded and the result is always opaque. f = 0 keeps the colour, and f
        // = 1 gives white.
        int r = (argb >> 16) & 0xFF, g = (argb >> 8) & 0xFF, b = argb & 0xFF;
        r = Math.round(r + (255 - r) * f);
        g = Math.round(g + (255 - g) * f);
        b = Math.round(b + (255 - b) * f);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    private static int drawRow(class_332 ctx, class_327 tr, int y, PanelRow r, boolean zebra) {
        rowBg(ctx, y, zebra);
        boolean hasIcon = dibujaIconoDelServidor(ctx, r.icon(), PAD, y);
        int labelX = PAD + (hasIcon ? LABEL_DX : 0);
        String value = r.value();
        int vw = tr.method_1727(value);
        // The value is right-aligned at WIDTH - PAD. The label may use the space up to 4 px before
        // it.
        int labelMax = (WIDTH - PAD) - vw - 4; // aire entre etiqueta y valor
        // La etiqueta se recorta con "…" si pisaría el valor.
        String labelTxt = r.label();
        int hueco = labelMax - labelX;
        // Trimming happens only when there is positive space; otherwise the label is drawn as is.
        if (hueco > 0 && tr.method_1727(labelTxt) > hueco)
            labelTxt = tr.method_27523(labelTxt, Math.max(4, hueco - tr.method_1727("…"))) + "…";
        ctx.method_51439(tr, class_2561.method_43470(labelTxt), labelX, y, TEXT_LABEL, false);
        ctx.method_51439(tr, class_2561.method_43470(value), (WIDTH - PAD) - tr.method_1727(value), y,
                colorFor(r.color()), false);
        if (!r.tieneBarra()) return y + ROW_H;
        // Barra debajo de la fila.
        dibujaBarra(ctx, tr, y + ROW_H - 2, r.barra(), r.barraTexto());
        return y + ROW_H + altoBarra(r);
    }

    public static int colorFor(int key) {
        return switch (key) {
            case 1 -> TEXT_VALUE;
            case 2 -> TEXT_WARN;
            case 3 -> TEXT_GOLD;
            case 4 -> TEXT_MUTED;
            // Key 5 follows the current template's accent. Any unlisted key, including 0, uses the
            // label colour.
            case 5 -> ACCENT;
            case 6 -> TEXT_GREEN;
            case 7 -> TEXT_ORANGE;
            default -> TEXT_LABEL;
        };
    }

    // =====================================================================
    // Componentes de forma: cards, sombras y esquinas redondeadas.
    // =====================================================================

    /** Insets de las 4 filas redondeadas de cada esquina (radio 4). */
    private static final int[] INSET = { 4, 2, 1, 0 };

    /** Card independiente: una sombra + cuerpo con gradiente. */
    private static void drawCard(class_332 ctx, int x, int y, int w, int h) {
        silhouette(ctx, x + 1, y + 2, w, h, SHADOW_2);
        gradientBody(ctx, x, y, w, h);
    }

    /** Cuerpo translúcido con gradiente vertical, esquinas redondeadas, borde fino y
     *  hairline claro bajo el borde superior. */
    private static void gradientBody(class_332 ctx, int x, int y, int w, int h) {
        int x2 = x + w;
        // Clamped to 1 so a one-pixel-tall card does not divide by zero. row / denom runs from 0
        // on the top row to 1 on the bottom row.
        float denom = Math.max(1, h - 1);
        for (int row = 0; row < RADIUS && row < h; row++) { // filas redondeadas de arriba
            int ins = insetFor(row, h);
            int color = lerpArgb(BG_TOP, BG_BOTTOM, row / denom);
            ctx.method_25294(x + ins, y + row, x2 - ins, y + row + 1, color);
            ctx.method_25294(x + ins, y + row, x + ins + 1, y + row + 1, BORDER);
            ctx.method_25294(x2 - ins - 1, y + row, x2 - ins, y + row + 1, BORDER);
        }
        int midTop = y + RADIUS, midBot = y + h - RADIUS;
        if (midBot > midTop) {
            // The middle gradient starts and ends at the fractions where the rounded rows leave
            // off, so the colour is continuous across the seams.
            ctx.method_25296(x, midTop, x2, midBot, lerpArgb(BG_TOP, BG_BOTTOM, RADIUS / denom),
                    lerpArgb(BG_TOP, BG_BOTTOM, (h - 1 - RADIUS) / denom));
            ctx.method_25294(x, midTop, x + 1, midBot, BORDER);
            ctx.method_25294(x2 - 1, midTop, x2, midBot, BORDER);
        }
        // Starting at max(RADIUS, h - RADIUS) keeps short cards (h < 8) from repainting rows the
        // top loop already drew.
        for (int row = Math.max(RADIUS, h - RADIUS); row < h; row++) { // filas redondeadas de abajo
            int ins = insetFor(row, h);
            int color = lerpArgb(BG_TOP, BG_BOTTOM, row / denom);
            ctx.method_25294(x + ins, y + row, x2 - ins, y + row + 1, color);
            ctx.method_25294(x + ins, y + row, x + ins + 1, y + row + 1, BORDER);
            ctx.method_25294(x2 - ins - 1, y + row, x2 - ins, y + row + 1, BORDER);
        }
        ctx.method_25294(x + INSET[0], y, x2 - INSET[0], y + 1, BORDER);
        ctx.method_25294(x + INSET[0], y + h - 1, x2 - INSET[0], y + h, BORDER);
        ctx.method_25294(x + INSET[1], y + 1, x2 - INSET[1], y + 2, BEVEL_HI);
    }

    /** Rellena la forma redondeada con un solo color plano, sin gradiente ni borde. */
    private static void silhouette(class_332 ctx, int x, int y, int w, int h, int color) {
        int x2 = x + w;
        for (int row = 0; row < RADIUS && row < h; row++) {
            int ins = insetFor(row, h);
            ctx.method_25294(x + ins, y + row, x2 - ins, y + row + 1, color);
        }
        // Uses the same condition as gradientBody's middle span (h > 8), so the shadow and the
        // body keep identical shapes.
        if (h > 2 * RADIUS) ctx.method_25294(x, y + RADIUS, x2, y + h - RADIUS, color); // cuerpo central plano
        for (int row = Math.max(RADIUS, h - RADIUS); row < h; row++) {
            int ins = insetFor(row, h);
            ctx.method_25294(x + ins, y + row, x2 - ins, y + row + 1, color);
        }
    }

    private static int insetFor(int row, int h) {
        if (row < RADIUS) return INSET[row];
        if (row >= h - RADIUS) return INSET[h - 1 - row];
        return 0;
    }

    /** Panel único: tres sombras apiladas con offsets distintos + cuerpo + esquineros accent. */
    private static void drawPanel(class_332 ctx, int x, int y, int w, int h) {
        // Drawn from the farthest, faintest shadow to the nearest, darkest one. Each layer
        // overlaps the previous one, and the body covers the rest.
        silhouette(ctx, x + 3, y + 4, w, h, SHADOW_3);
        silhouette(ctx, x + 2, y + 3, w, h, SHADOW_2);
        silhouette(ctx, x + 1, y + 2, w, h, SHADOW_1);
        gradientBody(ctx, x, y, w, h);
        drawCornerBrackets(ctx, x, y, w, h, 0x88000000 | (ACCENT & 0xFFFFFF));
    }

    private static void drawCornerBrackets(class_332 ctx, int x, int y, int w, int h, int color) {
        // Each bracket is an L of 6 px arms, 3 px in from the card edge.
        int len = 6, in = 3;
        int x2 = x + w, y2 = y + h;
        // Esquinas: TL ┌, TR ┐, BL └, BR ┘.
        ctx.method_25294(x + in, y + in, x + in + len, y + in + 1, color); // TL horiz
        ctx.method_25294(x + in, y + in, x + in + 1, y + in + len, color); // TL vert
        ctx.method_25294(x2 - in - len, y + in, x2 - in, y + in + 1, color); // TR horiz
        ctx.method_25294(x2 - in - 1, y + in, x2 - in, y + in + len, color); // TR vert
        ctx.method_25294(x + in, y2 - in - 1, x + in + len, y2 - in, color); // BL horiz
        ctx.method_25294(x + in, y2 - in - len, x + in + 1, y2 - in, color); // BL vert
        ctx.method_25294(x2 - in - len, y2 - in - 1, x2 - in, y2 - in, color); // BR horiz
        ctx.method_25294(x2 - in - 1, y2 - in - len, x2 - in, y2 - in, color); // BR vert
    }

    private static int separator(class_332 ctx, int y) {
        // Hairline con opacidad máxima en el centro que se desvanece hacia los bordes,
        // dibujada en segmentos.
        int x1 = PAD, x2 = WIDTH - PAD;
        int mid = (x1 + x2) / 2;
        int half = Math.max(1, (x2 - x1) / 2);
        int seg = 8;
        for (int s = 0; s < seg; s++) {
            // Splits the 134 px line into 8 spans. Each span's alpha comes from its midpoint:
            // about 54 at the edges and about 207–210 in the two central spans.
            int sx = x1 + (x2 - x1) * s / seg, ex = x1 + (x2 - x1) * (s + 1) / seg;
            int mx = (sx + ex) / 2;
            float t = 1f - Math.abs(mx - mid) / (float) half; // 1 centro → 0 bordes
            int alpha = (int) (255 * (0.12f + 0.80f * Math.max(0f, t)));
            ctx.method_25294(sx, y + 2, ex, y + 3, (alpha << 24) | (SEP & 0xFFFFFF));
        }
        // Always advances 8 px (SEP_H), the block gap assumed by contentHeightPanel.
        return y + SEP_H;
    }

    /** Dos líneas accent con un diamante centrado. Retorna el y donde sigue el contenido. */
    private static int diamondBand(class_332 ctx, int y) {
        int cx = WIDTH / 2;
        int line = 0x66000000 | (ACCENT & 0xFFFFFF);
        // The lines stop short of the 5 px diamond at cx, leaving a gap on each side.
        ctx.method_25294(PAD, y + 3, cx - 6, y + 4, line);
        ctx.method_25294(cx + 7, y + 3, WIDTH - PAD, y + 4, line);
        drawDiamond(ctx, cx, y + 3, ACCENT);
        // Advances 8 px, the block gap assumed by contentHeightPanel between the header and the
        // identity pill.
        return y + 8;
    }

    /** Píldora con borde accent, punto de conectado y el nombre (recortado con "…"). */
    private static void drawIdentityPill(class_332 ctx, class_327 tr, int y, String fallbackName) {
        class_310 client = class_310.method_1551();
        int bx = PAD;
        int bw = WIDTH - 2 * PAD;
        int bh = IDENTITY_H_PANEL;
        ctx.method_25294(bx + 1, y, bx + bw - 1, y + bh, BADGE_BG);
        ctx.method_25294(bx, y + 1, bx + bw, y + bh - 1, BADGE_BG);
        ctx.method_25294(bx, y + 1, bx + 2, y + bh - 1, ACCENT);
        int dotX = bx + 6;
        int dotY = y + bh / 2 - 1;
        ctx.method_25294(dotX, dotY - 1, dotX + 3, dotY + 2, ONLINE_DOT);
        class_2561 display = resolveDisplayName(client, fallbackName);
        // The name starts 7 px after the dot. With current constants it has 144 - 23 = 121 px.
        int maxN = (WIDTH - PAD) - (dotX + 7);
        if (tr.method_27525(display) > maxN) {
            // Trimming rebuilds a plain literal from getString, so the player-list name loses its
            // formatting once it is cut.
            display = class_2561.method_43470(tr.method_27523(display.getString(),
                    Math.max(4, maxN - tr.method_1727("…"))) + "…");
        }
        // field_2000 is the font line height. The text is centred in the 13 px pill and nudged
        // down 1 px.
        int ty = y + (bh - tr.field_2000) / 2 + 1;
        ctx.method_51439(tr, display, dotX + 7, ty, 0xFFFFFFFF, true);
    }

    private static int sectionHeader(class_332 ctx, class_327 tr, int y, String label) {
        drawTriangleRight(ctx, PAD, y + 1, ACCENT);
        ctx.method_51439(tr, class_2561.method_43470(label), PAD + 7, y, SECTION_HEADER, false);
        return y + ROW_H;
    }

    private static void rowBg(class_332 ctx, int y, boolean zebra) {
        if (zebra) {
            // The band starts 2 px above the text baseline y, so the 8 px text sits inside the
            // ROW_H stripe.
            ctx.method_25294(4, y - 2, WIDTH - 4, y + ROW_H - 2, ZEBRA);
        }
    }

    /** Identidad del estilo segmentado: barra accent, punto de conectado y nombre. */
    private static void drawIdentity(class_332 ctx, class_327 tr, int y, String fallbackName) {
        class_310 client = class_310.method_1551();
        ctx.method_25294(PAD, y, PAD + 2, y + ROW_H, ACCENT);
        int dotX = PAD + 6;
        int dotY = y + 5;
        ctx.method_25294(dotX, dotY - 1, dotX + 3, dotY + 2, ONLINE_DOT);
        class_2561 display = resolveDisplayName(client, fallbackName);
        int ty = y + (ROW_H - tr.field_2000) / 2 + 1;
        ctx.method_51439(tr, display, dotX + 7, ty, 0xFFFFFFFF, true);
    }

    /** Nombre de la lista de jugadores si el servidor lo define; si no, el nombre dado. */
    private static class_2561 resolveDisplayName(class_310 client, String fallbackName) {
        try {
            class_634 nh = client.method_1562();
            if (nh != null && client.field_1724 != null) {
                class_640 e = nh.method_2871(client.field_1724.method_5667());
                if (e != null && e.method_2971() != null) {
                    return e.method_2971();
                }
            }
        } catch (Exception e) {}
        return class_2561.method_43470(fallbackName);
    }

    private static void slotBorder(class_332 ctx, int x, int y, int size) {
        ctx.method_25294(x + 1, y, x + size - 1, y + 1, MEDAL_BORDER);
        ctx.method_25294(x + 1, y + size - 1, x + size - 1, y + size, MEDAL_BORDER);
        ctx.method_25294(x, y + 1, x + 1, y + size - 1, MEDAL_BORDER);
        ctx.method_25294(x + size - 1, y + 1, x + size, y + size - 1, MEDAL_BORDER);
    }

    private static void px(class_332 ctx, int x, int y, int color) {
        ctx.method_25294(x, y, x + 1, y + 1, color);
    }

    private static void drawShield(class_332 ctx, int x, int y) {
        int c = ICON_CLAN;
        ctx.method_25294(x + 1, y, x + 8, y + 1, c);
        ctx.method_25294(x, y + 1, x + 9, y + 4, c);
        ctx.method_25294(x + 1, y + 4, x + 8, y + 5, c);
        ctx.method_25294(x + 2, y + 5, x + 7, y + 6, c);
        ctx.method_25294(x + 3, y + 6, x + 6, y + 7, c);
        ctx.method_25294(x + 4, y + 7, x + 5, y + 8, c);
    }

    private static void drawPick(class_332 ctx, int x, int y) {
        int head = ICON_JOB;
        int handle = 0xFF7A5636;
        ctx.method_25294(x, y + 2, x + 9, y + 3, head);
        ctx.method_25294(x, y + 1, x + 2, y + 2, head);
        ctx.method_25294(x + 7, y + 1, x + 9, y + 2, head);
        ctx.method_25294(x + 4, y + 3, x + 5, y + 9, handle);
    }

    private static void drawStar(class_332 ctx, int x, int y, int color) {
        px(ctx, x + 3, y, color);
        ctx.method_25294(x + 2, y + 1, x + 5, y + 2, color);
        ctx.method_25294(x, y + 2, x + 7, y + 4, color);
        ctx.method_25294(x + 1, y + 4, x + 6, y + 5, color);
        ctx.method_25294(x + 1, y + 5, x + 3, y + 6, color);
        ctx.method_25294(x + 4, y + 5, x + 6, y + 6, color);
        px(ctx, x, y + 6, color);
        px(ctx, x + 6, y + 6, color);
    }

    private static void drawDiamond(class_332 ctx, int cx, int cy, int color) {
        px(ctx, cx, cy - 2, color);
        ctx.method_25294(cx - 1, cy - 1, cx + 2, cy, color);
        ctx.method_25294(cx - 2, cy, cx + 3, cy + 1, color);
        ctx.method_25294(cx - 1, cy + 1, cx + 2, cy + 2, color);
        px(ctx, cx, cy + 2, color);
    }

    private static void drawTriangleRight(class_332 ctx, int x, int y, int color) {
        // Triángulo apuntando a la derecha (cabecera de sección).
        ctx.method_25294(x, y, x + 1, y + 5, color);
        ctx.method_25294(x + 1, y + 1, x + 2, y + 4, color);
        ctx.method_25294(x + 2, y + 2, x + 3, y + 3, color);
    }

    private static void drawCentered(class_332 ctx, class_327 tr, String text, int cx, int y, int color,
                                     boolean bold) {
        // The "§l" prefix is the legacy bold code. The width is measured after it so bold text is
        // centred on its real width.
        class_2561 t = class_2561.method_43470(bold ? "§l" + text : text);
        int w = tr.method_27525(t);
        if (bold) {
            // Four copies offset by 1 px in ACCENT_GLOW form the glow, drawn before the main text
            // so it stays on top.
            for (int[] dd : new int[][] { { -1, 0 }, { 1, 0 }, { 0, -1 }, { 0, 1 } })
                ctx.method_51439(tr, t, cx - w / 2 + dd[0], y + dd[1], ACCENT_GLOW, false);
        }
        ctx.method_51439(tr, t, cx - w / 2, y, color, false);
    }

    /** Título bold centrado con glow accent y un diamante accent a cada lado. */
    private static void drawTitle(class_332 ctx, class_327 tr, int cx, int y, String title) {
        class_2561 name = class_2561.method_43470("§l" + title);
        int nw = tr.method_27525(name);
        int nx = cx - nw / 2;
        for (int[] dd : new int[][] { { -1, 0 }, { 1, 0 }, { 0, -1 }, { 0, 1 } })
            ctx.method_51439(tr, name, nx + dd[0], y + dd[1], ACCENT_GLOW, false);
        ctx.method_51439(tr, name, nx, y, ACCENT, false);
        // Diamantes a los lados, centrados verticalmente.
        drawDiamond(ctx, nx - 7, y + 4, ACCENT);
        drawDiamond(ctx, nx + nw + 6, y + 4, ACCENT);
    }

    private static int lerpArgb(int a, int b, float t) { return NavDraw.lerpArgb(a, b, t); }

    /**
     * Assumes lo ≤ hi. The callers pass 0 and a value already clamped to at least 0.
     */
    private static int clamp(int v, int lo, int hi) { return v < lo ? lo : (v > hi ? hi : v); }
}
