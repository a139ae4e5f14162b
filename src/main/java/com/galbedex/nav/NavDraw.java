package com.galbedex.nav;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * Primitivas 2D compartidas por la UI de navegación: helpers de color / ease /
 * limpieza de códigos de formato, dibujo de círculos y superficies redondeadas
 * hechas solo con {@code fill}, y los widgets pequeños (switch, insignia, barras
 * de estadística, filas de tabla y tira de pastillas).
 */
@Environment(EnvType.CLIENT)
public final class NavDraw {
    private static final int ACCENT_FALLBACK = 0xFF5FE3E0;

    private NavDraw() {}

    /** Vacía las instrucciones de dibujo GUI pendientes antes de cambiar de textura. */
    public static void flushAntesDeTextura(class_332 ctx) {
        ctx.method_51452();
    }

    public static int withAlpha(int argb, int a8) {
        return (a8 << 24) | (argb & 0x00FFFFFF);
    }

    public static float clamp01(float v) {
        return v < 0 ? 0 : v > 1 ? 1 : v;
    }

    public static int clamp(int v, int lo, int hi) {
        return v < lo ? lo : v > hi ? hi : v;
    }

    public static float easeOut(float t) {
        float u = 1f - t;
        return 1f - u * u * u;
    }

    public static float easeIn(float t) {
        return t * t * t;
    }

    /** ease-out SUAVE (quíntico): decelera más tarde que el cúbico. */
    public static float easeOutSuave(float t) {
        float u = 1f - t;
        return 1f - u * u * u * u * u;
    }

    /** ease sobre-pasado: la curva pasa un pelín del final y vuelve. */
    public static float easeOutBack(float t) {
        float c1 = 0.7f, c3 = c1 + 1f, u = t - 1f;
        return 1f + c3 * u * u * u + c1 * u * u;
    }

    /** Quita los códigos de color §X (y el carácter de formato) de un texto para medir/elidir. */
    public static String strip(String s) {
        if (s == null) return "";
        int i = s.indexOf('\u00A7');
        if (i < 0) return s;
        StringBuilder sb = new StringBuilder(s.length());
        sb.append(s, 0, i);
        for (int j = i; j < s.length(); j++) {
            char c = s.charAt(j);
            if (c == '\u00A7' && j + 1 < s.length()) { j++; continue; }
            sb.append(c);
        }
        return sb.toString();
    }

    private static final Map<Integer, int[]> SPANS = new HashMap<>();

    /** Ancho de la píldora del switch. */
    public static final int SWITCH_W = 22;
    // Altura de la píldora del switch.
    private static final int SWITCH_H = 12;
    private static final int LUZ = 0x14FFFFFF;        // brillo del bisel
    private static final int SOMBRA = 0x30000000;     // sombra inferior del bisel
    private static final int TRAMOS_FUNDIDO = 20;     // finura del fundido de las líneas
    /** Alto de la barra de porcentaje dentro de una celda de tabla. */
    private static final int CELDA_BARRA_ALTO = 12;
    private static final int TONO_VERDE = 0xFF4FB86A;

    /** Semiancho de un círculo por fila {@code dy∈[-r,r]}, cacheado por radio. */
    private static int[] spans(int r) {
        return SPANS.computeIfAbsent(r, rr -> {
            int[] a = new int[2 * rr + 1];
            for (int dy = -rr; dy <= rr; dy++) {
                a[dy + rr] = (int) Math.round(Math.sqrt((double) rr * rr - (double) dy * dy));
            }
            return a;
        });
    }

    /** Disco relleno: una {@code fill} por banda de filas contiguas con el mismo semiancho. */
    public static void fillCircle(class_332 ctx, int cx, int cy, int r, int color) {
        if (r <= 0) return;
        int[] sp = spans(r);
        for (int dy = -r; dy <= r; ) {
            int dx = sp[dy + r], dy2 = dy;
            while (dy2 + 1 <= r && sp[dy2 + 1 + r] == dx) dy2++;
            ctx.method_25294(cx - dx, cy + dy, cx + dx + 1, cy + dy2 + 1, color);
            dy = dy2 + 1;
        }
    }

    /** Anillo del grosor dado (el hueco central queda transparente). */
    public static void ringOutline(class_332 ctx, int cx, int cy, int r, int th, int color) {
        if (r <= 0) return;
        int ri = Math.max(0, r - th);
        int[] so = spans(r), si = spans(ri);
        for (int dy = -r; dy <= r; ) {
            int dxo = so[dy + r];
            boolean lleno = Math.abs(dy) >= ri;   // fila sin hueco interior (arriba/abajo del anillo)
            int dxi = lleno ? -1 : si[dy + ri];
            int dy2 = dy;
            while (dy2 + 1 <= r) {
                int n = dy2 + 1;
                boolean nLleno = Math.abs(n) >= ri;
                int nDxi = nLleno ? -1 : si[n + ri];
                if (so[n + r] != dxo || nLleno != lleno || nDxi != dxi) break;
                dy2 = n;
            }
            if (lleno) {
                ctx.method_25294(cx - dxo, cy + dy, cx + dxo + 1, cy + dy2 + 1, color);
            } else {
                ctx.method_25294(cx - dxo, cy + dy, cx - dxi + 1, cy + dy2 + 1, color);
                ctx.method_25294(cx + dxi, cy + dy, cx + dxo + 1, cy + dy2 + 1, color);
            }
            dy = dy2 + 1;
        }
    }

    /**
     * Rectángulo redondeado (radio {@code rad}) solo-{@code fill}: filas de esquina
     * arriba y abajo con su sangrado y un único bloque central. Si la altura no
     * supera el diámetro, se pinta toda por filas.
     */
    public static void fillRoundRect(class_332 ctx, int x0, int y0, int x1, int y1, int rad, int color) {
        int h = y1 - y0;
        if (h <= 2 * rad) {
            for (int y = y0; y < y1; y++) {
                int ins = cornerInset(y, y0, y1, rad);
                ctx.method_25294(x0 + ins, y, x1 - ins, y + 1, color);
            }
            return;
        }
        for (int y = y0; y < y0 + rad; y++) {
            int ins = cornerInset(y, y0, y1, rad);
            ctx.method_25294(x0 + ins, y, x1 - ins, y + 1, color);
        }
        ctx.method_25294(x0, y0 + rad, x1, y1 - rad, color);
        for (int y = y1 - rad; y < y1; y++) {
            int ins = cornerInset(y, y0, y1, rad);
            ctx.method_25294(x0 + ins, y, x1 - ins, y + 1, color);
        }
    }

    /** Interpolación por canal alfa/r/g/b (0..1). Usada por el switch. */
    public static int lerpArgb(int a, int b, float t) {
        int aa = (a >>> 24) & 0xFF, ar = (a >> 16) & 0xFF, ag = (a >> 8) & 0xFF, ab = a & 0xFF;
        int ba = (b >>> 24) & 0xFF, br = (b >> 16) & 0xFF, bg = (b >> 8) & 0xFF, bb = b & 0xFF;
        return ((int) (aa + (ba - aa) * t) << 24) | ((int) (ar + (br - ar) * t) << 16)
            | ((int) (ag + (bg - ag) * t) << 8) | (int) (ab + (bb - ab) * t);
    }

    /** Switch (pista + botón) con el borde derecho en {@code x1}; {@code t} anima el cambio de estado. */
    public static void switchPill(class_332 ctx, int x1, int cy, boolean on, float t, int acento) {
        int x0 = x1 - SWITCH_W;
        int y0 = cy - SWITCH_H / 2;
        int y1 = y0 + SWITCH_H;
        int rad = 6;
        float p = on ? t : 1f - t;
        fillRoundRect(ctx, x0, y0, x1, y1, rad, lerpArgb(NavStyle.sup3(), withAlpha(acento, 176), p));
        roundRectBorder(ctx, x0, y0, x1, y1, rad, lerpArgb(NavStyle.divisor(), withAlpha(acento, 255), p));
        int recorrido = SWITCH_W - 2 * rad;
        fillCircle(ctx, x0 + rad + Math.round(p * recorrido), cy, rad - 2,
            lerpArgb(NavStyle.txt3(), NavStyle.txtFuerte(), p));
    }

    /** Sangrado horizontal de la fila {@code y} en las esquinas redondeadas de radio {@code rad}. */
    public static int cornerInset(int y, int y0, int y1, int rad) {
        int dy = 0;
        if (y < y0 + rad) dy = (y0 + rad) - y;
        else if (y >= y1 - rad) dy = y - (y1 - rad) + 1;
        if (dy <= 0) return 0;
        return rad - (int) Math.round(Math.sqrt(Math.max(0.0, (double) rad * rad - (double) dy * dy)));
    }

    /** Contorno redondeado de 1px: filas de esquina arriba/abajo y laterales rectos. */
    public static void roundRectBorder(class_332 ctx, int x0, int y0, int x1, int y1, int rad, int color) {
        if (y1 - y0 <= 2 * rad) {
            for (int y = y0; y < y1; y++) borderRow(ctx, x0, y0, x1, y1, rad, y, color);
            return;
        }
        for (int y = y0; y < y0 + rad; y++) borderRow(ctx, x0, y0, x1, y1, rad, y, color);
        ctx.method_25294(x0, y0 + rad, x0 + 1, y1 - rad, color);
        ctx.method_25294(x1 - 1, y0 + rad, x1, y1 - rad, color);
        for (int y = y1 - rad; y < y1; y++) borderRow(ctx, x0, y0, x1, y1, rad, y, color);
    }

    private static void borderRow(class_332 ctx, int x0, int y0, int x1, int y1, int rad, int y, int color) {
        int inset = cornerInset(y, y0, y1, rad);
        if (y < y0 + 1 || y >= y1 - 1) { ctx.method_25294(x0 + inset, y, x1 - inset, y + 1, color); return; }
        int vecino = (y < y0 + rad)
            ? cornerInset(y - 1, y0, y1, rad) : cornerInset(y + 1, y0, y1, rad);
        int hasta = Math.max(inset + 1, vecino);
        ctx.method_25294(x0 + inset, y, x0 + hasta, y + 1, color);
        ctx.method_25294(x1 - hasta, y, x1 - inset, y + 1, color);
    }

    /**
     * Marca de foco de un ítem interactivo. La forma la da {@link NavStyle#foco()}:
     * tinte de acento / fondo con marco / fondo con barra lateral. Alfa completo;
     * para fundidos usa {@link #focusMark(class_332, int, int, int, int, int, float)}.
     */
    public static void focusMark(class_332 ctx, int x0, int y0, int x1, int y1, int acento) {
        focusMark(ctx, x0, y0, x1, y1, acento, 1f);
    }

    /**
     * Marca de foco atenuada a opacidad global {@code alfa} (0..1): cada capa se
     * atenúa por separado. Con {@code alfa} ~1 pinta el foco íntegro; por debajo
     * de 0.01 no pinta nada.
     */
    public static void focusMark(class_332 ctx, int x0, int y0, int x1, int y1, int acento, float alfa) {
        if (alfa <= 0.01f) return;
        int rad = NavStyle.rSm();
        if (alfa >= 0.99f) {                              // foco íntegro
            dibujaFoco(ctx, x0, y0, x1, y1, acento, rad);
            return;
        }
        switch (NavStyle.foco()) {                        // capa íntegra × alfa global
            case TINTE:
                fillRoundRect(ctx, x0, y0, x1, y1, rad, atenua(withAlpha(acento, 74), alfa));
                break;
            case MARCO:
                fillRoundRect(ctx, x0, y0, x1, y1, rad, atenua(NavStyle.sup3(), alfa));
                roundRectBorder(ctx, x0, y0, x1, y1, rad, atenua(withAlpha(acento, 153), alfa));
                break;
            case RAIL:
                fillRoundRect(ctx, x0, y0, x1, y1, rad, atenua(NavStyle.sup3(), alfa));
                fillRoundRect(ctx, x0, y0 + 3, x0 + 2 + 2, y1 - 3, 2, atenua(withAlpha(acento, 51), alfa));
                fillRoundRect(ctx, x0, y0 + 3, x0 + 2, y1 - 3, 1, atenua(acento, alfa));
                break;
            default:
                break;
        }
    }

    /** Atenúa el alfa del ARGB por la opacidad global {@code alfa∈[0,1]}. */
    public static int atenua(int argb, float alfa) {
        int a = (int) (((argb >>> 24) & 0xFF) * clamp01(alfa));
        return (a << 24) | (argb & 0x00FFFFFF);
    }

    /** Dibuja la marca de foco íntegra según la variante ({@link NavStyle#foco()}). */
    private static void dibujaFoco(class_332 ctx, int x0, int y0, int x1, int y1, int acento, int rad) {
        switch (NavStyle.foco()) {
            case TINTE:
                fillRoundRect(ctx, x0, y0, x1, y1, rad, withAlpha(acento, 74));
                break;
            case MARCO:
                fillRoundRect(ctx, x0, y0, x1, y1, rad, NavStyle.sup3());
                roundRectBorder(ctx, x0, y0, x1, y1, rad, withAlpha(acento, 153));        // rim
                break;
            case RAIL:
                fillRoundRect(ctx, x0, y0, x1, y1, rad, NavStyle.sup3());
                fillRoundRect(ctx, x0, y0 + 3, x0 + 2 + 2, y1 - 3, 2, withAlpha(acento, 51));      // velo
                fillRoundRect(ctx, x0, y0 + 3, x0 + 2, y1 - 3, 1, acento);                          // sello
                break;
            default:
                break;
        }
    }

    /**
     * Superficie redondeada con bisel opcional: fill redondeado + filetes de
     * luz/sombra arriba/abajo en el tramo recto, entre las esquinas.
     */
    public static void surface(class_332 ctx, int x0, int y0, int x1, int y1, int rad, int relleno) {
        fillRoundRect(ctx, x0, y0, x1, y1, rad, relleno);
        if (!NavStyle.bisel()) return;                       // superficie plana
        if (x1 - x0 <= 2 * rad || y1 - y0 < 3) return;       // sin tramo recto donde biselar
        ctx.method_25294(x0 + rad, y0, x1 - rad, y0 + 1, LUZ);   // filete de luz
        ctx.method_25294(x0 + rad, y1 - 1, x1 - rad, y1, SOMBRA); // sombra inferior
    }

    /** Línea horizontal con fundido lineal del alfa hacia {@code x1} en {@value #TRAMOS_FUNDIDO} tramos. */
    public static void fadeLine(class_332 ctx, int x0, int y, int x1, int alto, int color) {
        int ancho = x1 - x0;
        if (ancho == 0 || alto <= 0) return;
        int alfa0 = (color >>> 24) & 0xFF;
        for (int i = 0; i < TRAMOS_FUNDIDO; i++) {
            int a = x0 + (ancho * i) / TRAMOS_FUNDIDO;
            int b = x0 + (ancho * (i + 1)) / TRAMOS_FUNDIDO;
            int alfa = Math.round(alfa0 * (1f - i / (float) TRAMOS_FUNDIDO));
            if (alfa <= 0) continue;
            ctx.method_25294(Math.min(a, b), y, Math.max(a, b), y + alto, withAlpha(color, alfa));
        }
    }

    /**
     * Triángulo relleno por filas centrado en {@code (cx,cy)}:
     * {@code right}=true apunta a la derecha (ápice en {@code cx+s}).
     */
    public static void drawTri(class_332 ctx, int cx, int cy, int s, boolean right, int color) {
        for (int i = -s; i <= s; i++) {
            float f = 1f - Math.abs(i) / (float) s;
            int w = Math.round(2 * s * f);
            if (right) ctx.method_25294(cx - s, cy + i, cx - s + w, cy + i + 1, color);
            else ctx.method_25294(cx + s - w, cy + i, cx + s, cy + i + 1, color);
        }
    }

    /** Insignia circular con contador (más de 9 se muestra como "9+"). */
    public static void drawBadge(class_332 ctx, class_327 tr, int cx, int cy, int count) {
        String s = count > 9 ? "9+" : Integer.toString(count);
        int w = tr.method_1727(s);
        int r = 6;
        fillCircle(ctx, cx, cy, r, -2080704);
        ringOutline(ctx, cx, cy, r, 1, -8774371);
        ctx.method_51433(tr, s, cx - w / 2 + (w > 6 ? 0 : 1) - (w > 6 ? 1 : 0), cy - 3, -1, false);
    }

    /** Barra estadística (1 o 2 columnas separadas por "||") de una celda. */
    public static void drawStatBar(class_332 ctx, class_327 tr, int x, int y, int w, int h, String data) {
        drawStatBar(ctx, null, tr, x, y, w, h, data, 0);
    }

    /** Barra estadística con host. */
    public static void drawStatBar(class_332 ctx, NavScreen host, class_327 tr,
                                   int x, int y, int w, int h, String data, int huecoComun) {
        drawStatBarImpl(ctx, host, tr, x, y, w, h, data, huecoComun);
    }

    /** Barra estadística con hueco de etiqueta común. */
    public static void drawStatBar(class_332 ctx, class_327 tr, int x, int y, int w, int h, String data, int huecoComun) {
        drawStatBarImpl(ctx, null, tr, x, y, w, h, data, huecoComun);
    }

    private static void drawStatBarImpl(class_332 ctx, NavScreen host, class_327 tr, int x, int y, int w, int h,
                                        String data, int huecoComun) {
        int sep = data.indexOf("||");
        if (sep >= 0) {
            int aire = 6;
            int half = (w - aire) / 2;
            String a = data.substring(0, sep);
            String b = data.substring(sep + 2);
            int gutter = huecoComun > 0 ? huecoComun : huecoEtiqueta(tr, a, b);
            drawStatCol(ctx, host, tr, x, y, half, h, a, gutter);
            drawStatCol(ctx, host, tr, x + half + aire, y, half, h, b, gutter);
        } else {
            drawStatCol(ctx, host, tr, x, y, w, h, data, huecoComun > 0 ? huecoComun : huecoEtiqueta(tr, data));
        }
    }

    /** Fila de tabla con celdas separadas. */
    public static void drawTableRow(class_332 ctx, class_327 tr, int x, int y, int w, int h, String data) {
        drawTableRow(ctx, null, tr, x, y, w, h, data);
    }

    /**
     * Fila de tabla: primer carácter 'H' para cabecera, luego los pesos de columna
     * separados por comas y las celdas, todo separado por U+001F. Una celda que
     * empieza por U+0003 se pinta como barra de porcentaje.
     */
    public static void drawTableRow(class_332 ctx, NavScreen host, class_327 tr, int x, int y, int w, int h,
                                    String data) {
        if (data.isEmpty()) return;
        boolean header = data.charAt(0) == 'H';
        String[] parts = data.substring(1).split(String.valueOf('\u001f'), -1);
        int n = parts.length - 1;
        if (n <= 0) return;
        String[] ws = parts[0].split(",");
        int[] wt = new int[n];
        int tot = 0;
        for (int k = 0; k < n; k++) {
            int v = 1;
            if (k < ws.length) {
                try {
                    v = Integer.parseInt(ws[k].trim());
                } catch (NumberFormatException e) {
                    // peso inválido: se queda en 1
                }
            }
            wt[k] = Math.max(1, v);
            tot += wt[k];
        }
        int iconSlot = 30;
        int rightPad = 10;
        int textX0 = x + iconSlot;
        int textW = w - iconSlot - rightPad;
        int cyTxt = y + (h - 8) / 2;
        int acc = 0;
        for (int k = 0; k < n; k++) {
            int colX = textX0 + (int) ((long) textW * acc / tot);
            int colW = (int) ((long) textW * wt[k] / tot) - 4;
            acc += wt[k];
            if (k > 0) {
                ctx.method_25294(colX - 5, y + 2, colX - 4, y + h - 2, 587202559);
            }
            String celda = parts[k + 1];
            if (!header && !celda.isEmpty() && celda.charAt(0) == '\u0003') {
                celdaBarra(ctx, host, tr, celda.substring(1), colX, y, Math.max(10, colW), h);
            } else {
                int color = header ? -3617062 : k == 0 ? -1513234 : -4669752;
                NavText.draw(ctx, host, tr, NavText.trim(tr, celda, Math.max(4, colW)), colX, cyTxt, color, true);
            }
        }
        if (header) {
            ctx.method_25294(x + 2, y + h - 2, x + w - 2, y + h - 1, 1442840575);
        }
    }

    /** Aclara un color oscuro hasta que su canal más alto llegue a 170, manteniendo el tono. */
    public static int tinteLegible(int argb) {
        int r = argb >> 16 & 0xFF;
        int g = argb >> 8 & 0xFF;
        int b = argb & 0xFF;
        int max = Math.max(r, Math.max(g, b));
        if (max < 170 && max != 0) {
            int rr = Math.min(255, r * 170 / max);
            int gg = Math.min(255, g * 170 / max);
            int bb = Math.min(255, b * 170 / max);
            return argb & ~0xFFFFFF | rr << 16 | gg << 8 | bb;
        }
        return argb;
    }

    private static int tonoDe(NavScreen host, String tono) {
        if ("ok".equals(tono)) return TONO_VERDE;
        if ("off".equals(tono)) return NavStyle.sup3();
        return withAlpha(host != null ? host.accent : -11563777, 224);
    }

    /** Separa "porcentaje|tono|texto"; sin dos separadores todo es texto con 0% y tono de acento. */
    private static Object[] partesBarra(String data) {
        int i = data.indexOf('|');
        int j = i < 0 ? -1 : data.indexOf('|', i + 1);
        if (j < 0) {
            return new Object[]{0, "acc", data};
        }
        int pct = 0;
        try {
            pct = Integer.parseInt(data.substring(0, i).trim());
        } catch (NumberFormatException e) {
            // porcentaje inválido: 0
        }
        return new Object[]{Math.max(0, Math.min(100, pct)), data.substring(i + 1, j), data.substring(j + 1)};
    }

    private static void celdaBarra(class_332 ctx, NavScreen host, class_327 tr, String data, int x, int y, int w, int h) {
        Object[] pz = partesBarra(data);
        int pct = (Integer) pz[0];
        int relleno = tonoDe(host, (String) pz[1]);
        String texto = (String) pz[2];
        int by = y + (h - CELDA_BARRA_ALTO) / 2;
        int rad = Math.min(NavStyle.rSm(), 6);
        fillRoundRect(ctx, x, by, x + w, by + CELDA_BARRA_ALTO, rad, NavStyle.sup2());
        int lleno = (int) ((long) w * pct / 100L);
        if (lleno >= 2) {
            fillRoundRect(ctx, x, by, x + lleno, by + CELDA_BARRA_ALTO, Math.min(rad, lleno / 2), relleno);
        }
        roundRectBorder(ctx, x, by, x + w, by + CELDA_BARRA_ALTO, rad, withAlpha(relleno, 102));
        if (texto.isEmpty()) return;
        NavText.drawCentered(ctx, host, tr, NavText.trim(tr, texto, w - 6), x + w / 2, by + 2, -854792, true);
    }

    private static void pastillaBarra(class_332 ctx, NavScreen host, class_327 tr, String data, int px, int y, int pw,
                                      int h, int radio, int accent, boolean principal) {
        Object[] pz = partesBarra(data);
        int pct = (Integer) pz[0];
        String tono = (String) pz[1];
        int relleno = "acc".equals(tono) ? withAlpha(accent, 224) : tonoDe(host, tono);
        String texto = (String) pz[2];
        surface(ctx, px, y, px + pw, y + h, radio, withAlpha(relleno, 30));
        int lleno = (int) ((long) pw * pct / 100L);
        if (lleno >= 2) {
            fillRoundRect(ctx, px, y, px + lleno, y + h, Math.min(radio, lleno / 2), withAlpha(relleno, 176));
        }
        roundRectBorder(ctx, px, y, px + pw, y + h, radio, principal ? withAlpha(accent, 204) : withAlpha(relleno, 102));
        if (texto.isEmpty()) return;
        NavText.drawCentered(ctx, host, tr, NavText.trim(tr, texto, pw - 8), px + pw / 2, y + (h - 8) / 2,
            NavStyle.txtFuerte(), true);
    }

    /**
     * Tira de pastillas: mismo formato que {@link #drawTableRow}; las celdas
     * vacías no ocupan sitio y la primera se resalta como principal.
     */
    public static void drawStrip(class_332 ctx, NavScreen host, class_327 tr, int x, int y, int w, int h, String data,
                                 int accent) {
        if (data.isEmpty()) return;
        String[] parts = data.substring(1).split(String.valueOf('\u001f'), -1);
        int n = parts.length - 1;
        if (n <= 0) return;
        String[] ws = parts[0].split(",");
        int[] wt = new int[n];
        int tot = 0;
        for (int k = 0; k < n; k++) {
            int v = 1;
            if (k < ws.length) {
                try {
                    v = Integer.parseInt(ws[k].trim());
                } catch (NumberFormatException e) {
                    // peso inválido: se queda en 1
                }
            }
            wt[k] = Math.max(1, v);
            tot += wt[k];
        }
        int total = 0;
        for (int k = 0; k < n; k++) {
            if (!parts[k + 1].isEmpty()) total += wt[k];
        }
        if (total <= 0) return;
        tot = total;
        int hueco = 4;
        int acc = 0;
        for (int k = 0; k < n; k++) {
            String celda = parts[k + 1];
            if (celda.isEmpty()) continue;
            int px = x + (int) ((long) w * acc / tot);
            int pw = (int) ((long) w * wt[k] / tot) - hueco;
            acc += wt[k];
            if (pw < 12) continue;
            boolean principal = k == 0;
            int radio = Math.max(NavStyle.rSm(), h / 2);
            if (!celda.isEmpty() && celda.charAt(0) == '\u0003') {
                pastillaBarra(ctx, host, tr, celda.substring(1), px, y, pw, h, radio, accent, principal);
                continue;
            }
            surface(ctx, px, y, px + pw, y + h, radio, principal ? NavStyle.sup3() : NavStyle.sup2());
            roundRectBorder(ctx, px, y, px + pw, y + h, radio,
                principal ? withAlpha(accent, 204) : NavStyle.bordeFila(accent));
            int color = principal ? NavStyle.txtFuerte() : NavStyle.txt2();
            int anchoTexto = tr.method_1727(strip(celda));
            if (anchoTexto <= pw - 12) {
                NavText.draw(ctx, host, tr, celda, px + (pw - anchoTexto) / 2, y + (h - 8) / 2, color, true);
            } else {
                String[] dos = parteEnDos(tr, celda, pw - 12);
                if (dos[1].isEmpty()) {
                    NavText.draw(ctx, host, tr, NavText.trim(tr, dos[0], pw - 12), px + 6, y + (h - 8) / 2,
                        color, true);
                } else {
                    NavText.draw(ctx, host, tr, dos[0], px + 6, y + h / 2 - 9, color, true);
                    NavText.draw(ctx, host, tr, NavText.trim(tr, dos[1], pw - 12), px + 6, y + h / 2 + 1,
                        color, true);
                }
            }
        }
    }

    /** Parte el texto por palabras en dos líneas; la primera cabe en {@code ancho} (salvo palabra única). */
    private static String[] parteEnDos(class_327 tr, String texto, int ancho) {
        String[] palabras = texto.split(" ");
        StringBuilder a = new StringBuilder();
        int i;
        for (i = 0; i < palabras.length; i++) {
            String prueba = a.length() == 0 ? palabras[i] : a + " " + palabras[i];
            if (tr.method_1727(strip(prueba)) > ancho && a.length() > 0) break;
            a.setLength(0);
            a.append(prueba);
        }
        StringBuilder b = new StringBuilder();
        for (; i < palabras.length; i++) {
            if (b.length() > 0) b.append(' ');
            b.append(palabras[i]);
        }
        return new String[]{a.toString(), b.toString()};
    }

    /** Hueco de etiqueta compartido: la etiqueta más ancha de las celdas más márgenes. */
    public static int huecoEtiqueta(class_327 tr, String... celdas) {
        int max = 0;
        for (String c : celdas) {
            int i = c.indexOf('|');
            max = Math.max(max, NavText.width(tr, i < 0 ? c : c.substring(0, i)));
        }
        return 8 + max + 6;
    }

    /** Columna estadística con etiqueta/barra. */
    public static void drawStatCol(class_332 ctx, class_327 tr, int x, int y, int w, int h, String sub) {
        drawStatCol(ctx, null, tr, x, y, w, h, sub, huecoEtiqueta(tr, sub));
    }

    /** Columna estadística con hueco común. */
    public static void drawStatCol(class_332 ctx, class_327 tr, int x, int y, int w, int h, String sub, int huecoComun) {
        drawStatCol(ctx, null, tr, x, y, w, h, sub, huecoComun);
    }

    /** Columna "etiqueta|valor|porcentaje|colorHex": etiqueta, barra de progreso y valor a la derecha. */
    public static void drawStatCol(class_332 ctx, NavScreen host, class_327 tr, int x, int y, int w, int h, String data,
                                   int gutter) {
        String[] p = data.split("\\|");
        if (p.length < 4) return;
        String label = p[0];
        String value = p[1];
        int pct;
        try {
            pct = Math.max(0, Math.min(100, Integer.parseInt(p[2])));
        } catch (Exception e) {
            pct = 0;
        }
        int col;
        try {
            col = 0xFF000000 | Integer.parseInt(p[3], 16);
        } catch (Exception e) {
            col = ACCENT_FALLBACK;
        }
        int cy = y + h / 2;
        NavText.draw(ctx, host, tr, label, x + 8, cy - 4, -3617578, true);
        int vw = NavText.width(tr, value);
        NavText.draw(ctx, host, tr, value, x + w - 6 - vw, cy - 4, -1, true);
        int barX0 = x + gutter;
        int barX1 = x + w - 15 - vw;
        int barH = 5;
        int by = cy - barH / 2;
        if (barX1 <= barX0) return;
        fillRoundRect(ctx, barX0, by, barX1, by + barH, 2, 1711276032);
        int fillW = (int) ((barX1 - barX0) * pct / 100.0F);
        if (fillW > 2) {
            fillRoundRect(ctx, barX0, by, barX0 + fillW, by + barH, 2, col);
            ctx.method_25294(barX0 + 2, by + 1, barX0 + Math.max(2, fillW - 1), by + 2, 1157627903);
        }
    }
}
