package com.galbedex.modelos;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.galbedex.cosmetics.PreviewCosmetico;

import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.class_2960;
import net.minecraft.class_3264;
import net.minecraft.class_3298;
import net.minecraft.class_3300;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mapa de {@code custom_model_data} al nombre del modelo de armadura, leído de
 * {@code infopanel:armaduras.json} en los recursos del cliente.
 *
 * <p>Se vuelve a leer cada vez que se recargan los recursos.
 *
 * <p>Las entradas con {@code _} delante son notas y se ignoran.
 */
@Environment(EnvType.CLIENT)
public final class CatalogoArmaduras {

    private CatalogoArmaduras() {}

    private static final Logger LOG = LoggerFactory.getLogger("InfoPanel/armaduras");

    private static final class_2960 FICHERO = class_2960.method_60655("infopanel", "armaduras.json");

    public static final String DEFECTO = "prueba";

    /**
     * Starts empty, so until the first reload nombre() returns DEFECTO for every number. Each
     * reload replaces the whole map and never mutates it.
     */
    private static Map<Integer, String> catalogo = Map.of();

    /** El nombre para un {@code custom_model_data}, o {@link #DEFECTO} si no está en el catálogo. */
    public static String nombre(int customModelData) {
        String n = catalogo.get(customModelData);
        // Unknown numbers, 0 included, give DEFECTO and never null.
        return n != null ? n : DEFECTO;
    }

    public static int tamano() { return catalogo.size(); }

    /**
     * Se cuelga del recargador de recursos del cliente: al recargar relee el JSON y
     * tira las cachés que dependen de él.
     */
    public static void registra() {
        ResourceManagerHelper.get(class_3264.field_14188).registerReloadListener(new SimpleSynchronousResourceReloadListener() {
            @Override public class_2960 getFabricId() {
                return class_2960.method_60655("infopanel", "armaduras");
            }

            @Override public void method_14491(class_3300 manager) {
                // The catalogue is swapped before the caches are cleared, so anything they rebuild
                // comes from the new map.
                catalogo = lee(manager);
                ModeloArmaduraItem.olvida();
                // Y el cuerpo del jugador, que también cachea lo que sale del catálogo.
                PreviewCosmetico.olvidaCuerpos();
            }
        });
    }

    /**
     * Lee todos los ficheros con ese nombre de todos los paquetes; si una clave se
     * repite, se queda la del último fichero leído.
     */
    private static Map<Integer, String> lee(class_3300 manager) {
        Map<Integer, String> fuera = new HashMap<>();
        // Every pack that provides the file is read in turn. A later file overrides earlier keys,
        // so {"5":"a"} followed by {"5":"b"} leaves 5 → "b".
        for (class_3298 recurso : manager.method_14489(FICHERO)) {
            try (InputStreamReader r = new InputStreamReader(recurso.method_14482())) {
                JsonObject json = JsonParser.parseReader(r).getAsJsonObject();
                for (String clave : json.keySet()) {
                    if (clave.startsWith("_")) continue; // notas, no son un modelo
                    try {
                        // Keys are trimmed, so " 12 " becomes 12. A value that is not a primitive
                        // throws, the outer catch handles it, and the rest of that file is
                        // skipped.
                        fuera.put(Integer.parseInt(clave.trim()), json.get(clave).getAsString());
                    } catch (NumberFormatException e) {
                        LOG.warn("[armaduras] '{}' no es un custom_model_data válido, se ignora", clave);
                    }
                }
            } catch (Exception e) {
                // A bad file keeps any entries it added before failing, and the other files still
                // load.
                LOG.error("[armaduras] no se pudo leer {}", FICHERO, e);
            }
        }
        if (!fuera.isEmpty()) LOG.info("[armaduras] {} modelo(s) en el catálogo", fuera.size());
        // Immutable copy. When there are no files or no valid keys, the catalogue ends up empty.
        return Map.copyOf(fuera);
    }
}
