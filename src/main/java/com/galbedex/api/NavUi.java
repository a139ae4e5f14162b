package com.galbedex.api;

import com.galbedex.net.NavPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <h2>Piezas para armar pantallas de app en el servidor.</h2>
 *
 * <p>Rutas ({@code infopanel:screen:}, {@code ask:}, {@code url:}), filas con sus flags y las
 * pantallas más comunes, en la forma que el cliente sabe leer. {@link #validate} dice qué
 * fallaría al mandar una pantalla.</p>
 *
 * <pre>{@code
 * rows.add(NavUi.row("perfil", "Equipo", "§7Tus Pokémon", NavUi.screen("pets", "equipo")));
 * rows.add(NavUi.parrafo("Texto largo que se parte en líneas."));
 * return NavUi.heroScreen("pets", NavUi.title("Mascotas"), "", "item:minecraft:bone", List.of(), rows);
 * }</pre>
 */
public final class NavUi {

    private NavUi() {}

    // Flags de ScreenRow (los mismos bits que leen los accesores de NavPayload.ScreenRow).
    private static final int CHIP = 0x04;
    private static final int HIGHLIGHTED = 0x80;
    private static final int TAB = 0x100000;
    private static final int PARRAFO = 0x200000;

    /** Tope de PacketCodecs.STRING, en caracteres. */
    static final int MAX_TEXTO = 32767;
    /** Ruta de pantalla más larga que el servidor atiende (OpenScreenPayload). */
    static final int MAX_RUTA = 128;
    /** Comando más largo que el servidor ejecuta (RunNavPayload). */
    static final int MAX_COMANDO = 256;
    /** Separador de los campos de una pregunta (título, pista, valor). */
    private static final char SEP_META = '\u001f';

    private static String nz(String s) { return s == null ? "" : s; }

    // ── Rutas ──

    /** {@code infopanel:screen:<app>/<destino>}; sin destino, la portada de la app. */
    public static String screen(String appId, String destino) {
        String app = nz(appId);
        return Verbo.SCREEN.comando(destino == null || destino.isEmpty() ? app : app + "/" + destino);
    }

    /**
     * {@code infopanel:ask:<app>/<comando>}: el cliente pregunta un texto y abre la pantalla
     * {@code <app>/<comando><respuesta>}. Si el comando trae delante
     * "título\u001fpista\u001fvalor\u001f", eso se queda delante y la app va con la base.
     */
    public static String ask(String appId, String comando) {
        String c = nz(comando);
        int ultimo = c.lastIndexOf(SEP_META);
        String meta = ultimo < 0 ? "" : c.substring(0, ultimo + 1);
        String base = ultimo < 0 ? c : c.substring(ultimo + 1);
        return Verbo.ASK.comando(meta + nz(appId) + "/" + base);
    }

    /** {@code infopanel:url:<enlace>} (el cliente solo abre http:// y https://). */
    public static String url(String url) {
        return Verbo.URL.comando(url == null ? null : url.trim());
    }

    // ── Textos ──

    /** Un título de pantalla: una sola línea, sin espacios sobrantes; null = "". */
    public static String title(String texto) {
        if (texto == null) return "";
        return texto.replace('\r', ' ').replace('\n', ' ').trim();
    }

    // ── Filas ──

    /** Fila de lista normal; con comando es pulsable. */
    public static NavPayload.ScreenRow row(String icon, String text, String subtitle, String command) {
        return new NavPayload.ScreenRow(nz(icon), nz(text), nz(subtitle), nz(command), 0, 0);
    }

    /** Fila de "no hay nada": solo texto, sin icono ni acción. */
    public static NavPayload.ScreenRow empty(String text) {
        return new NavPayload.ScreenRow("", nz(text), "", "", 0, 0);
    }

    /** Párrafo: texto largo que el cliente parte en líneas al ancho de la lista. */
    public static NavPayload.ScreenRow parrafo(String text) {
        return new NavPayload.ScreenRow("", nz(text), "", "", PARRAFO, 0);
    }

    /** Pestaña (va en la barra de píldoras); la seleccionada sale resaltada. */
    public static NavPayload.ScreenRow tab(String label, String command, boolean selected, String icon) {
        int flags = CHIP | TAB | (selected ? HIGHLIGHTED : 0);
        return new NavPayload.ScreenRow(nz(icon), nz(label), "", nz(command), flags, 0);
    }

    // ── Pantallas ──

    /** Pantalla con cabecera (imagen, subtítulo e info) y filas debajo. */
    public static NavPayload.Screen heroScreen(String id, String title, String subtitle, String image,
                                               List<String> info, List<NavPayload.ScreenRow> rows) {
        return new NavPayload.Screen(nz(id), nz(title), nz(subtitle), nz(image),
                info == null ? List.of() : info, rows == null ? List.of() : rows);
    }

    /** La misma pantalla marcada volátil: el cliente no la guarda en caché. */
    public static NavPayload.Screen volatil(NavPayload.Screen s) {
        return s == null ? null : s.conVolatil(true);
    }

    /** La misma pantalla pidiendo el panel ancho. */
    public static NavPayload.Screen ancho(NavPayload.Screen s) {
        return s == null ? null : s.con(NavPayload.Screen.ANCHO, "1");
    }

    /**
     * El aviso de "no disponible": un solo mensaje, volátil para que no quede en caché. El id
     * tiene que ser la ruta pedida, o el cliente la descarta.
     */
    public static NavPayload.Screen unavailableScreen(String id, String title, String message) {
        String m = nz(message);
        // Sin color propio, en gris como los demás estados vacíos.
        if (!m.startsWith("\u00a7")) m = "\u00a77" + m;
        return volatil(new NavPayload.Screen(nz(id), nz(title), List.of(empty(m))));
    }

    // ── Revisión ──

    /**
     * Los problemas de la pantalla, en texto para el log: lo que rompería la codificación y lo que
     * el servidor rechazaría. Vacía si está bien; nunca null y nunca lanza.
     */
    public static List<String> validate(NavPayload.Screen s) {
        List<String> out = new ArrayList<>();
        try {
            if (s == null) { out.add("la pantalla es null"); return out; }
            String id = s.id();
            if (id == null || id.isEmpty()) {
                out.add("la pantalla no tiene id: el cliente solo acepta la que lleva la ruta pedida");
            } else if (id.length() > MAX_RUTA) {
                out.add("el id tiene " + id.length() + " caracteres y el servidor no atiende rutas de más de " + MAX_RUTA);
            }
            largo(out, "el id", id);
            largo(out, "el título", s.title());
            largo(out, "el subtítulo", s.subtitle());
            largo(out, "la imagen", s.image());
            largo(out, "el tinte", s.heroTint());
            List<String> info = s.info();
            if (info == null) {
                out.add("info es null (no se puede codificar; usa List.of())");
            } else {
                for (int i = 0; i < info.size(); i++) {
                    String l = info.get(i);
                    if (l == null) out.add("info[" + i + "] es null");
                    else largo(out, "info[" + i + "]", l);
                }
            }
            List<NavPayload.ScreenRow> rows = s.rows();
            if (rows == null) {
                out.add("rows es null (no se puede codificar; usa List.of())");
            } else {
                for (int i = 0; i < rows.size(); i++) fila(out, i, rows.get(i));
            }
            Map<String, String> ex = s.extras();
            if (ex != null) {
                for (Map.Entry<String, String> e : ex.entrySet()) {
                    largo(out, "la clave de extra '" + recorta(e.getKey()) + "'", e.getKey());
                    largo(out, "el extra '" + recorta(e.getKey()) + "'", e.getValue());
                }
            }
        } catch (Exception e) {
            out.add("no se pudo revisar: " + e);
        }
        return out;
    }

    private static void fila(List<String> out, int i, NavPayload.ScreenRow r) {
        String donde = "fila " + i;
        if (r == null) { out.add(donde + " es null"); return; }
        if (r.icon() == null) out.add(donde + ": icon es null");
        if (r.text() == null) out.add(donde + ": text es null");
        if (r.subtitle() == null) out.add(donde + ": subtitle es null");
        if (r.command() == null) out.add(donde + ": command es null");
        largo(out, donde + ": icon", r.icon());
        largo(out, donde + ": text", r.text());
        largo(out, donde + ": subtitle", r.subtitle());
        largo(out, donde + ": command", r.command());
        comando(out, donde, r.command());
        String quitar = r.comandoQuitar();
        if (!quitar.isEmpty()) comando(out, donde + " (quitar)", quitar);
    }

    /** Revisa un comando de fila: la ruta que Verbo rechaza, o lo que el servidor no atiende. */
    private static void comando(List<String> out, String donde, String cmd) {
        if (cmd == null || cmd.isBlank()) return;
        if (!Verbo.esRuta(cmd)) {
            if (cmd.length() > MAX_COMANDO) {
                out.add(donde + ": el comando tiene " + cmd.length()
                        + " caracteres y el servidor no ejecuta más de " + MAX_COMANDO);
            }
            return;
        }
        String pega = Verbo.problema(cmd);
        if (pega != null) { out.add(donde + ": " + pega + " ('" + recorta(cmd) + "')"); return; }
        String arg = Verbo.argumentoDe(cmd);
        if (Verbo.de(cmd) == Verbo.SCREEN && arg.length() > MAX_RUTA) {
            out.add(donde + ": la ruta '" + recorta(arg) + "' tiene " + arg.length()
                    + " caracteres y el servidor no atiende más de " + MAX_RUTA);
        }
    }

    private static void largo(List<String> out, String que, String s) {
        if (s != null && s.length() > MAX_TEXTO) {
            out.add(que + " tiene " + s.length() + " caracteres y no caben más de " + MAX_TEXTO);
        }
    }

    private static String recorta(String s) {
        if (s == null) return "null";
        return s.length() <= 40 ? s : s.substring(0, 40) + "…";
    }
}
