package com.galbedex.nav;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Textos traducidos recibidos del servidor, por clave.
 */
@Environment(EnvType.CLIENT)
public final class LangState {
	private LangState() {}
	private static final Gson GSON = new Gson();
	/** clave -> texto traducido. Se reemplaza el mapa completo en cada cambio. */
	private static volatile Map<String, String> textos = Map.of();

	/** Aplica un JSON {clave: texto_traducido}; si no se puede leer, queda vacio. */
	public static void aplicar(String json) {
		try {
			Map<String, String> m = GSON.fromJson(json, new TypeToken<Map<String, String>>() {}.getType());
			// The map is replaced whole, so readers see either the old map or the new one.
			// Map.copyOf rejects null values, so one null entry leaves the map empty.
			textos = m == null ? Map.of() : Map.copyOf(m);
		} catch (Exception ignored) { textos = Map.of(); }
	}

	/** Vacia los textos. */
	public static void reset() { textos = Map.of(); }

	/** Texto traducido para {@code clave}, o null si no hay (o esta vacio). */
	public static String get(String clave) {
		String s = textos.get(clave);
		// Empty text counts as missing, so callers use their own fallback.
		return (s == null || s.isEmpty()) ? null : s;
	}
}
