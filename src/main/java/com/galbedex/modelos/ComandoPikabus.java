/*
 * Registers the operator-only /pikabus dar command, which gives each target player a stack of the
 * item that Modelos maps to a named PiezaPikabus. The piece name is suggested from the
 * PiezaPikabus ids and resolved with PiezaPikabus.porId. cantidad is optional, defaults to 1 and
 * is limited by the parser to 1–64. The command returns the number of players reached, or 0 when
 * models are unavailable or the name matches no piece.
 */
package com.galbedex.modelos;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.Arrays;
import java.util.Collection;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * {@code /pikabus dar <jugadores> <pieza> [cantidad]} — entrega piezas del pikabus.
 */
public final class ComandoPikabus {

    private ComandoPikabus() {}

    /**
     * Suggestions come from the id of every PiezaPikabus value, so a new enum constant shows up
     * here with no change to this class.
     */
    private static final SuggestionProvider<class_2168> PIEZAS =
            (ctx, builder) -> class_2172.method_9264(Arrays.stream(PiezaPikabus.values()).map(PiezaPikabus::id), builder);

    public static void registra() {
        // The pieza node runs on its own with an amount of 1, and the optional cantidad child
        // calls the same da method with the parsed value, so adding 16 after the piece name gives
        // 16 items.
        CommandRegistrationCallback.EVENT.register((dispatcher, access, env) ->
                dispatcher.register(class_2170.method_9247("pikabus")
                        .requires(src -> src.method_9259(2))   // OP
                        .then(class_2170.method_9247("dar")
                                .then(class_2170.method_9244("jugadores", class_2186.method_9308())
                                        .then(class_2170.method_9244("pieza", StringArgumentType.word())
                                                .suggests(PIEZAS)
                                                .executes(ctx -> da(ctx, 1))
                                                .then(class_2170.method_9244("cantidad", IntegerArgumentType.integer(1, 64))
                                                        .executes(ctx -> da(ctx, IntegerArgumentType.getInteger(ctx, "cantidad")))))))));
    }

    private static int da(CommandContext<class_2168> ctx, int cantidad) throws CommandSyntaxException {
        if (!Modelos.disponible()) {
            ctx.getSource().method_9213(class_2561.method_43470("§c[pikabus] No hay bloques: falta el mod GeckoLib."));
            return 0;
        }
        String nombre = StringArgumentType.getString(ctx, "pieza");
        // A null from porId means the word matches no piece, and the command stops before
        // resolving any players.
        PiezaPikabus pieza = PiezaPikabus.porId(nombre);
        if (pieza == null) {
            ctx.getSource().method_9213(class_2561.method_43470("§c[pikabus] No existe la pieza '" + nombre + "'."));
            return 0;
        }

        Collection<class_3222> objetivos = class_2186.method_9312(ctx, "jugadores");
        for (class_3222 p : objetivos) {
            // Each player gets a new stack, so no two targets share one instance; a stack that
            // method_7394 refuses goes to method_7328.
            class_1799 pila = new class_1799(Modelos.item(pieza), cantidad);
            if (!p.method_31548().method_7394(pila)) p.method_7328(pila, false);
        }
        int n = objetivos.size();
        ctx.getSource().method_9226(() -> class_2561.method_43470(
                "§a[pikabus] §f" + cantidad + "× " + pieza.id() + " §aa " + n + " jugador(es)."), true);
        return n;
    }
}
