package com.galbedex.api;

import com.galbedex.net.NavPayload;

import net.minecraft.class_3222;

/**
 * <h2>Cómo se pide la pantalla de una app, de un mod al panel</h2>
 *
 * <p>Cada app registra el suyo con {@link InfoPanelApi#registerScreen}; {@link NavRouter} es una
 * forma de armarlo sin partir la ruta a mano.</p>
 */
@FunctionalInterface
public interface ScreenProvider {

    /**
     * Arma la pantalla de la app para un jugador.
     *
     * @param player el jugador que pide la pantalla
     * @param arg    el argumento de la ruta pedida
     * @return la pantalla, o {@code null} si no la tiene
     */
    NavPayload.Screen build(class_3222 player, String arg);
}
