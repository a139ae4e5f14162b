package com.galbedex.store;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galbedex.InfoPanelPaths;
import com.galbedex.config.NoticesConfig;
import com.galbedex.net.NavPayload;

import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.slf4j.LoggerFactory;

/** Notifications stored per player plus server broadcasts, persisted to notices-data.json. */
public final class NoticeStore {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path FILE = InfoPanelPaths.config("notices-data.json",
            "infopanel-notices-data.json");
    /**
     * A soft cap: podar keeps notices with pending actions even beyond it.
     */
    private static final int MAX_PER_PLAYER = 30;

    /** Botón de un aviso guardado. */
    public static final class StoredAction {
        public String label = "";
        public String command = "";
        public boolean used = false;   // tocada: ya no cuenta como pendiente
    }

    /** Aviso guardado. */
    public static final class StoredNotice {
        public String id = "";
        public String title = "";
        public String body = "";
        public String icon = "bell";
        public String image = "";
        public int type = 0;
        public long expiresAt = 0L;
        public long receivedAt = 0L;
        public List<StoredAction> actions = new ArrayList<>();

        /**
         * expiresAt of 0 or below means the notice never expires.
         */
        public boolean expired() {
            return expiresAt > 0L && System.currentTimeMillis() > expiresAt;
        }

        public NavPayload.Notice toPayload() {
            List<NavPayload.NoticeAction> acts = new ArrayList<>();
            if (actions != null) {
                for (StoredAction a : actions) acts.add(new NavPayload.NoticeAction(a.label, a.command));
            }
            return new NavPayload.Notice(id, title, body, icon, image,
                    new NavPayload.NoticeExtra(acts, type, expiresAt));
        }

        /**
         * n.actions() must be non-null. Null texts become "", an empty icon becomes "bell", and
         * receivedAt is set to now.
         */
        public static StoredNotice from(NavPayload.Notice n) {
            StoredNotice s = new StoredNotice();
            s.id = n.id();
            s.title = n.title() == null ? "" : n.title();
            s.body = n.body() == null ? "" : n.body();
            s.icon = (n.icon() == null || n.icon().isEmpty()) ? "bell" : n.icon();
            s.image = n.image() == null ? "" : n.image();
            s.type = n.type();
            s.expiresAt = n.expiresAt();
            s.receivedAt = System.currentTimeMillis();
            s.actions = new ArrayList<>();
            for (NavPayload.NoticeAction a : n.actions()) {
                StoredAction aa = new StoredAction();
                aa.label = a.label();
                aa.command = a.command();
                s.actions.add(aa);
            }
            return s;
        }
    }

    /**
     * uuid string → mailbox, newest first, because add inserts at index 0.
     */
    public Map<String, List<StoredNotice>> players = new LinkedHashMap<>();
    public List<StoredNotice> broadcasts = new ArrayList<>();
    /** uuid → ids de broadcast ya entregados o descartados. Evita re-entregarlos. */
    public Map<String, List<String>> broadcastsRecibidos = new LinkedHashMap<>();
    /** uuid → ids de avisos automáticos ya recibidos. */
    public Map<String, List<String>> avisosPorPermisoRecibidos = new LinkedHashMap<>();

    /** ¿El jugador ya recibió este automático? */
    public boolean yaRecibioPorPermiso(UUID uuid, String id) {
        List<String> l = avisosPorPermisoRecibidos.get(uuid.toString());
        return l != null && l.contains(id);
    }

    /** Marca un automático como recibido. */
    public void marcaPorPermiso(UUID uuid, String id) {
        // Only marks dirty; the disk write waits for flushIfDirty.
        avisosPorPermisoRecibidos.computeIfAbsent(uuid.toString(), k -> new ArrayList<>()).add(id);
        save();
    }
    /** uuid de los jugadores para los que primeraVezCampanita ya devolvió true. */
    public List<String> yaSabenDeLaCampanita = new ArrayList<>();

    /** Devuelve true la PRIMERA vez para este uuid (y lo marca). Luego siempre false. */
    public boolean primeraVezCampanita(UUID uuid) {
        String k = uuid.toString();
        if (yaSabenDeLaCampanita.contains(k)) return false;
        yaSabenDeLaCampanita.add(k);
        save();
        return true;
    }

    private static NoticeStore instance;

    public static NoticeStore get() {
        if (instance == null) instance = load();
        return instance;
    }

    /**
     * Null collections from a partial file are replaced. Moving an unreadable file aside means the
     * next flush writes a new file instead of overwriting the only bad copy. If the move fails,
     * startup continues anyway.
     */
    private static NoticeStore load() {
        try {
            if (Files.isRegularFile(FILE)) {
                NoticeStore s = GSON.fromJson(Files.readString(FILE), NoticeStore.class);
                if (s != null) {
                    if (s.players == null) s.players = new LinkedHashMap<>();
                    if (s.broadcasts == null) s.broadcasts = new ArrayList<>();
                    if (s.broadcastsRecibidos == null) s.broadcastsRecibidos = new LinkedHashMap<>();
                    if (s.yaSabenDeLaCampanita == null) s.yaSabenDeLaCampanita = new ArrayList<>();
                    return s;
                }
            }
        } catch (Exception e) {
            // El archivo ilegible se aparta como .corrupt para poder recuperarlo.
            LoggerFactory.getLogger("InfoPanel")
                    .error("[InfoPanel] notices-data.json ilegible: se arranca sin avisos y el archivo se guarda como notices-data.json.corrupt para poder recuperarlo. Causa: {}",
                            e.getMessage());
            try {
                java.nio.file.Files.move(FILE,
                        FILE.resolveSibling(FILE.getFileName() + ".corrupt"),
                        StandardCopyOption.REPLACE_EXISTING);
            } catch (Exception ignored) {}
        }
        return new NoticeStore();
    }

    private void save() { dirty = true; } // los mutadores reescriben el json entero: se agrupa con flushIfDirty()

    private transient boolean dirty = false;

    /** Máximo de broadcasts que se copian al buzón en cada entrada. */
    private static final int MAX_AL_ENTRAR = 5;

    /** Vuelca al disco si algo cambió. */
    public void flushIfDirty() {
        if (!dirty) return;
        // Cleared before writing; the catch below sets it again so the next flush retries.
        dirty = false;
        // Fuera los buzones vacíos.
        players.entrySet().removeIf(e -> e.getValue() == null || e.getValue().isEmpty());
        // Ids vivos: quita de los recibidos los broadcasts que ya no existen.
        Set<String> vivos = new HashSet<>();
        for (StoredNotice b : broadcasts) if (b != null) vivos.add(b.id);
        for (Map.Entry<String, List<String>> e : broadcastsRecibidos.entrySet()) {
            if (e.getValue() != null) e.getValue().removeIf(id -> !vivos.contains(id));
        }
        broadcastsRecibidos.entrySet().removeIf(e -> e.getValue() == null || e.getValue().isEmpty());
        // Igual con los avisos por permiso: fuera los que ya no son automáticos en la config.
        try {
            Set<String> existen = new HashSet<>();
            for (NoticesConfig.Notice n : NoticesConfig.get().notices) {
                if (n != null && n.automatico()) existen.add(n.id);
            }
            for (Map.Entry<String, List<String>> e : avisosPorPermisoRecibidos.entrySet()) {
                if (e.getValue() != null) e.getValue().removeIf(id -> !existen.contains(id));
            }
            avisosPorPermisoRecibidos.entrySet().removeIf(e -> e.getValue() == null || e.getValue().isEmpty());
        } catch (Throwable ignored) { /* sin config legible no se poda */ }
        try {
            java.nio.file.Files.createDirectories(FILE.getParent());
            // The data is written to a temp file first, so a crash mid-write never leaves a
            // half-written notices-data.json. Filesystems without atomic moves use a plain
            // replace.
            java.nio.file.Path tmp = FILE.resolveSibling(FILE.getFileName() + ".tmp");
            java.nio.file.Files.writeString(tmp, GSON.toJson(this));
            try {
                java.nio.file.Files.move(tmp, FILE, StandardCopyOption.REPLACE_EXISTING,
                        StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException ex) {
                java.nio.file.Files.move(tmp, FILE, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (Exception e) {
            dirty = true; // se reintenta en el próximo flush
        }
    }

    /**
     * Creates the mailbox if absent. Read-only paths use players.get instead, so they never add
     * empty entries.
     */
    private List<StoredNotice> listFor(UUID uuid) {
        return players.computeIfAbsent(uuid.toString(), k -> new ArrayList<>());
    }

    public void add(UUID uuid, NavPayload.Notice notice) {
        List<StoredNotice> l = listFor(uuid);
        // A notice with the same id is replaced and moves to the front.
        l.removeIf(s -> s.id.equals(notice.id())); // reemplaza por id
        l.add(0, StoredNotice.from(notice));
        podar(uuid, l);
        save();
    }

    /**
     * Recorta el buzón a MAX_PER_PLAYER quitando desde el final los avisos sin acciones
     * pendientes. Los que aún tienen botones por pulsar no se quitan.
     */
    private void podar(UUID uuid, List<StoredNotice> l) {
        // Example: with 31 notices where the last has an unused action, the second-to-last is
        // removed instead.
        while (l.size() > MAX_PER_PLAYER) {
            // Del final hacia el principio: ahí quedan los más antiguos.
            int victima = -1;
            for (int i = l.size() - 1; i >= 0; i--) {
                if (!tienePendiente(l.get(i))) { victima = i; break; }
            }
            if (victima < 0) {
                // Todos tienen acciones pendientes: se conservan aunque sobrepasen el tope.
                return;
            }
            l.remove(victima);
        }
    }

    /** ¿Queda alguna acción sin usar? */
    private static boolean tienePendiente(StoredNotice s) {
        if (s == null || s.actions == null) return false;
        for (StoredAction a : s.actions) if (a != null && !a.used) return true;
        return false;
    }

    /** A server broadcast notice: kept in the broadcast list and copied to each player on join. */
    public void addBroadcast(NavPayload.Notice notice) {
        // A broadcast with the same id is replaced and moves to the front.
        broadcasts.removeIf(s -> s.id.equals(notice.id()));
        StoredNotice nuevo = StoredNotice.from(notice);
        // Sin vencimiento propio caduca tras `broadcastCaducaHoras`; 0 o menos = no caduca.
        if (nuevo.expiresAt <= 0) {
            int horas = NoticesConfig.get().broadcastCaducaHoras;
            // Long arithmetic avoids int overflow: 24 hours → 86,400,000 ms.
            if (horas > 0) nuevo.expiresAt = System.currentTimeMillis() + horas * 3_600_000L;
        }
        broadcasts.add(0, nuevo);
        // Fuera los caducados y, como mucho, 40 broadcasts.
        broadcasts.removeIf(s -> s.expired());
        while (broadcasts.size() > 40) broadcasts.remove(broadcasts.size() - 1);
        save();
    }

    /**
     * Al conectar: entrega los broadcasts que aún no se han dado a ESTE jugador (copia a su buzón).
     * Los recibidos se trackean aparte (no por presencia en su buzón) → si los borra no vuelven.
     */
    public void deliverOnJoin(UUID uuid) {
        // Expired notices are removed first, so they take no space from the 30 that remain.
        List<StoredNotice> l = listFor(uuid);
        // Limpia caducados antes de entregar.
        l.removeIf(StoredNotice::expired);
        // Sin broadcasts no se crea entrada en el mapa para este jugador.
        List<String> yaRecibidos = broadcasts.isEmpty()
                ? broadcastsRecibidos.getOrDefault(uuid.toString(), new ArrayList<>())
                : broadcastsRecibidos.computeIfAbsent(uuid.toString(), k -> new ArrayList<>());
        int entregados = 0;
        for (StoredNotice b : broadcasts) {
            // Caducado NO se da por recibido: así vuelve a entrar si el aviso se renueva con el
            // mismo id.
            if (b.expired()) continue;
            // Los de una app silenciada se dan por recibidos sin entregarse; los de tipo 2 se
            // entregan igual.
            String app = com.galbedex.store.AvisosPrefs.appDe(b.id);
            // uuid must be non-null here.
            if (!app.isEmpty() && b.type != 2 && !com.galbedex.store.AvisosPrefs.get().quiere(uuid, app)) {
                yaRecibidos.add(b.id); // marcado sin gastar el tope de las entregas
                continue;
            }
            if (yaRecibidos.contains(b.id)) continue;
            // Se marca aunque el tope deje fuera la copia: pasado el tope no se entrega.
            yaRecibidos.add(b.id);
            // Example: with 7 new broadcasts, 5 are copied and all 7 are marked as received.
            if (entregados >= MAX_AL_ENTRAR) continue;
            boolean has = false;
            // A broadcast already in the mailbox under the same id is not copied a second time.
            for (StoredNotice s : l) if (s.id.equals(b.id)) { has = true; break; }
            if (!has) { l.add(0, copy(b)); entregados++; }
        }
        // Olvida los recibidos cuyo broadcast ya no existe.
        yaRecibidos.removeIf(id -> broadcasts.stream().noneMatch(b -> b.id.equals(id)));
        podar(uuid, l);
        save();
    }

    public List<NavPayload.Notice> notices(UUID uuid) {
        List<StoredNotice> l = players.get(uuid.toString());
        List<NavPayload.Notice> out = new ArrayList<>();
        // Expired notices are hidden here but stay stored until purgeExpired or the next join.
        if (l != null) for (StoredNotice s : l) if (!s.expired()) out.add(s.toPayload());
        return out;
    }

    /** ¿Tiene algún aviso vigente con una acción de ese comando sin usar? */
    public boolean tieneAccionSinUsar(UUID uuid, String cmd) {
        if (cmd == null) return false;
        List<StoredNotice> l = players.get(uuid.toString());
        if (l == null) return false;
        for (StoredNotice s : l) {
            if (s.expired() || s.actions == null) continue;
            for (StoredAction a : s.actions) if (cmd.equals(a.command) && !a.used) return true;
        }
        return false;
    }

    /** Marca como usadas las acciones vigentes con ese comando; true si había alguna. */
    public boolean consumeActionCommand(UUID uuid, String cmd) {
        if (cmd == null) return false;
        List<StoredNotice> l = players.get(uuid.toString());
        if (l == null) return false;
        boolean habia = false;
        for (StoredNotice s : l) {
            if (s.expired() || s.actions == null) continue;
            for (StoredAction a : s.actions) {
                // Marks every matching unused action in every unexpired notice, not just the
                // first.
                if (cmd.equals(a.command) && !a.used) { a.used = true; habia = true; }
            }
        }
        if (habia) save();
        return habia;
    }

    public boolean remove(UUID uuid, String id) {
        List<StoredNotice> l = players.get(uuid.toString());
        if (l == null) return false;
        boolean r = l.removeIf(s -> s.id.equals(id));
        if (r) save();
        return r;
    }

    /** Quita del buzón del jugador el aviso por el id exacto o por su cadena (baseId#N). */
    public boolean removeByBase(UUID uuid, String baseId) {
        List<StoredNotice> l = players.get(uuid.toString());
        if (l == null) return false;
        // The "#" keeps "friends:5" from matching "friends:50" while still matching "friends:5#2".
        String pfx = baseId + "#";
        boolean r = l.removeIf(s -> s.id.equals(baseId) || s.id.startsWith(pfx));
        if (r) save();
        return r;
    }

    public void clear(UUID uuid) {
        // Marks dirty only if a mailbox existed.
        if (players.remove(uuid.toString()) != null) save();
    }

    /** Quita un broadcast de la lista del servidor, por el id exacto o por su cadena (baseId#N). */
    public void removeBroadcastByBase(String baseId) {
        String pfx = baseId + "#";
        if (broadcasts.removeIf(s -> s.id.equals(baseId) || s.id.startsWith(pfx))) save();
    }

    /** Purga los caducados de los broadcasts y de todos los buzones, sin esperar a que entre cada jugador. */
    public void purgeExpired() {
        boolean changed = broadcasts.removeIf(StoredNotice::expired);
        // |= runs removeIf on every mailbox; it never short-circuits.
        for (List<StoredNotice> l : players.values()) changed |= l.removeIf(StoredNotice::expired);
        if (changed) save();
    }

    private static StoredNotice copy(StoredNotice s) {
        // used is not part of the payload, so each player's copy starts with every action unused
        // and has its own action list.
        StoredNotice c = StoredNotice.from(s.toPayload());
        c.receivedAt = System.currentTimeMillis(); // when this player received it, not when it was created
        return c;
    }
}
