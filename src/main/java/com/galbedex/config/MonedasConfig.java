package com.galbedex.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.galbedex.InfoPanelPaths;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Devuelve el ICONO de cada moneda, para mostrarlo junto al saldo. NO
 * mueve dinero ni contiene lógica de economía.
 *
 * Fichero monedas.json: un objeto cuyas claves son los ids de moneda y
 * cuyos valores tienen "icono", "etiqueta" y "nombre".
 *
 * Si no existe el archivo, se crea con un ejemplo. Se relee cuando cambia
 * la fecha de modificación del archivo.
 */
public final class MonedasConfig {
    private MonedasConfig() {}

    public static final class Moneda {
        /** Icono de la moneda ("money" por defecto). */
        public String icono = "money";
        public String etiqueta = "";
        /** Nombre de la moneda. */
        public String nombre = "";
        Moneda() {}
        Moneda(String icono, String etiqueta, String nombre) {
            this.icono = icono; this.etiqueta = etiqueta; this.nombre = nombre;
        }
    }

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /** Moneda de reserva si el id no está en la tabla. */
    private static final Moneda POR_DEFECTO = new Moneda();

    private static volatile Map<String, Moneda> tabla = null;
    private static volatile long mtime = -1L;

    private static Path fichero() {
        return InfoPanelPaths.config("monedas.json", null);
    }

    /** Moneda configurada, o el valor por defecto si no existe. Nunca es null. */
    public static Moneda de(String id) {
        // Loading runs before the null check, so every lookup also refreshes the cache.
        Map<String, Moneda> t = cargaSiHaceFalta();
        // Unknown and null ids get the same shared fallback object, whose icon is "money".
        if (id == null) return POR_DEFECTO;
        Moneda m = t.get(id);
        return m == null ? POR_DEFECTO : m;
    }

    /** Atajo: solo el icono. */
    public static String icono(String id) { return de(id).icono; }

    /** Todas las monedas configuradas. */
    public static Map<String, Moneda> todas() { return cargaSiHaceFalta(); }

    private static Map<String, Moneda> cargaSiHaceFalta() {
        Path f = fichero();
        long ahora;
        // A missing or unreadable file counts as time 0, which no real modification time matches.
        try { ahora = Files.exists(f) ? Files.getLastModifiedTime(f).toMillis() : 0L; }
        catch (Exception e) { ahora = 0L; }
        Map<String, Moneda> t = tabla;
        // Fast path without locking; the second check inside the block stops two threads from both
        // rereading the file.
        if (t != null && ahora == mtime) return t;
        synchronized (MonedasConfig.class) {
            if (tabla != null && ahora == mtime) return tabla;
            // When the example is written here, mtime stays 0 while the file now has a real time,
            // so the next call rereads the written file.
            tabla = lee(f);
            // Stored even when parsing failed, so a broken file is not reread until it changes.
            mtime = ahora;
            return tabla;
        }
    }

    private static Map<String, Moneda> lee(Path f) {
        try {
            if (!Files.exists(f)) {
                Map<String, Moneda> d = deSerie();
                escribe(f, d);
                return d;
            }
            Map<String, Moneda> leido = GSON.fromJson(Files.readString(f),
                    TypeToken.getParameterized(LinkedHashMap.class, String.class, Moneda.class).getType());
            // JSON null or an empty file gives the built-in currencies without writing them back.
            if (leido == null) return deSerie();
            // Se descartan entradas nulas y se rellenan los campos vacíos.
            leido.values().removeIf(m -> m == null);
            // Only a blank icon is replaced; etiqueta and nombre change only when null. Keys keep
            // file order through the LinkedHashMap.
            for (Moneda m : leido.values()) {
                if (m.icono == null || m.icono.isBlank()) m.icono = "money";
                if (m.etiqueta == null) m.etiqueta = "";
                if (m.nombre == null) m.nombre = "";
            }
            return leido;
        } catch (Exception e) {
            // Si el archivo está roto no rompemos nada: monedas de serie.
            return deSerie();
        }
    }

    private static void escribe(Path f, Map<String, Moneda> t) {
        try {
            Files.createDirectories(f.getParent());
            Files.writeString(f, GSON.toJson(t));
        } catch (Exception ignored) {}
    }

    private static Map<String, Moneda> deSerie() {
        Map<String, Moneda> m = new LinkedHashMap<>();
        m.put("dollars", new Moneda("money", "", "Dólares"));
        m.put("universo_coins", new Moneda("ucoin", "", "Universo Coins"));
        m.put("essences", new Moneda("glifo:esencia", "", "Esencias"));
        return m;
    }
}
