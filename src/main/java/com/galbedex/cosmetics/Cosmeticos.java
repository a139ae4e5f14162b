/*
 * Keeps, on the client, which cosmetic stack each player wears in each slot. aplica fills or
 * clears this table from received Prenda entries, de and lleva read it for rendering, and
 * olvidaTodo empties it. Without GeckoLib nothing is ever stored, so reads come back empty.
 */
package com.galbedex.cosmetics;

import com.galbedex.modelos.ArmaduraGeo;
import com.galbedex.modelos.Modelos;
import com.galbedex.net.CosmeticosPayload;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1738;
import net.minecraft.class_1799;
import net.minecraft.class_9280;
import net.minecraft.class_9334;

/**
 * El vestuario visto desde el cliente: quién lleva qué.
 *
 * <p>Las prendas llegan por paquete (ver {@link CosmeticosPayload}) y aquí se
 * guardan ya convertidas en pilas, listas para que las pinte
 * {@link CapaCosmeticos}.</p>
 */
@Environment(EnvType.CLIENT)
public final class Cosmeticos {

    private Cosmeticos() {}

    /**
     * Maps player UUID to slot to stack. An inner map is dropped once its last slot goes, so a
     * missing player and an empty wardrobe read the same.
     */
    private static final Map<UUID, Map<class_1304, class_1799>> LLEVAN =
            new ConcurrentHashMap<>();

    private static final boolean HAY_MOTOR =
            FabricLoader.getInstance().isModLoaded(Modelos.ID_GECKOLIB);

    public static boolean hayMotor() {
        return HAY_MOTOR;
    }

    // ============================================================
    //  Lo que llega del servidor
    // ============================================================

    /** Aplica las prendas recibidas; un modelo {@code <= 0} quita la del hueco. */
    public static void aplica(List<CosmeticosPayload.Prenda> prendas) {
        if (prendas == null || !HAY_MOTOR) return;
        for (CosmeticosPayload.Prenda p : prendas) {
            class_1304 hueco = hueco(p.hueco());
            // Slot names other than the four known ones are skipped.
            if (hueco == null) continue;

            if (p.modelo() <= 0) {
                var suyo = LLEVAN.get(p.jugador());
                if (suyo != null) {
                    suyo.remove(hueco);
                    // For example, a player wearing only boots who receives (player, "boots", 0)
                    // loses the boots and then the whole entry.
                    if (suyo.isEmpty()) LLEVAN.remove(p.jugador());
                }
                continue;
            }
            class_1799 pila = fabrica(hueco, p.modelo());
            // If fabrica cannot build the piece, nothing is written, so any stack already stored
            // for that slot stays.
            if (pila != null) {
                LLEVAN.computeIfAbsent(p.jugador(), u -> new ConcurrentHashMap<>())
                        .put(hueco, pila);
            }
        }
    }

    /** Si este jugador lleva algo en ese hueco, la pila. */
    public static class_1799 de(class_1309 entidad, class_1304 hueco) {
        // Only players are looked up. Other living entities always read as wearing nothing.
        if (!(entidad instanceof class_1657)) return null;
        var suyo = LLEVAN.get(entidad.method_5667());
        return suyo == null ? null : suyo.get(hueco);
    }

    /** Si la entidad lleva un cosmético en ese hueco. */
    public static boolean lleva(class_1309 entidad, class_1304 hueco) {
        return de(entidad, hueco) != null;
    }

    public static void olvidaTodo() {
        LLEVAN.clear();
    }

    // ============================================================
    //  Pilas
    // ============================================================

    private static class_1799 fabrica(class_1304 hueco, int modelo) {
        ArmaduraGeo pieza = Modelos.armadura(tipo(hueco));
        // Returns null when Modelos has no armor item for the slot's type.
        if (pieza == null) return null;
        class_1799 pila = new class_1799(pieza);
        // The model number goes into the field_49637 component. aplica reaches this point only
        // with values above zero.
        pila.method_57379(class_9334.field_49637, new class_9280(modelo));
        return pila;
    }

    private static class_1304 hueco(String nombre) {
        // A null name becomes an empty string because a string switch on null throws. Both cases
        // then yield null.
        return switch (nombre == null ? "" : nombre) {
            case "helmet" -> class_1304.field_6169;
            case "chestplate" -> class_1304.field_6174;
            case "leggings" -> class_1304.field_6172;
            case "boots" -> class_1304.field_6166;
            default -> null;
        };
    }

    private static class_1738.class_8051 tipo(class_1304 hueco) {
        return switch (hueco) {
            case field_6174 -> class_1738.class_8051.field_41935;
            case field_6172 -> class_1738.class_8051.field_41936;
            case field_6166 -> class_1738.class_8051.field_41937;
            // The helmet slot and any slot not listed share field_41934.
            default -> class_1738.class_8051.field_41934;
        };
    }
}
