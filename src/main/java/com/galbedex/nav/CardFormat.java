package com.galbedex.nav;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * La miga de las tarjetas: cómo se leen las FILAS, sin tocar nada de dibujo.
 *
 * <p>Cada fila-tarjeta lleva su información en el campo “valor” separado por
 * <b>U+001E</b>: [0] insignia, [1] etiqueta, a partir del 2 el texto del
 * globo (y, si es una barra, un campo marcado con <b>U+0002</b>). Este
 * fichero saca de ahí los datos (insignias, barras, líneas del globo).
 */
@Environment(EnvType.CLIENT)
final class CardFormat {

    /** Separador de campos dentro del valor de una fila-tarjeta. */
    static final char CSEP = '\u001e';

    /** Marca de un campo opcional (la barra de progreso). */
    static final char BAR = 2;

    private CardFormat() {
    }

    /**
     * Los campos del valor. Nunca {@code null}: sin valor, un array vacío.
     */
    static String[] campos(String sub) {
        // The split limit -1 keeps trailing empty fields, so field positions stay fixed: "a␞b␞"
        // gives ["a", "b", ""]. Both null and "" give a zero-length array.
        return sub != null && !sub.isEmpty() ? sub.split(String.valueOf(CSEP), -1) : new String[0];
    }

    /** Etiqueta del borde, si la hay. */
    static String etiqueta(String[] campos) {
        // With fewer than two fields there is no label, and the result is never null.
        return campos.length > 1 ? campos[1] : "";
    }

    /**
     * La insignia del borde superior, leída del campo 0.
     *
     * <p>Formato: {@code icono*veces[:etiqueta]} (un dibujo repetido) o un
     * número de estrellas, ambos acotados a 0..5. Puede llevar detrás
     * {@code |RRGGBB}, el tinte (opaco), y tras él {@code !sello}, que marca
     * la insignia como apagada y guarda el texto que va encima.
     */
    @Environment(EnvType.CLIENT)
    record Insignia(int estrellas, String icono, int veces, int tinte, String etiqueta, boolean apagada,
                    String sello) {
        boolean hayIconos() {
            return icono != null && !icono.isEmpty() && veces > 0;
        }
    }

    /**
     * Worked example: "x*7:Lv|FF0000!OFF" gives icon "x", count 5 (clamped from 7), label "Lv",
     * tint 0xFFFF0000, dimmed, stamp "OFF". An empty field 0 gives the all-zero badge.
     */
    static Insignia insignia(String[] campos) {
        if (campos.length == 0 || campos[0].isEmpty()) {
            return new Insignia(0, null, 0, 0, "", false, "");
        }
        String s = campos[0].trim();
        int tinte = 0;
        boolean apagada = false;
        String sello = "";
        // |RRGGBB: el tinte, al final del campo.
        int barra = s.lastIndexOf('|');
        if (barra >= 0) {
            String hex = s.substring(barra + 1).trim();
            // !sello: insignia apagada, con el texto que va encima.
            int excl = hex.indexOf('!');
            if (excl >= 0) {
                apagada = true;
                sello = hex.substring(excl + 1).trim();
                hex = hex.substring(0, excl).trim();
            }
            try {
                // A hex value that does not parse leaves tint at 0, but the dimmed flag and stamp
                // still apply.
                tinte = 0xFF000000 | Integer.parseInt(hex, 16);
            } catch (Exception ignored) {
            }
            s = s.substring(0, barra).trim();
        }
        // A: icono*veces[:etiqueta]
        int por = s.lastIndexOf('*');
        // por > 0 requires a non-empty icon name. With a leading '*' the field falls through to
        // the star count, which fails to parse and gives 0.
        if (por > 0) {
            String resto = s.substring(por + 1).trim();
            int dosp = resto.indexOf(':');
            String etq = dosp < 0 ? "" : resto.substring(dosp + 1).trim();
            int n = 0;
            try {
                n = Integer.parseInt((dosp < 0 ? resto : resto.substring(0, dosp)).trim());
            } catch (Exception ignored) {
            }
            return new Insignia(0, s.substring(0, por), acotar(n), tinte, etq, apagada, sello);
        }
        // B: número de estrellas; lo que no es número cuenta como cero.
        int n = 0;
        try {
            n = Integer.parseInt(s);
        } catch (NumberFormatException ignored) {
        }
        return new Insignia(acotar(n), null, 0, tinte, "", apagada, sello);
    }

    /** Entre cero y cinco. */
    private static int acotar(int n) {
        return n < 0 ? 0 : Math.min(n, 5);
    }

    /** Una barra de progreso metida en el globo: porcentaje y su texto. */
    @Environment(EnvType.CLIENT)
    record Barra(int pct, String texto) {
    }

    /**
     * La barra de progreso, si viene. Llega en un campo aparte que empieza
     * por {@link #BAR}: {@code pct|texto}. {@code null} si no hay o el
     * porcentaje no es un número.
     */
    static Barra barra(String[] campos) {
        // Fields 0 and 1 are badge and label, so the search starts at 2. Only the first bar field
        // counts: if its percentage is not a number the result is null, even if a later bar would
        // parse. The percentage is not clamped.
        for (int i = 2; i < campos.length; i++) {
            String s = campos[i];
            if (s == null || s.isEmpty() || s.charAt(0) != BAR) {
                continue;
            }
            String d = s.substring(1);
            int bar = d.indexOf('|');
            String pct = bar < 0 ? d : d.substring(0, bar);
            String txt = bar < 0 ? "" : d.substring(bar + 1);
            try {
                return new Barra(Integer.parseInt(pct.trim()), txt);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Las líneas del globo: todo lo que no es campo especial. Las vacías se
     * quedan fuera, y también las barras, que empiezan por {@link #BAR}.
     */
    static List<String> lineasGlobo(String[] campos) {
        List<String> out = new ArrayList<>();
        for (int i = 2; i < campos.length; i++) {
            String l = campos[i];
            // Blank lines are dropped, but kept lines are not trimmed. A line starting with BAR is
            // dropped here even when barra rejected it.
            if (l != null && !l.isBlank() && l.charAt(0) != BAR) {
                out.add(l);
            }
        }
        return out;
    }
}
