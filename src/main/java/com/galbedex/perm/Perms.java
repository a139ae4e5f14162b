package com.galbedex.perm;

import java.lang.reflect.Method;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1297;
import net.minecraft.class_3222;

import org.slf4j.LoggerFactory;

/**
 * Comprueba el permiso de un jugador:
 *  - vacío -> concede.
 *  - numérico (ej: "4") -> nivel de operador vanilla.
 *  - NODO (ej: "infopanel.use") con "fabric-permissions-api" + plugin de permisos (LuckPerms) ->
 *    lo decide el plugin.
 *  - NODO sin módulo de permisos -> se DENIEGA y se avisa una sola vez (seguro por defecto).
 * "|" separa opciones alternativas: el jugador tiene permiso si cumple CUALQUIERA.
 */
public final class Perms {
	private Perms() {}

	/**
	 * Order: a null player denies, a blank permission grants, '|' alternatives are each checked, a
	 * whole number is an operator level, and anything else is a node.
	 */
	public static boolean has(class_3222 player, String permiso) {
		if (player == null) return false;
		if (permiso == null || permiso.isBlank()) return true;
		if (permiso.indexOf('|') >= 0) {
			for (String alt : permiso.split("\\|")) {
				// Blank alternatives are skipped, so "a||" cannot grant through an empty option.
				// Only a wholly blank permission grants.
				if (!alt.isBlank() && has(player, alt)) return true;
			}
			return false;
		}
		// Trimmed here, after any split, so " 4 " inside "x| 4 " parses as level 4.
		String p = permiso.trim();
		try {
			// A value that does not parse as an int, including one beyond int range, falls through
			// to the node check.
			return player.method_5687(Integer.parseInt(p));
		} catch (NumberFormatException ignored) {
			Boolean r = FabricPerms.check(player, p); // GRANULAR si hay módulo.
			if (r == null) { avisaSinPermisos(p); return false; }
			return r;
		}
	}

	/** Solo avisa UNA vez por nodo para no llenar la consola. */
	private static final Set<String> AVISADOS = ConcurrentHashMap.newKeySet();

	private static void avisaSinPermisos(String nodo) {
		if (!AVISADOS.add(nodo)) return;
		LoggerFactory.getLogger("InfoPanel").warn(
				"[InfoPanel] El permiso '{}' no se puede evaluar (falta fabric-permissions-api / LuckPerms): "
				+ "se DENIEGA por seguridad. Instala fabric-permissions-api o usa un nivel de OP numérico "
				+ "(p.ej. \"4\").", nodo);
	}

	/** Acceso opcional a fabric-permissions-api por reflexión (no rompe sin él). */
	private static final class FabricPerms {
		/**
		 * Cached after the first lookup. Any failure, even one thrown by invoke, sets it false,
		 * and every later node is then denied for the rest of the run without retrying.
		 */
		private static Boolean disponible; // null = no comprobado, true/false.
		private static Method metodo;

		/** @return true/false según el módulo de permisos, o null si no hay módulo (entonces denegar). */
		static Boolean check(class_1297 entity, String nodo) {
			try {
				if (disponible == null) {
					Class<?> cls = Class.forName("me.lucko.fabric.api.permissions.v0.Permissions");
					metodo = cls.getMethod("check", class_1297.class, String.class, boolean.class);
					disponible = Boolean.TRUE;
				}
				if (!disponible) return null;
				// false is passed as the default, so a node the module has no answer for is
				// denied.
				return (Boolean) metodo.invoke(null, entity, nodo, false);
			} catch (Throwable t) {
				disponible = Boolean.FALSE; // no hay módulo o falló: null -> denegado, sin reintentar.
				return null;
			}
		}
	}
}
