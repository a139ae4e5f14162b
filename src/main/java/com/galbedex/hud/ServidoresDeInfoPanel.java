package com.galbedex.hud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galbedex.net.TemplateState;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_642;

/**
 * Editable list of the servers where the side panel is shown.
 *
 * Rule: the panel is only shown on a server (never in single player) that
 * has sent its template. If the list is not empty, the server address must
 * also be on the list or be a subdomain of an entry.
 */
@Environment(EnvType.CLIENT)
public final class ServidoresDeInfoPanel {

    private ServidoresDeInfoPanel() {
    }

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path FILE = FabricLoader.getInstance().getConfigDir()
            .resolve("infopanel-servidores.json");

    @Environment(EnvType.CLIENT)
    /** The _comentario field is written to the file as instructions for whoever edits it. */
    private static final class Datos {
        /**
         * Gson writes this field into the file, so it appears as guidance for whoever edits the
         * list.
         */
        String _comentario = "Direcciones donde se enseña el panel lateral. "
                + "Vacio = en cualquier servidor que lo mande. El panel NUNCA "
                + "sale en un mundo de un jugador ni en un servidor sin "
                + "InfoPanel, haya lista o no. Los subdominios cuentan: "
                + "'servidor.com' vale tambien para 'mc.servidor.com'.";
        List<String> servidores = new ArrayList<>();
    }

    /** null = not loaded yet. */
    private static List<String> lista;

    /** Current list (lazy, loaded from disk the first time). */
    public static List<String> lista() {
        if (lista == null) {
            lista = cargar();
        }
        return lista;
    }

    /** The next access re-reads the file (manual edits). */
    public static void recargar() {
        // The next call to lista() reads the file again.
        lista = null;
    }

    private static List<String> cargar() {
        try {
            // A missing file is created with an empty list, and every server that sends the
            // template is allowed.
            if (!Files.isRegularFile(FILE)) {
                Files.createDirectories(FILE.getParent());
                Files.writeString(FILE, GSON.toJson(new Datos()));
                return List.of();
            }
            Datos d = GSON.fromJson(Files.readString(FILE), Datos.class);
            // Gson yields null for empty content, and a missing servidores key leaves the list
            // null.
            if (d == null || d.servidores == null) return List.of();
            List<String> out = new ArrayList<>();
            for (String s : d.servidores) {
                if (s == null) continue;
                // Entries are trimmed and lowercased so they compare with the form direccion()
                // returns. Blank and null entries are dropped.
                String t = s.trim().toLowerCase(Locale.ROOT);
                if (!t.isEmpty()) out.add(t);
            }
            // The result is immutable and shared by all callers until recargar().
            return List.copyOf(out);
        } catch (Exception e) {
            System.err.println("[InfoPanel] infopanel-servidores.json ilegible; "
                    + "el panel se enseñará en cualquier servidor que lo mande: " + e);
            return List.of();
        }
    }

    /** True if the panel can be shown where we are now. */
    public static boolean aqui() {
        class_310 c = class_310.method_1551();
        // Never in single player, whatever the list holds.
        if (c == null || c.method_1542()) return false;
        // Without the server's template there is no panel, no matter what is in the list.
        if (TemplateState.current == null) return false;
        return vale(direccion(c));
    }

    /** Normalized server address: lowercase, no port. */
    private static String direccion(class_310 c) {
        if (c.method_1542()) return "";
        class_642 si = c.method_1558();
        String dir = si == null ? "" : si.field_3761;
        if (dir == null) return "";
        dir = dir.trim().toLowerCase(Locale.ROOT);
        int p = dir.lastIndexOf(':');
        // The port is cut only when there is exactly one colon past the start, so an address with
        // several colons is left whole.
        if (p > 0 && dir.indexOf(':') == p) dir = dir.substring(0, p); // strip port
        return dir;
    }

    /** Whether the address is allowed by the list; an empty list allows any. */
    public static boolean vale(String direccion) {
        List<String> l = lista();
        if (l.isEmpty()) return true;
        if (direccion == null || direccion.isEmpty()) return false;
        for (String permitido : l) {
            // The "." prefix makes 'servidor.com' match 'mc.servidor.com' but not
            // 'otroservidor.com'.
            if (direccion.equals(permitido) || direccion.endsWith("." + permitido)) return true;
        }
        return false;
    }
}
