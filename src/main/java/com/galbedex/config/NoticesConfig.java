package com.galbedex.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.galbedex.InfoPanelPaths;
import com.galbedex.net.NavPayload;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.LoggerFactory;

/**
 * Anuncios del servidor DEFINIDOS EN UN ARCHIVO (notices.json), no en
 * Java: contenido y programación se editan sin recompilar.
 *
 * Campos de cada anuncio: id, title, body, icon, image, type,
 * expiresInMinutes, actions y permiso (vacío = sin difusión automática).
 *
 * Programas (schedules): qué anuncio, cada cuántos minutos y si es un
 * broadcast.
 *
 * Si el archivo no existe se crea con ejemplos.
 */
public final class NoticesConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static final Path FILE =
            InfoPanelPaths.config("notices.json", "infopanel-notices.json");

    public static final class Action {
        public String label = "";
        public String command = "";
        public boolean console = false;
        public Action() {}
        public Action(String l, String c){ label=l; command=c; }
    }

    /** Un anuncio. */
    public static final class Notice {
        /** Identificador único (lo usan los programas). */
        public String id = "";
        public String title = "";
        public String body = "";
        public String icon = "bell";
        public String image = "";
        /** 0 = normal, 1 = evento, 2 = urgente. */
        public int type = 0;
        public int expiresInMinutes = 0;
        public List<Action> actions = new ArrayList<>();
        /** Permiso para difusión automática (vacío = off). */
        public String permiso = "";

        /** true si el anuncio tiene permiso configurado. */
        public boolean automatico(){ return permiso != null && !permiso.isBlank(); }
    }

    /** Una programación: qué anuncio y cada cuánto. */
    public static final class Schedule {
        /** Id del anuncio. */
        public String notice = "";
        public int everyMinutes = 0;
        /** true = broadcast global. */
        public boolean broadcast = true;
    }

    public List<Notice> notices = new ArrayList<>();
    public List<Schedule> schedules = new ArrayList<>();

    /** Horas hasta que caduca un anuncio de broadcast. */
    @SerializedName("broadcast_caduca_horas")
    public int broadcastCaducaHoras = 72;

    private static NoticesConfig instance;
    private static long mtime = -1L;

    public static NoticesConfig get() {
        // The first call loads the file; later calls return the cache until a reload replaces it.
        if (instance == null) instance = load();
        return instance;
    }

    /**
     * Clearing instance first leaves load with no previous config, so a broken file here falls
     * back to the examples, not the last good one.
     */
    public static void forceReload() { instance = null; mtime = -1L; get(); }

    /**
     * Recarga el archivo SOLO si su fecha de modificación ha cambiado
     * (anuncios editados en caliente). true cuando hubo recarga.
     */
    public static boolean reloadIfChanged() {
        try {
            // A missing file counts as 0, which differs from both -1 and any real time, so the
            // next check after deletion loads and rewrites the examples.
            long m = Files.isRegularFile(FILE)
                    ? Files.getLastModifiedTime(FILE).toMillis() : 0L;
            // An equal time means no reload; a change in either direction triggers one.
            if (m == mtime) return false;
            instance = load();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static NoticesConfig load() {
        NoticesConfig prev = instance;
        try {
            if (Files.isRegularFile(FILE)) {
                // Recorded before parsing, so a broken file is kept and not retried until it is
                // edited again.
                mtime = Files.getLastModifiedTime(FILE).toMillis();
                NoticesConfig c = GSON.fromJson(Files.readString(FILE), NoticesConfig.class);
                // Only a null notices list is rejected; schedules and the other fields are not
                // checked here.
                if (c == null || c.notices == null) throw new JsonSyntaxException("JSON vacío o sin 'notices'");
                return c;
            }
        } catch (Exception e) {
            // ARCHIVO INVÁLIDO: NO lo machacamos. Conservamos la
            // última config buena (o caemos a los ejemplos SOLO si no
            // hay ninguna previa) para que un error tipográfico no
            // borre los anuncios del mantenedor.
            LoggerFactory.getLogger("InfoPanel").error(
                "[InfoPanel] notices.json INVÁLIDO: se CONSERVA el archivo y se " +
                "mantiene {}. Revisa: {}", prev != null ? "la última config buena"
                : "los avisos de ejemplo", e.getMessage());
            return prev != null ? prev : example();
        }
        // SOLO si el archivo NO existe (primer arranque) se vuelca el
        // ejemplo.
        NoticesConfig c = example();
        try {
            Files.createDirectories(FILE.getParent());
            Files.writeString(FILE, GSON.toJson(c));
            // Taken after writing, so the next reloadIfChanged does not reread the example just
            // written.
            mtime = Files.getLastModifiedTime(FILE).toMillis();
        } catch (Exception ignored) {}
        return c;
    }

    /** @return el aviso con ese id, o null. */
    public Notice byId(String id) {
        if (notices == null || id == null) return null;
        // Linear scan; with duplicate ids the first one wins.
        for (Notice n : notices) if (id.equals(n.id)) return n;
        return null;
    }

    /**
     * true si el comando coincide con alguna acción de consola de
     * notices.json, de forma exacta o con sus %placeholder% sustituidos
     * por un token cualquiera.
     */
    public boolean isConsoleCommand(String command) {
        if (command == null || notices == null) return false;
        for (Notice n : notices) {
            if (n.actions == null) continue;
            for (Action a : n.actions) {
                if (!a.console || a.command == null) continue;
                // Exacto, o con cada placeholder aceptando CUALQUIER token.
                if (command.equals(a.command) || patron(a.command).matcher(command).matches()) {
                    return true;
                }
            }
        }
        return false;
    }

    private static final Pattern PLACEHOLDER =
            Pattern.compile("%(player|online|max)%");
    private static final Map<String, Pattern> PATRONES =
            new ConcurrentHashMap<>();

    /** Patrón de una acción: literal con cada %placeholder% → un token. */
    private static Pattern patron(String plantilla) {
        // Cached per template text; nothing removes entries, so every distinct template edited in
        // stays in the map.
        return PATRONES.computeIfAbsent(plantilla, p -> {
            StringBuilder sb = new StringBuilder();
            Matcher m = PLACEHOLDER.matcher(p);
            int fin = 0;
            while (m.find()) {
                sb.append(Pattern.quote(p.substring(fin, m.start())));
                sb.append("[^\\s]*"); // un token cualquiera (incluido vacío)
                fin = m.end();
            }
            // Text after the last placeholder, or the whole template when there is none, must
            // match literally.
            sb.append(Pattern.quote(p.substring(fin)));
            return Pattern.compile(sb.toString());
        });
    }

    /** Convierte un anuncio al formato que viaja al cliente. */
    public NavPayload.Notice toPayload(Notice n) {
        List<NavPayload.NoticeAction> acts = new ArrayList<>();
        if (n.actions != null)
            for (Action a : n.actions)
                acts.add(new NavPayload.NoticeAction(a.label == null ? "" : a.label,
                        a.command == null ? "" : a.command));
        // Absolute expiry in epoch milliseconds, counted from when the payload is built, so each
        // conversion starts a new window; 0 means no expiry. Example: 15 minutes gives now +
        // 900000. The long literal keeps the product in long arithmetic.
        long expiresAt = n.expiresInMinutes > 0
                ? System.currentTimeMillis() + n.expiresInMinutes * 60_000L : 0L;
        // Nulls become "" and a null icon becomes "bell", matching the field defaults; blank
        // values are sent as they are.
        return new NavPayload.Notice(
                n.id == null ? "" : n.id,
                n.title == null ? "" : n.title,
                n.body == null ? "" : n.body,
                n.icon == null ? "bell" : n.icon,
                n.image == null ? "" : n.image,
                new NavPayload.NoticeExtra(acts, n.type, expiresAt));
    }

    private static NoticesConfig example() {
        NoticesConfig c = new NoticesConfig();

        Notice ev = new Notice();
        ev.id = "evento";
        ev.title = "§e¡Evento especial!";
        ev.body = "§fEste sábado a las §e20:00§f hay una §araid mundial§f. Reúne a tu equipo y prepárate: habrá recompensas exclusivas para los participantes.\n\n§7Punto de encuentro: /warp evento";
        ev.icon = "hunt";
        ev.image = "infopanel:textures/notices/evento.png";
        ev.type = 1;
        ev.expiresInMinutes = 10080; // una semana
        ev.actions.add(new Action("§aIr al evento", "/spawn"));
        ev.actions.add(new Action("Ver reglas", "/reglas"));
        c.notices.add(ev);

        Notice info = new Notice();
        info.id = "reglas";
        info.title = "§bRecuerda las reglas";
        info.body = "§f1. Respeta a los demás.\n§f2. No hagas trampas.\n§f3. Diviértete.\n\n§7Más info: /reglas";
        info.icon = "misiones";
        c.notices.add(info);

        Notice urgent = new Notice();
        urgent.id = "mantenimiento";
        urgent.title = "§c⚠ Mantenimiento";
        urgent.body = "§fEl servidor se reiniciará en §c10 minutos§f. Guarda lo que estés haciendo.";
        urgent.icon = "ajustes";
        urgent.type = 2;
        urgent.expiresInMinutes = 15;
        c.notices.add(urgent);

        // Broadcast automático cada 30 minutos del aviso de reglas.
        Schedule s = new Schedule();
        s.notice = "reglas";
        s.everyMinutes = 30;
        c.schedules.add(s);

        return c;
    }
}
