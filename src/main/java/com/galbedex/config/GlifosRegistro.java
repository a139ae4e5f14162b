package com.galbedex.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galbedex.InfoPanelPaths;
import com.galbedex.InfoPanelServer;

import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Map;

/** Asigna un <b>punto de código fijo</b> del área de uso privado (U+F0000–U+FFFFD) a cada nombre de glifo
 * (p. ej. {@code "pokemon/25"}).
 *
 * El mapeo se guarda en {@code config/infopanel/imagenes/glifos.json} para que el código no cambie al añadir
 * entradas o reiniciar el servidor. Formato:
 * <pre>{@code { "pokemon/25"   : 983040,
 *   "textures/foo" : 983041 }}</pre>
 * La clave es el nombre del glifo SIN extensión.
 *
 * <h2>Reglas</h2>
 * <ol>
 *   <li>Una entrada que ya tiene código NO lo cambia.</li>
 *   <li>Las nuevas toman el primer código libre del rango; si no queda ninguno, no se asigna nada y se avisa en el log.</li>
 * </ol>
 *
 * <h2>Fallos</h2>
 * Si {@code glifos.json} no se puede leer, <b>no se asignan códigos nuevos</b> (se devuelve 0) y no se escribe nada:
 * el archivo queda intacto. */
public final class GlifosRegistro {
    private GlifosRegistro() {}

    /**
     * The range holds 65534 codes and never includes 0, which is why 0 can mean "no code"
     * everywhere. 983040 in the file is 0xF0000.
     */
    private static final int PRIMERO = 0xF0000;        // inicio del plano 15 (uso privado)
    private static final int ULTIMO = 0xFFFFD;         // último código de uso privado del plano 15

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Map<String, Integer> POR_NOMBRE = new LinkedHashMap<>();
    private static boolean cargado = false, sucio = false, roto = false;

    private static Path archivo() { return InfoPanelPaths.config("imagenes", null).resolve("glifos.json"); }

    /** Código de {@code nombre} (relativo, sin extensión), asignándolo si no existía. 0 = sin asignar (falta de
     *  huecos o {@code glifos.json} ilegible): ese glifo se ignora. */
    public static synchronized int cp(String nombre) {
        if (!cargado) cargar();
        Integer ya = POR_NOMBRE.get(nombre);
        if (ya != null) return ya;
        // When glifos.json could not be read, names already loaded still get their code, but
        // nothing new is assigned. That keeps sucio false, so the unreadable file is never
        // overwritten.
        if (roto) return 0;                              // no tocar el archivo que no se pudo entender
        int libre = siguienteLibre();
        if (libre == 0) {
            InfoPanelServer.LOGGER.error("[InfoPanel] no quedan huecos de glifo para '{}': se ignora. Borra entradas que ya no uses de config/infopanel/imagenes/glifos.json.", nombre);
            return 0;
        }
        // The new code lives only in memory until guardarSiHaceFalta writes it.
        POR_NOMBRE.put(nombre, libre); sucio = true;
        InfoPanelServer.LOGGER.info("[InfoPanel] glifo nuevo '{}' → U+{}.", nombre, Integer.toHexString(libre).toUpperCase());
        return libre;
    }

    /** Como {@link #cp} pero SIN asignar: 0 si el glifo no está mapeado. */
    public static synchronized int cpExistente(String nombre) {
        if (!cargado) cargar();
        Integer ya = POR_NOMBRE.get(nombre);
        return ya == null ? 0 : ya;
    }

    /** {@code nombre} (clave relativa como {@code pokemon/25}) convertido a su carácter, o {@code ""} si no está
     *  mapeado. No asigna códigos nuevos. */
    public static String texto(String nombre) {
        if (nombre == null || nombre.isBlank()) return "";
        // The name is trimmed here, so " pokemon/25 " finds the same entry; cpExistente itself
        // does not trim.
        int cp = cpExistente(nombre.trim());
        // Code points above U+FFFF become a surrogate pair, so the returned string has length 2.
        return cp == 0 ? "" : new String(Character.toChars(cp));
    }

    /** Nombres registrados que empiezan por {@code prefijo} (p. ej. {@code "pokemon/"}); lista vacía si es null. */
    public static synchronized java.util.List<String> nombresCon(String prefijo) {
        if (!cargado) cargar();
        if (prefijo == null) return java.util.List.of();
        java.util.List<String> fuera = new java.util.ArrayList<>();
        // Names come in map order: file order first, then this session's assignments. The result
        // is a new list.
        for (String n : POR_NOMBRE.keySet()) if (n.startsWith(prefijo)) fuera.add(n);
        return fuera;
    }

    /** Vuelca a disco si hay asignaciones nuevas que conservar. */
    public static synchronized void guardarSiHaceFalta() {
        if (!sucio || roto) return;
        try {
            Files.createDirectories(archivo().getParent());
            // Ordenado por código: el archivo queda estable entre guardados.
            Map<String, Integer> orden = new java.util.TreeMap<>((a, b) -> {
                // Ties are broken by name because a comparator returning 0 would make the TreeMap
                // keep only one of two names sharing a code, and the other would vanish from the
                // file.
                int c = Integer.compare(POR_NOMBRE.get(a), POR_NOMBRE.get(b));
                return c != 0 ? c : a.compareTo(b);
            });
            orden.putAll(POR_NOMBRE);
            // Se escribe a un temporal y se mueve encima para no dejar el archivo a medias.
            Path tmp = archivo().resolveSibling(archivo().getFileName() + ".tmp");
            try (Writer w = Files.newBufferedWriter(tmp, StandardCharsets.UTF_8)) { GSON.toJson(orden, w); }
            // Falls back to a plain replace where the file system cannot move atomically.
            try { Files.move(tmp, archivo(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE); }
            catch (java.nio.file.AtomicMoveNotSupportedException noAtomico) { Files.move(tmp, archivo(), StandardCopyOption.REPLACE_EXISTING); }
            // Cleared only after the move succeeds. A failed save leaves sucio set, and the next
            // call retries.
            sucio = false;
        } catch (Exception e) {
            InfoPanelServer.LOGGER.error("[InfoPanel] no se pudo guardar glifos.json: {}. Los caracteres asignados esta sesión se perderán al reiniciar.", e.toString());
        }
    }

    /** Primer código del rango que no está en uso, reciclando huecos; 0 si no queda ninguno. */
    private static int siguienteLibre() {
        java.util.Set<Integer> usados = new java.util.HashSet<>(POR_NOMBRE.values());
        // This scans from the start of the range, so freed codes are reused first. With F0000 and
        // F0002 taken, the next name gets F0001.
        for (int c = PRIMERO; c <= ULTIMO; c++) if (!usados.contains(c)) return c;
        return 0;
    }

    private static void cargar() {
        // Set before reading so a failed load is not retried on every call. Once roto is set,
        // nothing here clears it.
        cargado = true;
        Path f = archivo();
        if (!Files.exists(f)) return;                    // primera vez: sin archivo
        try (Reader r = Files.newBufferedReader(f, StandardCharsets.UTF_8)) {
            Map<String, Double> leido = GSON.fromJson(r,                // Gson lee números en JSON a Double
                new com.google.gson.reflect.TypeToken<Map<String, Double>>() {}.getType());
            if (leido == null) return;
            for (Map.Entry<String, Double> e : leido.entrySet()) {
                if (e.getKey() == null || e.getValue() == null) continue;
                // intValue truncates, so 983040.9 becomes 983040.
                int cp = e.getValue().intValue();
                // Un código fuera del rango se ignora; esa entrada recibirá uno nuevo cuando se pida.
                if (cp < PRIMERO || cp > ULTIMO) continue;
                // Out-of-range entries never reach POR_NOMBRE, so the next save drops them from
                // the file.
                POR_NOMBRE.put(e.getKey(), cp);
            }
        } catch (Exception e) {
            // Se marca roto para no asignar ni escribir nada encima del archivo ilegible.
            roto = true;
            InfoPanelServer.LOGGER.error("[InfoPanel] glifos.json no se puede leer ({}). Los glifos NO se reparten hasta que se arregle, para no cambiarle el carácter a los que ya estaban.", e.toString());
        }
    }
}
