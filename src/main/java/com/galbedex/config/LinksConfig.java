/*
 * Loads the server's link settings from a JSON file in the infopanel config folder and keeps one
 * shared instance of them. get loads the instance on first use. reloadIfChanged rereads the file
 * only when its modification time differs from the one recorded by the last read, and forceReload
 * rereads it unconditionally. Each load writes an example file on first run, turns null strings
 * into empty ones and clears every link that is not http/https. If a read or parse fails, the last
 * good instance stays in use.
 */
package com.galbedex.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galbedex.InfoPanelServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Enlaces del servidor (Discord, tienda, wiki y votación), leídos de
 * config/infopanel/enlaces.json. Solo se admiten enlaces http/https: los
 * demás se descartan al cargar.
 */
public final class LinksConfig {
    /** Un enlace con nombre, decorado por el mantenedor. */
    public static final class Link {
        public String name = "";
        public String url = "";
        /** Icono del botón (p. ej. item:minecraft:paper). */
        public String icon = "item:minecraft:paper";
        /** Texto bajo el nombre. */
        public String description = "";

        /**
         * Delegates to the static check, so a null or non-http URL makes the entry invalid and
         * removable at load.
         */
        public boolean valido() { return LinksConfig.valido(url); }
    }

    /**
     * Empty means no link; a non-blank value that is not http/https is cleared to empty on load.
     */
    public String discord = "";
    public String tienda = "";
    /** Wiki/guía del servidor; vacío = sin enlace. */
    public String wiki = "";
    /** Si true, se pide confirmación antes de abrir un enlace. Apagado por defecto. */
    public boolean confirmar = false;
    /** Enlaces de votación. */
    public List<Link> votar = new ArrayList<>();
    public String votarTitulo = "§lVotar";
    public String votarAyuda = "§7Vota cada día y llévate recompensas.";

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Each reload replaces the whole object, so readers see either the old settings or the new
     * ones.
     */
    private static volatile LinksConfig instancia;
    /**
     * -1 never equals a real modification time, so the next reloadIfChanged always rereads.
     */
    private static volatile long mtime = -1L;

    public static LinksConfig get() {
        if (instancia == null) instancia = cargar();
        return instancia;
    }

    /** Recarga por modificación del archivo (SIN reiniciar el servidor). */
    public static void reloadIfChanged() {
        try {
            Path f = fichero();
            // A missing file is left alone here; the current instance stays until get or
            // forceReload recreates it.
            if (!Files.exists(f)) return;
            long m = Files.getLastModifiedTime(f).toMillis();
            if (m != mtime) instancia = cargar();
        } catch (Exception ignored) {}
    }

    /** Recarga forzada al instante: olvida la fecha conocida y relee el archivo. */
    public static void forceReload() {
        mtime = -1L;
        instancia = cargar();
    }

    /** true solo si la URL empieza por http:// o https://. */
    public static boolean valido(String url) {
        if (url == null) return false;
        String u = url.trim().toLowerCase(Locale.ROOT);
        return u.startsWith("http://") || u.startsWith("https://");
    }

    private static Path fichero() {
        Path dir = FabricLoader.getInstance().getConfigDir().resolve("infopanel");
        // A failure here is ignored; the later write or read then throws inside cargar and falls
        // back.
        try { Files.createDirectories(dir); } catch (Exception ignored) {}
        return dir.resolve("enlaces.json");
    }

    private static LinksConfig cargar() {
        Path f = fichero();
        try {
            if (!Files.exists(f)) {
                LinksConfig def = ejemplo();
                // mtime is not set on this path, so the next reloadIfChanged rereads the freshly
                // written example.
                Files.writeString(f, GSON.toJson(def));
                return def;
            }
            // Recorded before parsing, so a malformed file is not reparsed on every check, only
            // after it changes again.
            mtime = Files.getLastModifiedTime(f).toMillis();
            LinksConfig c = GSON.fromJson(Files.readString(f), LinksConfig.class);
            // Gson yields null for empty content; throwing routes it to the keep-last-good
            // fallback.
            if (c == null) throw new IllegalStateException("JSON vacío");
            if (c.votar == null) c.votar = new ArrayList<>();
            // Drops null entries and non-http URLs, logging a warning for each removed one.
            c.votar.removeIf(l -> {
                boolean malo = l == null || !l.valido();
                if (malo) InfoPanelServer.LOGGER.warn(
                        "[InfoPanel] enlace de voto descartado: solo se admiten http:// y https://");
                return malo;
            });
            // Nulls become empty before the isBlank checks below, which would otherwise throw.
            if (c.tienda == null) c.tienda = "";
            if (c.discord == null) c.discord = "";
            if (c.wiki == null) c.wiki = "";
            if (!c.tienda.isBlank() && !valido(c.tienda)) {
                InfoPanelServer.LOGGER.warn("[InfoPanel] el enlace de la tienda no es http(s); se ignora.");
                c.tienda = "";
            }
            if (!c.discord.isBlank() && !valido(c.discord)) {
                InfoPanelServer.LOGGER.warn("[InfoPanel] el enlace de Discord no es http(s); se ignora.");
                c.discord = "";
            }
            if (!c.wiki.isBlank() && !valido(c.wiki)) {
                InfoPanelServer.LOGGER.warn("[InfoPanel] el enlace de la wiki no es http(s); se ignora.");
                c.wiki = "";
            }
            return c;
        } catch (Exception e) {
            InfoPanelServer.LOGGER.error(
                    "[InfoPanel] enlaces.json ilegible; se mantiene lo último bueno: {}", e.toString());
            // Without a previous instance the defaults apply: empty links and no vote entries.
            return instancia != null ? instancia : new LinksConfig();
        }
    }

    private static LinksConfig ejemplo() {
        LinksConfig c = new LinksConfig();
        c.discord = "https://discord.gg/tu-invitacion";
        c.tienda = "";
        Link a = new Link();
        a.name = "§fMinecraft Server List"; a.url = "https://minecraft-server-list.com/";
        a.icon = "item:minecraft:emerald"; a.description = "§7Cada 24 horas";
        c.votar.add(a);
        Link b = new Link();
        b.name = "§fMinecraftServers.org"; b.url = "https://minecraftservers.org/";
        b.icon = "item:minecraft:emerald"; b.description = "§7Cada 24 horas";
        c.votar.add(b);
        return c;
    }
}
