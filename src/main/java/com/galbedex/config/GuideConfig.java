/*
 * Loads the server guide from guide.json and keeps it as a cached single instance. get() loads it
 * lazily, and reload() only drops the cache so the next get() reads the file again. A missing file
 * is replaced by the example sections, which are also written to disk. An unreadable file is left
 * untouched and the example guide is served from memory. After parsing, null fields get their
 * defaults back, and section() looks sections up by id.
 */
package com.galbedex.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galbedex.InfoPanelPaths;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** Guía del servidor, editable en {@code config/infopanel/guide.json}, dividida en secciones. */
public final class GuideConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path FILE = InfoPanelPaths.config("guide.json", null);

    /** Una sección de la guía. icon: p. ej. "item:minecraft:book". */
    public static final class Section {
        public String id = "";
        public String icon = "item:minecraft:book";
        public String title = "";
        public List<String> lines = new ArrayList<>();
        public Section() {}
        public Section(String id, String icon, String title, List<String> lines) {
            this.id = id; this.icon = icon; this.title = title; this.lines = lines;
        }
    }

    public String title = "Guía del Servidor";
    public String openAt = "";
    /**
     * Gson builds the object through the no-argument constructor, so keys absent from the JSON
     * keep these defaults; a key set to null overrides them, which is why load() checks again.
     */
    public List<Section> sections = defaultSections();

    private static GuideConfig instance;

    public static GuideConfig get() { if (instance == null) instance = load(); return instance; }
    /**
     * Only clears the cache, so nothing is read from disk until the next get().
     */
    public static void reload() { instance = null; }

    private static GuideConfig load() {
        // Writing the example on first run gives staff a file to edit.
        if (!Files.isRegularFile(FILE)) { GuideConfig nueva = new GuideConfig(); nueva.save(); return nueva; }
        try {
            GuideConfig c = GSON.fromJson(Files.readString(FILE), GuideConfig.class);
            if (c == null) throw new IllegalStateException("el JSON está vacío");
            if (c.title == null) c.title = "Guía del Servidor";
            if (c.openAt == null) c.openAt = "";
            // An empty list is treated like a missing one, so the guide never ends up with zero
            // sections.
            if (c.sections == null || c.sections.isEmpty()) c.sections = defaultSections();
            return c;
        } catch (Exception e) {
            // NO se sobrescribe: lo que el staff había escrito se queda en disco para poder arreglarlo.
            org.slf4j.LoggerFactory.getLogger("InfoPanel").error(
                    "[InfoPanel] guide.json ILEGIBLE ({}). NO se sobrescribe para no perder tu guía: arréglalo y usa /ipnotify reload. Mientras tanto se enseña la guía de ejemplo.",
                    e.getMessage());
            // This fallback is not saved, unlike the missing-file case, so the broken file
            // survives.
            return new GuideConfig();
        }
    }

    public void save() {
        // Rewrites the whole file with this instance; an IOException is only logged.
        try { Files.createDirectories(FILE.getParent()); Files.writeString(FILE, GSON.toJson(this)); }
        catch (IOException e) {
            org.slf4j.LoggerFactory.getLogger("InfoPanel").warn("[InfoPanel] no se pudo guardar guide.json: {}", e.toString());
        }
    }

    /** Sección por id (ignorando mayúsculas), o null. */
    public Section section(String id) {
        if (id == null) return null;
        // With duplicate ids the first match wins; a section whose id is null never matches,
        // because equalsIgnoreCase returns false for null.
        for (Section s : sections) if (id.equalsIgnoreCase(s.id)) return s;
        return null;
    }

    private static List<Section> defaultSections() {
        List<Section> l = new ArrayList<>();
        // The inner List.of lists are immutable, so code that adds lines to these default sections
        // would throw.
        l.add(new Section("reglas", "item:minecraft:writable_book", "§eReglas", java.util.List.of(
            "§8Contenido de ejemplo — edítalo en §7config/infopanel/guide.json",
            "§f1. §7Respeta a todos los jugadores.",
            "§f2. §7Prohibido hacer trampas o usar mods ilegales.",
            "§f3. §7Nada de spam ni publicidad.",
            "§f4. §7Diviértete y ayuda a los nuevos.")));
        l.add(new Section("faq", "item:minecraft:knowledge_book", "§bPreguntas frecuentes", java.util.List.of(
            "§8Placeholder — próximamente.",
            "§7¿Cómo capturo Pokémon? §f(por rellenar)",
            "§7¿Cómo consigo dinero? §f(por rellenar)",
            "§7¿Dónde están los gimnasios? §f(por rellenar)")));
        l.add(new Section("enlaces", "item:minecraft:ender_pearl", "§dEnlaces", java.util.List.of(
            "§7Discord: §f(por rellenar)", "§7Tienda: §f(por rellenar)", "§7Web: §f(por rellenar)")));
        l.add(new Section("staff", "item:minecraft:player_head", "§aEquipo (Staff)", java.util.List.of(
            "§8Placeholder — por rellenar.", "§7Owner: §f...", "§7Admins: §f...", "§7Moderadores: §f...")));
        return l;
    }
}
