package com.galbedex.nav;

import java.time.LocalTime;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Formateo pequeño y puro (sin estado) del panel de navegacion.
 */
@Environment(EnvType.CLIENT)
public final class NavFormat {
	private NavFormat() {}

	/** HH:MM con ceros a la izquierda. */
	public static String hhmm(LocalTime t) { return String.format("%02d:%02d", t.getHour(), t.getMinute()); }

	/** Color del chip de tipo de evento. */
	public static int typeColor(int type) {
		return switch (type) {
			case 1 -> 0xFFF2C94C;
			case 2 -> 0xFFE05050;
			// Types other than 1 and 2 get the default color.
			default -> 0xFF5C4650;
		};
	}

	/** Capitaliza la primera letra y sustituye '_' por espacios (rótulo visible). */
	public static String capitalize(String s) {
		if (s == null || s.isEmpty()) return "";
		String t = s.replace('_', ' ');
		// Only the first character changes. Example: "dark_oak" becomes "Dark oak".
		return Character.toUpperCase(t.charAt(0)) + t.substring(1);
	}
}
