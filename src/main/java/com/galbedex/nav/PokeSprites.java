package com.galbedex.nav;

import com.galbedex.InfoPanelServer;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4587;

/**
 * Sprites de Pokémon para los botones, sacados de una hoja de celdas de 64×64 px en 32 columnas,
 * donde la celda n-1 lleva el Pokémon n del Pokédex nacional (1..1025). Los nombres se resuelven
 * con un índice de texto en el que la línea n es el Pokémon n.
 *
 * <p>La referencia admite {@code pokesprite:&lt;dex&gt;}, el número a secas o el nombre.
 */
@Environment(EnvType.CLIENT)
final class PokeSprites {

    static final class_2960 HOJA =
            class_2960.method_60655("infopanel", "textures/nav/pokesprites.png");

    private static final int CELDA = 64;
    private static final int COLUMNAS = 32;
    private static final int TEX_W = COLUMNAS * CELDA;
    /**
     * 1025 / 32 = 32 full rows plus one partial row, so 33 rows × 64 = 2112. TEX_W is 32 × 64 =
     * 2048.
     */
    private static final int TEX_H = (1025 / COLUMNAS + 1) * CELDA; // 2112
    private static final int TOTAL = 1025;

    /** nombre en minúsculas → número de Pokédex (se carga perezosamente del índice de texto). */
    private static volatile Map<String, Integer> porNombre;

    private PokeSprites() {}

    static boolean hay(String ref) {
        return dexDe(ref) > 0;
    }

    static void draw(class_332 ctx, String ref, int cx, int cy, int size) {
        int dex = dexDe(ref);
        if (dex <= 0) return;
        // Lado de dibujo: se parte de 64 y se baja por mitades hasta no pasar del tope y quedar
        // lo más cerca posible del tamaño pedido.
        int lado = CELDA;
        // The sprite is never drawn above 64 px and never below 8 px. Size 20: tope 27, 64→32→16,
        // and 8 is not closer to 20, so the result is 16. Size 40: tope 54, so the result is 32.
        int tope = Math.max(8, Math.round(size * 1.35f));
        while (lado > tope && lado % 2 == 0) lado /= 2;
        while (lado > 8 && lado % 2 == 0 && Math.abs(lado / 2 - size) < Math.abs(lado - size)) lado /= 2;
        // Example: dex 33 gives i = 32, so u = 0 and v = 64 (first cell of the second row).
        int i = dex - 1; // el catálogo es denso a 1..TOTAL: el slot n-1 lleva el Pokémon n
        int u = (i % COLUMNAS) * CELDA;
        int v = (i / COLUMNAS) * CELDA;
        float escala = (float) lado / CELDA;
        NavDraw.flushAntesDeTextura(ctx);
        // The first flag is set only when the sprite is drawn below its native 64 px.
        class_310.method_1551().method_1531().method_4619(HOJA).method_4527(lado < CELDA, false);
        class_4587 ms = ctx.method_51448();
        ms.method_22903();
        ms.method_46416(cx, cy, 0f);
        ms.method_22905(escala, escala, 1f);
        // The full cell is drawn at -32,-32 so that the scale set above shrinks it around (cx,
        // cy).
        ctx.method_25290(HOJA, -CELDA / 2, -CELDA / 2, u, v, CELDA, CELDA, TEX_W, TEX_H);
        ms.method_22909();
    }

    /** "pokesprite:4", "4|0|0|0", "Charmander", "charmander|0|0|0" o crudo; 0 = no hay sprite. */
    static int dexDe(String ref) {
        if (ref == null) return 0;
        // "pokesprite:4|0" → "4" → 4, and "Charmander" → "charmander" → the number from the index.
        String s = ref.startsWith("pokesprite:") ? ref.substring("pokesprite:".length()) : ref;
        int barra = s.indexOf('|');
        if (barra >= 0) s = s.substring(0, barra);
        s = s.trim().toLowerCase();
        if (s.isEmpty()) return 0;
        try {
            int n = Integer.parseInt(s);
            // Numeric input never reaches the name index, so a name made only of digits cannot
            // match.
            return (n >= 1 && n <= TOTAL) ? n : 0; // "0" = nada, y los fuera de catálogo quedan fuera
        } catch (NumberFormatException e) {
            Integer n = indice().get(s);
            return n == null ? 0 : n;
        }
    }

    private static Map<String, Integer> indice() {
        Map<String, Integer> m = porNombre;
        if (m != null) return m;
        // Second check under the lock, so only one thread reads the file. The volatile field
        // publishes the finished map.
        synchronized (PokeSprites.class) {
            if (porNombre != null) return porNombre;
            Map<String, Integer> nuevo = new HashMap<>(1400);
            try (InputStream in = PokeSprites.class.getResourceAsStream(
                    "/assets/infopanel/textures/nav/pokesprites.txt")) {
                if (in != null) {
                    BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                    String linea;
                    int dex = 0;
                    while ((linea = r.readLine()) != null) { // la línea n es el Pokédex n, aunque esté vacía
                        dex++;
                        String slug = linea.trim().toLowerCase();
                        // If a name repeats, the later line wins.
                        if (!slug.isEmpty()) nuevo.put(slug, dex);
                    }
                }
            } catch (Exception e) {
                InfoPanelServer.LOGGER.warn("[InfoPanel] no se pudo leer el índice de sprites: {}", e.toString());
            }
            // Stored even if the file is missing or reading failed, so the read is never retried
            // and unknown names give 0.
            porNombre = nuevo;
            return nuevo;
        }
    }
}
