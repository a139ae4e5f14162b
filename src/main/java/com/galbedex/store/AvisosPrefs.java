package com.galbedex.store;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galbedex.InfoPanelPaths;
import com.galbedex.InfoPanelServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Los interruptores de tipo de aviso de cada jugador.
 *
 * - {@code silenciadas}: por jugador, las apps que NO quiere ver.
 * - {@code appsQueAvisan}: las apps aprendidas por sus avisos; se guardan en disco.
 * - {@code declaradas}: los prefijos que los mods declaran por código; no se guardan.
 */
public final class AvisosPrefs {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path FILE = InfoPanelPaths.config("avisos-prefs.json", null);

    /** uuid → apps que NO quiere recibir. Ausente = las quiere todas. */
    public Map<String, List<String>> silenciadas = new LinkedHashMap<>();

    /** Apps aprendidas con aprende(), en orden alfabético. */
    public List<String> appsQueAvisan = new ArrayList<>();

    /**
     * Loaded from disk on the first get(); later calls share this instance until the process ends.
     */
    private static AvisosPrefs instance;
    /**
     * Transient, so Gson neither writes nor reads it; a freshly loaded instance starts clean.
     */
    private transient boolean sucio = false;

    public static AvisosPrefs get() {
        if (instance == null) instance = cargar();
        return instance;
    }

    /**
     * A missing file, a file holding JSON null, or a read error all yield a fresh instance where
     * nothing is silenced. Null lists from a partial file are replaced so callers never see null.
     */
    private static AvisosPrefs cargar() {
        try {
            if (Files.isRegularFile(FILE)) {
                AvisosPrefs p = GSON.fromJson(Files.readString(FILE), AvisosPrefs.class);
                if (p != null) {
                    if (p.silenciadas == null) p.silenciadas = new LinkedHashMap<>();
                    if (p.appsQueAvisan == null) p.appsQueAvisan = new ArrayList<>();
                    return p;
                }
            }
        } catch (Exception e) {
            InfoPanelServer.LOGGER.error("[InfoPanel] avisos-prefs.json ilegible; se empieza con todo activado: {}", e.toString());
        }
        return new AvisosPrefs();
    }

    /**
     * El prefijo de un id de aviso. {@code friends:5#2} → {@code friends}.
     * Devuelve "" si no hay prefijo válido o si el prefijo es {@code txt}.
     */
    public static String appDe(String noticeId) {
        if (noticeId == null) return "";
        int c = noticeId.indexOf(':');
        // -1 means no colon and 0 means a leading colon; both give "", e.g. ":x" → "".
        if (c <= 0) return "";
        String app = noticeId.substring(0, c);
        // Solo minúsculas, cifras y separadores: otro prefijo no es de ninguna app.
        if (!app.matches("[a-z][a-z0-9_-]{1,23}")) return "";
        // {@code txt} no cuenta como app.
        return "txt".equals(app) ? "" : app;
    }

    /** Prefijos declarados por los mods con declara(); no se guardan en disco. */
    private final transient Set<String> declaradas = new LinkedHashSet<>();

    /** Apunta una app en la lista de las que avisan. No duplica. */
    public void aprende(String app) {
        // app must be non-null. Checking for duplicates first and sorting after keeps the list
        // unique and alphabetical.
        if (app.isEmpty() || appsQueAvisan.contains(app)) return;
        appsQueAvisan.add(app);
        appsQueAvisan.sort(String::compareTo);
        sucio = true;
    }

    /**
     * Un mod declara el prefijo de SUS ids de aviso. Si no cumple el mismo patrón que appDe,
     * se ignora y se avisa en el log.
     */
    public void declara(String app) {
        if (app == null) return;
        // Surrounding spaces are dropped before the check, so " friends " is stored as "friends".
        String limpio = app.trim();
        // Mismo patrón que appDe: otro prefijo nunca coincidiría con un id de aviso.
        if (!limpio.matches("[a-z][a-z0-9_-]{1,23}")) {
            InfoPanelServer.LOGGER.warn("[InfoPanel] un mod ha declarado avisos como '{}', que no puede ser el prefijo de un id de aviso; se ignora (su interruptor no apagaría nada).", app);
            return;
        }
        declaradas.add(limpio);
    }

    /** Declaradas y aprendidas juntas, en orden alfabético. */
    public java.util.List<String> todasLasApps() {
        // The set merges an app that is both declared and learned into one entry. Each call
        // returns a new list.
        Set<String> u = new LinkedHashSet<>(declaradas);
        u.addAll(appsQueAvisan);
        java.util.List<String> out = new ArrayList<>(u);
        out.sort(String::compareTo);
        return out;
    }

    /** ¿Quiere el jugador recibir los de esta app? Sin app (aviso suelto) siempre sí. */
    public boolean quiere(UUID uuid, String app) {
        // uuid must be non-null. A player with no entry has silenced nothing.
        if (app.isEmpty()) return true;
        List<String> l = silenciadas.get(uuid.toString());
        return l == null || !l.contains(app);
    }

    /**
     * quiere = true un-silences the app and false silences it once. Silencing "friends" twice
     * reports no change the second time, so no save is triggered.
     */
    public void pon(UUID uuid, String app, boolean quiere) {
        if (app == null || app.isEmpty()) return;
        List<String> l = silenciadas.computeIfAbsent(uuid.toString(), k -> new ArrayList<>());
        boolean cambia = quiere ? l.remove(app) : !l.contains(app) && l.add(app);
        if (l.isEmpty()) silenciadas.remove(uuid.toString());   // sin preferencia ≠ silenciarlo todo
        if (cambia) sucio = true;
    }

    /** Copia de las que ha apagado. */
    public Set<String> silenciadasDe(UUID uuid) {
        // A copy, so changes to the returned set never reach the stored list.
        return new LinkedHashSet<>(silenciadas.getOrDefault(uuid.toString(), List.of()));
    }

    /** Guarda en disco solo si algo cambió; si falla, se reintenta en la siguiente llamada. */
    public void flushIfDirty() {
        if (!sucio) return;
        // Cleared before writing and set back in the catch, so a failed write is retried on the
        // next call.
        sucio = false;
        try {
            Files.createDirectories(FILE.getParent());
            // The pid in the temp name keeps two processes from sharing one temp file. The move
            // then replaces the whole file at once.
            Path tmp = FILE.resolveSibling(FILE.getFileName() + "." + ProcessHandle.current().pid() + ".tmp");
            Files.writeString(tmp, GSON.toJson(this));
            Files.move(tmp, FILE, StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            sucio = true;
            InfoPanelServer.LOGGER.error("[InfoPanel] no se pudieron guardar las preferencias de avisos", e);
        }
    }
}
