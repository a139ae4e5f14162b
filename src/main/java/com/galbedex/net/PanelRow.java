package com.galbedex.net;

import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Una fila-dato del panel.
 *  - color: uno de los índices COL_*.
 *  - barra: si barra >= 0 la fila lleva barra; SIN_BARRA = sin barra.
 *  - barraTexto: texto de la barra. "" = ninguno.
 */
public record PanelRow(String icon, String label, String value, int color, int barra, String barraTexto) {
    /**
     * tieneBarra treats any negative barra as "no bar"; -1 is just the canonical value.
     */
    public static final int SIN_BARRA = -1;

    /**
     * Colors travel as plain ints; values outside 0..7 are not rejected here.
     */
    public static final int COL_LABEL   = 0;
    public static final int COL_VALUE   = 1;
    public static final int COL_WARN    = 2;
    public static final int COL_GOLD    = 3;
    public static final int COL_MUTED   = 4;
    public static final int COL_ACCENT  = 5;
    public static final int COL_GREEN   = 6;
    public static final int COL_ORANGE  = 7;

    /** Sin barra ni texto de barra. */
    public PanelRow(String icon, String label, String value, int color) {
        this(icon, label, value, color, SIN_BARRA, "");
    }

    /** Con barra pero sin texto de barra. */
    public PanelRow(String icon, String label, String value, int color, int barra) {
        this(icon, label, value, color, barra, "");
    }

    public boolean tieneBarra() { return barra >= 0; }

    /**
     * Wire order: icon, label, value, color, barra, barraTexto, six fields in all. Changing the
     * order or count changes the format.
     */
    public static final class_9139<class_9129, PanelRow> CODEC = class_9139.method_58025(
            class_9135.field_48554, PanelRow::icon,
            class_9135.field_48554, PanelRow::label,
            class_9135.field_48554, PanelRow::value,
            class_9135.field_48550, PanelRow::color,
            class_9135.field_48550, PanelRow::barra,
            class_9135.field_48554, PanelRow::barraTexto,
            PanelRow::new
    );
}
