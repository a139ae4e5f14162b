package com.galbedex.net;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_3222;
import net.minecraft.class_9129;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Medidor del tráfico real por el cable (diagnóstico de consumo de datos). Mide cada
 * NavPayload.Screen que sale hacia cada jugador codificándola con el mismo CODEC en un buffer de
 * bytes (sin red): el número es exacto, no una estimación. Cuenta además los envíos de refresco
 * REPETIDOS (la pantalla reenviada sin cambios) y lo desperdiciado por eso, desglosado por sección.
 * No cambia nada: solo mira.
 */
public final class WireMeter {
	private WireMeter() {}

	private static volatile boolean encendido = false;
	private static final long CADA_MS = 30_000L; // cada 30s se parte el informe por el log también
	private static long ultimoParte = 0L;

	/** Último contenido enviado por jugador: para detectar envíos repetidos (misma pantalla, sin cambios). */
	private static final Map<UUID, byte[]> ULTIMO = new HashMap<>();
	/** Por sección (pantalla): [envíos, bytes totales, repetidos, bytes de los repetidos, máx. bytes] */
	private static final Map<String, long[]> POR_APP = new HashMap<>();
	private static long t0 = 0L;

	public static boolean encendido() { return encendido; }

	public static void enciende(boolean v) {
		encendido = v;
		// Switching on clears per-player content and section totals and restarts the clock, so
		// each run starts from zero. Switching off keeps the figures for informe().
		if (v) { ULTIMO.clear(); POR_APP.clear(); t0 = System.currentTimeMillis(); ultimoParte = t0; }
	}

	/** Servidor: una pantalla a un jugador. {@code refresco} = reenvío de refresco; solo esos pueden
	 *  contar como repetidos. Solo codifica con el medidor encendido. Blindado: nunca rompe el envío real. */
	public static void apunta(class_3222 player, NavPayload.Screen screen, boolean refresco) {
		if (!encendido || player == null || screen == null) return;
		try {
			// A fresh heap buffer built from the player's method_5682().method_30611(). It is only
			// measured and never sent.
			class_9129 buf = new class_9129(Unpooled.buffer(), player.method_5682().method_30611());
			try {
				NavPayload.Screen.CODEC.encode(buf, screen);
				int bytes = buf.readableBytes();
				byte[] copia = new byte[bytes];
				// The bytes are copied out because the copy is kept in ULTIMO after the buffer is
				// released in finally.
				buf.method_52952(0, copia);
				String app = app(screen.id());
				// A send counts as repeated only when it is flagged refresco and is byte-identical
				// to the last screen sent to that player, whatever its section. A player's first
				// send never matches.
				boolean repetido = refresco && Arrays.equals(ULTIMO.get(player.method_5667()), copia);
				// Stored on every send, refresh or not, so that the next refresh compares against
				// the latest content.
				ULTIMO.put(player.method_5667(), copia);
				long[] stats = POR_APP.computeIfAbsent(app, k -> new long[5]);
				stats[0]++; stats[1] += bytes;
				if (repetido) { stats[2]++; stats[3] += bytes; }
				if (bytes > stats[4]) stats[4] = bytes;
				parteSiTocaYa(); // si ha pasado el intervalo se parte el informe al log
			} finally { buf.release(); } // libera el buffer de bytes
		} catch (Throwable ignored) {}
	}

	private static final Logger LOG = LoggerFactory.getLogger("InfoPanel/wire");

	private static String app(String id) {
		if (id == null) return "?";
		// The section is the id up to the first slash, so "shop/item/3" gives "shop". An id
		// without a slash is its own section.
		int i = id.indexOf('/');
		return i < 0 ? id : id.substring(0, i);
	}

	/** Informe legible, con códigos de color §. */
	public static List<String> informe() {
		List<String> out = new ArrayList<>();
		// If the meter was never switched on, the clock starts now and the report covers about one
		// second.
		if (t0 == 0L) t0 = System.currentTimeMillis();
		// At least 1 so the per-second rate never divides by zero. 2500 ms elapsed counts as 2 s.
		long seg = Math.max(1, (System.currentTimeMillis() - t0) / 1000);
		long envios = 0, bytes = 0, rep = 0, repBytes = 0;
		for (long[] s : POR_APP.values()) { envios += s[0]; bytes += s[1]; rep += s[2]; repBytes += s[3]; }
		out.add("§e[wire] §f" + seg + "s §7· §f" + envios + " §7envíos · §f" + kb(bytes)
				+ " §7· media §f" + (envios == 0 ? 0 : bytes / envios) + " B§7/envío · §f" + kb(bytes / seg) + "§7/s");
		out.add("§7  repetidos (refresco sin nada nuevo): §f" + rep + "§7/" + envios + " §8= "
				+ (envios == 0 ? 0 : rep * 100 / envios) + "% §7· desperdicio §f" + kb(repBytes));
		for (Map.Entry<String, long[]> e : POR_APP.entrySet()) {
			long[] s = e.getValue();
			out.add("§8  · §7" + e.getKey() + " §f" + s[0] + " §7envíos · media §f" + (s[1] / Math.max(1, s[0]))
					+ " B §7· pico §f" + s[4] + " B §7· repetidos §f" + s[2]);
		}
		return out;
	}

	private static void parteSiTocaYa() {
		long ahora = System.currentTimeMillis();
		// Reports at most once every CADA_MS (30 s), and only when a send arrives, because apunta
		// is the only caller.
		if (ahora - ultimoParte < CADA_MS) return;
		ultimoParte = ahora;
		// "§." removes the marker and the character after it, so "§e[wire]" becomes "[wire]".
		for (String l : informe()) LOG.info(l.replaceAll("§.", "")); // al log, sin colores
	}

	/**
	 * Integer division, so 1536 bytes shows as "1 KB".
	 */
	private static String kb(long b) { return b < 1024 ? b + " B" : (b / 1024) + " KB"; }
}
