package com.galbedex.nav;

import com.galbedex.net.NavPayload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

// HISTORIAL LOCAL de anuncios: últimos 50, el más reciente primero.
@Environment(EnvType.CLIENT)
public final class NoticeHistory {
    private static final int MAX = 50;
    private int version = 0; // sube al agregar o vaciar → invalida la cache de render

    public int version() { return version; }

    @Environment(EnvType.CLIENT)
    public static final class StoredNotice {
        public String id = "", title = "", body = "", icon = "bell", image = "";
        public int type = 0;
        public long receivedAt = 0; // millis (recibido)
        public long expiresAt = 0;  // millis (0 = SIN caducidad)
        public List<StoredAction> actions = new ArrayList<>(); // acciones DE ENTONCES
    }

    /** Acción del anuncio (label+command) guardada en el historial. */
    @Environment(EnvType.CLIENT)
    public static final class StoredAction { public String label = "", command = ""; }
    public List<StoredNotice> items = new ArrayList<>();
    private transient Map<String, Long> receivedIdx; // id → recibido; se rearma tras cada cambio

    private static NoticeHistory instance;

    /**
     * Built lazily. putIfAbsent keeps the first entry per id, which is the newest one because
     * items is ordered newest first.
     */
    private Map<String, Long> idx() {
        Map<String, Long> m = receivedIdx;
        if (m == null) {
            m = new HashMap<>();
            for (StoredNotice e : items) m.putIfAbsent(e.id, e.receivedAt);
            receivedIdx = m;
        }
        return m;
    }

    public static NoticeHistory get() { if (instance == null) instance = new NoticeHistory(); return instance; }
    /** Descarta la instancia en memoria; la próxima llamada a get() crea una nueva. */
    public static void reset() { instance = null; }

    /** Agrega un anuncio EN VIVO al tope, salvo que su id ya esté guardado. */
    public void add(NavPayload.Notice n) {
        // The version goes up before any check, so even an ignored or duplicate notice invalidates
        // the render cache.
        version++;
        if (n == null || n.id() == null || n.id().isEmpty()) return;
        // An id that is already stored is neither moved to the top nor refreshed. The scan covers
        // at most 50 items.
        for (StoredNotice e : items) if (n.id().equals(e.id)) return; // ya estaba
        StoredNotice e = new StoredNotice();
        e.id = n.id(); e.title = n.title() == null ? "" : n.title(); e.body = n.body() == null ? "" : n.body();
        e.icon = (n.icon() == null || n.icon().isEmpty()) ? "bell" : n.icon();
        e.image = n.image() == null ? "" : n.image(); e.type = n.type();
        // Recorded with the local clock at insertion time, not taken from the payload.
        e.receivedAt = System.currentTimeMillis();
        e.expiresAt = n.expiresAt(); // 0 = sin caducidad
        e.actions = new ArrayList<>();
        if (n.actions() != null) for (NavPayload.NoticeAction a : n.actions()) {
            StoredAction aa = new StoredAction(); aa.label = a.label() == null ? "" : a.label(); aa.command = a.command() == null ? "" : a.command();
            e.actions.add(aa);
        }
        // Newest at index 0. The trim below drops the oldest entries past 50.
        items.add(0, e);
        while (items.size() > MAX) items.remove(items.size() - 1);
        receivedIdx = null;
    }

    /** Fecha (millis) de RECIBO de un anuncio ya guardado, o 0 si no está en
     *  el historial. */
    public long receivedAt(String id) {
        if (id == null) return 0;
        Long v = idx().get(id);
        return v == null ? 0 : v;
    }

    public void remove(String id) { if (items.removeIf(e -> e.id.equals(id))) { version++; receivedIdx = null; } }

    /**
     * The version goes up even when the list was already empty.
     */
    public void clearAll() { version++; if (!items.isEmpty()) { items.clear(); receivedIdx = null; } }

    /** Convierte el historial a anuncios del payload, con sus acciones. */
    public List<NavPayload.Notice> all() {
        // Builds new payload objects on every call, newest first. receivedAt is not included; look
        // it up with receivedAt(id).
        List<NavPayload.Notice> out = new ArrayList<>();
        for (StoredNotice e : items) {
            List<NavPayload.NoticeAction> acts = new ArrayList<>();
            if (e.actions != null) for (StoredAction a : e.actions) acts.add(new NavPayload.NoticeAction(a.label, a.command));
            out.add(new NavPayload.Notice(e.id, e.title, e.body, e.icon, e.image,
                new NavPayload.NoticeExtra(acts, e.type, e.expiresAt)));
        }
        return out;
    }
}
