package com.galbedex.modelos;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.slf4j.LoggerFactory;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.loading.FileLoader;
import software.bernie.geckolib.loading.json.raw.Model;
import software.bernie.geckolib.loading.object.BakedModelFactory;
import software.bernie.geckolib.loading.object.GeometryTree;

/**
 * Variante del {@link ModeloArmadura} para pintar el rostro como ítem.
 *
 * <p>En lugar del {@code BakedGeoModel} compartido, cada rostro se hornea <b>aparte</b> desde su
 * {@code .geo.json} ({@code FileLoader} → {@code Model} → {@code GeometryTree} → la fábrica del
 * namespace), y esa copia es la que sirve {@code getBakedModel}.
 *
 * <p>Las copias se hornean bajo demanda y se memorizan. Si una pieza no carga, cae al modelo
 * compartido recordando el fallo, para no reintentarlo en cada fotograma.
 */
@Environment(EnvType.CLIENT)
public class ModeloArmaduraItem extends ModeloArmadura {

    /** Copia horneada de cada rostro, memorizada por su ruta. */
    private static final Map<class_2960, BakedGeoModel> COPIAS = new ConcurrentHashMap<>();

    /** Rostros que no se han podido cargar: se anotan para no repetir el intento. */
    private static final Set<class_2960> FALLIDOS = ConcurrentHashMap.newKeySet();

    /** Último horneado servido, para cambiar el modelo activo del procesador de animaciones solo cuando cambia. */
    private BakedGeoModel ultimo;

    @Override
    public BakedGeoModel getBakedModel(class_2960 ruta) {
        // COPIAS and FALLIDOS are static, so every instance shares the same copies and failures by
        // path.
        BakedGeoModel copia = COPIAS.get(ruta);
        if (copia == null) {
            // A path that failed once goes straight to the shared model without retrying until
            // olvida() runs.
            if (FALLIDOS.contains(ruta)) return super.getBakedModel(ruta);
            copia = hornea(ruta);
            if (copia == null) {
                FALLIDOS.add(ruta);
                return super.getBakedModel(ruta);
            }
            COPIAS.put(ruta, copia);
        }
        // The active model is switched only when the served copy differs from the previous call.
        // One renderer draws all four pieces, so this happens whenever the piece changes.
        if (copia != ultimo) {
            getAnimationProcessor().setActiveModel(copia);
            ultimo = copia;
        }
        return copia;
    }

    /** Hornea un rostro por su ruta, o {@code null} si falla. */
    private static BakedGeoModel hornea(class_2960 ruta) {
        // Any exception while loading or baking gives null. The caller records the path, so each
        // failure is logged once until olvida().
        try {
            Model modelo = FileLoader.loadModelFile(ruta, class_310.method_1551().method_1478());
            return BakedModelFactory.getForNamespace(ruta.method_12836()).constructGeoModel(GeometryTree.fromModel(modelo));
        } catch (Exception e) {
            LoggerFactory.getLogger("InfoPanel/armaduras").error(
                    "[armaduras] no se pudo hornear la copia de {}, se usa la compartida", ruta, e);
            return null;
        }
    }

    /** Olvida las copias y los fallos anotados. */
    static void olvida() {
        // Both are cleared together, so a path that failed before is baked again on its next
        // request.
        COPIAS.clear();
        FALLIDOS.clear();
    }
}
