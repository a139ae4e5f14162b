package com.galbedex.nav;

import com.galbedex.InfoPanelClient;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.ints.IntSet;

import java.util.function.Function;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;
import net.minecraft.class_379;
import net.minecraft.class_382;
import net.minecraft.class_383;
import net.minecraft.class_390;

/**
 * Proveedor de fuente con los glifos del servidor: cada glifo es una casilla
 * de alto 10 y ascenso 8, con el ancho de su imagen escalado a ese alto y
 * un píxel de separación.
 */
@Environment(EnvType.CLIENT)
public final class GlifosFont implements class_390 {

    /** El alto de la casilla. */
    private static final int ALTO = 10;
    private static final int ASCENSO = 8;
    /** La separación tras cada glifo. */
    private static final int SEPARACION = 1;

    public static final GlifosFont INSTANCIA = new GlifosFont();

    /**
     * The map owns every image it holds: pon closes replaced ones and vaciar the rest. Every
     * method that touches the map is synchronized.
     */
    private final Int2ObjectMap<Glifo> porCaracter = new Int2ObjectOpenHashMap<>();

    private GlifosFont() {
    }

    /**
     * Same as pon(cp, imagen, false), so the glyph is stored untinted.
     */
    public synchronized void pon(int cp, class_1011 imagen) {
        pon(cp, imagen, false);
    }

    /** Alto en píxeles de la imagen del glifo; 0 si no está. */
    public synchronized int altoDe(int cp) {
        Glifo g = porCaracter.get(cp);
        return g == null ? 0 : g.imagen.method_4323();
    }

    /**
     * Registra un glifo, sustituyendo (y cerrando) el anterior. Si es
     * TEÑIBLE, el PNG se guarda como máscara de alfa para que tome el color
     * del texto; si no se puede hacer la máscara, queda como glifo normal.
     */
    public synchronized void pon(int cp, class_1011 imagen, boolean tenible) {
        // Invalid input is ignored, and the image is not closed here.
        if (cp <= 0 || imagen == null) return;
        class_1011 usar = imagen;
        if (tenible) {
            class_1011 mascara = aMascara(imagen);
            if (mascara != null) {
                // When the mask is made, the original is closed and only the mask is kept.
                // Otherwise the original is stored and drawn untinted.
                try { imagen.close(); } catch (Exception ignored) {}
                usar = mascara;
            } else {
                tenible = false;
            }
        }
        Glifo antes = porCaracter.put(cp, new Glifo(usar, tenible));
        if (antes != null) antes.imagen.close();
    }

    /**
     * Copia el canal alfa de una imagen RGBA en una imagen de un solo canal.
     * {@code null} si el formato no es RGBA o algo falla: se avisa y se deja
     * sin teñir.
     */
    private static class_1011 aMascara(class_1011 origen) {
        // Only RGBA images are masked; for any other format the caller keeps the original.
        if (origen.method_4318() != class_1011.class_1012.field_4997) {
            InfoPanelClient.LOGGER.warn(
                    "[InfoPanel] glifo teñible en formato {} y no RGBA: se deja sin teñir.",
                    origen.method_4318());
            return null;
        }
        try {
            int w = origen.method_4307(), h = origen.method_4323();
            class_1011 fuera = new class_1011(class_1011.class_1012.field_4998, w, h, false);
            for (int y = 0; y < h; y++)
                for (int x = 0; x < w; x++)
                    fuera.method_35621(x, y, (byte) ((origen.method_4315(x, y) >> 24) & 0xFF));
            return fuera;
        } catch (Throwable t) {
            InfoPanelClient.LOGGER.warn(
                    "[InfoPanel] no se pudo hacer la máscara de un glifo teñible ({}): se deja sin teñir.",
                    t.toString());
            return null;
        }
    }

    public synchronized void vaciar() {
        for (Glifo g : porCaracter.values()) {
            try { g.imagen.close(); } catch (Exception ignored) {}
        }
        porCaracter.clear();
    }

    @Override
    public synchronized class_379 method_2040(int codepoint) {
        return porCaracter.get(codepoint);
    }

    @Override
    public synchronized IntSet method_27442() {
        // Una copia, para no exponer el mapa mientras cambia.
        return new IntOpenHashSet(porCaracter.keySet());
    }

    /**
     * This does nothing, so images stay open until vaciar or a replacement in pon.
     */
    @Override
    public void close() {
        // Las imágenes se liberan en vaciar().
    }

    @Environment(EnvType.CLIENT)
    private static final class Glifo implements class_379, class_383 {
        private final class_1011 imagen;
        private final float ancho;
        private final boolean tenible;

        Glifo(class_1011 imagen, boolean tenible) {
            this.imagen = imagen;
            this.tenible = tenible;
            // The height is floored at 1 so a zero-height image does not divide by zero.
            int alto = Math.max(1, imagen.method_4323());
            // The width is scaled to the 10px cell: a 32×16 image gives 20, and getAdvance gives
            // 21.
            this.ancho = imagen.method_4307() * (float) ALTO / alto;
        }

        public float getAdvance() {
            return ancho + SEPARACION;
        }

        public class_382 bake(Function<class_383, class_382> horno) {
            return horno.apply(this);
        }

        @Override
        public int method_2031() {
            return imagen.method_4307();
        }

        @Override
        public int method_2032() {
            return imagen.method_4323();
        }

        @Override
        public float method_2035() {
            // Image height over ALTO: 16 gives 1.6, and 10 gives 1.0.
            return imagen.method_4323() / (float) ALTO;
        }

        @Override
        public float method_56130() {
            // Every glyph gets the same ascent of 8, whatever the size of its image.
            return ASCENSO;
        }

        // Los glifos normales llevan su propio color; los teñibles toman el
        // del texto.
        @Override
        public boolean method_2033() {
            return !tenible;
        }

        @Override
        public void method_2030(int x, int y) {
            imagen.method_4312(0, x, y, 0, 0, imagen.method_4307(), imagen.method_4323(),
                    false, false);
        }
    }
}
