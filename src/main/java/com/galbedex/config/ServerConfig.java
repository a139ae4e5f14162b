/*
 * Loads the server panel settings from a JSON file with Gson and keeps one cached copy in a static
 * field. get() loads it on first use, and reload() clears the cache so the next get() reads the
 * file again. When the file is missing, load() writes the defaults to disk. When the file parses,
 * null fields are filled with defaults, numbers are kept in range, ValidaServerConfig.repasa runs,
 * and the normalized JSON is written back only if it differs from the file text. When the file
 * cannot be read or parsed, defaults are used in memory and the file is left as it is.
 */
package com.galbedex.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.galbedex.InfoPanelPaths;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.LoggerFactory;

/**
 * Server-side configuration, stored in server.json.
 */
public final class ServerConfig {
    /**
     * Pretty printing matters because load() compares this output with the file text, so a file
     * with any other formatting is rewritten on load.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path FILE =
            InfoPanelPaths.config("server.json", "infopanel-server.json");

    // ---- General panel contents ----
    public String title = "SERVIDOR";
    public String footer = "www.servidor.net";
    /** Server logo. Empty = none. */
    public String logo = "";

    // ---- Color theme ----
    /** Theme name, see {@link #themeIndex()}. */
    public String theme = "morado";

    // ---- Currencies ----
    public String moneyCurrency = "dollars";
    /**
     * The old key gemsCurrency is still read, but the value is written back as esenciasCurrency,
     * so a file that uses the old key gets rewritten.
     */
    @SerializedName(value = "esenciasCurrency", alternate = {"gemsCurrency"})
    public String esenciasCurrency = "essences";
    public String coinsCurrency = "coins";

    // ---- Dates ----
    public String dateFormat = "dd/MM/yyyy | HH:mm";
    public String dateZone = "";

    // ---- Customizable panel ----
    public Panel panel = new Panel();
    public static final class Panel {
        /** Primary color (RRGGBB). */
        public String color = "0BBEFB";
        /** Background opacity (0-100). */
        @SerializedName("opacidad_fondo")
        public int opacidadFondo = 35;
        /** Title of the money section on the panel. */
        @SerializedName("titulo_seccion")
        public String tituloSeccion = "MONEDAS";
    }

    /** Palette index of the theme:
     *  0 default · 1 blue · 2 gold · 3 green · 4 purple */
    public int themeIndex() {
        // A null theme becomes "" and falls through to 0. The match ignores case, so "Oro" becomes
        // "oro" and gives 2.
        String t = theme == null ? "" : theme.toLowerCase();
        switch (t) {
            case "blue":   case "azul":                          return 1;
            case "gold":   case "oro": case "dorado":            return 2;
            case "green":  case "verde":                         return 3;
            case "purple": case "morado": case "violeta":        return 4;
            default:                                             return 0;
        }
    }

    /** Ticks between value refreshes (minimum 5). */
    public int updateIntervalTicks = 40;

    /** Default tab list header/footer. */
    public String tabHeader = "";
    public String tabFooter = "";

    /** Rows of the general panel. */
    public List<Row> panelRows = defaultRows();

    /**
     * Null means the next get() must read the file.
     */
    private static ServerConfig instance;

    public static ServerConfig get() {
        if (instance == null) instance = load();
        return instance;
    }

    /**
     * The file is not read here; the next get() reads it.
     */
    public static void reload() { instance = null; }

    private static ServerConfig load() {
        // When the file is missing, the defaults are saved and returned without parsing anything.
        if (!Files.isRegularFile(FILE)) {
            ServerConfig nueva = new ServerConfig();
            nueva.save(); // crea el fichero con los valores por defecto
            return nueva;
        }
        try {
            String texto = Files.readString(FILE);
            ServerConfig c = GSON.fromJson(texto, ServerConfig.class);
            // Gson returns null for empty or whitespace-only input, which lands in the
            // unreadable-file branch below.
            if (c == null) throw new IllegalStateException("el JSON está vacío");

            // Repara lo que falte SIN machacar lo que sí esté.
            int intervaloEscrito = c.updateIntervalTicks; // antes de poner el default
            if (c.title == null) c.title = "SERVIDOR";
            if (c.footer == null) c.footer = "www.servidor.net";
            if (c.logo == null) c.logo = "";
            if (c.moneyCurrency == null) c.moneyCurrency = "dollars";
            if (c.esenciasCurrency == null) c.esenciasCurrency = "essences";
            if (c.coinsCurrency == null) c.coinsCurrency = "coins";
            if (c.tabHeader == null) c.tabHeader = "";
            if (c.tabFooter == null) c.tabFooter = "";
            if (c.panel == null) c.panel = new Panel();
            // A blank color is also replaced, not just a null one.
            if (c.panel.color == null || c.panel.color.isBlank()) c.panel.color = "0BBEFB";
            if (c.panel.tituloSeccion == null) c.panel.tituloSeccion = "MONEDAS";
            // Clamps the opacity to 0..100, so 150 becomes 100 and -5 becomes 0.
            c.panel.opacidadFondo = Math.max(0, Math.min(100, c.panel.opacidadFondo));
            // intervaloEscrito was captured before this reset, so repasa still sees the written
            // value. With 3 in the file, c holds 40 while repasa receives 3.
            if (c.updateIntervalTicks < 5) c.updateIntervalTicks = 40;
            // Only a null row list is replaced; an empty list in the file stays empty.
            if (c.panelRows == null) c.panelRows = defaultRows();

            ValidaServerConfig.repasa(c, intervaloEscrito);

            // Escribe de vuelta en el mismo formato solo si el resultado difiere del fichero.
            try {
                String normalizado = GSON.toJson(c);
                // Keys missing from the file keep their field defaults, and toJson writes them
                // out. That makes the text differ and triggers this write.
                if (!normalizado.equals(texto)) {
                    Files.writeString(FILE, normalizado);
                    LoggerFactory.getLogger("InfoPanel")
                            .info("[InfoPanel] server.json actualizado con las claves que faltaban.");
                }
            } catch (Exception e) {
                // A failed write is only logged, and the repaired config is still returned.
                LoggerFactory.getLogger("InfoPanel")
                        .warn("[InfoPanel] no se pudo actualizar server.json: {}", e.toString());
            }
            return c;
        } catch (Exception e) {
            // Fichero ilegible: no se sobrescribe; se usan los valores por defecto en memoria.
            LoggerFactory.getLogger("InfoPanel")
                    .error("[InfoPanel] server.json ILEGIBLE ({}). NO se sobrescribe para no "
                           + "perder tu configuración: arréglalo y usa /ipnotify reload. "
                           + "Mientras tanto el panel va con los valores por defecto EN "
                           + "MEMORIA — lo que veas en pantalla no es lo que pone tu fichero.",
                            e.getMessage());
            // Whatever repasa or the repair did is discarded here, and the file stays untouched.
            return new ServerConfig();
        }
    }

    /**
     * Writes the current fields as pretty JSON and creates the parent folders first. An IO failure
     * is only logged, so the caller keeps using the in-memory object.
     */
    public void save() {
        try {
            Files.createDirectories(FILE.getParent());
            Files.writeString(FILE, GSON.toJson(this));
        } catch (IOException e) {
            LoggerFactory.getLogger("InfoPanel")
                    .warn("[InfoPanel] no se pudo guardar server.json: {}", e.toString());
        }
    }

    /**
     * One row of the general panel. color defaults to "value", and the no-arg constructor lets
     * Gson keep these defaults for keys missing from a row.
     */
    public static final class Row {
        public String barra = "";
        @SerializedName("barra_texto")
        public String barraTexto = "";

        public String icon = "star";
        public String label = "";
        public String value = "";
        public String color = "value";

        public Row() {}
        public Row(String icon, String label, String value, String color) {
            this.icon = icon; this.label = label; this.value = value; this.color = color;
        }
    }

    /**
     * Builds a new list on each call, so separate configs never share rows and edits to one do not
     * reach another.
     */
    private static List<Row> defaultRows() {
        List<Row> r = new ArrayList<>();
        r.add(new Row("money",   "Dinero",   "%money%",      "green"));
        r.add(new Row("essence", "Esencias", "%esencias%",   "orange"));
        r.add(new Row("ucoin",   "Monedas",  "%coins%",      "gold"));
        r.add(new Row("shield",  "Clan",     "Sin clan",     "warn"));
        r.add(new Row("pick",    "Trabajo",  "Sin trabajo",  "warn"));
        r.add(new Row("star",    "Devoción", "Muy pronto",   "muted"));
        return r;
    }
}
