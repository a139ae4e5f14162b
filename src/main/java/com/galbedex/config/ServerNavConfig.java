package com.galbedex.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.galbedex.InfoPanelPaths;
import com.galbedex.InfoPanelServer;
import com.galbedex.api.InfoPanelApi;
import com.galbedex.economy.SaldoCacheado;
import com.galbedex.net.NavPayload;
import com.galbedex.perm.Perms;
import com.galbedex.store.AvisosPrefs;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_3222;

import org.slf4j.LoggerFactory;

/**
 * nav-server.json: categories, entries and screens of the server nav, sent to the
 * client as a {@link NavPayload}.
 */
public final class ServerNavConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path FILE = InfoPanelPaths.config("nav-server.json", "infopanel-nav-server.json");

    /** Global server policy sent with the nav. */
    public static final class Policy {
        public boolean forceServerNav = false;
        public int wallpaper = -1;
        public int theme = -1;
        public int navCols = 0;
    }

    public static final class Entry {
        public String label = "";
        public String command = "";     // "/warps", "/spawn"... or "infopanel:screen:<id>"
        public String icon = "spawn";
        public int badge = 0;
        /** App id; empty = the command is used instead. */
        public String id = "";
        public String permission = "";
        /** Permission needed to unlock the entry; without it the entry is shown locked. */
        public String unlock = "";
        /** Text shown on a locked entry. */
        @SerializedName("locked_text")
        public String lockedText = "";
        public String subtitle = "";
        /** Runs as console. */
        public boolean console = false;
        /** Ask for confirmation before running. */
        public boolean confirm = false;
    }

    public static final class Category {
        public String label = "";
        public String icon = "cat_basics";
        public String permission = "";
        public List<Entry> entries = new ArrayList<>();
    }

    /** A row in a server screen. */
    public static final class Row {
        public String icon = "spawn";
        public String text = "";
        public String subtitle = "";
        public String command = "";
        public String permission = "";
        /** Runs as console. */
        public boolean console = false;
        /** Ask for confirmation before running. */
        public boolean confirm = false;
        /** Pick a quantity (up to qtyMax) before running. */
        public boolean quantity = false;
        public int qtyMax = 64;
    }

    /** A server-defined screen (opened with command "infopanel:screen:<id>"). */
    public static final class ScreenDef {
        public String id = "";
        public String title = "";
        /** "tarjetas"/"cards", "fichas"/"infocard", "banners"; anything else = plain list. */
        public String layout = "";
        public String permission = "";
        public List<Row> rows = new ArrayList<>();
    }

    public boolean enabled = true;
    /** true = players with OP level bypassAdminNivel pass every permission check. */
    @SerializedName("bypass_admin")
    public boolean bypassAdmin = true;
    /** OP level needed for the bypass. */
    @SerializedName("bypass_admin_nivel")
    public int bypassAdminNivel = 2;
    public Policy policy = new Policy();
    public List<Category> categories = new ArrayList<>();
    public List<ScreenDef> screens = new ArrayList<>();

    private static ServerNavConfig instance;
    /**
     * -1 means never read, so the first reloadIfChanged always loads. A missing file is
     * represented by 0.
     */
    private static long mtime = -1L;

    /** Whether a screen with this id is defined. */
    public boolean definesScreen(String id) {
        // Exact, case-sensitive match on the id.
        if (id == null || id.isBlank() || screens == null) return false;
        for (ScreenDef sd : screens) if (sd != null && id.equals(sd.id)) return true;
        return false;
    }

    /** The app's entry, by its id or by its "infopanel:screen:<id>" command; null if none. */
    public Entry entradaDe(String app) {
        if (app == null || app.isBlank()) return null;
        // An id match or an exact screen command match both count. The first matching entry across
        // all categories wins.
        String porComando = "infopanel:screen:" + app;
        for (Category c : categories) {
            if (c == null || c.entries == null) continue;
            for (Entry e : c.entries) {
                if (e == null) continue;
                if (app.equals(e.id)) return e;
                if (e.command != null && e.command.equals(porComando)) return e;
            }
        }
        return null;
    }

    /** The app's display name. */
    public String nombreDe(String app) {
        Entry e = entradaDe(app);
        return e == null ? null : e.label;
    }

    /** The app's icon name. */
    public String iconoDe(String app) {
        Entry e = entradaDe(app);
        return e == null ? null : e.icon;
    }

    public static ServerNavConfig get() {
        if (instance == null) instance = load();
        return instance;
    }

    /** Reloads the file now, whether or not it changed. */
    public static void forceReload() {
        // load() records the new mtime only when it reads or writes the file. Otherwise it stays
        // -1 and the next reloadIfChanged loads again.
        mtime = -1L;
        instance = load();
    }

    /** Lists the problems found in the config (it is still used as is). */
    public List<String> validate() {
        List<String> w = new ArrayList<>();

        // Ids de pantalla declarados.
        Set<String> screenIds = new HashSet<>();
        if (screens != null) for (ScreenDef s : screens) {
            // Blank and repeated ids are reported. A duplicate id is kept once in screenIds.
            if (s.id == null || s.id.isEmpty()) { w.add("pantalla sin id"); continue; }
            if (!screenIds.add(s.id)) w.add("id de pantalla duplicado: " + s.id);
            if (s.rows != null) for (Row r : s.rows) {
                // Only commands starting with "/" or "infopanel:" pass without a warning.
                if (r.command != null && !r.command.isEmpty()
                        && !r.command.startsWith("/") && !r.command.startsWith("infopanel:"))
                    w.add("fila en pantalla '" + s.id + "' con comando dudoso: " + r.command);
            }
        }
        if (categories != null) for (Category c : categories) {
            if (c.entries == null) continue;
            for (Entry e : c.entries) {
                if (e.command == null || e.command.isEmpty()) {
                    w.add("acceso '" + e.label + "' en '" + c.label + "' sin comando"); continue;
                }
                // infopanel:screen:<id> debe apuntar a una pantalla que exista.
                if (e.command.startsWith("infopanel:screen:")) {
                    String id = e.command.substring("infopanel:screen:".length());
                    // Anything after a slash is ignored, so "infopanel:screen:shop/sub" is checked
                    // as "shop".
                    String base = id.contains("/") ? id.substring(0, id.indexOf('/')) : id;
                    // A screen with a provider registered in InfoPanelApi counts as known even if
                    // it is not declared here.
                    boolean known = screenIds.contains(base)
                            || InfoPanelApi.screenProvider(base) != null;
                    if (!known) w.add("acceso '" + e.label + "' apunta a pantalla desconocida: '" + base + "'");
                }
            }
        }
        return w;
    }

    /** Re-reads the file only if its modification time changed since the last read. */
    public static boolean reloadIfChanged() {
        try {
            // A missing file reads as 0. If writing the template failed, mtime is still -1, so
            // every call loads again.
            long m = Files.isRegularFile(FILE) ? Files.getLastModifiedTime(FILE).toMillis() : 0L;
            if (m == mtime) return false;
            instance = load();
            return true;
        } catch (Exception e) { return false; }
    }

    private static ServerNavConfig load() {
        ServerNavConfig prev = instance; // la última buena, si la hay
        try {
            if (Files.isRegularFile(FILE)) {
                // mtime is recorded before parsing, so reloadIfChanged does not parse an invalid
                // file again until it is modified.
                mtime = Files.getLastModifiedTime(FILE).toMillis();
                ServerNavConfig c = GSON.fromJson(Files.readString(FILE), ServerNavConfig.class);
                if (c == null || c.categories == null)
                    // Un JSON válido pero sin 'categories' (p. ej. `{}`) también se trata como error.
                    throw new JsonSyntaxException("el JSON no tiene 'categories'");
                return c;
            }
        } catch (Exception e) {
            // JSON inválido: el archivo no se toca y se sigue con la última config buena o el ejemplo.
            LoggerFactory.getLogger("InfoPanel")
                    .error("[InfoPanel] nav-server.json INVÁLIDO: se CONSERVA el archivo intacto "
                            + "y se mantiene {}. Revisa: {}",
                            prev != null ? "la última config buena"
                                    : "un nav de ejemplo en memoria", e.getMessage());
            // A broken file never replaces a config already in memory. The example is used only
            // when nothing was loaded before, and the file itself is not touched.
            return prev != null ? prev : example();
        }
        // Sin archivo: se escribe una plantilla editable.
        ServerNavConfig c = example();
        // The template is written only when no file exists. A write failure is ignored and the
        // example stays in memory.
        try { Files.createDirectories(FILE.getParent()); Files.writeString(FILE, GSON.toJson(c));
              mtime = Files.getLastModifiedTime(FILE).toMillis(); }
        catch (Exception ignored) {}
        return c;
    }

    /** Builds the payload for a player (text substituted, entries filtered by
     *  permission) or null if there is nothing to show. */
    public NavPayload toPayload(net.minecraft.class_3222 p, ServerConfig sc, int online, int max) {
        // When disabled or without categories, the player gets no nav at all.
        if (!enabled || categories == null || categories.isEmpty()) return null;
        UUID u = p.method_5667();
        List<NavPayload.Cat> out = new ArrayList<>();
        for (Category c : categories) {
            if (!canSee(p, c.permission)) continue;
            List<NavPayload.Entry> es = new ArrayList<>();
            if (c.entries != null) for (Entry e : c.entries) {
                if (!canSee(p, e.permission)) continue;
                // The id, or the command when no id is set, is the key the API uses for badge and
                // subtitle.
                String id = (e.id != null && !e.id.isBlank()) ? e.id : e.command;
                // Aviso y subtítulo puestos por la API, con el valor del JSON como defecto.
                int badge = InfoPanelApi.badge(u, id, Math.max(0, e.badge));
                String sub = InfoPanelApi.subtitle(u, id,
                        e.subtitle == null ? "" : e.subtitle);
                // Bloqueada: sin comando ni aviso, con el texto de bloqueo como subtítulo.
                boolean bloqueada = e.unlock != null && !e.unlock.isBlank()
                        && !canSee(p, e.unlock);
                // A blank locked_text falls back to this text.
                String motivo = (e.lockedText != null && !e.lockedText.isBlank())
                        ? e.lockedText : "\u00a78Necesitas un rango";
                es.add(new NavPayload.Entry(subst(e.label, p, sc, online, max),
                        bloqueada ? "" : InfoPanelServer.subst(e.command, p, online, max),
                        e.icon == null ? "spawn" : e.icon,
                        bloqueada ? 0 : badge,
                        bloqueada ? NavPayload.Entry.bloqueada(subst(motivo, p, sc, online, max))
                                : subst(sub, p, sc, online, max),
                        e.confirm));
            }
            // Categories left with no visible entries are dropped.
            if (!es.isEmpty())
                out.add(new NavPayload.Cat(c.label == null ? "" : c.label,
                        c.icon == null ? "cat_basics" : c.icon, es));
        }
        // Returns null when every category was filtered out, so no empty nav is sent.
        return out.isEmpty() ? null
                : new NavPayload(out, InfoPanelApi.notices(u),
                        buildScreens(p, sc, online, max), buildPolicy(), NavPayload.Featured.EMPTY,
                        PokemonActionsConfig.get(), avisosDe(u));
    }

    /** Las apps con aviso, en el orden de AvisosPrefs, y si el jugador quiere sus avisos. */
    private List<NavPayload.AppQueAvisa> avisosDe(UUID u) {
        AvisosPrefs prefs = AvisosPrefs.get();
        List<NavPayload.AppQueAvisa> out = new ArrayList<>();
        for (String app : prefs.todasLasApps()) {
            if (app == null || app.isBlank()) continue;
            String nombre = nombreDe(app);
            String icono = iconoDe(app);
            // A blank or missing name falls back to the app id, and a missing icon falls back to
            // "bell".
            out.add(new NavPayload.AppQueAvisa(app,
                    nombre != null && !nombre.isBlank() ? nombre : app,
                    icono != null && !icono.isBlank() ? icono : "bell", prefs.quiere(u, app)));
        }
        return out;
    }

    /** ¿Casa este comando con alguna entrada o fila de consola que el jugador pueda usar? */
    public boolean isConsoleCommand(class_3222 p, String command) {
        if (command == null || !enabled) return false;
        // 1) entradas de las categorías
        if (categories != null) for (Category c : categories) {
            if (!canSee(p, c.permission) || c.entries == null) continue;
            // To run as console, an entry must pass the category permission, its own permission
            // and its unlock.
            for (Entry e : c.entries)
                if (e.console && casa(command, e.command, p, 0)
                        && canSee(p, e.permission) && desbloqueada(p, e.unlock)) return true;
        }
        // 2) filas de las pantallas que el jugador puede abrir
        if (screens != null) for (ScreenDef s : screens) {
            // Console rows count only in screens the player can reach, the same filter that
            // buildScreens applies.
            if (!canSee(p, s.permission) || !abiertaPorAlguienQuePuede(p, s.id)
                    || s.rows == null)
                continue;
            for (Row r : s.rows) {
                // Con cantidad, casan las cantidades de 1 a tope; sin ella, solo el comando exacto.
                int tope = r.qtyMax > 0 ? r.qtyMax : 64;
                // Uses the same fallback of 64 as buildScreens, so the accepted quantities match
                // the maximum sent to the client.
                if (r.console && casa(command, r.command, p, r.quantity ? tope : 0)
                        && canSee(p, r.permission)) return true;
            }
        }
        return false;
    }

    /** ¿Puede el jugador abrir esta app? */
    public boolean puedeAbrirApp(class_3222 p, String screenId) {
        return abiertaPorAlguienQuePuede(p, screenId);
    }

    /** true si alguna entrada "infopanel:screen:<id>" la abre y el jugador cumple su
     *  permiso y desbloqueo, o si ninguna entrada la abre. */
    private boolean abiertaPorAlguienQuePuede(class_3222 p, String screenId) {
        // A null or blank id, or a missing category list, counts as openable.
        if (screenId == null || screenId.isBlank() || categories == null) return true;
        String abre = "infopanel:screen:" + screenId;
        boolean laAbreAlguna = false;
        for (Category c : categories) {
            if (c.entries == null) continue;
            for (Entry e : c.entries) {
                // Unlike entradaDe, this match ignores case and surrounding spaces.
                if (e.command == null || !abre.equalsIgnoreCase(e.command.trim())) continue;
                laAbreAlguna = true;
                if (canSee(p, c.permission) && canSee(p, e.permission)
                        && desbloqueada(p, e.unlock)) return true;
            }
        }
        // A screen that no entry opens is available to anyone with its own permission. Once any
        // entry opens it, at least one of those entries must pass for this player.
        return !laAbreAlguna;
    }

    /** Sin unlock, o con un unlock que el jugador cumple. */
    private boolean desbloqueada(class_3222 p, String unlock) {
        return unlock == null || unlock.isBlank() || canSee(p, unlock);
    }

    /** ¿Casa el comando con la plantilla? Delega en PlantillaComando. */
    private static boolean casa(String comando, String plantilla,
                                class_3222 p, int qtyMax) {
        return PlantillaComando.casa(comando, plantilla, p.method_7334().getName(),
                p.method_5845(), qtyMax);
    }

    private NavPayload.Policy buildPolicy() {
        // A null policy sends the default values.
        Policy pl = (policy != null) ? policy : new Policy();
        return new NavPayload.Policy(pl.forceServerNav, pl.wallpaper, pl.theme, pl.navCols);
    }

    private List<NavPayload.Screen> buildScreens(net.minecraft.class_3222 p, ServerConfig sc,
                                                 int online, int max) {
        List<NavPayload.Screen> out = new ArrayList<>();
        if (screens == null) return out;
        for (ScreenDef s : screens) {
            if (!canSee(p, s.permission)) continue;
            // Solo se envían las pantallas que el jugador puede abrir.
            if (!abiertaPorAlguienQuePuede(p, s.id)) continue;
            // The layout bits 512, 1024 and 2048 do not overlap the row bits 1 and 2. A cards row
            // with confirm and quantity gets 512|1|2 = 515.
            int formato = flagDeLayout(s.layout);
            List<NavPayload.ScreenRow> rows = new ArrayList<>();
            if (s.rows != null) for (Row r : s.rows) {
                if (!canSee(p, r.permission)) continue;
                // Plain lists send the subtitle as is. Other layouts get it prefixed by
                // empaquetaTarjeta.
                String sub = subst(r.subtitle, p, sc, online, max);
                // Bits: 1 = confirmar, 2 = cantidad, más los del formato.
                rows.add(new NavPayload.ScreenRow(r.icon == null ? "spawn" : r.icon,
                        subst(r.text, p, sc, online, max),
                        formato == 0 ? sub : empaquetaTarjeta(formato, sub),
                        InfoPanelServer.subst(r.command, p, online, max),
                        formato | (r.confirm ? 1 : 0)
                                | (r.quantity ? 2 : 0),
                        r.qtyMax > 0 ? r.qtyMax : 64));
            }
            out.add(new NavPayload.Screen(s.id == null ? "" : s.id,
                    subst(s.title, p, sc, online, max), rows));
        }
        return out;
    }

    /** Layout name to its flag bits (512 cards, 2048 infocard, 1024 banners, 0 list). */
    private static int flagDeLayout(String layout) {
        if (layout == null) return 0;
        switch (layout.trim().toLowerCase(Locale.ROOT)) {
            case "tarjetas": case "tarjeta": case "cards": case "card":
                return 512;
            case "fichas": case "ficha": case "infocard": case "infocards":
                return 2048;
            case "banners": case "banner":
                return 1024;
            default:
                return 0;
        }
    }

    /** Prefixes the subtitle with the separator char: twice for infocards, once otherwise. */
    private static String empaquetaTarjeta(int formato, String sub) {
        final char CSEP = '\u001e';
        // "x" becomes two separators then "x" for infocards, and one separator then "x" for cards
        // and banners.
        if (formato == 2048) return "" + CSEP + CSEP + nz(sub);
        return CSEP + nz(sub);
    }

    private static String nz(String s) { return s == null ? "" : s; }

    /** %player% %online% %max% %money% %esencias% (and the legacy %gems%). */
    private static String subst(String s, net.minecraft.class_3222 p, ServerConfig sc, int online, int max) {
        // Null and empty both give "".
        if (s == null || s.isEmpty()) return "";
        // Sin '%' no hay comodines: se devuelve tal cual.
        if (s.indexOf('%') < 0) return s;
        String out = s.replace("%player%", p.method_7334().getName())
                      .replace("%online%", Integer.toString(online))
                      .replace("%max%", Integer.toString(max));
        // The balance is fetched only when its placeholder is present.
        if (out.contains("%money%"))
            out = out.replace("%money%", money(SaldoCacheado.balance(p, sc.moneyCurrency)));
        // %gems% is the legacy name and gets the same essences balance.
        if (out.contains("%esencias%") || out.contains("%gems%")) {
            String esencias = money(SaldoCacheado.balance(p, sc.esenciasCurrency));
            out = out.replace("%esencias%", esencias).replace("%gems%", esencias);
        }
        return out;
    }

    private static String money(Long n) {
        // A null balance is shown as a dash.
        if (n == null) return "—";
        String s = Long.toString(Math.abs(n));
        StringBuilder sb = new StringBuilder();
        int c = 0;
        // Inserts a dot every three digits from the right: 1234567 gives "1.234.567" and -1500
        // gives "-1.500".
        for (int i = s.length() - 1; i >= 0; i--) {
            sb.append(s.charAt(i)); c++;
            if (c % 3 == 0 && i > 0) sb.append('.');
        }
        return (n < 0 ? "-" : "") + sb.reverse();
    }

    /** Permission (or op bypass). Empty = everyone. */
    private boolean canSee(net.minecraft.class_3222 p, String perm) {
        // A blank permission lets everyone through before the op bypass is checked.
        if (perm == null || perm.isBlank()) return true;
        // The op bypass is checked before Perms, so it overrides any permission result.
        if (bypassAdmin && p != null && p.method_5687(bypassAdminNivel)) return true;
        return Perms.has(p, perm);
    }

    /** Starter template. */
    private static ServerNavConfig example() {
        ServerNavConfig c = new ServerNavConfig();
        c.enabled = true;
        Category b = new Category();
        b.label = "Básicos"; b.icon = "cat_basics";
        Entry spawn = new Entry(); spawn.label = "Spawn"; spawn.command = "/spawn"; spawn.icon = "spawn";
        Entry warps = new Entry(); warps.label = "Warps"; warps.command = "/warps"; warps.icon = "warps"; warps.badge = 2;
        b.entries.add(spawn); b.entries.add(warps);
        c.categories.add(b);
        return c;
    }
}
