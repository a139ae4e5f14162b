/*
 * Draws a Cobblemon species model as a GUI portrait, either scaled from a pixel size (render) or
 * fitted into a box from measured model bounds (renderInBox). Both paths lowercase the species
 * name, build a cobblemon-namespaced identifier and pick one FloatingState per species-and-aspects
 * key. They then pass that state to drawProfilePokemon with a time step from avance. Identifiers,
 * heights and states are held in shared access-ordered caches of at most 128 entries. conTinte
 * sets a thread-local grey level that every non-silhouette draw on that thread reads.
 */
package com.galbedex.nav;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.client.gui.PokemonGuiUtilsKt;
import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState;
import com.cobblemon.mod.common.entity.PoseType;
import com.cobblemon.mod.common.pokemon.Species;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.WeakHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4587;

import org.joml.Quaternionf;

@Environment(EnvType.CLIENT)
final class PokemonPortrait {

    private PokemonPortrait() {}

    private static final Map<String, Float>   HEIGHT_CACHE = lru();
    private static final int MAX_CACHE = 128;

    /**
     * Access order (the true flag) plus removeEldestEntry makes each map an LRU: adding a 129th
     * key drops the least recently read or written entry. The synchronized wrapper lets the caches
     * be used from more than one thread.
     */
    private static <V> Map<String, V> lru() {
        return Collections.synchronizedMap(new LinkedHashMap<String, V>(32, 0.75f, true) {
            @Override protected boolean removeEldestEntry(Map.Entry<String, V> e) { return size() > MAX_CACHE; }
        });
    }
    private static final Map<String, class_2960>  ID_CACHE = lru();

    private static final Map<String, FloatingState> STATE_CACHE = lru();

    /**
     * Returns the species height from PokemonSpecies, or 10 when the species is unknown, has a
     * non-positive height or the lookup throws; the fallback is cached like a real height.
     */
    private static float speciesHeightDm(String species) {
        return HEIGHT_CACHE.computeIfAbsent(species, s -> {
            try {
                Species sp = PokemonSpecies.getByName(s);
                if (sp != null && sp.getHeight() > 0) return sp.getHeight();
            } catch (Throwable ignored) { }
            return 10f;
        });
    }

    static void render(class_332 ctx, int x, int y, int px, String species, float angleDeg) {
        render(ctx, x, y, px, species, angleDeg, false, Set.of());
    }

    static void render(class_332 ctx, int x, int y, int px, String species, float angleDeg, boolean silhouette) {
        render(ctx, x, y, px, species, angleDeg, silhouette, Set.of());
    }

    static void render(class_332 ctx, int x, int y, int px, String species, float angleDeg, boolean silhouette, Set<String> aspects) {
        String sl = species.toLowerCase();
        class_2960 sp = ID_CACHE.computeIfAbsent(sl, s -> class_2960.method_60655("cobblemon", s));

        class_4587 ms = ctx.method_51448();
        ms.method_22903();
        ms.method_22904(x, y, 200);

        float heightDm = speciesHeightDm(sl);
        // Size is inversely proportional to height, so tall species shrink: px 40 with height 10
        // gives 42, while height 100 gives 4.2, which is raised to the floor of 6.
        float scale = 10.5f * px / heightDm;
        scale = Math.max(6f, scale);

        // Turns the model by the caller's angle around Y, then tips it 10 degrees around X.
        Quaternionf rot = new Quaternionf()
                .rotateY((float) Math.toRadians(angleDeg))
                .rotateX((float) Math.toRadians(10));

        // Aspects are sorted so the same set in any order shares one state: {shiny, alolan} for
        // vulpix keys as vulpix|alolan,shiny.
        String stateKey = (aspects == null || aspects.isEmpty()) ? sl : sl + "|" + String.join(",", new TreeSet<>(aspects));
        FloatingState state = STATE_CACHE.computeIfAbsent(stateKey, k -> {
            FloatingState st = new FloatingState();
            if (aspects != null && !aspects.isEmpty()) {
                try { st.setCurrentAspects(new HashSet<>(aspects)); } catch (Throwable ignored) { }
            }
            return st;
        });
        // Silhouette draws black; otherwise the grey level comes from conTinte, and is 1 outside
        // it.
        float rgb = silhouette ? 0f : TINTE.get();
        try {
            PokemonGuiUtilsKt.drawProfilePokemon(
                    sp, ms, rot, PoseType.PROFILE, state, avance(state), scale,
                    false, false, false,
                    rgb, rgb, rgb, 1f,
                    0f, 0f);
        } finally {
            // Popping in finally keeps the matrix stack balanced even when the model draw throws.
            ms.method_22909();
        }
        ctx.method_51452();
    }

    /**
     * Holds the last draw time per state under weak keys. WeakHashMap is not thread-safe, hence
     * the synchronized block in avance.
     */
    private static final Map<FloatingState, Long> ULTIMO_AVANCE =
            new WeakHashMap<>();
    private static final float DESBORDE_ANCHO = 1.3f;
    private static final float MARGEN = 0.94f;

    // Ticks transcurridos desde el último dibujo de este estado, limitados a 4.
    private static float avance(FloatingState estado) {
        long ahora = System.nanoTime();
        Long previo;
        synchronized (ULTIMO_AVANCE) { previo = ULTIMO_AVANCE.put(estado, ahora); }
        if (previo == null) return 0f;
        // Nanoseconds become 20-per-second ticks: 100 ms since the previous draw gives 2 ticks, a
        // one-second pause is capped at 4, and the first draw of a state returns 0.
        float ticks = (float) ((ahora - previo) / 1_000_000_000.0 * 20.0);
        return Math.max(0f, Math.min(ticks, 4f));
    }

    private static final ThreadLocal<Float> TINTE = ThreadLocal.withInitial(() -> 1f);

    /**
     * Sets the grey level only while pintar runs and restores 1 afterwards, even on exceptions; a
     * nested call therefore resets to 1, not to the outer value.
     */
    static void conTinte(float rgb, Runnable pintar) {
        TINTE.set(rgb);
        try { pintar.run(); } finally { TINTE.set(1f); }
    }

    static void renderInBox(class_332 ctx, int x, int y, int w, int h,
                            String species, float angleDeg, boolean silhouette, Set<String> aspects) {
        String sl = species.toLowerCase();
        class_2960 sp = ID_CACHE.computeIfAbsent(sl, s -> class_2960.method_60655("cobblemon", s));

        PokemonBounds.Encaje enc = PokemonBounds.medir(sp, aspects, PoseType.PROFILE);
        // For an 80x60 box the fallback draws at centre x+40, with the baseline 5 px above the
        // bottom (60*0.08 rounded) and size 45.
        if (enc == null) {
            // Sin medidas del modelo: encaje aproximado según el tamaño de la caja.
            render(ctx, x + w / 2, y + h - Math.round(h * 0.08f), Math.round(Math.min(w, h) * 0.75f),
                    species, angleDeg, silhouette, aspects);
            return;
        }
        FitBox.Encaje fit = FitBox.encajar(x, y, w, h, enc.ancho(), enc.alto(), enc.centroY(), DESBORDE_ANCHO, MARGEN);
        // When fitting fails the baseline sits on the box bottom instead.
        if (fit == null) {
            render(ctx, x + w / 2, y + h, Math.round(Math.min(w, h) * 0.75f), species, angleDeg, silhouette, aspects);
            return;
        }
        // The fitted scale is used as is, without the height lookup or the minimum of 6 that
        // render applies.
        float escala = fit.escala();
        float cx = fit.centroX(), cy = fit.centroY();

        class_4587 ms = ctx.method_51448();
        ms.method_22903();
        ms.method_22904(cx, cy, 200);

        Quaternionf rot = new Quaternionf()
                .rotateY((float) Math.toRadians(angleDeg))
                .rotateX((float) Math.toRadians(10));

        String stateKey = (aspects == null || aspects.isEmpty()) ? sl : sl + "|" + String.join(",", new TreeSet<>(aspects));
        FloatingState state = STATE_CACHE.computeIfAbsent(stateKey, k -> {
            FloatingState st = new FloatingState();
            if (aspects != null && !aspects.isEmpty()) {
                try { st.setCurrentAspects(new HashSet<>(aspects)); } catch (Throwable ignored) { }
            }
            return st;
        });
        float rgb = silhouette ? 0f : TINTE.get();
        try {
            PokemonGuiUtilsKt.drawProfilePokemon(sp, ms, rot, PoseType.PROFILE, state, avance(state), escala,
                    false, false, false,
                    rgb, rgb, rgb, 1f, 0f, 0f);
        } finally {
            ms.method_22909();
        }
        ctx.method_51452();
    }
}
