package com.galbedex.nav;

import com.galbedex.PanelConfig;
import com.galbedex.net.NavPayload;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1109;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3414;
import net.minecraft.class_4587;

/**
 * The "hero" tile: the rounded panel holding the detail image, the subtitle and the info
 * lines (badges, bars, stat boxes, type icons). Draws through the {@link NavScreen} host;
 * the image itself is painted by {@link NavImage}.
 */
@Environment(EnvType.CLIENT)
final class HeroCard {

    private final NavScreen host;
    private static final float FRACCION_VISOR = 0.34f;
    private static final float VISOR_ALTO = 1.35f;

    HeroCard(NavScreen host) {
        this.host = host;
    }

    /** Paints the hero tile without a side column. */
    void draw(class_332 ctx, class_327 tr, NavPayload.Screen s, int heroH, boolean cardOnly,
            boolean bigVisor, int reservaAbajo, long now) {
        draw(ctx, tr, s, heroH, cardOnly, bigVisor, reservaAbajo, now, 0, 0, 0);
    }

    /** Width of the expanded visor image box: a fixed fraction of the tile width. */
    static int anchoVisor(int rw) { return Math.round(rw * FRACCION_VISOR); }

    /** Estimated full content height (px) of the expanded detail; drives the auto-stretch in
     *  {@link #draw} (0 = no stretch). */
    int altoContenido = 0;

    // Auto-stretch for the expanded detail: when the content is shorter than the allotted block
    // the text steps are scaled up so it fills the block, capped at {@link #ESTIRA_MAX}:
    // k = clamp(bloque / altoContenido, 1, ESTIRA_MAX).
    private static final float ESTIRA_MAX = 1.6f;
    /** Per-frame stretch factor (set at the top of {@link #draw}); 1.0 = no effect. */
    private float estira = 1f;
    /** Scales a base pixel step by the stretch factor (identity at 1.0). */
    private int paso(int px) { return Math.round(px * estira); }
    private static float clampF(float v, float lo, float hi) { return v < lo ? lo : v > hi ? hi : v; }

    /** Full hero height for the expanded visor: the image box height plus chrome and the
     *  reserved space below. */
    static int altoFicha(int rw, int reservaAbajo) { return Math.round(anchoVisor(rw) * VISOR_ALTO) + 14 + reservaAbajo; }
    /** @param cobW side column width (0 = hero-only layout). When > 0 the hero is drawn in that
     *  column, starting at {@code cobY} with height {@code cobH}. */
    void draw(class_332 ctx, class_327 tr, NavPayload.Screen s, int heroH, boolean cardOnly,
            boolean bigVisor, int reservaAbajo, long now, int cobW, int cobY, int cobH) {
        int rw = cobW > 0 ? cobW : host.anchoLectura();
        int hx0 = cobW > 0 ? host.gx0 : (host.scrX0 + host.scrX1) / 2 - rw / 2;
        int hy0 = cobW > 0 ? cobY : host.gy0;
        if (cobW > 0) {
            heroH = cobH;
        }
        if (cardOnly) {
            // Ficha: small summary card centred vertically in the free area below the chrome.
            int huecoS = host.scrY1 - 14 - host.gy0;
            hy0 = host.gy0 + Math.max(0, (huecoS - heroH) / 2);
        }
        int hy1 = hy0 + heroH - 6;
        host.drawPanel(ctx, hx0, hy0, hx0 + rw, hy1);

        boolean hasImg = s.image() != null && !s.image().isEmpty();
        int avail = hy1 - hy0 - 8;
        boolean esJugador = s.image() != null && s.image().startsWith("player:");
        boolean fichaIcono = cobW > 0 && !esJugador;   // column header: icon above text
        altoBarra = fichaIcono ? 12 : ALTO_BARRA;      // chunkier pill in the header
        // Height the text block occupies (subtitle row + info rows + gap).
        int lineasTexto = (s.subtitle() != null && !s.subtitle().isEmpty() ? 1 : 0)
                + (s.info() == null ? 0 : s.info().size());
        int altoTexto = lineasTexto * 11 + 6 + (fichaIcono ? 14 : 0);   // +14 = header art + gap

        // Expanded detail outside a column: stretch the text steps when the content is shorter
        // than the block left above the reserved bottom space.
        int bloqueSpot = hy1 - hy0 - 8 - Math.max(12, reservaAbajo);
        estira = 1f;
        if (bigVisor && cobW == 0 && altoContenido > 0 && bloqueSpot > 0) {
            estira = clampF((float) bloqueSpot / altoContenido, 1f, ESTIRA_MAX);
        }
        int boxW = cobW > 0 ? rw - 12 : Math.min(avail, bigVisor ? anchoVisor(rw) : 76);
        int boxH;
        if (cobW > 0) {
            boxH = Math.max(40, avail - altoTexto);
        } else {
            boxH = bigVisor ? Math.min(Math.round(boxW * VISOR_ALTO), Math.min(avail, Math.max(boxW, avail - Math.max(12, reservaAbajo)))) : boxW;
        }
        if (cobW > 0 && !esJugador) {
            // Non-player image in a column: a square icon that leaves room for the text.
            int lado = Math.min(Math.min(boxW, rw * 9 / 10), Math.max(40, avail - altoTexto));
            boxW = lado; boxH = lado;
        }
        int textX = hx0 + 10;
        int textXMax = hx0 + rw - 8;   // row limit (shrunk for side layouts) so text doesn't collide with the image
        int imgBottom = 0;

        if (hasImg) {
            // Expanded (non-player, no column): image on the RIGHT, text on the LEFT.
            // Column: image centred. Otherwise: image LEFT, text right.
            boolean derecha = bigVisor && !esJugador && cobW == 0;
            int bx = derecha ? hx0 + rw - 6 - boxW
                    : cobW > 0 ? hx0 + Math.max(6, (rw - boxW) / 2)
                            : hx0 + 6;
            int huecoVisor = bigVisor ? avail - Math.max(12, reservaAbajo) : avail;
            int topeTexto = hy1 - 8 - altoTexto;                               // visor may not reach the title
            int byy = cobW > 0
                    ? (esJugador
                            ? hy0 + 6 + Math.max(0, (topeTexto - (hy0 + 6) - boxH) / 2)
                            : hy0 + 8 + altoTexto + Math.max(0, (hy1 - 8 - (hy0 + 8 + altoTexto) - boxH) / 2))
                    : bigVisor
                    ? hy0 + 6 + Math.max(0, (huecoVisor - boxH) / 2)
                    : hy0 + 4 + Math.max(0, (avail - boxW) / 2);
            // Optional tint from the server ("" → the base accent palette).
            int tinte = parseHex(s.heroTint());
            // The column icon is drawn without a frame.
            if (!fichaIcono) {
                NavDraw.fillRoundRect(ctx, bx, byy, bx + boxW, byy + boxH, 6,
                        tinte != 0 ? NavDraw.withAlpha(tinte, 48) : 0x33000000);
                NavDraw.roundRectBorder(ctx, bx, byy, bx + boxW, byy + boxH, 6,
                        tinte != 0 ? NavDraw.withAlpha(tinte, 0x99) : NavDraw.withAlpha(host.accent, 0x44));
            }
            drawHeroImage(ctx, s.image(), bx, byy, boxW, boxH, now);
            if (derecha) {
                textXMax = bx - 10;            // text column left of the image
                imgBottom = byy + boxH + 4;    // below the image the rows widen again
            } else if (cobW > 0) {
                imgBottom = byy + boxH + 4;
                textX = hx0 + 8;               // back to the left edge
                textXMax = hx0 + rw - 8;       // the column re-opens to the full edge
            } else {
                textX = bx + boxW + 12;        // text to the RIGHT of the image
                if (bigVisor) imgBottom = byy + boxH + 4;
            }
        }
        // Shared label width for all stat boxes so their values line up.
        int huecoStats = 0;
        if (s.info() != null) {
            // A stat box is a bar line "\u0002data" whose payload is a stat (two "||"-separated
            // sub-boxes, or ≥3 pipes); plain percentage bars don't count.
            List<String> celdas = new ArrayList<>();
            for (String line : s.info()) {
                if (line.isEmpty() || line.charAt(0) != '\u0002') continue;   // stat boxes only
                String datos = line.substring(1);
                if (!esStat(datos)) continue;
                int sep = datos.indexOf("||");
                if (sep >= 0) {
                    celdas.add(datos.substring(0, sep));
                    celdas.add(datos.substring(sep + 2));
                } else {
                    celdas.add(datos);
                }
            }
            if (!celdas.isEmpty()) huecoStats = NavDraw.huecoEtiqueta(tr, celdas.toArray(new String[0]));
        }
        int ty = imgBottom > 0 && textX == hx0 + 8 ? imgBottom + 2 : hy0 + 8;   // under the image
        // Column: player text sits at the bottom of the tile; icon text starts at the top.
        if (cobW > 0 && imgBottom > 0) ty = esJugador ? Math.max(ty, hy1 - 8 - altoTexto) : hy0 + 8;
        if (s.subtitle() != null && !s.subtitle().isEmpty()) {
            if (fichaIcono) {
                // Column header: the name drawn at ×1.5 on a matrix scaled around its
                // top-left corner.
                float esc = 1.5f;
                class_4587 ms = ctx.method_51448();
                ms.method_22903();
                ms.method_46416(textX, ty, 0f);
                ms.method_22905(esc, esc, 1f);
                NavText.draw(ctx, host, tr, NavText.trim(tr, s.subtitle(),
                        (int) ((textXMax - textX) / esc)), 0, 0, NavStyle.txt1(), true);
                ms.method_22909();
                ty += paso(19);                      // heavy header brick
            } else {
                NavText.draw(ctx, host, tr, NavText.trim(tr, s.subtitle(), textXMax - textX), textX, ty, NavStyle.txt1(), true);
                ty += paso(13);
            }
        }
        // Info rows: \u0001 badges, \u0002 bars/stat boxes, \u0005 type icons, else plain text.
        // Stops once the next row would enter the reserved bottom space.
        if (s.info() != null) {
            for (String line : s.info()) {
                if (ty > hy1 - 9 - reservaAbajo) return;
                int lim = imgBottom > 0 && ty >= imgBottom || cobW > 0 && !esJugador ? hx0 + rw - 8 : textXMax;
                if (line.startsWith("\u0001")) {
                    ty = drawBadgesLine(ctx, tr, line.substring(1), textX, ty, lim);
                    continue;
                }
                if (line.startsWith("\u0002")) {
                    ty = drawBarLine(ctx, tr, line.substring(1), textX, ty, lim, huecoStats);
                    continue;
                }
                if (line.startsWith("\u0005")) {
                    ty = drawTypesLine(ctx, tr, line.substring(1), textX, ty, lim);
                    continue;
                }
                NavText.draw(ctx, host, tr, NavText.trim(tr, line, lim - textX), textX, ty, NavStyle.txt2(), true);
                ty += paso(11);
            }
        }
    }

    /** Parses "#RRGGBB" / "RRGGBB" into an opaque colour; 0 when missing or invalid. */
    private static int parseHex(String hex) {
        if (hex == null || hex.isEmpty()) return 0;
        try { return 0xFF000000 | Integer.parseInt(hex.startsWith("#") ? hex.substring(1) : hex, 16); }
        catch (Exception e) { return 0; }
    }

    /** Badge row (line prefixed \u0001): "label:RRGGBB;label:RRGGBB;..." as coloured pills. */
    private int drawBadgesLine(class_332 ctx, class_327 tr, String data, int x, int y, int xMax) {
        int cx = x;
        for (String tok : data.split(";")) {
            int c = tok.lastIndexOf(':');
            if (c < 0) continue;
            String label = tok.substring(0, c);
            int col;
            try { col = 0xFF000000 | Integer.parseInt(tok.substring(c + 1), 16); }
            catch (Exception e) { col = 0xFF555555; }
            int w = tr.method_1727(label) + 10;
            if (cx + w > xMax) break;
            NavDraw.fillRoundRect(ctx, cx, y, cx + w, y + 11, 5, col);
            ctx.method_51433(tr, label, cx + 5, y + 2, 0xFFFFFFFF, true);
            cx += w + 4;
        }
        return y + paso(14);
    }

    /** Type icons row (line prefixed \u0005): optional "label:RRGGBB" pill, then type indices. */
    private int drawTypesLine(class_332 ctx, class_327 tr, String data, int x, int y, int xMax) {
        int bar = data.indexOf('|');
        String labelPart = bar < 0 ? "" : data.substring(0, bar);
        String idxPart = bar < 0 ? data : data.substring(bar + 1);
        int cx = x, rowY = y, rowH = 20, isz = 18;
        if (!labelPart.isEmpty()) {
            int c = labelPart.lastIndexOf(':');
            String label = c < 0 ? labelPart : labelPart.substring(0, c);
            int col;
            try { col = 0xFF000000 | Integer.parseInt(labelPart.substring(c + 1), 16); }
            catch (Exception e) { col = 0xFF555555; }
            int libre = Math.max(12, xMax - cx - 10);
            if (tr.method_1727(label) > libre)
                label = tr.method_27523(label, Math.max(4, libre - tr.method_1727("…"))) + "…";
            int w = tr.method_1727(label) + 10;
            NavDraw.fillRoundRect(ctx, cx, rowY + 4, cx + w, rowY + 15, 5, col);
            ctx.method_51433(tr, label, cx + 5, rowY + 6, 0xFFFFFFFF, true);
            cx += w + 5;
        }
        for (String tok : idxPart.split(",")) {
            if (tok.isEmpty()) continue;
            int idx;
            try { idx = Integer.parseInt(tok.trim()); } catch (Exception e) { continue; }
            if (cx + isz > xMax && cx > x) { cx = x; rowY += rowH; }
            host.drawCobType(ctx, idx, cx + isz / 2, rowY + rowH / 2 - 1, isz);
            cx += isz + 3;
        }
        return rowY + paso(rowH);
    }

    /** Mirror of {@link #drawTypesLine} for measuring: number of rows the payload wraps into. */
    int typesLineRows(String data, int width) {
        class_327 tr = host.font();
        if (tr == null) return 1;
        int bar = data.indexOf('|');
        String labelPart = bar < 0 ? "" : data.substring(0, bar);
        String idxPart = bar < 0 ? data : data.substring(bar + 1);
        int cx = 0, isz = 18, rows = 1;
        if (!labelPart.isEmpty()) {
            int c = labelPart.lastIndexOf(':');
            String label = c < 0 ? labelPart : labelPart.substring(0, c);
            cx += tr.method_1727(label) + 15;
        }
        for (String tok : idxPart.split(",")) {
            if (tok.isEmpty()) continue;
            try { Integer.parseInt(tok.trim()); } catch (Exception e) { continue; }
            if (cx + isz > width && cx > 0) { cx = 0; rows++; }
            cx += isz + 3;
        }
        return Math.max(1, rows);
    }

    private static final int ALTO_BARRA = 7;      // normal pill height
    /** Current pill height for the pass being drawn (7 normal → 12 column header). */
    private int altoBarra = ALTO_BARRA;

    private int drawBarLine(class_332 ctx, class_327 tr, String data, int x, int y, int xMax,
            int huecoStats) {
        // Stat box: paint the bordered box instead of a % pill.
        if (esStat(data)) {
            NavDraw.drawStatBar(ctx, host, tr, x, y, xMax - x, Math.min(26, paso(18)), data, huecoStats);
            return y + paso(20);
        }
        int bar = data.indexOf('|');
        String pctS = bar < 0 ? data : data.substring(0, bar);
        String label = bar < 0 ? "" : data.substring(bar + 1);
        int pct;
        try { pct = Math.min(100, Integer.parseInt(pctS.trim())); } catch (Exception e) { pct = 0; }
        if (pct < 0) {                                 // negative percentage: plain text line
            if (!label.isEmpty())
                ctx.method_51433(tr, label, x, y + 2, NavStyle.txt2(), true);
            return y + paso(12);
        }
        // Thicker pill = header: accent-tinted track with a border.
        int x1 = xMax, h = altoBarra;
        int rad = Math.max(3, h / 2);
        if (h > ALTO_BARRA) {
            NavDraw.fillRoundRect(ctx, x, y + 1, x1, y + 1 + h, rad, NavDraw.withAlpha(host.accent, 0x1E));
            NavDraw.roundRectBorder(ctx, x, y + 1, x1, y + 1 + h, rad,
                    NavDraw.withAlpha(host.accent, 0x55));
        } else {
            NavDraw.fillRoundRect(ctx, x, y + 1, x1, y + 1 + h, 3, 0x55000000);
        }
        int fillW = (int) ((x1 - x) * (pct / 100f));
        int col = pct >= 100 ? 0xFF57D16A : 0xFF5FE3E0;   // green when 100%, cyan otherwise
        if (fillW > 3) {
            NavDraw.fillRoundRect(ctx, x, y + 1, x + fillW, y + 1 + h, rad, col);
            ctx.method_25294(x + 2, y + 2, x + fillW - 1, y + 3, 0x55FFFFFF);   // soft glaze
        }
        // The label under the bar.
        if (!label.isEmpty())
            ctx.method_51433(tr, label, x, y + h + 3, NavStyle.txt2(), true);
        return y + paso(label.isEmpty() ? h + 5 : h + 15);
    }

    /** Classifies a bar payload as a STAT box: two "||"-separated sub-boxes, or ≥3 pipes. */
    static boolean esStat(String data) {
        if (data.contains("||")) return true;                  // two sub-boxes
        int n = 0;
        for (int i = 0; i < data.length(); i++) if (data.charAt(i) == '|') n++;
        return n >= 3;
    }

    private void drawHeroImage(class_332 ctx, String ref, int x, int y, int w, int h, long now) {
        NavImage.draw(host, ctx, ref, x, y, w, h, now);
    }

    /** Plays the Cobblemon cry of the species, if navigation sounds are enabled. */
    void playCry(String species) {
        if (!PanelConfig.get().navSounds) return;
        try {
            class_2960 id = class_2960.method_60655("cobblemon", "pokemon." + species.toLowerCase() + ".cry");
            class_310 mc = class_310.method_1551();
            if (mc.method_1483() != null)
                mc.method_1483().method_4873(class_1109.method_4757(class_3414.method_47908(id), 1.0f, 0.6f));
        } catch (Throwable e) {
            // a missing or unplayable sound is ignored
        }
    }

    /** Draws the animated face: two eyes (with a periodic blink) and a dotted smile arc. */
    void drawRotomFace(class_332 ctx, int cx, int cy, int r, long now) {
        boolean blink = now % 4200L > 4070L;
        int er = Math.max(3, r * 46 / 100);
        int gap = r * 52 / 100;
        int eyeY = cy - r * 20 / 100;
        for (int side = -1; side <= 1; side += 2) {
            int x = cx + side * gap;
            if (blink) {
                ctx.method_25294(x - er * 2 / 3, eyeY, x + er * 2 / 3, eyeY + 2, -8398378);
            } else {
                NavDraw.fillCircle(ctx, x, eyeY, er + 1, -16045526);
                NavDraw.fillCircle(ctx, x, eyeY, er, -723464);
                int ir = Math.max(2, er * 62 / 100);
                NavDraw.fillCircle(ctx, x, eyeY + er / 12, ir + 1, -16045526);
                NavDraw.fillCircle(ctx, x, eyeY + er / 12, ir, -10492960);
                NavDraw.fillCircle(ctx, x, eyeY + er / 8, Math.max(1, ir * 2 / 5), -7473421);
                NavDraw.fillCircle(ctx, x - ir * 2 / 5, eyeY - ir * 2 / 5, Math.max(1, ir / 4), -1);
            }
        }
        if (!blink) {
            int smR = r * 50 / 100;
            int smcy = cy + r * 16 / 100;
            int th = Math.max(1, r / 15);
            for (double a = 0.6911503837897545; a <= 2.4504422698000385; a += 0.09) {
                int sx = (int) (cx + Math.cos(a) * smR);
                int sy = (int) (smcy + Math.sin(a) * smR);
                NavDraw.fillCircle(ctx, sx, sy, th, -8398378);
            }
        }
    }
}
