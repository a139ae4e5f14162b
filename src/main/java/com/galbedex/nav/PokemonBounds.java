package com.galbedex.nav;

import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState;
import com.cobblemon.mod.common.client.render.models.blockbench.PosableModel;
import com.cobblemon.mod.common.client.render.models.blockbench.repository.RenderContext;
import com.cobblemon.mod.common.client.render.models.blockbench.repository.VaryingModelRepository;
import com.cobblemon.mod.common.entity.PoseType;
import com.galbedex.InfoPanelClient;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_630;

import org.joml.Matrix4f;
import org.joml.Vector4f;

/**
 * Medida del modelo 3D de un Pokémon: el modelo se construye, se pone en la pose indicada y las
 * esquinas de sus CUBOS (no los pivotes de los huesos) se proyectan con una inclinación de 10° y
 * un yaw de referencia de 35° para obtener su alto y ancho visibles.
 *
 * <p>Se miden cubos y no huesos para que un modelo sin geometría salga vacío y no se mida.
 *
 * <p>El modelo se obtiene con VaryingModelRepository y un RenderContext en estado PROFILE.
 */
@Environment(EnvType.CLIENT)
final class PokemonBounds {

    private PokemonBounds() {}

    /**
     * Medida de la pose. {@code ancho} = amplitud horizontal de la figura rotada; {@code alto} = span
     * vertical de esa misma figura; {@code centroY} = centro vertical de la figura rotada; las
     * {@code caja*} son las dimensiones de la caja sin rotar.
     */
    @Environment(EnvType.CLIENT)
    record Encaje(float alto, float ancho, float centroY,
                  float cajaAlto, float cajaAncho, float cajaFondo) {

        boolean valida() {
            // A flat or empty figure has no usable size and counts as a failed measurement.
            return alto > 0.001f && ancho > 0.001f;
        }
    }

    /** Inclinación del modelo. */
    private static final double INCL = Math.toRadians(10.0);
    /** Yaw de referencia. */
    private static final double YAW_REF = Math.toRadians(180.0 - 145.0);
    private static final int MAX_CACHE = 512;

    /** especie+forma+pose → medida (Optional.empty() = no se pudo medir). LRU acotada. */
    private static final Map<String, Optional<Encaje>> CACHE =
            Collections.synchronizedMap(new LinkedHashMap<String, Optional<Encaje>>(64, 0.75f, true) {
                @Override protected boolean removeEldestEntry(Map.Entry<String, Optional<Encaje>> e) {
                    return size() > MAX_CACHE;
                }
            });

    /**
     * Encaje del conjunto especie+forma+pose, o null si no se pudo medir.
     * La medida es determinista por (especie, aspectos, pose), así que se cachea.
     */
    static Encaje medir(class_2960 especie, Set<String> aspectos, PoseType pose) {
        // Aspects are sorted so set order does not change the key. {shiny, female} becomes
        // "female,shiny", and null and empty give the same key.
        String clave = especie + "|"
                + (aspectos == null || aspectos.isEmpty() ? "" : String.join(",", new TreeSet<>(aspectos)))
                + "|" + pose;
        // Optional.empty() = se probó y falló: no se reintenta.
        return CACHE.computeIfAbsent(clave, k -> {
            Encaje c = medirDeVerdad(especie, aspectos, pose);
            if (c == null) {
                InfoPanelClient.LOGGER.warn(
                        "[InfoPanel] no se pudo medir el modelo de {} — se usa la escala aproximada. Motivo: {}",
                        k, ultimoFallo);
            } else if (InfoPanelClient.LOGGER.isDebugEnabled()) {
                InfoPanelClient.LOGGER.debug("[InfoPanel] modelo medido {} -> visto {}x{} (caja {}x{}x{})",
                        k, String.format("%.2f", c.ancho()), String.format("%.2f", c.alto()),
                        String.format("%.2f", c.cajaAncho()), String.format("%.2f", c.cajaAlto()),
                        String.format("%.2f", c.cajaFondo()));
            }
            return Optional.ofNullable(c);
        }).orElse(null);
    }

    /** Motivo del último fallo de medida (para el WARN). */
    private static volatile String ultimoFallo = "desconocido";

    private static Encaje medirDeVerdad(class_2960 especie, Set<String> aspectos, PoseType pose) {
        PosableModel modelo = null;
        try {
            FloatingState estado = new FloatingState();
            if (aspectos != null && !aspectos.isEmpty()) {
                // A copy, so the state does not share the caller's set.
                estado.setCurrentAspects(new HashSet<>(aspectos));
            }
            // Modelo variante según especie y aspectos.
            modelo = VaryingModelRepository.INSTANCE.getPoser(especie, estado);
            if (modelo == null) {
                ultimoFallo = "no hay modelo para la especie";
                return null;
            }
            // Contexto PROFILE, sin quirks.
            RenderContext ctx = new RenderContext();
            modelo.setContext(ctx);
            ctx.put(RenderContext.Companion.getSPECIES(), especie);
            ctx.put(RenderContext.Companion.getASPECTS(), estado.getCurrentAspects());
            ctx.put(RenderContext.Companion.getPOSABLE_STATE(), estado);
            ctx.put(RenderContext.Companion.getRENDER_STATE(), RenderContext.RenderState.PROFILE);
            ctx.put(RenderContext.Companion.getDO_QUIRKS(), Boolean.valueOf(false));
            estado.setCurrentModel(modelo);
            estado.setPoseToFirstSuitable(pose);
            // Animations are applied before the walk so that part transforms reflect the chosen
            // pose.
            modelo.applyAnimations(null, estado, 0f, 0f, 0f, 0f, 0f);
            Object raiz = modelo.getRootPart();
            if (!(raiz instanceof class_630 parte)) {
                ultimoFallo = "la raíz del modelo no es un ModelPart: "
                        + (raiz == null ? "null" : raiz.getClass().getName());
                return null;
            }

            // Recorrer la jerarquía acumulando la transformación por hueso y medir sus CUBOS.
            Acumulador acc = new Acumulador();
            class_4587 ms = new class_4587();
            recorrer(parte, ms, acc);
            Encaje encaje = acc.encaje();
            if (encaje == null) {
                ultimoFallo = "el modelo no tiene ningún cubo visible";
                return null;
            }
            if (!encaje.valida()) {
                ultimoFallo = "medida degenerada: " + encaje;
                return null;
            }
            return encaje;
        } catch (Throwable t) {
            ultimoFallo = t.getClass().getSimpleName() + ": " + t.getMessage();
            return null;
        } finally {
            // Restores the default pose on every exit path, including after an exception.
            if (modelo != null) {
                try { modelo.setDefault(); } catch (Throwable ignorado) { /* restaurar la pose sin propagar errores */ }
            }
        }
    }

    /** Recorre la jerarquía acumulando transformas; solo mide las ESQUINAS de los cubos visibles. */
    private static void recorrer(class_630 parte, class_4587 ms, Acumulador acc) {
        // An invisible part also hides all its children.
        if (!parte.field_3665) return; // parte invisible: no cuenta
        // The push/pop pair limits this part's transform to its own subtree.
        ms.method_22903();
        parte.method_22703(ms);
        Matrix4f m = ms.method_23760().method_23761();
        // A hidden part skips its own cubes, but its children are still walked.
        if (!parte.field_38456) {
            for (class_630.class_628 c : parte.field_3663) { // cubos (píxeles → bloques /16)
                acumularCubo(acc, m, c.field_3645 / 16f, c.field_3644 / 16f, c.field_3643 / 16f,
                        c.field_3648 / 16f, c.field_3647 / 16f, c.field_3646 / 16f);
            }
        }
        for (class_630 hijo : parte.field_3661.values()) {
            recorrer(hijo, ms, acc);
        }
        ms.method_22909();
    }

    /** Las 8 esquinas son suficientes: tras la proyección lineal el min/max se da en los extremos. */
    private static void acumularCubo(Acumulador acc, Matrix4f m,
                                     float x0, float y0, float z0, float x1, float y1, float z1) {
        // Bits 0, 1 and 2 of i pick min or max on x, y and z. i = 5 (binary 101) gives (x1, y0,
        // z1).
        for (int i = 0; i < 8; i++) {
            float x = (i & 1) == 0 ? x0 : x1;
            float y = (i & 2) == 0 ? y0 : y1;
            float z = (i & 4) == 0 ? z0 : z1;
            Vector4f v = m.transform(new Vector4f(x, y, z, 1f));
            acc.añadir(v.x, v.y, v.z);
        }
    }

    /** Acumula la caja sin rotar y los spans vertical y horizontal de la figura rotada. */
    @Environment(EnvType.CLIENT)
    private static final class Acumulador {
        /**
         * C ≈ 0.985, S ≈ 0.174, CY ≈ 0.819, SY ≈ 0.574.
         */
        private static final double C = Math.cos(INCL), S = Math.sin(INCL);
        private static final double CY = Math.cos(YAW_REF), SY = Math.sin(YAW_REF);
        /**
         * The MAX sentinels are only valid once a point has been added, and algo guards that.
         */
        private float minV = Float.MAX_VALUE, maxV = -Float.MAX_VALUE; // span vertical (con la inclinación)
        private float minH = Float.MAX_VALUE, maxH = -Float.MAX_VALUE; // amplitud horizontal (con el yaw)
        private float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, minZ = Float.MAX_VALUE; // caja sin rotar
        private float maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE, maxZ = -Float.MAX_VALUE;
        private boolean algo = false;

        void añadir(float x, float y, float z) {
            algo = true;
            // Caja del objeto sin rotar.
            if (x < minX) minX = x; if (x > maxX) maxX = x;
            if (y < minY) minY = y; if (y > maxY) maxY = y;
            if (z < minZ) minZ = z; if (z > maxZ) maxZ = z;
            // Altura tras inclinar INCL alrededor del eje X.
            float ty0 = (float) (y * C - z * S);
            if (ty0 < minV) minV = ty0;
            if (ty0 > maxV) maxV = ty0;
            // Extensión horizontal tras el yaw, tomando ambos sentidos de giro.
            float zr = (float) (y * S + z * C);
            // Taking both signs of the turn makes the width the same whichever way the model
            // faces.
            float h1 = (float) (x * CY + zr * SY);
            float h2 = (float) (x * CY - zr * SY);
            float lo = Math.min(h1, h2), hi = Math.max(h1, h2);
            if (lo < minH) minH = lo;
            if (hi > maxH) maxH = hi;
        }

        Encaje encaje() {
            if (!algo) return null;
            // The centre is measured in the tilted frame, not in the unrotated box.
            float centroY = (minV + maxV) / 2f;
            return new Encaje(maxV - minV, maxH - minH, centroY, maxY - minY, maxX - minX, maxZ - minZ);
        }
    }
}
