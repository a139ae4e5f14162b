package com.galbedex.nav;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4587;

// ICONOS EN TEXTO. Un único string con formato puede llevar marcadores:
//   «¤»     →  icono de moneda
//   «¦id¦»  →  ícono de app
// Este helper da soporte mixto (moneda + texto, etc.). Con solo texto plano
// delega en MC → cero cambios para el resto.
@Environment(EnvType.CLIENT)
public final class NavText {

    private NavText() {}

    /** Marcador de ítem de moneda. */
    public static final char MONEDA = '¤';
    private static final int LADO = 9;     // lado (px) del icono de moneda
    private static final int AIRE = 1;     // separación moneda ↔ texto

    /** Marcador de ÍCONO inline: «¦id¦». Cada borde es UN char idéntico. */
    public static final char ICONO = '¦';

    public static boolean tiene(String s) {
        return s != null && (s.indexOf(MONEDA) >= 0 || s.indexOf(ICONO) >= 0);
    }

    /**
     * Removes every closed «¦id¦» token. An unclosed ¦ ends the copy there, so it and everything
     * after it are dropped. Currency marks are kept.
     */
    private static String sinTokens(String s) {
        if (s.indexOf(ICONO) < 0) return s;  // sin tokens de ícono
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == ICONO) {
                int j = s.indexOf(ICONO, i + 1);
                if (j < 0) break;
                i = j; // se salta el token entero
            } else sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Counts only closed tokens and stops at an unclosed ¦, the same way sinTokens treats it, so
     * width() and the drawn result agree.
     */
    private static int cuantosIconos(String s) {
        int n = 0;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == ICONO) {
                int j = s.indexOf(ICONO, i + 1);
                if (j < 0) break;
                n++; i = j;
            }
        }
        return n;
    }

    /** Ancho total (texto + moneda si hay). */
    public static int width(class_327 tr, String s) {
        if (s == null || s.isEmpty()) return 0;
        if (!tiene(s)) return tr.method_1727(s);
        // Each currency mark and each closed icon token adds one box of LADO+AIRE = 10 px to the
        // plain text width. For example, "5¤" with a 6 px digit measures 6 + 10 = 16.
        String limpio = sinTokens(s);
        int n = 0;
        for (int i = 0; i < limpio.length(); i++) if (limpio.charAt(i) == MONEDA) n++;
        n += cuantosIconos(s); // cada ícono ocupa un cuadro
        String sinMarcas = limpio.replace(String.valueOf(MONEDA), "");
        return tr.method_1727(sinMarcas) + n * (LADO + AIRE);
    }

    /** Trunca al ancho conservando al final la «¤» y el primer ícono, si los hay. */
    public static String trim(class_327 tr, String s, int max) {
        if (s == null || s.isEmpty()) return "";
        if (!tiene(s)) return corta(tr, s, max);
        // If the string already fits, the tokens stay where they are. Otherwise the currency mark
        // and the first icon are moved to the end of the clipped text.
        if (width(tr, s) <= max) return s;
        int iconos = cuantosIconos(s);
        // Conservar SOLO el primer ícono completo; se pone al final del texto cortado.
        String cola = "";
        if (iconos > 0) {
            int i = s.indexOf(ICONO);
            int j = s.indexOf(ICONO, i + 1);
            if (j > 0) cola = s.substring(i, j + 1); // token completo del primer ícono
        }
        // Only one ¤ survives even if there were several, and every icon after the first is
        // dropped.
        String limpio = sinTokens(s).replace(String.valueOf(MONEDA), "");
        boolean moneda = sinTokens(s).indexOf(MONEDA) >= 0;
        // Reservar ancho del símbolo del final + del ícono final (si hay).
        int reserva = (LADO + AIRE) * ((moneda ? 1 : 0) + (iconos > 0 ? 1 : 0));
        return corta(tr, limpio, Math.max(4, max - reserva))
                + (moneda ? String.valueOf(MONEDA) : "") + cola;
    }

    /** PARTE texto largo en líneas que respetan el ancho. Conserva el bloque
     *  de color activo ENTRE líneas y corta palabras muy largas. */
    public static List<String> parte(class_327 tr, String s, int max) {
        List<String> fuera = new ArrayList<>();
        // Empty input or a width of zero or less yields one empty line, never an empty list.
        if (s == null || s.isEmpty() || max <= 0) { fuera.add(""); return fuera; }
        String formato = ""; // color+estilo vigente
        StringBuilder linea = new StringBuilder();
        for (String palabra : s.split(" ")) {
            String pruebo = linea.length() == 0 ? palabra : linea + " " + palabra;
            // Each candidate is measured with its carried format prefix, the same form in which it
            // is emitted.
            if (width(tr, formato + pruebo) <= max) { linea.setLength(0); linea.append(pruebo); continue; }
            if (linea.length() > 0) { // cierro la línea actual
                fuera.add(formato + linea);
                // The format state at the end of the closed line becomes the prefix of the next
                // one, so a colour set mid-line carries over the wrap.
                formato = arrastra(formato, linea.toString());
                linea.setLength(0);
            }
            // la palabra sola no cabe → se parte a cachos que sí
            while (width(tr, formato + palabra) > max && palabra.length() > 1) {
                // Splits greedily into the longest prefix that fits. A piece is always at least
                // one char long, so a single char wider than max still makes progress.
                int corte = palabra.length();
                while (corte > 1 && width(tr, formato + palabra.substring(0, corte)) > max) corte--;
                fuera.add(formato + palabra.substring(0, corte));
                formato = arrastra(formato, palabra.substring(0, corte));
                palabra = palabra.substring(corte);
            }
            // Whatever is left of the word starts the new line.
            linea.append(palabra);
        }
        fuera.add(formato + linea);
        return fuera;
    }

    /** Códigos de formato que sobreviven el corte.
     *  §r limpia; otro color reemplaza al anterior; estilos se acumulan. */
    private static String arrastra(String previo, String trozo) {
        // A colour replaces everything, including earlier styles, and §r clears. Any other code
        // accumulates. For example, "§l" then "x§cy§o" gives "§c§o".
        String f = previo;
        for (int i = 0; i + 1 < trozo.length(); i++) {
            if (trozo.charAt(i) != '§') continue;
            char c = Character.toLowerCase(trozo.charAt(i + 1));
            if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'f')) f = "§" + c; // color reemplaza
            else if (c == 'r') f = "";
            else f = f + "§" + c; // estilo se acumula
        }
        return f;
    }

    private static String corta(class_327 tr, String s, int max) {
        // Clips to max minus the ellipsis width, floored at 0, and then appends "…".
        if (tr.method_1727(s) <= max) return s;
        String elipsis = "…";
        int ancho = tr.method_1727(elipsis);
        return tr.method_27523(s, Math.max(0, max - ancho)) + elipsis;
    }

    /** Dibuja (mixto moneda+texto si aplica). Devuelve la X final. Con solo
     *  texto (o sin host) usa el draw de MC. */
    public static int draw(class_332 ctx, NavScreen host, class_327 tr,
                           String s, int x, int y, int color, boolean shadow) {
        if (s == null || s.isEmpty()) return x;
        if (host == null || !tiene(s)) {
            // Without a host, or without markers, the result is x plus the measured width.
            ctx.method_51439(tr, class_2561.method_43470(s), x, y, color, shadow); return x + tr.method_1727(s);
        }
        int cx = x;
        // Arrastramos el estilo §-activo ENTRE segmentos: MC pinta cada drawText
        // con estilo nuevo → sin esto el color se perdía tras la moneda o un ícono.
        String arrastre = "";
        int i = 0;
        while (i < s.length()) {
            int idxMoneda = s.indexOf(MONEDA, i);
            int idxIcono = s.indexOf(ICONO, i);
            // j is the nearest marker of either kind, or -1 when none remain.
            int j = idxMoneda < 0 ? idxIcono
                    : (idxIcono < 0 ? idxMoneda : Math.min(idxMoneda, idxIcono));
            String trozo = j < 0 ? s.substring(i) : s.substring(i, j);
            if (!trozo.isEmpty()) {
                String pintar = arrastre + trozo; // ya va prefijado el estilo vigente
                ctx.method_51439(tr, class_2561.method_43470(pintar), cx, y, color, shadow);
                cx += tr.method_1727(pintar);
                arrastre = codigosActivos(pintar); // estado §-activo al salir de este segmento
            }
            if (j < 0) break;
            if (s.charAt(j) == MONEDA) {
                host.drawMoneda(ctx, cx + 4, y + 4, LADO); // icono cuadrado
                // Advances by the same 10 px box that width() counts, so centring and trimming
                // match what is drawn.
                cx += LADO + AIRE;
                i = j + 1;
            } else {
                // token de ÍCONO «¦id¦» → bloque cuadrado
                int fin = s.indexOf(ICONO, j + 1);
                // An unclosed ¦ stops drawing, and the rest of the string is skipped, as in
                // width().
                if (fin < 0) break;
                host.drawAppIcon(ctx, s.substring(j + 1, fin), cx + 4, y + 4, LADO + 2);
                cx += LADO + AIRE;
                i = fin + 1;
            }
        }
        return cx;
    }

    /** Estado §-activo al final de un segmento (para arrastrar al siguiente):
     *  último código de color + acumulados de estilo (r = limpiar todo). */
    private static String codigosActivos(String s) {
        // Keeps only colours, r and k–o. A colour resets styles. For example, "§l§ca§o" gives
        // "§c§o".
        String color = "";
        StringBuilder estilos = new StringBuilder();
        for (int i = 0; i + 1 < s.length(); i++) {
            if (s.charAt(i) != '§') continue;
            char c = Character.toLowerCase(s.charAt(i + 1));
            if (c == 'r') { color = ""; estilos.setLength(0); }
            else if ("0123456789abcdef".indexOf(c) >= 0) { color = "§" + c; estilos.setLength(0); }
            else if ("klmno".indexOf(c) >= 0) estilos.append('§').append(c);
        }
        return color + estilos;
    }

    /** Centrado horizontal. */
    public static void drawCentered(class_332 ctx, NavScreen host, class_327 tr,
                                    String s, int cx, int y, int color, boolean shadow) {
        // Uses width() including the icon boxes, so the whole mixed line is centred.
        draw(ctx, host, tr, s, cx - width(tr, s) / 2, y, color, shadow);
    }

    /** Centrado que AJUSTA el ancho. Si lo pedido es más ancho que el cupo,
     *  se EMPEQUEÑECE (escala mínima legible); recién debajo de eso corta. */
    public static void drawFitCentered(class_332 ctx, NavScreen host, class_327 tr,
                                       String s, int cx, int y, int maxAncho,
                                       int color, boolean shadow) {
        if (s == null || s.isEmpty()) return;
        final float escMin = 0.78f; // piso legible; bajo esto se corta
        int w = width(tr, s);
        // A limit of zero or less skips fitting and draws at full size.
        if (w <= maxAncho || maxAncho <= 0) { drawCentered(ctx, host, tr, s, cx, y, color, shadow); return; }
        // For example, w=200 and maxAncho=180 give e=0.9. w=300 would give 0.6, which is clamped
        // to 0.78, and the text is trimmed to round(180/0.78) = 231 px so it covers about 180 px
        // at that scale.
        float e = Math.max(escMin, maxAncho / (float) w);
        if (e <= escMin) {
            // demasiado largo hasta para el mínimo: se corta a lo que cabe a escala mínima
            s = trim(tr, s, Math.round(maxAncho / escMin));
            w = width(tr, s);
        }
        // UNA línea, escalada para caber
        class_4587 ms = ctx.method_51448();
        ms.method_22903();
        // Translating first and then scaling makes x = -w/2 in scaled space centre the line on cx.
        ms.method_46416(cx, y, 0.0F);
        ms.method_22905(e, e, 1.0F);
        draw(ctx, host, tr, s, -w / 2, 0, color, shadow);
        ms.method_22909();
    }
}
