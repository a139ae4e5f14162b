/*
 * Loads the Pokémon action buttons from a JSON file into an immutable list of payload records,
 * which get returns without doing any I/O. reloadIfChanged compares the file's modification time
 * against the last one seen, using 0 for a missing file, and rebuilds the list only when the two
 * differ. forceReload resets that time, so the next check always rebuilds. Parsing goes through
 * private classes that mirror the JSON shape, and each entry is then normalised into a
 * NavPayload.PokemonAction.
 */
package com.galbedex.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galbedex.InfoPanelServer;
import com.galbedex.net.NavPayload;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Acciones de Pokémon leídas de config/infopanel/pokemon-actions.json.
 *
 * Cada entrada declara id, etiqueta, comando, tooltip y las pantallas en
 * que aparece. Las entradas sin comando se descartan.
 */
public final class PokemonActionsConfig {
    private PokemonActionsConfig() {}

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path FILE = FabricLoader.getInstance().getConfigDir()
            .resolve("infopanel").resolve("pokemon-actions.json");

    /**
     * Empty until the first reloadIfChanged or forceReload, then replaced whole on each reload.
     */
    private static List<NavPayload.PokemonAction> actions = List.of();
    /**
     * -1 matches neither a real time nor the 0 used for a missing file, so the first check always
     * loads.
     */
    private static long mtime = -1L;

    /** Acciones cargadas (vacío si no hay archivo o no hay acciones). */
    public static List<NavPayload.PokemonAction> get() { return actions; }

    /** Recarga forzada. */
    public static void forceReload() {
        mtime = -1L;
        reloadIfChanged();
    }

    /** Recarga por modificación del archivo. true si hubo recarga real. */
    public static boolean reloadIfChanged() {
        try {
            long m = Files.isRegularFile(FILE) ? Files.getLastModifiedTime(FILE).toMillis() : 0L;
            if (m == mtime) return false;
            // Stored before loading, so a file that fails to parse is not retried until it changes
            // again.
            mtime = m;
            actions = load();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static List<NavPayload.PokemonAction> load() {
        try {
            if (!Files.isRegularFile(FILE)) {
                Files.createDirectories(FILE.getParent());
                // The template has an empty actions array; the next check sees its new time and
                // reloads it, still with no actions.
                Files.writeString(FILE, GSON.toJson(new Archivo()));
                return List.of();
            }
            Archivo a = GSON.fromJson(Files.readString(FILE), Archivo.class);
            if (a == null || a.actions == null) return List.of();
            List<NavPayload.PokemonAction> out = new ArrayList<>();
            for (Entrada e : a.actions) {
                if (e == null || e.command == null || e.command.isBlank()) continue;
                // A blank label becomes "?" and a null id falls back to the label, so
                // {command:"/heal"} yields id "?", label "?" and command "heal".
                String etiqueta = (e.label != null && !e.label.isBlank()) ? e.label : "?";
                out.add(new NavPayload.PokemonAction(
                        e.id == null ? etiqueta : e.id,
                        etiqueta,
                        e.command.startsWith("/") ? e.command.substring(1) : e.command,
                        e.tooltip == null ? "" : e.tooltip,
                        e.screens == null ? List.of() : List.copyOf(e.screens)));
            }
            InfoPanelServer.LOGGER.info("[InfoPanel] {} acción(es) de Pokémon cargadas.", out.size());
            return List.copyOf(out);
        } catch (Exception e) {
            InfoPanelServer.LOGGER.warn("[InfoPanel] pokemon-actions.json no se pudo leer ({}); sin botones.",
                    e.toString());
            return List.of();
        }
    }

    /** Archivo tal cual: { "actions": [ ... ] }. */
    private static final class Archivo {
        List<Entrada> actions = new ArrayList<>();
    }

    private static final class Entrada {
        String id;
        String label;
        String command;
        String tooltip;
        List<String> screens;
    }
}
