package com.galbedex.nav;

import com.galbedex.InfoPanelClient;
import com.galbedex.net.ImagePayloads;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

/**
 * Descarga por TANDAS: se mandan tandas de hasta {@code TANDA} entradas y se avanza a la
 * siguiente solo cuando han llegado todas las de la actual ({@link #recibida()}); un
 * watchdog libera el ciclo si se atasca.
 */
@Environment(EnvType.CLIENT)
final class ImageSync {
	/** Entradas por tanda (y por petición). */
	private static final int TANDA = 64;
	/** Si una tanda no se cierra en este tiempo, se libera para no quedarse colgado. */
	private static final long PACIENCIA_MS = 8000;

	private static final Deque<List<String[]>> PENDIENTES = new ArrayDeque<>();
	private static int esperando = 0;
	private static long ultimaLlegada = 0;

	private ImageSync() {}

	/** Resetea el ciclo. */
	static void reset() { PENDIENTES.clear(); esperando = 0; }

	/** Encola {@code faltan} en tandas y arranca el envío escalonado. */
	static void pedir(List<String[]> faltan) {
		// A new request replaces any queued batches. Example: 150 missing images make batches of
		// 64, 64 and 22.
		PENDIENTES.clear(); esperando = 0;
		for (int i = 0; i < faltan.size(); i += TANDA)
			PENDIENTES.add(new ArrayList<>(faltan.subList(i, Math.min(faltan.size(), i + TANDA))));
		siguienteTanda();
	}

	/** Llegó una imagen de la tanda actual: si era la última, pide la siguiente. */
	static void recibida() {
		ultimaLlegada = System.currentTimeMillis();
		// Never goes below 0. An arrival with nothing pending also moves on to the next batch.
		if (esperando > 0) esperando--;
		if (esperando == 0) siguienteTanda();
	}

	/** Watchdog (un pulso por tick del cliente): libera un ciclo atascado. */
	static void tick() {
		// Fires only while more batches are queued; a stalled last batch is left as it is.
		if (esperando > 0 && !PENDIENTES.isEmpty() && System.currentTimeMillis() - ultimaLlegada > PACIENCIA_MS) {
			esperando = 0; siguienteTanda();
		}
	}

	private static void siguienteTanda() {
		List<String[]> tanda = PENDIENTES.poll();
		if (tanda == null || tanda.isEmpty()) return;
		// Without the request channel, the whole queue is dropped.
		if (!ClientPlayNetworking.canSend(ImagePayloads.Request.ID)) { PENDIENTES.clear(); return; }
		esperando = tanda.size();
		ultimaLlegada = System.currentTimeMillis();
		ClientPlayNetworking.send(new ImagePayloads.Request(tanda.stream()
			.map(e -> new ImagePayloads.Entrada(e[0], e[1], e[2])).toList()));
		InfoPanelClient.LOGGER.info("[InfoPanel] pidiendo {} imagen(es) al servidor ({} tanda(s) por detr\u00e1s).", tanda.size(), PENDIENTES.size());
	}
}
