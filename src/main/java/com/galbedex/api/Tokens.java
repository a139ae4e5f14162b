package com.galbedex.api;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.class_3222;

/**
 * Tokens de un solo uso por jugador: cada uno se emite para un botón y solo se puede consumir una vez.
 */
public final class Tokens {

    private Tokens() {}

    /**
     * Jugador → tokens emitidos y aún sin consumir, en orden de emisión.
     */
    private static final Map<UUID, LinkedHashSet<String>> EMITIDOS = new ConcurrentHashMap<>();

    private static final AtomicLong SEQ = new AtomicLong();

    /**
     * Tope de tokens vivos por jugador; pasado, cae el más viejo.
     */
    private static final int MAX_POR_JUGADOR = 1024;

    /**
     * Emite un token nuevo para el jugador.
     */
    public static String emite(class_3222 p) { return emite(p.method_5667()); }

    public static String emite(UUID quien) {
        // Tokens are the hex of a global counter, so they are unique across all players while the
        // process runs. The 10th is "a" and the 16th is "10".
        String t = Long.toHexString(SEQ.incrementAndGet());
        LinkedHashSet<String> s = EMITIDOS.computeIfAbsent(
                quien, k -> new LinkedHashSet<>());
        // LinkedHashSet is not thread-safe, so every access locks the player's own set.
        synchronized (s) {
            s.add(t);
            while (s.size() > MAX_POR_JUGADOR) {
                // Cae el más viejo: el orden de inserción lo dice
                java.util.Iterator<String> it = s.iterator();
                // With the cap at 1024, issuing the 1025th token drops the first.
                it.next();
                it.remove();
            }
        }
        return t;
    }

    /**
     * Consume el token del jugador: true si estaba emitido y sin usar.
     */
    public static boolean consume(class_3222 p, String t) {
        return p != null && consume(p.method_5667(), t);
    }

    public static boolean consume(UUID quien, String t) {
        if (quien == null) return false;
        LinkedHashSet<String> s = EMITIDOS.get(quien);
        // An unknown player, or a null or empty token, is refused without locking.
        if (s == null || t == null || t.isEmpty()) return false;
        synchronized (s) { return s.remove(t); }
    }

    /** Olvida todos los tokens del jugador. */
    public static void olvida(UUID uuid) { EMITIDOS.remove(uuid); }
}
