package com.galbedex.nav;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Encaje de un modelo medido (ver {@link PokemonBounds}) dentro de una caja de pantalla: la escala
 * y el punto donde anclar el origen del modelo para que la figura quede centrada.
 */
@Environment(EnvType.CLIENT)
final class FitBox {

    private FitBox() {}

    /** Escala (píxeles por unidad de modelo) y punto de pantalla del origen del modelo. */
    @Environment(EnvType.CLIENT)
    record Encaje(float escala, float centroX, float centroY) {}

    /**
     * La figura (ancho x alto en unidades de modelo, con su centro vertical en {@code centroY})
     * cabe en la caja (x, y, w, h en píxeles) ocupando como mucho {@code margen} de su alto y
     * {@code margen * desbordeAncho} de su ancho. El origen se ancla en el centro horizontal de la
     * caja y a la altura que deja el centro de la figura en el centro vertical de la caja (el eje Y
     * del modelo crece hacia abajo, como el de la pantalla).
     *
     * @return null si la medida o la caja no sirven (tamaños no positivos o no finitos)
     */
    static Encaje encajar(int x, int y, int w, int h, float ancho, float alto, float centroY,
                          float desbordeAncho, float margen) {
        if (!(ancho > 0f) || !(alto > 0f) || !Float.isFinite(ancho) || !Float.isFinite(alto)
                || !Float.isFinite(centroY)) return null;
        if (!(margen > 0f) || !(desbordeAncho > 0f) || !Float.isFinite(margen) || !Float.isFinite(desbordeAncho)) return null;
        // Sitio útil una vez quitado el margen; la figura puede pasarse de ancho hasta desbordeAncho.
        float utilAlto = h * margen;
        float utilAncho = w * margen * desbordeAncho;
        if (!(utilAlto >= 1f) || !(utilAncho >= 1f)) return null;
        float escala = Math.min(utilAlto / alto, utilAncho / ancho);
        if (!(escala > 0f) || !Float.isFinite(escala)) return null;
        float cx = x + w / 2f;
        // El centro de la figura está en centroY * escala respecto al origen.
        float cy = y + h / 2f - centroY * escala;
        return new Encaje(escala, cx, cy);
    }
}
