package com.galbedex.cobblemon;

import com.cobblemon.mod.common.pokemon.Pokemon;
import com.galbedex.net.NavPayload;
import com.galbedex.net.NavState;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_4185;
import net.minecraft.class_7919;

/**
 * Coloca la fila de botones de acciones sobre Pokémon de una pantalla, centrada bajo su panel.
 */
@Environment(EnvType.CLIENT)
public final class PokemonActions {

    private PokemonActions() {}

    private static final int ALTO = 14;
    private static final int SEPARACION = 3;
    private static final int MARGEN_SUPERIOR = 4;

    /**
     * Coloca la fila de acciones de {@code pantalla} bajo un panel de {@code panelW×panelH}
     * centrado en una vista de {@code screenW×screenH}. {@code mon} se resuelve al pulsar, no al
     * colocar. {@code añadir} registra el botón en la pantalla.
     */
    public static void colocar(String pantalla, int screenW, int screenH, int panelW, int panelH,
                                Supplier<Pokemon> mon, Consumer<class_339> añadir) {
        List<NavPayload.PokemonAction> acciones = deLaPantalla(pantalla);
        if (acciones.isEmpty()) return;

        // The panel is centred vertically, so its bottom is (screenH - panelH) / 2 + panelH. With
        // screenH 240 and panelH 160, y = 40 + 160 + 4 = 204.
        int y = (screenH - panelH) / 2 + panelH + MARGEN_SUPERIOR;

        // Primero se miden todas, luego se centra el conjunto (no cada una por su cuenta).
        int[] anchos = new int[acciones.size()];
        int total = 0;
        for (int i = 0; i < acciones.size(); i++) {
            anchos[i] = anchoBoton(acciones.get(i).label());
            // The gap goes only between buttons. Widths 50 and 60 give a total of 50 + 3 + 60 =
            // 113, and with screenW 320, x = (320 - 113) / 2 = 103.
            total += anchos[i] + (i > 0 ? SEPARACION : 0);
        }
        int x = (screenW - total) / 2;

        for (int i = 0; i < acciones.size(); i++) {
            NavPayload.PokemonAction a = acciones.get(i);
            // mon.get() runs on each press, so a selection changed after placing is honoured.
            class_4185 b = class_4185.method_46430(class_2561.method_43470(a.label()), btn -> ejecutar(a, mon.get()))
                    .method_46434(x, y, anchos[i], ALTO)
                    .method_46431();
            if (a.tooltip() != null && !a.tooltip().isEmpty()) {
                b.method_47400(class_7919.method_47407(class_2561.method_43470(a.tooltip())));
            }
            añadir.accept(b);
            x += anchos[i] + SEPARACION;
        }
    }

    private static int anchoBoton(String label) {
        class_310 mc = class_310.method_1551();
        int texto = mc.field_1772.method_1727(label);
        // Text width plus 14, never below 46. Text of 20 gives 46, and text of 40 gives 54.
        return Math.max(46, texto + 14);
    }

    /** Las acciones que el último menú declaró para esta pantalla. */
    private static java.util.List<NavPayload.PokemonAction> deLaPantalla(String pantalla) {
        NavPayload nav = NavState.current;
        // Without navigation state there are no actions, so colocar adds no buttons.
        if (nav == null || nav.pokemonActions() == null) return java.util.List.of();
        return nav.pokemonActions().stream().filter(a -> a.enPantalla(pantalla)).toList();
    }

    /** Sustituye {@code %uuid%} por el del Pokémon seleccionado y lo manda como comando. */
    private static void ejecutar(NavPayload.PokemonAction a, Pokemon mon) {
        class_310 mc = class_310.method_1551();
        // Without field_1724 there is nothing to message or send through, so the press does
        // nothing.
        if (mc.field_1724 == null) return;
        if (mon == null) {
            mc.field_1724.method_7353(class_2561.method_43470("§7[InfoPanel] Selecciona un Pokémon primero."), false);
            return;
        }
        // Every %uuid% is replaced, and a command without it is sent unchanged.
        String cmd = a.command().replace("%uuid%", mon.getUuid().toString());
        mc.field_1724.field_3944.method_45730(cmd);
    }
}
