package com.galbedex.nav;

import com.galbedex.net.NavPayload;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** TEMA VISUAL del panel Nav. Las pantallas se COMPONEN en el propio panel,
 *  así que aplicar el tema = reescribir los §b de la PRESENTACIÓN con el
 *  acento del tema antes de pintar. Un tema cuyo acento es §b no toca nada. */
@Environment(EnvType.CLIENT)
final class NavTheme {
    private NavTheme() {}

    /** Acento por id de tema. Índice = theme id. La base del panel es §b. */
    private static final char[] ACENTO = {
        'c',  // 0
        'b',  // 1: el acento YA ES §b ⇒ identidad
        '6',  // 2: dorado
        'a',  // 3: verde
        'd',  // 4: rosa
    };
    private static final char ACENTO_BASE = 'b'; // el panel compone en §b

    /**
     * Ids outside the table fall back to the base accent, so they behave as identity.
     */
    private static char acentoDe(int tema) {
        return (tema >= 0 && tema < ACENTO.length) ? ACENTO[tema] : ACENTO_BASE;
    }

    /** ¿El tema deja todo igual? true = no recolorea nada. */
    static boolean esIdentidad(int tema) { return acentoDe(tema) == ACENTO_BASE; }

    /** Reescribe una cadena de PRESENTACIÓN (título/detalle) sustituyendo el
     *  acento base por el del tema. Cero asignación si no hay §b. */
    static String texto(String s, int tema) {
        // Returns the same instance, null included, when nothing can change.
        if (s == null || s.length() < 2 || esIdentidad(tema)) return s;
        char nuevo = acentoDe(tema);
        StringBuilder sb = null;
        // Only a lower-case 'b' after § is rewritten. The copy is made lazily on the first hit.
        // For example, theme 2 turns "§bHola §bX" into "§6Hola §6X".
        for (int i = 0; i + 1 < s.length(); i++) {
            if (s.charAt(i) == '§' && s.charAt(i + 1) == ACENTO_BASE) {
                if (sb == null) sb = new StringBuilder(s);
                sb.setCharAt(i + 1, nuevo);
            }
        }
        return sb == null ? s : sb.toString();
    }

    /** Copia de la pantalla con sus TEXTOS de presentación pasados por el tema.
     *  NO toca comandos. Con tema identidad devuelve la misma instancia. */
    static NavPayload.Screen pantalla(NavPayload.Screen s, int tema) {
        if (s == null || esIdentidad(tema)) return s;
        List<String> info = s.info();
        // Null or empty lists are passed through unchanged.
        if (info != null && !info.isEmpty()) {
            List<String> copia = new ArrayList<>(info.size());
            for (String l : info) copia.add(texto(l, tema));
            info = copia;
        }
        List<NavPayload.ScreenRow> rows = s.rows();
        if (rows != null && !rows.isEmpty()) {
            List<NavPayload.ScreenRow> copia = new ArrayList<>(rows.size());
            for (NavPayload.ScreenRow r : rows) copia.add(fila(r, tema));
            rows = copia;
        }
        return s.conTexto(texto(s.title(), tema), texto(s.subtitle(), tema), info, rows);
    }

    /** Copia de la fila con texto+subtitle ya remapeados; icono/comando/
     *  flags/qtyMax INTACTOS. En una fila grid el subtitle no se toca.
     *  Sin cambio ⇒ misma instancia. */
    private static NavPayload.ScreenRow fila(NavPayload.ScreenRow r, int tema) {
        if (r == null) return null;
        // A grid row keeps its subtitle exactly as it is.
        String sub = r.grid() ? r.subtitle() : texto(r.subtitle(), tema);
        String txt = texto(r.text(), tema);
        // Reference comparison works because texto returns the same instance when it changes
        // nothing.
        if (sub == r.subtitle() && txt == r.text()) return r;
        return new NavPayload.ScreenRow(r.icon(), txt, sub,
                r.command(), r.flags(), r.qtyMax());
    }
}
