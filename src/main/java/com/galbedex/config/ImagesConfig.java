package com.galbedex.config;

import com.galbedex.InfoPanelPaths;
import com.galbedex.InfoPanelServer;
import com.galbedex.net.ImagePayloads;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;

/** Sirve al cliente los ficheros de {@code config/infopanel/imagenes/}, una carpeta por tipo
 * ({@link ImagePayloads#TIPOS}).
 *
 * Cada glifo recibe además un código fijo ({@link GlifosRegistro}).
 *
 * <h2>Fallos</h2>
 * Una imagen ilegible o de más de {@value #MAX_BYTES} bytes se <b>salta y se registra en el log</b>. Una carpeta
 * vacía se siembra con los PNG de fábrica del mod (salvo {@code glifos/}).
 * Las imágenes se releen de disco solo si cambian (firma por tamaño + fecha).
 *
 * <p>Al sembrar {@code fondos/} los wallpapers se renombran:
 * <ul>
 *   <li>{@code wall_0.png} → {@code 0_holograma.png}</li>
 *   <li>{@code wall_1.png} → {@code 1_galaxia.png}</li>
 *   <li>{@code wall_2.png} → {@code 2_dex.png}</li>
 * </ul>
 * y se escribe {@code 2_dex.json}. */
public final class ImagesConfig {
    private ImagesConfig() {}

    // Carpeta del jar con los PNG de fábrica: los wallpapers (wall_*.png) y el resto.
    private static final String ASSETS = "assets/infopanel/textures/nav";
    private static final String[][] SEMILLAS_JSON = {
        {"2_dex.json", "{\n  \"frames\": 1,\n  \"scrollY\": 10\n}\n"},
    };
    /** Tamaño máximo de una imagen que se manda a los jugadores. */
    private static final int MAX_BYTES = 900_000;

    /** Una imagen del directorio.
     *  @param tipo   carpeta padre.
     *  @param nombre nombre con extensión, p. ej. {@code white.png}.
     *  @param hash   SHA-1 del contenido.
     *  @param ruta   dónde está en disco.
     *  @param bytes  tamaño del archivo. */
    public record Imagen(String tipo, String nombre, String hash, Path ruta, int bytes) {}

    /** Imágenes indexadas por {@code tipo + "/" + nombre}. */
    private static final Map<String, Imagen> IMAGENES = new LinkedHashMap<>();
    private static List<ImagePayloads.Entrada> manifiesto = List.of();
    private static String firma = null; // null = nunca recargado

    // ── directorios ──
    private static Path raiz() { return crear(InfoPanelPaths.config("imagenes", null)); }
    private static Path dir(String tipo) { return crear(raiz().resolve(tipo)); }
    private static Path crear(Path d) { try { Files.createDirectories(d); } catch (Exception ignored) {} return d; }

    // ── consulta ──

    /** El manifiesto completo; carga las imágenes la primera vez. */
    public static List<ImagePayloads.Entrada> manifest() {
        if (firma == null) recargar();
        return manifiesto;
    }

    /** La imagen {@code tipo/nombre}, o {@code null} si no existe.
     *  @param tipo   carpeta.
     *  @param nombre nombre con extensión. */
    public static Imagen imagen(String tipo, String nombre) {
        if (firma == null) recargar();
        return IMAGENES.get(tipo + "/" + nombre);
    }

    /** Bytes de la imagen, leídos de disco en cada llamada.
     *  @param img la imagen a servir.
     *  @return el contenido completo del archivo, o {@code null} si {@code img} es {@code null}, ilegible o más grande que {@link #MAX_BYTES}. */
    public static byte[] datos(Imagen img) {
        if (img == null) return null;
        try {
            byte[] b = Files.readAllBytes(img.ruta());
            // Checked again because the file may have grown since the scan.
            return b.length > MAX_BYTES ? null : b;
        } catch (Exception e) {
            InfoPanelServer.LOGGER.warn("[InfoPanel] no se pudo leer '{}/{}': {}", img.tipo(), img.nombre(), e.toString());
            return null;
        }
    }

    /** Recarga incondicional. */
    public static void forceReload() { firma = ""; recargar(); }

    /** Recarga solo si alguna carpeta/imagen cambió en disco.
     *  @return {@code true} solo si se recargó y el manifiesto quedó distinto. */
    public static boolean reloadIfChanged() {
        String f = firmaActual();
        // firma is null only before the first load (forceReload sets "" instead). A null firma
        // never equals the current signature, so the first call always reloads.
        if (f.equals(firma)) return false;
        List<ImagePayloads.Entrada> antes = manifiesto;
        recargar();
        // A changed signature alone is not reported: this returns true only when List.equals sees
        // a different manifest.
        return !antes.equals(manifiesto); // firma distinta = ficheros tocados, pero ¿cambió la lista?
    }

    // ── internos ──

    /**
     * Firma barata del estado de todas las carpetas de tipo: tamaño + hora de modificación de cada archivo.
     * @return una cadena ({@code tipo/archivo:tamaño:mtime;…}) que cambia si cualquier archivo se añade/edita/reemplaza. */
    private static String firmaActual() {
        StringBuilder sb = new StringBuilder();
        for (String tipo : ImagePayloads.TIPOS) {
            // dir creates the folder if it is missing. A folder or file that cannot be read just
            // adds nothing to the signature.
            try (Stream<Path> s = Files.list(dir(tipo))) {
                // Orden determinista: Files.list da orden arbitrario según el sistema de archivos.
                s.sorted(Comparator.comparing(p -> p.getFileName().toString()))
                 .forEach(p -> { try {
                     sb.append(tipo).append('/').append(p.getFileName())
                       .append(':').append(Files.size(p))
                       .append(':').append(Files.getLastModifiedTime(p).toMillis()).append(';');
                 } catch (Exception ignored) {} });
            } catch (Exception ignored) {}
        }
        return sb.toString();
    }

    /** Reescanea todos los tipos: siembra las carpetas vacías, lista los PNG/JSON, salta los que pesan más de
     *  {@link #MAX_BYTES}, les calcula el SHA-1, asigna el código fijo a los glifos ({@link GlifosRegistro}) y
     *  reconstruye {@link #IMAGENES} + {@link #manifiesto}, recordando la nueva {@link #firma}. */
    private static void recargar() {
        IMAGENES.clear();
        List<ImagePayloads.Entrada> lista = new ArrayList<>();
        for (String tipo : ImagePayloads.TIPOS) {
            Path d = dir(tipo);
            sembrar(tipo, d);
            List<Path> archivos = new ArrayList<>();
            try (Stream<Path> s = Files.list(d)) {
                s.filter(p -> { String n = p.getFileName().toString().toLowerCase();
                        // The extension match is case-insensitive, so .PNG is accepted. Other
                        // files are skipped here but still count in firmaActual.
                        return n.endsWith(".png") || n.endsWith(".json"); })
                 .sorted(Comparator.comparing(p -> p.getFileName().toString()))
                 .forEach(archivos::add);
            } catch (Exception ignored) {}
            for (Path p : archivos) {
                String nombre = p.getFileName().toString();
                try {
                    long tam = Files.size(p);
                    // Size is checked before reading, so oversized files are never loaded into
                    // memory.
                    if (tam > MAX_BYTES) {
                        InfoPanelServer.LOGGER.warn("[InfoPanel] '{}/{}' pesa {} KB y no se puede enviar a los jugadores (tope {} KB). Redúcelo o bájale la resolución.",
                                tipo, nombre, tam / 1024, MAX_BYTES / 1024);
                        continue;
                    }
                    String hash = hash(Files.readAllBytes(p));
                    int cp = 0;
                    // Files are visited in name order. On an empty registry, a.png and b.png get
                    // U+F0000 and U+F0001. dragon.png and dragon.json share the key dragon and
                    // therefore the same code.
                    if ("glifos".equals(tipo)) {
                        // La clave del glifo es el nombre SIN extensión.
                        cp = GlifosRegistro.cp(sinExtension(nombre));
                        // A glyph without a code is left out of both IMAGENES and the manifest.
                        if (cp == 0) continue; // sin código (registro ilegible o sin huecos): no se manda
                    }
                    // The cast cannot overflow because tam is at most MAX_BYTES here.
                    IMAGENES.put(tipo + "/" + nombre, new Imagen(tipo, nombre, hash, p, (int) tam));
                    lista.add(new ImagePayloads.Entrada(tipo, nombre, hash, cp));
                } catch (Exception e) {
                    InfoPanelServer.LOGGER.warn("[InfoPanel] imagen ilegible '{}/{}': {}", tipo, nombre, e.toString());
                }
            }
        }
        manifiesto = List.copyOf(lista);
        // The signature is taken after sembrar and the scan, so freshly seeded files do not count
        // as a change on the next reloadIfChanged. The registry save below runs once per scan and
        // covers every glyph assigned in the loop.
        firma = firmaActual();
        // Vuelca a disco las asignaciones nuevas (solo si hubo).
        GlifosRegistro.guardarSiHaceFalta();
    }

    /** Nombre sin extensión: {@code dragon.png} → {@code dragon}. */
    private static String sinExtension(String nombre) {
        int punto = nombre.lastIndexOf('.');
        // A leading dot is not treated as an extension, so ".png" stays ".png". "a.b.png" becomes
        // "a.b".
        return punto <= 0 ? nombre : nombre.substring(0, punto);
    }

    /** SHA-1 en hex de {@code datos}. Si falla el algoritmo cae a un hash de {@link Arrays#hashCode}.
     *  @param datos el contenido del archivo. */
    private static String hash(byte[] datos) {
        try {
            // The fallback string is shorter and is not a SHA-1, so it never equals the SHA-1 of
            // the same content.
            byte[] h = java.security.MessageDigest.getInstance("SHA-1").digest(datos);
            StringBuilder sb = new StringBuilder(h.length * 2);
            // Each byte becomes two lowercase hex digits, so 0xAB gives "ab" and a SHA-1 is 40
            // characters. The & 0xF masks away the sign bits of negative bytes.
            for (byte b : h) sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            return sb.toString();
        } catch (Exception e) { return Integer.toHexString(Arrays.hashCode(datos)); }
    }

    /**
     * Siembra la carpeta: si está VACÍA, copia las imágenes de fábrica del mod de ese tipo.
     * No mezcla ni pisa lo que el usuario ya puso.
     * @param tipo    carpeta ({@code fondos} recibe los wall_*.png; {@code glifos} no se siembra).
     * @param destino carpeta ya creada. */
    private static void sembrar(String tipo, Path destino) {
        // Any entry, even a non-image file, counts as content. Emptying a folder gets it seeded
        // again on the next scan.
        try (Stream<Path> s = Files.list(destino)) { if (s.findAny().isPresent()) return; } // ya tiene algo → se deja tal cual
        catch (Exception e) { return; }
        Optional<ModContainer> mod = FabricLoader.getInstance().getModContainer("infopanel");
        if (mod.isEmpty()) return;
        Optional<Path> origen = mod.get().findPath(ASSETS);
        if (origen.isEmpty()) return;
        if ("glifos".equals(tipo)) return;
        // 'fondos' recibe los PNG wall_*; el resto de tipos, los demás PNG.
        boolean fondos = "fondos".equals(tipo);
        try (Stream<Path> s = Files.list(origen.get())) {
            for (Path p : s.toList()) {
                String f = p.getFileName().toString();
                if (!f.toLowerCase().endsWith(".png")) continue;
                // fondos takes only wall_* files and every other type takes only the rest, so all
                // non-fondos types get the same set.
                if (f.startsWith("wall_") != fondos) continue;
                // Without REPLACE_EXISTING the copy fails on an existing name, so nothing already
                // on disk is overwritten.
                try { Files.copy(p, destino.resolve(nombreSemilla(f))); } catch (Exception ignored) {}
            }
        } catch (Exception ignored) {}
        // Solo fondos/ lleva los .json de fábrica.
        if (fondos) for (String[] par : SEMILLAS_JSON) {
            try { Files.writeString(destino.resolve(par[0]), par[1]); } catch (Exception ignored) {}
        }
    }

    /** Nombre en disco de un wallpaper de fábrica recién sembrado. */
    private static String nombreSemilla(String archivo) {
        // 2_dex.json in SEMILLAS_JSON shares the base name of the wall_2.png target. Any other
        // wall_* name is copied unchanged.
        return switch (archivo) {
            case "wall_0.png" -> "0_holograma.png";
            case "wall_1.png" -> "1_galaxia.png";
            case "wall_2.png" -> "2_dex.png";
            default -> archivo;
        };
    }
}
