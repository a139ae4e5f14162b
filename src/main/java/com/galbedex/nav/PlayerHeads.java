package com.galbedex.nav;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1068;
import net.minecraft.class_2631;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_640;
import net.minecraft.class_7532;
import net.minecraft.class_8685;

/**
 * Cara de la skin de un jugador para los botones de objetivo, referenciada con {@code head:uuid}.
 *
 * <p>Orden: 1) ¿el jugador está en la lista de conexión? → su skin ya resuelta. 2) si no, pide el
 * perfil completo y cachea la skin resultante por UUID. Hasta que llega, pinta la skin por defecto
 * derivada del propio UUID.
 *
 * <p>Si la resolución falla (servicio no disponible, sin red, la API cambia), se desactiva esa ruta
 * y se sigue usando la skin por defecto del UUID.
 */
@Environment(EnvType.CLIENT)
final class PlayerHeads {

    /** Prefijo de la referencia: "head:&lt;uuid&gt;" (lo que siga a un '|' se ignora). */
    static final String ESQUEMA = "head:";

    /**
     * Entries are never removed. The size is only limited by TOPE when a request is made.
     */
    private static final Map<UUID, class_8685> CACHE = new ConcurrentHashMap<>();
    /**
     * Each UUID is requested at most once, even if the request fails or returns no skin. Such a
     * player keeps the default skin for the whole session.
     */
    private static final Set<UUID> PEDIDAS = ConcurrentHashMap.newKeySet();
    /** Máximo de skins cacheadas; alcanzado, no se piden más perfiles. */
    private static final int TOPE = 512;
    /**
     * Written from the completion callbacks and read on every draw, hence volatile.
     */
    private static volatile boolean sinServicio = false;

    private PlayerHeads() {}

    static boolean es(String ref) {
        return ref != null && ref.startsWith(ESQUEMA);
    }

    /** Pinta la cara del jugador indicado centrada en (cx, cy) con lado {@code size}. */
    static boolean draw(class_332 ctx, String ref, int cx, int cy, int size) {
        // The caller must have checked es(ref) first, so ref is non-null and starts with the
        // prefix. "head:<uuid>|x" yields the part before '|'.
        String resto = ref.substring(ESQUEMA.length());
        int barra = resto.indexOf('|');
        String id = barra < 0 ? resto : resto.substring(0, barra);
        UUID uuid;
        try {
            uuid = UUID.fromString(id);
        } catch (IllegalArgumentException e) {
            return false;
        }
        class_8685 piel = piel(uuid);
        // Example: size 20 gives 16, and size 5 gives the minimum of 8.
        int lado = Math.max(8, (size / 8) * 8); // múltiplo de 8: píxeles enteros a cualquier escala
        class_7532.method_52722(ctx, piel, cx - lado / 2, cy - lado / 2, lado);
        return true;
    }

    private static class_8685 piel(UUID uuid) {
        class_310 mc = class_310.method_1551();
        if (mc.method_1562() != null) {
            class_640 entrada = mc.method_1562().method_2871(uuid);
            if (entrada != null) return entrada.method_52810(); // la del jugador conectado
        }
        class_8685 ya = CACHE.get(uuid);
        if (ya != null) return ya;
        pide(uuid);
        return class_1068.method_4648(uuid); // derivada del UUID mientras llega (o si falla)
    }

    private static void pide(UUID uuid) {
        // TOPE counts finished skins, not requests in flight, so the cache can end slightly above
        // 512.
        if (sinServicio || CACHE.size() >= TOPE || !PEDIDAS.add(uuid)) return;
        try {
            // perfil completo desde el servicio de sesión y luego su skin
            class_2631.method_59539(uuid).thenAccept(perfil -> perfil.ifPresent(p ->
                    class_310.method_1551().method_1582().method_52863(p).thenAccept(piel -> {
                        // A failed skin load is swallowed here without disabling the route. An
                        // empty profile also leaves nothing cached.
                        if (piel != null) CACHE.put(uuid, piel);
                    }).exceptionally(t -> null))).exceptionally(t -> {
                sinServicio = true; // la petición falló: no se vuelve a intentar por esta ruta
                return null;
            });
        } catch (Throwable t) {
            // Covers a synchronous throw, as opposed to the asynchronous failure handled above.
            sinServicio = true; // cualquier error al pedirlo desactiva la ruta
        }
    }
}
