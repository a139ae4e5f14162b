package com.galbedex.nav;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galbedex.InfoPanelClient;
import com.galbedex.mixin.AccesoMinecraftClient;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;
import net.minecraft.class_310;

/**
 * Los glifos del SERVIDOR: imágenes PNG que se pintan como un carácter más
 * del texto. Cada nombre se apunta a un carácter privado; el índice
 * nombre→carácter se guarda en {@code glifos.json} y los PNG de la carpeta
 * {@code glifos} se meten en {@link GlifosFont}, tras lo cual se rehace la
 * fuente. Los glifos cuyo nombre acaba en {@link #SUFIJO_TENIBLE} se cargan
 * como máscara de alfa y toman el color del texto.
 */
@Environment(EnvType.CLIENT)
public final class Glifos {

    private Glifos() {
    }

    /** “nombre (sin .png)” → carácter privado. */
    private static final Map<String, Integer> CPS = new LinkedHashMap<>();
    /**
     * cargados records whether glifos.json has been merged into CPS; sucios means a reload is
     * pending for the next tick.
     */
    private static boolean cargados = false;
    private static boolean sucios = false;
    public static final String SUFIJO_TENIBLE = "_tinte";

    private static Path indice() {
        return ImageStore.raizServidorPublica().resolve("glifos.json");
    }

    private static Path carpeta() {
        return ImageStore.raizServidorPublica().resolve("glifos");
    }

    /**
     * Apunta el carácter de un glifo. {@code true} = el índice CAMBIÓ, y
     * queda marcado para recargar en el próximo {@link #tick()}.
     */
    public static boolean apunta(String nombre, int cp) {
        // Zero and negative characters never name a glyph, so such calls change nothing.
        if (nombre == null || cp <= 0) return false;
        String limpio = sinExtension(nombre);
        Integer antes = CPS.put(limpio, cp);
        // Re-pointing a name to the same character returns false and schedules no reload.
        boolean cambio = antes == null || antes != cp;
        if (cambio) sucios = true;
        return cambio;
    }

    /**
     * De cara al texto: el carácter del glifo; {@code respaldo} si no hay
     * carácter apuntado para ese nombre.
     */
    public static String texto(String nombre, String respaldo) {
        if (nombre == null) return respaldo;
        Integer cp = CPS.get(sinExtension(nombre));
        return cp != null && cp > 0 ? new String(Character.toChars(cp)) : respaldo;
    }

    /** Alto en píxeles de la imagen del glifo; 0 si no hay glifo. */
    public static int altoDe(String nombre) {
        if (nombre == null) return 0;
        Integer cp = CPS.get(sinExtension(nombre));
        return cp != null && cp > 0 ? GlifosFont.INSTANCIA.altoDe(cp) : 0;
    }

    /**
     * Un {@link #SUFIJO_TENIBLE} al final del nombre del archivo marca el
     * glifo como TEÑIBLE ({@link GlifosFont}).
     */
    static boolean esTenible(String archivo) {
        // The check ignores case, so "arrow_TINTE.png" is tintable, while the lookup in CPS is
        // exact.
        return sinExtension(archivo).toLowerCase().endsWith(SUFIJO_TENIBLE);
    }

    /** Marca los glifos para recargarlos en el próximo tick. */
    public static void ensuciar() {
        sucios = true;
    }

    /** Recarga SOLO si algo cambió. */
    public static void tick() {
        if (!sucios) return;
        // The flag is cleared first, so at most one reload runs per tick, and only after a change.
        sucios = false;
        recargar();
    }

    /**
     * Olvida el índice y saca los glifos de la fuente (los PNG del disco se
     * quedan).
     */
    public static void olvidar() {
        // Setting cargados to false makes the next reload read glifos.json again.
        CPS.clear();
        cargados = false;
        sucios = false;
        GlifosFont.INSTANCIA.vaciar();
        refrescarFuente();
    }

    private static void recargar() {
        // The index on disk is read only once, and putIfAbsent keeps characters pointed before
        // that over those on disk.
        if (!cargados) {
            leerIndice();
            cargados = true;
        }
        // The font is emptied first so glyphs whose PNG or name is gone do not survive the reload.
        GlifosFont.INSTANCIA.vaciar();
        Path dir = carpeta();
        int n = 0;
        if (Files.isDirectory(dir)) {
            try (Stream<Path> s = Files.list(dir)) {
                for (Path p : s.toList()) {
                    String archivo = p.getFileName().toString();
                    if (!archivo.toLowerCase().endsWith(".png")) continue;
                    Integer cp = CPS.get(sinExtension(archivo));
                    if (cp == null) continue; // sin carácter apuntado
                    // A PNG that fails to load is logged and skipped, and the others still go in.
                    try (InputStream in = Files.newInputStream(p)) {
                        GlifosFont.INSTANCIA.pon(cp, class_1011.method_4309(in), esTenible(archivo));
                        n++;
                    } catch (Throwable t) {
                        InfoPanelClient.LOGGER.warn("[InfoPanel] glifo ilegible '{}': {}", archivo, t.toString());
                    }
                }
            } catch (Exception ignored) {
            }
        }
        // The index is saved and the font rebuilt even when no PNG was added, so an emptied folder
        // also empties the font.
        guardarIndice();
        refrescarFuente();
        if (n > 0)
            InfoPanelClient.LOGGER.info("[InfoPanel] {} glifos del servidor metidos en la fuente.", n);
    }

    /**
     * Rehace la fuente con lo que haya en {@link GlifosFont}, a través del
     * mixin. Cualquier fallo se registra sin tirar el panel.
     */
    private static void refrescarFuente() {
        try {
            class_310 mc = class_310.method_1551();
            if (mc == null) return;
            ((AccesoMinecraftClient) mc).infopanel$fuentes().method_57024(mc.field_1690);
        } catch (Throwable t) {
            InfoPanelClient.LOGGER.warn("[InfoPanel] no se pudo rehacer la fuente ({}): los glifos no se verán hasta un F3+T.", t.toString());
        }
    }

    private static void leerIndice() {
        Path f = indice();
        if (!Files.isRegularFile(f)) return;
        try {
            String txt = Files.readString(f, StandardCharsets.UTF_8);
            // Gson reads the JSON numbers as Double. intValue truncates them, and keys with
            // non-positive values are dropped.
            Object mapa = new Gson().fromJson(txt,
                    new TypeToken<Map<String, Double>>() {}.getType());
            if (mapa instanceof Map<?, ?> m) {
                for (Map.Entry<?, ?> e : m.entrySet()) {
                    if (e.getKey() instanceof String k && e.getValue() instanceof Number v && v.intValue() > 0)
                        CPS.putIfAbsent(k, v.intValue());
                }
            }
        } catch (Exception ignored) {
        }
    }

    private static void guardarIndice() {
        try {
            Files.createDirectories(indice().getParent());
            Files.writeString(indice(),
                    new Gson().toJson(CPS), StandardCharsets.UTF_8);
        } catch (Exception ignored) {
        }
    }

    private static String sinExtension(String nombre) {
        int punto = nombre.lastIndexOf('.');
        // Only the last extension is removed: "a.b.png" gives "a.b". A leading dot, as in ".png",
        // leaves the name whole.
        return punto <= 0 ? nombre : nombre.substring(0, punto);
    }
}
