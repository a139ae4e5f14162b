package com.galbedex.nav;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Los TOKENS de estilo de superficies y texto: una fuente de verdad para
 * toda la pantalla.
 *
 * Superficies:
 *   sup1 — la superficie BASE: paneles y cuadros del skin.
 *   sup2 — las FILAS de lista.
 *   sup3 — el tercer nivel de superficie.
 * Los bordes de panel y fila se tiñen con el acento y el alfa del token.
 */
@Environment(EnvType.CLIENT)
public final class NavStyle {
    /** Grilla de 4. */
    public static final int ESP_1 = 4, ESP_2 = 8, ESP_3 = 12, RAIL = 2;
    private NavStyle() {}

    /** Paquete de tokens — un token por decisión de diseño. */
    private record Tokens(
            int sup1, int sup2, int sup3, int divisor,
            int txt1, int txt2, int txt3, int txtFuerte,
            int alfaPanel, int alfaFila, Foco foco,
            int rSm, int rMd, int rLg, boolean bisel) {}

    /** Cómo se marca el foco: riel, marco o tinte. */
    public enum Foco { RAIL, MARCO, TINTE }

    /**
     * The only token set. t() always returns it, so every accessor reads these values.
     */
    private static final Tokens NEON =
            new Tokens(0xE60A0E16, 0xDC070A12, 0x2EFFFFFF,
                    0, 0xFFE8E8EE, 0xFF9AA0B0, 0xFF6E7480, 0xFFFFFFFF,
                    176, 140, Foco.MARCO, 5, 6, 10, false);

    /**
     * Single point through which every accessor reads the tokens.
     */
    private static Tokens t() { return NEON; }

    public static int sup1() { return t().sup1(); }
    public static int sup2() { return t().sup2(); }
    public static int sup3() { return t().sup3(); }
    /** Si las superficies llevan bisel. */
    public static boolean bisel() { return t().bisel(); }
    /** Color del divisor (0 = sin divisor). */
    public static int divisor() { return t().divisor(); }
    /** Borde de panel: el acento con el alfa del token (0 = sin borde). */
    public static int bordePanel(int acento) { return tinte(acento, t().alfaPanel()); }
    /** Borde de fila: el acento con el alfa del token (0 = sin borde). */
    public static int bordeFila(int acento) { return tinte(acento, t().alfaFila()); }
    public static Foco foco() { return t().foco(); }
    public static int rSm() { return t().rSm(); }
    public static int rMd() { return t().rMd(); }
    public static int rLg() { return t().rLg(); }
    public static int txt1() { return t().txt1(); }
    public static int txt2() { return t().txt2(); }
    public static int txt3() { return t().txt3(); }
    public static int txtFuerte() { return t().txtFuerte(); }

    private static int tinte(int color, int alfa) {
        // Alfa 176 with accent 0x123456 gives 0xB0123456. Any alfa of 0 or less gives 0, which
        // callers read as "no border".
        return alfa <= 0 ? 0 : (alfa << 24) | (color & 0xFFFFFF);
    }

}
