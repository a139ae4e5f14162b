/*
 * Animates a horizontal reel of app icons that idles in a slow drift. Once a row is marked
 * highlighted, the reel spins several loops and stops with that row in the centre frame. actualiza
 * takes the rows and starts or clears the spin. draw, called each frame with the current time,
 * computes the position and draws icons, frame and sounds. After the stop it reveals the row's
 * text and runs its command once through the host. Spin state lives in the instance fields and
 * advances only as draw is called.
 */
package com.galbedex.nav;

import com.galbedex.PanelConfig;
import com.galbedex.net.NavPayload;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3417;

@Environment(EnvType.CLIENT)
final class ReelView {
    private final NavScreen host;

    ReelView(NavScreen host) { this.host = host; }

    /**
     * Reel height in pixels; draw puts the bottom edge this far below y0 and the name label just
     * under it.
     */
    static final int ALTO = 46;

    private static final int    PASO       = 40;
    private static final int    ICONO      = 28;

    private static final int    CUADRO     = 40;

    private static final long  DUR_MS    = 4200L;

    private static final int VUELTAS = 4;

    private static final float DERIVA_MS = 900f;

    private static final long  REVELADO_MS = 1600L;

    private List<NavPayload.ScreenRow> tira = List.of();
    private int    premio      = -1;
    private long   inicio      = 0L;
    private boolean acabada      = false;
    private int    ultimoTic   = -1;
    private String comandoFinal = "";

    /**
     * Reel position, in icon steps, at the moment the spin began.
     */
    private float  desdeDeriva = 0f;

    /**
     * Time of the first drift call, the zero point of the idle motion.
     */
    private long   origen      = 0L;

    private long   paradaEn    = 0L;
    private boolean avisado    = false;

    /**
     * The first highlighted row becomes the prize only when no prize is active, so later updates
     * during a spin do not restart it. An update with no highlighted row clears the prize and
     * returns the reel to drifting.
     */
    void actualiza(List<NavPayload.ScreenRow> rows, long now) {
        tira = rows;

        int nuevo = -1; String cmd = "";
        for (int i = 0; i < rows.size(); i++)
            if (rows.get(i).highlighted()) { nuevo = i; cmd = rows.get(i).command() == null ? "" : rows.get(i).command(); break; }
        if (nuevo >= 0 && premio < 0) {
            premio       = nuevo;
            comandoFinal = cmd;
            // The spin starts where the drift currently is, so the reel does not jump.
            desdeDeriva  = deriva(now);
            inicio       = now;
            acabada      = false;
            avisado      = false;
            paradaEn     = 0L;
            ultimoTic    = -1;
        } else if (nuevo < 0) {
            premio  = -1;
            acabada = false;
        }
    }

    /**
     * The idle position grows by one icon step per 900 ms after the first call.
     */
    private float deriva(long now) {
        if (origen == 0L) origen = now;
        return (now - origen) / DERIVA_MS;
    }

    private float posicion(long now, boolean anim) {
        if (premio < 0) return anim ? deriva(now) : 0f;
        // Without animation t is 1, so the reel lands on the prize at once and is marked finished.
        float t = anim ? NavDraw.clamp01((now - inicio) / (float) DUR_MS) : 1f;
        if (t >= 1f) acabada = true;
        // Distance to travel is four full loops plus the prize index, minus where the start
        // already sits within a loop. With 10 rows, start 23.5 and prize 3: 40 + 3 - 3.5 = 39.5,
        // ending at 63, which wraps to row 3.
        float hasta = (float) (VUELTAS * tira.size() + premio) - modulo(desdeDeriva, tira.size());
        return desdeDeriva + hasta * frenado(t);
    }

    /**
     * Floored remainder that stays non-negative for negative a; 0 when there are no rows.
     */
    private static float modulo(float a, int n) {
        return n <= 0 ? 0f : a - (float) Math.floor(a / (float) n) * n;
    }

    /**
     * Ease-out curve: fast at first and slowing sharply toward t = 1.
     */
    private static float frenado(float t) { return 1f - (float) Math.pow(1f - t, 4.4); }

    boolean girando() { return premio >= 0 && !acabada; }

    void draw(class_332 ctx, class_327 tr, long now, int x0, int y0, int x1) {
        if (tira.isEmpty()) return;
        int y1 = y0 + ALTO, cx = (x0 + x1) / 2, cy = (y0 + y1) / 2;
        boolean anim = PanelConfig.get().navAnim;
        // posicion also sets acabada, which the rest of draw reads, so it must run first.
        float pos = posicion(now, anim);

        NavDraw.surface(ctx, x0, y0, x1, y1, NavStyle.rMd(), NavStyle.sup2());
        int cq0 = cx - CUADRO / 2, cq1 = cx + CUADRO / 2;
        int qy0 = y0 + 3, qy1 = y1 - 3;
        NavDraw.fillRoundRect(ctx, cq0, qy0, cq1, qy1, NavStyle.rSm(), NavDraw.withAlpha(0xFFFFFF, 14));

        ctx.method_44379(x0 + 1, y0 + 1, x1 - 1, y1 - 1);
        int desde = (int) Math.floor(pos);
        float fraccion = pos - desde;
        // Enough slots to cover the width plus spares on both sides; floorMod wraps negative
        // indices to the end of the list.
        int visibles = (x1 - x0) / PASO + 3;
        for (int k = -visibles / 2; k <= visibles / 2; k++) {
            int idx = Math.floorMod(desde + k, tira.size());
            int ix = Math.round(cx + (k - fraccion) * PASO);
            if (ix < x0 - PASO || ix > x1 + PASO) continue;
            host.drawAppIcon(ctx, tira.get(idx).icon(), ix, cy, ICONO);

            // Dimming grows with distance beyond the frame edge, measured over half the reel
            // width. At 120 px from centre on a 300 px reel this gives (120 - 20)/150 = 0.67, so
            // alpha is 138 idle or 117 spinning. Only the part outside the frame is tinted.
            float lejos = Math.min(1f, Math.max(0f, Math.abs(ix - cx) - CUADRO / 2f) / Math.max(1, (x1 - x0) / 2f));
            int   velo  = (int) (lejos * (premio < 0 ? 208 : 176));
            if (velo > 8) {
                int sx0 = ix - CUADRO / 2, sx1 = ix + CUADRO / 2;
                int tinte = NavDraw.withAlpha(0x050A12, velo);
                if (sx0 < cq0) ctx.method_25294(sx0, y0 + 1, Math.min(sx1, cq0), y1 - 1, tinte);
                if (sx1 > cq1) ctx.method_25294(Math.max(sx0, cq1), y0 + 1, sx1, y1 - 1, tinte);
            }
        }
        ctx.method_44380();

        int color = (acabada && premio >= 0) ? 0xFF57D16A : host.accent;
        int  fuerza = premio < 0 ? 136 : 255;
        NavDraw.roundRectBorder(ctx, cq0, qy0, cq1, qy1, NavStyle.rSm(), NavDraw.withAlpha(color, fuerza));
        esquinas(ctx, cq0, qy0, cq1, qy1, NavDraw.withAlpha(color, fuerza));

        NavDraw.roundRectBorder(ctx, x0, y0, x1, y1, NavStyle.rMd(),
                NavDraw.withAlpha(host.accent, premio < 0 ? 51 : 102));
        if (anim && premio >= 0 && !acabada) {
            int hueco = (int) Math.floor(pos);
            // A tick plays each time a new slot crosses the centre, pitched from 1.4 up to 2.2 as
            // the spin runs.
            if (hueco != ultimoTic) {
                ultimoTic = hueco;
                float t = NavDraw.clamp01((now - inicio) / (float) DUR_MS);
                host.playUi(class_3417.field_15015, 1.4f + t * 0.8f, 0.22f);
            }
        }
        if (acabada && premio >= 0) {
            // Integer.MIN_VALUE marks the stop as handled, so the stop sound and paradaEn are set
            // only once.
            if (ultimoTic != Integer.MIN_VALUE) {
                ultimoTic = Integer.MIN_VALUE;
                paradaEn  = now;
                host.playUi(class_3417.field_14725, 1.2f, 0.7f);
            }
            revela(ctx, tr, now, x0, x1, cx, y0, y1);

            // The command runs once, 1600 ms after the stop; nothing runs when it is blank.
            if (!avisado && now - paradaEn >= REVELADO_MS) {
                avisado = true;
                if (!comandoFinal.isBlank()) host.run(comandoFinal);
            }
        }
    }

    private static void esquinas(class_332 ctx, int x0, int y0, int x1, int y1, int color) {
        int l = 5;
        ctx.method_25294(x0 - 1, y0 - 1, x0 + l, y0 + 1, color); ctx.method_25294(x0 - 1, y0 - 1, x0 + 1, y0 + l, color);
        ctx.method_25294(x1 - l, y0 - 1, x1 + 1, y0 + 1, color); ctx.method_25294(x1 - 1, y0 - 1, x1 + 1, y0 + l, color);
        ctx.method_25294(x0 - 1, y1 - 1, x0 + l, y1 + 1, color); ctx.method_25294(x0 - 1, y1 - l, x0 + 1, y1 + 1, color);
        ctx.method_25294(x1 - l, y1 - 1, x1 + 1, y1 + 1, color); ctx.method_25294(x1 - 1, y1 - l, x1 + 1, y1 + 1, color);
    }

    private void revela(class_332 ctx, class_327 tr, long now, int x0, int x1, int cx, int y0, int y1) {
        String nombre = tira.get(premio).text() == null ? "" : tira.get(premio).text();
        if (nombre.isEmpty()) return;
        // A white flash over the reel fades from alpha 102 to nothing in the 320 ms after the
        // stop.
        float f = NavDraw.clamp01((now - paradaEn) / 320f);
        int flash = (int) ((1f - f) * 102f);
        if (flash > 4) NavDraw.fillRoundRect(ctx, x0, y0, x1, y1, NavStyle.rMd(), NavDraw.withAlpha(0xFFFFFF, flash));

        // The width comes from the stripped name, while the name itself is drawn as given, centred
        // in a pill just under the reel.
        int w = tr.method_1727(NavDraw.strip(nombre));
        int ty = y1 + 4;
        NavDraw.fillRoundRect(ctx, cx - w / 2 - 5, ty - 2, cx + w / 2 + 5, ty + 10, 4, 0xE6050A12);
        NavDraw.roundRectBorder(ctx, cx - w / 2 - 5, ty - 2, cx + w / 2 + 5, ty + 10, 4,
                NavDraw.withAlpha(0x57D16A, 170));
        ctx.method_51433(tr, nombre, cx - w / 2, ty, NavStyle.txtFuerte(), true);
    }
}
