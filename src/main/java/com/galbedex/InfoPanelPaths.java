package com.galbedex;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Carpeta ÚNICA y ordenada donde InfoPanel guarda TODO en tu PC:
 * <pre>  config/infopanel/   ← todos los .json de InfoPanel bajo una sola carpeta</pre>
 *
 * Así son fáciles de encontrar (sin .json sueltos entre los de otros mods) y de respaldar.
 * Al pedir la ubicación de un fichero, se MIGRAN automáticamente los que estén en la raíz
 * de {@code config/} (p. ej. {@code config/nav.json} →
 * {@code config/infopanel/nav.json}), así nada se pierde.
 */
public final class InfoPanelPaths {
    private InfoPanelPaths() {}

    /** La carpeta única ({@code config/infopanel}), creándola si no existe. */
    private static Path dir() {
        Path d = FabricLoader.getInstance().getConfigDir().resolve("infopanel");
        // A failure is ignored and the path is still returned. Any error then shows up in the file
        // operation that uses it.
        try { Files.createDirectories(d); } catch (Exception ignored) {}
        return d;
    }

    /**
     * Ruta (migrada si hacía falta) de un fichero de configuración del mod.
     *
     * @param name       nombre dentro de la carpeta única, p. ej. {@code "nav.json"}
     * @param legacyFlat de dónde migrarlo si está en la raíz antigua ({@code config/…}); {@code null}
     */
    public static Path config(String name, String legacyFlat) {
        Path target = dir().resolve(name);
        if (legacyFlat != null) {
            Path old = FabricLoader.getInstance().getConfigDir().resolve(legacyFlat);
            try {
                // The move happens only when the target does not exist yet. If both files exist,
                // the one in the folder is kept and the old one stays where it is.
                if (Files.exists(old) && !Files.exists(target)) {
                    Files.move(old, target); // recolocarlo ordenado, sin perderlo
                }
            } catch (Exception ignored) {}
        }
        return target;
    }
}
