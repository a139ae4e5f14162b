package com.galbedex.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.galbedex.InfoPanelPaths;
import com.galbedex.InfoPanelServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Traducciones editables del panel. Archivo: config/infopanel/lang.json
 * — un objeto plano {"clave.del.mod": "Texto en tu idioma"}. Solo hace falta listar lo que
 * se quiera traducir; lo que falte cae al texto por defecto de cada clave.
 */
public final class LangConfig {
    private LangConfig() {}

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static volatile Map<String, String> textos = Map.of();
    private static volatile String json = "{}";
    private static volatile long mtime = -1;
    private static volatile boolean cargado = false;

    private static Path file() { return InfoPanelPaths.config("lang.json", null); }

    /** Texto traducido de la clave, o {@code es} si no hay traducción. Cada clave pedida se anota en el catálogo.
     *  @param clave clave del texto (p. ej. {@code infopanel.title.settings}).
     *  @param es    texto por defecto.
     *  @return el texto traducido si existe y no está vacío; si no, {@code es}. */
    public static String text(String clave, String es) {
        if (!cargado) reload();
        if (clave == null) return es;
        // ConcurrentSkipListMap rejects null keys and values, hence the null check above and ""
        // for a null default. putIfAbsent keeps the first default seen for each key.
        vistas.putIfAbsent(clave, es == null ? "" : es);
        String t = textos.get(clave);
        // An empty translation falls back to the default, just like a missing one.
        return (t == null || t.isEmpty()) ? es : t;
    }

    /** Claves pedidas en esta sesión con su texto por defecto, en orden alfabético: el esqueleto de un lang.json. */
    private static final java.util.Map<String, String> vistas = new java.util.concurrent.ConcurrentSkipListMap<>();
    public static java.util.Map<String, String> catalogo() { return new java.util.LinkedHashMap<>(vistas); }

    /** Vuelca el catálogo a {@code lang.ejemplo.json} (nunca a lang.json, para no pisar las traducciones).
     *  Devuelve cuántas claves tenía, o 0 si no se pudo escribir. */
    public static int volcarEjemplo() {
        // Only keys requested during this session appear, and the copy keeps their alphabetical
        // order.
        java.util.Map<String, String> cat = catalogo();
        try {
            Path f = InfoPanelPaths.config("lang.ejemplo.json", null);
            java.nio.file.Files.createDirectories(f.getParent());
            java.nio.file.Files.writeString(f, GSON.toJson(cat));
        } catch (Exception e) {
            InfoPanelServer.LOGGER.error("[InfoPanel] no se pudo escribir lang.ejemplo.json: {}", e.toString());
            return 0;
        }
        return cat.size();
    }

    /** JSON de los textos cargados. */
    public static String json() {
        if (!cargado) reload();
        return json;
    }

    public static int size() {
        if (!cargado) reload();
        return textos.size();
    }

    /** Recarga solo si el archivo cambió en disco. @return true si se recargó. */
    public static boolean reloadIfChanged() {
        try {
            Path f = file();
            // A missing file is not recreated here; only reload() writes the example.
            if (!Files.exists(f)) return false;
            long m = Files.getLastModifiedTime(f).toMillis();
            if (m == mtime) return false;
            reload();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static synchronized void reload() {
        // Set first so a failing load is not retried on every text() call.
        cargado = true;
        Path f = file();
        try {
            // mtime is not set in this branch, so the next reloadIfChanged reads back the file
            // just written.
            if (!Files.exists(f)) {
                Map<String, String> ejemplo = new LinkedHashMap<>();
                ejemplo.put("infopanel.title.settings", "Ajustes");
                ejemplo.put("infopanel.set.sounds", "Sonidos");
                Files.writeString(f, GSON.toJson(ejemplo));
                aplicar(ejemplo);
                return;
            }
            // mtime is stored before parsing, so a broken file is not re-read until its
            // modification time changes again. Meanwhile the previous texts stay in use.
            mtime = Files.getLastModifiedTime(f).toMillis();
            Map<String, String> leido = GSON.fromJson(Files.readString(f), new TypeToken<Map<String, String>>() {}.getType());
            if (leido == null) throw new IllegalStateException("JSON vacío");
            aplicar(leido);
        } catch (Exception e) {
            // Nunca se sobrescribe un JSON que no se pudo leer.
            InfoPanelServer.LOGGER.error("[InfoPanel] lang.json ilegible — se mantienen los textos anteriores y NO se toca el archivo: {}", e.toString());
        }
    }

    private static void aplicar(Map<String, String> m) {
        Map<String, String> limpio = new LinkedHashMap<>();
        m.forEach((k, v) -> { if (k != null && v != null) limpio.put(k, v); });
        // Null keys and values are dropped first because Map.copyOf rejects them. Readers see
        // either the whole old map or the whole new one.
        textos = Map.copyOf(limpio);
        json = GSON.toJson(limpio);
    }
}
