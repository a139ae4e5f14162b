package com.galbedex.cosmetics;

import com.galbedex.net.CosmeticosPayload;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Quién lleva qué, en el servidor.
 */
public final class Vestuario {

    private Vestuario() {}

    /** Los huecos que se pueden vestir. */
    public static final Set<String> HUECOS =
            Set.of("helmet", "chestplate", "leggings", "boots");

    /** Jugador -> hueco -> id de modelo. */
    private static final Map<UUID, Map<String, Integer>> LLEVAN = new ConcurrentHashMap<>();

    /**
     * Se pone (o se quita) la prenda y se lo cuenta a todos.
     *
     * @param modelo {@code <= 0} para quitarla.
     * @return {@code true} si el jugador y el hueco son válidos.
     */
    public static boolean pone(class_3222 jugador, String hueco, int modelo) {
        // Invalid input returns false and sends nothing.
        if (jugador == null || hueco == null || !HUECOS.contains(hueco)) return false;
        // An entry is created even for a removal. An empty inner map adds nothing in sincroniza.
        var suyo = LLEVAN.computeIfAbsent(jugador.method_5667(), u -> new ConcurrentHashMap<>());
        if (modelo <= 0) {
            // Nothing changed, so nothing is sent.
            if (suyo.remove(hueco) == null) return true;   // Ya no llevaba nada ahí.
        } else {
            Integer antes = suyo.put(hueco, modelo);
            // antes unboxes here, so this compares numbers. Re-setting the same model sends
            // nothing.
            if (antes != null && antes == modelo) return true;   // Ya llevaba ese.
        }
        difunde(jugador, List.of(new CosmeticosPayload.Prenda(
                jugador.method_5667(), hueco, Math.max(modelo, 0))));
        return true;
    }

    /** Lo que lleva ahora mismo. */
    public static Map<String, Integer> de(UUID jugador) {
        // The caller gets a copy, so it cannot change the stored map. An unknown player gives an
        // empty map.
        return Map.copyOf(LLEVAN.getOrDefault(jugador, Map.of()));
    }

    // ============================================================
    //  Red
    // ============================================================

    /** Manda a este jugador todo lo que llevan los demás. */
    public static void sincroniza(class_3222 destino) {
        // Players whose client cannot receive this packet get nothing.
        if (destino == null || !ServerPlayNetworking.canSend(destino, CosmeticosPayload.Sync.ID)) return;
        List<CosmeticosPayload.Prenda> todas = LLEVAN.entrySet().stream()
                .flatMap(e -> e.getValue().entrySet().stream().map(h ->
                        new CosmeticosPayload.Prenda(e.getKey(), h.getKey(), h.getValue())))
                .toList();
        // No packet is sent when nobody wears anything.
        if (!todas.isEmpty()) {
            ServerPlayNetworking.send(destino, new CosmeticosPayload.Sync(todas));
        }
    }

    /** Olvida lo que llevaba el jugador. */
    public static void olvida(UUID jugador) {
        // Clients are not told about this. They keep their own copy until they receive other
        // packets.
        LLEVAN.remove(jugador);
    }

    private static void difunde(class_3222 sujeto, List<CosmeticosPayload.Prenda> prendas) {
        if (prendas.isEmpty()) return;
        var paquete = new CosmeticosPayload.Sync(prendas);
        // The subject is sent the packet first. The identity check below keeps them from getting
        // it twice.
        manda(sujeto, paquete);
        MinecraftServer servidor = sujeto == null ? null : sujeto.method_5682();
        if (servidor == null) return;
        for (class_3222 p : servidor.method_3760().method_14571()) {
            if (p != sujeto) manda(p, paquete);
        }
    }

    private static void manda(class_3222 destino, CosmeticosPayload.Sync paquete) {
        if (destino != null && ServerPlayNetworking.canSend(destino, CosmeticosPayload.Sync.ID)) {
            ServerPlayNetworking.send(destino, paquete);
        }
    }
}
