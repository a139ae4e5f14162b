package com.galbedex.store;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galbedex.InfoPanelPaths;
import com.galbedex.net.Prefs;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.slf4j.LoggerFactory;

/** Per-player settings, persisted to player-prefs.json. */
public final class PrefsStore {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path FILE = InfoPanelPaths.config("player-prefs.json",
            null);

    /**
     * uuid string → settings. Entries equal to the defaults are dropped on flush.
     */
    public Map<String, Prefs> players = new LinkedHashMap<>();

    private transient boolean dirty = false;

    private static PrefsStore instance;

    public static PrefsStore get() {
        if (instance == null) instance = load();
        return instance;
    }

    /**
     * Null entries are removed and the rest are passed through sanear. An unreadable file is moved
     * aside so the next write does not overwrite the only copy.
     */
    private static PrefsStore load() {
        try {
            if (Files.isRegularFile(FILE)) {
                PrefsStore s = GSON.fromJson(Files.readString(FILE), PrefsStore.class);
                if (s != null) {
                    if (s.players == null) s.players = new LinkedHashMap<>();
                    // Fuera las entradas nulas; el resto se sanea.
                    s.players.values().removeIf(Objects::isNull);
                    s.players.values().forEach(Prefs::sanear);
                    return s;
                }
            }
        } catch (Exception e) {
            // El archivo ilegible se aparta como .corrupt y se avisa en el log.
            LoggerFactory.getLogger("InfoPanel")
                    .error("[InfoPanel] player-prefs.json ilegible: se arranca con preferencias por defecto y el archivo se guarda como player-prefs.json.corrupt. Causa: {}",
                            e.getMessage());
            try {
                java.nio.file.Files.move(FILE,
                        FILE.resolveSibling(FILE.getFileName() + ".corrupt"),
                        StandardCopyOption.REPLACE_EXISTING);
            } catch (Exception ignored) {}
        }
        return new PrefsStore();
    }

    /**
     * Prefs del jugador. Si no existen se crean por defecto en el mapa, sin marcar dirty.
     */
    public Prefs of(UUID uuid) {
        // A default entry left unchanged is removed again at the next flush by esPorDefecto.
        return players.computeIfAbsent(uuid.toString(), k -> new Prefs());
    }

    public void set(UUID uuid, Prefs p) {
        if (p == null) return;
        // Stores the value sanear() returns.
        players.put(uuid.toString(), p.sanear());
        dirty = true; // el disco se vuelca con flushIfDirty
    }

    private static boolean esPorDefecto(Prefs p) {
        // Compares JSON forms, so transient fields never affect the result. Any entry that
        // serializes like new Prefs() counts as default.
        return p != null && GSON.toJson(p).equals(GSON.toJson(new Prefs()));
    }

    /** Vuelca al disco si algo cambió. */
    public void flushIfDirty() {
        if (!dirty) return;
        try {
            // Fuera las prefs que igualan las de por defecto.
            players.values().removeIf(PrefsStore::esPorDefecto);
            Files.createDirectories(FILE.getParent());
            Path tmp = FILE.resolveSibling(FILE.getFileName() + ".tmp");
            Files.writeString(tmp, GSON.toJson(this));
            try {
                Files.move(tmp, FILE, StandardCopyOption.REPLACE_EXISTING,
                        StandardCopyOption.ATOMIC_MOVE);
            } catch (Exception e) {
                Files.move(tmp, FILE, StandardCopyOption.REPLACE_EXISTING);
            }
            dirty = false; // solo se limpia si la escritura fue bien
        } catch (Exception e) {
            // Se reintenta en el siguiente flush y se avisa en log.
            LoggerFactory.getLogger("InfoPanel")
                    .warn("[InfoPanel] no se pudieron guardar las preferencias (se reintenta): {}", e.toString());
        }
    }
}
