package com.galbedex.net;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** Último {@link TemplatePayload} recibido. */
@Environment(EnvType.CLIENT)
public final class TemplateState {
	private TemplateState() {}

	/** Volatile: se escribe y se lee desde hilos distintos. */
	public static volatile TemplatePayload current = null;

	/** Descarta la plantilla recibida. */
	public static void reset() { current = null; }

	/** Filas sin barra de la plantilla actual; lista vacía si no hay plantilla aún. */
	public static List<PanelRow> monedas() {
		// Read once into a local so that a concurrent reset or replacement cannot swap the
		// template in the middle of the loop.
		TemplatePayload t = current;
		if (t == null) return java.util.List.of();
		List<PanelRow> out = new ArrayList<>();
		for (PanelRow r : t.rows()) {
			if (!r.tieneBarra()) out.add(r); // solo filas sin barra
		}
		return out;
	}

	/** Valor de la primera fila cuyo icono coincide con alguno de los dados; guion si no hay. */
	public static String value(String... icons) {
		TemplatePayload t = current;
		// Rows are the outer loop, so the earliest matching row wins whatever order the icons are
		// given in.
		if (t != null) for (PanelRow r : t.rows()) for (String ic : icons)
			if (ic.equals(r.icon())) return r.value();
		return "—";
	}
}
