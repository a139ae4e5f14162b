package com.galbedex.nav;

import com.galbedex.net.NavPayload;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * De una pantalla a sus filas por TIPO, sin tocar nada de dibujo. Cada fila
 * cae en un único grupo, por orden de prioridad: pie, banda, píldora,
 * ruleta, tarjeta, rejilla y, si no es nada de eso, lista.
 */
@Environment(EnvType.CLIENT)
final class FilasPorTipo {

    private FilasPorTipo() {
    }

    /** El reparto de las filas por tipo. */
    @Environment(EnvType.CLIENT)
    record Reparto(
            /** El pie. */
            List<NavPayload.ScreenRow> pie,
            /** Banda horizontal. */
            List<NavPayload.ScreenRow> banda,
            /** Píldoras. */
            List<NavPayload.ScreenRow> chips,
            /** Ruleta. */
            List<NavPayload.ScreenRow> ruleta,
            /** Tarjetas, avisos y fichas informativas. */
            List<NavPayload.ScreenRow> tarjetas,
            /** Cuadrícula. */
            List<NavPayload.ScreenRow> rejilla,
            /** Lo que queda. */
            List<NavPayload.ScreenRow> lista) {
    }

    /**
     * Null input gives seven empty lists. Within each group, rows keep their input order.
     */
    static Reparto de(List<NavPayload.ScreenRow> filas) {
        List<NavPayload.ScreenRow> pie = new ArrayList<>();
        List<NavPayload.ScreenRow> banda = new ArrayList<>();
        List<NavPayload.ScreenRow> chips = new ArrayList<>();
        List<NavPayload.ScreenRow> ruleta = new ArrayList<>();
        List<NavPayload.ScreenRow> tarjetas = new ArrayList<>();
        List<NavPayload.ScreenRow> rejilla = new ArrayList<>();
        List<NavPayload.ScreenRow> lista = new ArrayList<>();
        if (filas != null) {
            for (NavPayload.ScreenRow r : filas) {
                // The order of these checks is the priority: a row flagged both footer and chip
                // goes only to pie. Reordering the lines moves rows between groups.
                if (r.footer()) pie.add(r);
                else if (r.strip()) banda.add(r);
                else if (r.chip()) chips.add(r);
                else if (r.reel()) ruleta.add(r);
                else if (r.card() || r.banner() || r.infoCard()) tarjetas.add(r);
                else if (r.grid()) rejilla.add(r);
                else lista.add(r);
            }
        }
        return new Reparto(pie, banda, chips, ruleta, tarjetas, rejilla, lista);
    }
}
